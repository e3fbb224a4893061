/*
 * Request parameters that add a warehouse field to BaseApiParam; the field stays null unless a
 * caller sets it.
 */
package com.jalsalia.vswxk.promotion.model.request;

import com.jalsalia.vswxk.base.request.BaseApiParam;

public class BrandSearchParam extends BaseApiParam {
    public String warehouse;
}
