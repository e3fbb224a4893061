/*
 * Feed item of a main hall banner: a title, text, a background image, URLs, an end time and a
 * size, plus int constants that track the loading state of the background image.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class DordaNorMainHallItem extends AbsDordaNorItem {

    public MainHallItem mainHallItem;

    /**
     * The three load states, 0 to 2, stored in MainHallItem._bgImgState.
     */
    public static final int BG_IMG_LOADING = 0;
    public static final int BG_IMG_FAILED = 1;
    public static final int BG_IMG_SUCCESS = 2;

    public static class MainHallItem implements Serializable {

        public String topicTitle;
        public String showText;
        public String bgImg;
        public String destUrl;

        public String bigBrandInfoDestUrl;
        public String endTime;

        public int width;
        public int height;


        /**
         * Starts as BG_IMG_LOADING (0); nothing here changes it, so other code must set FAILED or
         * SUCCESS.
         */
        public int _bgImgState = BG_IMG_LOADING;
    }
}
