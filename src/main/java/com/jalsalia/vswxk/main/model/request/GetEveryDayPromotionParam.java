/*
 * Request parameters with no fields of their own beyond BaseParam.
 */
package com.jalsalia.vswxk.main.model.request;

import com.synerel.sdk.api.BaseParam;

public class GetEveryDayPromotionParam extends BaseParam {

    public GetEveryDayPromotionParam() {

    }
}
