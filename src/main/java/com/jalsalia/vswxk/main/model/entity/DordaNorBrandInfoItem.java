/*
 * A module holding one brand block: background image, link, width and height, and a page type
 * string.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class DordaNorBrandInfoItem extends AbsDordaNorItem {
    public BigBrandInfoItem bigBrandInfoItem;
    public static class BigBrandInfoItem implements Serializable {
        public String bgImg;
        public String destUrl;
        public int width;
        public int height;
        public String pageType;//页面类型 brandPromotionContent
    }
}
