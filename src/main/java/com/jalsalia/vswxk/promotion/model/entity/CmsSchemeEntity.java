/*
 * Promotion scheme: an integer type, using the CmsSchemeType constants, and a list of rules.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class CmsSchemeEntity extends BaseEntity {

    /**
     * Constants for type: 1 is CPS and 2 is CPA.
     */
    public interface CmsSchemeType{
        /**
         * cps
         */
        public static final int TYPE_CPS = 1;

        /**
         * cpa
         */
        public static final int TYPE_CPA = 2;
    }

    /**
     * 推广类型，取值见{@link CmsSchemeType}
     */
    public int type;

    public List<CmsRuleEntity> ruleList;
}
