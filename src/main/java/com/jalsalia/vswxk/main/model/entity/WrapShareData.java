/*
 * Pairs an AdpCommonShareModel with a ShareInfoV2Param so both can be passed around as one mutable
 * value. Both fields stay null until their setters run, and each getter returns exactly the
 * reference that was last set.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;

public class WrapShareData {
    private AdpCommonShareModel adpCommonShareModel;
    private ShareInfoV2Param shareInfoV2Param;

    public AdpCommonShareModel getAdpCommonShareModel() {
        return adpCommonShareModel;
    }

    public ShareInfoV2Param getShareInfoV2Param() {
        return shareInfoV2Param;
    }

    public void setAdpCommonShareModel(AdpCommonShareModel adpCommonShareModel) {
        this.adpCommonShareModel = adpCommonShareModel;
    }

    public void setShareInfoV2Param(ShareInfoV2Param shareInfoV2Param) {
        this.shareInfoV2Param = shareInfoV2Param;
    }
}
