/*
 * Request parameter carrying a warehouse, set by its only constructor, in addition to
 * BaseApiParam's fields.
 */
package com.jalsalia.vswxk.store.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class ExhibitAllParam extends BaseApiParam{

    public String warehouse;

    public ExhibitAllParam(String warehouse) {
        this.warehouse = warehouse;
    }
}
