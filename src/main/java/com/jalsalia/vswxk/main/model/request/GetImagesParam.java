/*
 * Request parameters carrying image codes in one imgCodes string.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetImagesParam extends BaseParam {
    public String imgCodes;
    public GetImagesParam() {

    }
}
