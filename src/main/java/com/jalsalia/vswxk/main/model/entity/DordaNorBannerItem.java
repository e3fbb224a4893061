/*
 * A module that wraps a list of Advert banners inside a serializable holder, and either level may
 * be null.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 大日子Banner
 */
public class DordaNorBannerItem extends AbsDordaNorItem {
    public BannerAdvertData bannerAdvertData;
    public static class BannerAdvertData  implements Serializable{
        public List<Advert> advertList;
    }
}
