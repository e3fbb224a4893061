/*
 * Share response wrapping one CpsInfo with share text, image and URL strings, an integer cpsType,
 * a schemeCode and a list of CpsRule entries.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class GetShareCpsinfoEntity extends BaseEntity {
    public CpsInfo cpsInfo;

    public static class CpsInfo {
        public String shareImgUrl;
        public String shareTitle;
        public String description;
        public String cpsUrl;
        public int cpsType;
        public String schemeCode;

        public List<CpsRule> cpsRules;
    }

    /**
     * Static nested rule with a sign, a name and separate integer values for new and old
     * customers.
     */
    public static class CpsRule {
        public String sign;
        public String ruleName;
        public int newcustValue;
        public int oldcustValue;
    }
}
