/*
 * Request type with no fields of its own; its constructor only calls the BaseParam constructor.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class SearchNavigateNodeParam extends BaseParam {
    public SearchNavigateNodeParam() {
        super();
    }
}
