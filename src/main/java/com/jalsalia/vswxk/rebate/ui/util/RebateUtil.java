/*
 * Turns a MixedRebateEntity into a new SuperRebateEntity. Matching fields are copied across, and
 * cpsUrl fills both cpsUrl and cpsUrlToBuy. The type field is fixed to 1, and the wxSchemeType
 * code is chosen from the caller's flag. The sign and commission values come from the first rule
 * in the entity's rule list, if there is one.
 */
package com.jalsalia.vswxk.rebate.ui.util;

import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;
import com.jalsalia.vswxk.rebate.model.entity.MixedRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;

public class RebateUtil {
    public static SuperRebateEntity getSuperRebateEntity(MixedRebateEntity mixedRebateEntity, boolean isTaskSuperRebate) {
        SuperRebateEntity superRebateEntity = new SuperRebateEntity();
        superRebateEntity.name = mixedRebateEntity.name;
        superRebateEntity.cpsUrl = mixedRebateEntity.cpsUrl;
        // The same source URL serves as both the display link and the purchase link, so the two
        // fields start out equal.
        superRebateEntity.cpsUrlToBuy = mixedRebateEntity.cpsUrl;
        superRebateEntity.description = mixedRebateEntity.description;
        superRebateEntity.mainTaskStatus = mixedRebateEntity.mainTaskStatus;
        superRebateEntity.price = mixedRebateEntity.price;
        superRebateEntity.rebate = mixedRebateEntity.rebate;
        superRebateEntity.type = 1;
        superRebateEntity.maxGoodNum = mixedRebateEntity.maxGoodNum;
        // The flag picks one of two scheme codes: true gives 9 and false gives 7. No other value
        // can be produced here.
        superRebateEntity.wxSchemeType = (isTaskSuperRebate ? 9 : 7);
        superRebateEntity.schemeCode = mixedRebateEntity.schemeCode;
        superRebateEntity.shareTitle = mixedRebateEntity.shareTitle;
        superRebateEntity.description = mixedRebateEntity.description;
        superRebateEntity.shareImgUrl = mixedRebateEntity.shareImgUrl;

        // Only the first rule is read. A null or empty list, or a null first element, leaves sign
        // and both commission values at SuperRebateEntity's defaults. When a rule is present,
        // newcustValue maps to newCustCommValue and oldcustValue maps to oldCustCommValue.
        if (mixedRebateEntity.ruleList != null && mixedRebateEntity.ruleList.size() > 0) {
            CmsRuleEntity rule = mixedRebateEntity.ruleList.get(0);
            if (rule != null) {
                superRebateEntity.sign = rule.sign;
                superRebateEntity.newCustCommValue = rule.newcustValue;
                superRebateEntity.oldCustCommValue = rule.oldcustValue;
            }
        }
        return superRebateEntity;
    }
}
