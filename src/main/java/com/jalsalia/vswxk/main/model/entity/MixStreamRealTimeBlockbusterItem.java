/*
 * Models a real-time ranking card for the mixed stream. The inner serializable record holds paging
 * and ad values sent back to the server, share data, background image and the goods list. Its
 * structured subtitle can be turned into a list of texts for display.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MixStreamRealTimeBlockbusterItem extends AbsMixStreamItem {

    public MixStreamRealTimeBlockbuster rankGoodsListItems;

    public static class SubTitle implements Serializable {
        /**
         * 实时爆品常规侧标
         */
        public String normal;
        /**
         * 详情有礼文案
         */
        public String destDesc;
        /**
         * 刷新时文案
         */
        public String refresh;

        /**
         * Returns a new two-element list with normal first and destDesc second. refresh is left
         * out, and null fields are added as null entries, so the size is always 2.
         */
        public List<CharSequence> toList() {
            List<CharSequence> list = new ArrayList<>(2);
            list.add(normal);
            list.add(destDesc);
            return list;
        }

    }

    public static class MixStreamRealTimeBlockbuster implements Serializable {

        /**
         * 回填分页offset
         */
        public int actualOffset;
        /**
         * 回填广告tid
         */
        public String tid;
        /**
         * 回填广告adCode
         */
        public String adCode;
        public String title;
        public String shareText;
        public String shareUrl;
        /**
         * Plain subtitle string, kept apart from the structured _subTitle below.
         */
        public String subTitle;
        public String specialUrl;
        public String bgImg;
        public SubTitle _subTitle;
        public String goodsListId;
        public List<GoodsListQueryEntity.GoodsListItemVo> list;
        /**
         * 是否最后一页数据
         */
        public boolean end;
    }

}
