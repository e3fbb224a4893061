package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @desc 此类描述的是发现tab前3个全网推荐气泡提示信息
 */

public class HomeDiscoveryTabTips implements Serializable {
    public List<DiscoveryContent> contentList;
    /**
     * Seconds; e.g. 5 corresponds to 5000 ms for a millisecond timer.
     */
    public int rotationTime;// 轮训间隔时间  单位秒
    public int displayTime; //展示时间，单位秒
    /**
     * A string, compared as text "0" or "1".
     */
    public String type; // 0=新用户，1=老用户
    public String userType;

    public static class DiscoveryContent implements Serializable {
        public String tabName; // tab名称 (今日看点)
        public String tabIconUrl; // 气泡icon
        public String imageUrl; // 商品图片
        /**
         * 1-based, so the leftmost tab is 1 and its 0-based list index is tabIndex - 1.
         */
        public int tabIndex; // 对应下标 (从左至右1、2、3)
        public int goodsListId; // 榜单id
        public String goodsListName; // 榜单名称
        public String goodsListTitle; //头部文本
        public String goodsListUpdateDesc; //尾部文本
        public List<String> goodsListTitlePlaceholder;// 头部文本占位符类型(0:数量 1:更新时间 2:文本内容 3:图标等)
        public String goodsId; //商品id
        public String goodsName; //商品名称
        public String vipPriceDesc; //商品价格描述
        public String couponFav; //优惠券减钱
        public String pmsCouponDesc; // 秒杀价格文案
        public boolean showNewIcon; //  是否显示new标志 true=显示 false=不显示
        public String text; // 气泡文本
        public String brandStoreName; //商品品牌特卖名称

        public GoodsLabel specialTagInfo; //视频按钮
        public GoodsLabel goodsTagInfo; //标签
    }

}
