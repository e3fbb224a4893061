/*
 * Request parameters naming product ids and a warehouse, both held as plain strings.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BatchShareParam extends BaseApiParam {

    public String productIds;

    public String warehouse;
}
