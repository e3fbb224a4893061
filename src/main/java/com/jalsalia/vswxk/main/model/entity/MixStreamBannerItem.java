/*
 * Mixed-stream item that wraps a list of banner adverts.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class MixStreamBannerItem extends AbsMixStreamItem {
    /**
     * Check it for null before reading advertList.
     */
    public HomePageBannerData homePageBannerData;

    public static class HomePageBannerData implements Serializable  {
        public List<Advert> advertList;
    }
}
