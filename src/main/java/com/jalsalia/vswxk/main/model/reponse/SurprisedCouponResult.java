/*
 * Response class binding BaseResult to ListWxkCouponRspModel, with a nested response class for tab
 * data.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;
import com.jalsalia.vswxk.main.model.entity.AdpWxkCouponTabVORspModel;
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel;

import java.util.List;

public class SurprisedCouponResult extends BaseResult<ListWxkCouponRspModel> {

    /**
     * Separate response whose type parameter is a list of AdpWxkCouponTabVORspModel entries.
     */
    public static class SurprisedCouponTabResult extends BaseResult<List<AdpWxkCouponTabVORspModel>> {}
}
