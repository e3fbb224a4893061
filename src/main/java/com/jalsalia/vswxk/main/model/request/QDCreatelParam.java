/*
 * Inputs for creating a list: a name and a description, both null until set.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class QDCreatelParam extends BaseApiParam {
    public String jxName;
    public String listDesc;
}
