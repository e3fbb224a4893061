/*
 * Copies display fields from a MixedRebateEntity into a new BaseWebInfoEntity, mapping name to
 * title and cpsUrl to linkUrl and keeping description, scheme code and share fields under the same
 * names; a null argument throws NullPointerException.
 */
package com.jalsalia.vswxk.rebate.ui.util;

import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.rebate.model.entity.MixedRebateEntity;

public class DiscoverUtil {
    public static BaseWebInfoEntity getBaseWebInfoEntity(MixedRebateEntity entity) {
        BaseWebInfoEntity baseWebInfoEntity = new BaseWebInfoEntity();
        baseWebInfoEntity.title = entity.name;
        baseWebInfoEntity.linkUrl = entity.cpsUrl;
        baseWebInfoEntity.description = entity.description;
        baseWebInfoEntity.schemeCode = entity.schemeCode;
        baseWebInfoEntity.shareTitle = entity.shareTitle;
        baseWebInfoEntity.shareImgUrl = entity.shareImgUrl;
        return baseWebInfoEntity;
    }
}
