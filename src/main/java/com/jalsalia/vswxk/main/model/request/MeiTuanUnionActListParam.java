/*
 * Paging inputs for an activity-list request; pageSize defaults to 20 and the long nextPageOffset
 * starts at 0.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

import java.io.Serializable;

public class MeiTuanUnionActListParam extends BaseApiParam implements Serializable {

    public int pageSize = 20;
    public long nextPageOffset;
}
