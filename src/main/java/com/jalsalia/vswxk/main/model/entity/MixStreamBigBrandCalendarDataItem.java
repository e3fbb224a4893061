/*
 * Mixed-stream item for a big-brand calendar card: one advert with horizontal and vertical images
 * and sizes, plus a calendar id.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class MixStreamBigBrandCalendarDataItem extends AbsMixStreamItem{
    public MixStreamBigBrandCalendarData bigBrandCalendarData;

    /**
     * Inside this class the name Advert means this nested type, not the Advert that
     * MixStreamBannerItem uses.
     */
    public static class Advert implements Serializable{
        public String destUrl;
        public int destUrlType;
        public int imageHeight;
        public int imageWidth;
        public String imgUrl;
        /**
         * The vertical image has its own size fields, so pick width and height to match the chosen
         * image.
         */
        public int verticalImageHeight;
        public int verticalImageWidth;
        public String verticalImgUrl;
    }

    public static class MixStreamBigBrandCalendarData implements Serializable{
        public Advert advert;
        public String calendarId;
    }
}
