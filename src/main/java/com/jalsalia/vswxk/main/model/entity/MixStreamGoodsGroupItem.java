/*
 * Models one grouped-goods card in the mixed stream. A nested serializable record holds the
 * group's titles, share and jump links, card style and goods list. It also holds paging and ad
 * values that are sent back to the server, plus underscore-prefixed card data. The outer class
 * only wraps that record so it can sit in a list of AbsMixStreamItem.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.main.ui.realTime.CardStyle;
import com.jalsalia.vswxk.main.ui.repository.RealTimeCardPrams;

import java.io.Serializable;
import java.util.List;

public class MixStreamGoodsGroupItem extends AbsMixStreamItem {

    /**
     * Null until the code that builds this item assigns it.
     */
    public GoodsGroupItem commonGoodsListItems;

    public static class GoodsGroupItem implements Serializable {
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
        /**
         * 组合商品文案 如 北京冬奥会吉祥物推荐
         */
        public String subTitle;
        public String title;
        public String shareText;
        public String shareUrl;
        public boolean canChange;
        public String goodsListBanner;
        public String bigImage;
        public String specialUrl;
        public String destUrl;
        public String goodsListId;
        public CardStyle cardStyle;
        /**
         * Goods shown inside the group card; null when never assigned.
         */
        public List<GoodsListQueryEntity.GoodsListItemVo> list;
        /**
         * 是否最后一页数据
         */
        public boolean end;
        /**
         * app跳转用特有数据，可能为null
         */
        public Object _exData;
        /**
         * 广告回调动态参数
         */
        public RealTimeCardPrams _realTimeCardPrams;
        public String _cardEvent;
        public String _cardScene;

    }

}
