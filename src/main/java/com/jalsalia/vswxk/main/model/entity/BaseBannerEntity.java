package com.jalsalia.vswxk.main.model.entity;

import java.util.ArrayList;
import java.util.List;

import banner.ItemPanel;

/**
 * A banner page that shows one image, given by its URL.
 */
public class BaseBannerEntity extends ItemPanel {

    public String url;

    public BaseBannerEntity(String url) {
        this.url = url;
    }

    @Override
    public String getXBannerUrl() {
        return url;
    }

    /** One banner entity per image URL, in the same order; null gives an empty list. */
    public static List<BaseBannerEntity> covertToBannerList(List<String> imageList) {
        List<BaseBannerEntity> list = new ArrayList<>();
        if (imageList != null) {
            for (String url : imageList) {
                list.add(new BaseBannerEntity(url));
            }
        }
        return list;
    }
}
