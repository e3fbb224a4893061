/*
 * Wraps one material card for the mixed stream. The nested record inherits all fields of
 * AdpShareContentVO and adds module, background, icon, title and logo-text strings.
 */
package com.jalsalia.vswxk.main.model.entity;

public class MixStreamMaterialItem extends AbsMixStreamItem {

    public MaterialItem materialItem;

    public static class MaterialItem extends AdpShareContentModel.AdpShareContentVO {
        /**
         * demo入参参数
         */
        public String module;
        public String moduleName;
        public String bgImg;
        public String materialIconUrl;
        public String materialTitle;
        public String actLogoContent;
    }

}
