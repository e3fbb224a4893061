/*
 * Describes an operation message with a task number, rich text, goods references, an advert, a
 * title, a picture, a type and a display time. GoodsInfo only identifies goods by id and brand
 * store code. GoodsResult holds the fields shown to the user, such as name, image, prices,
 * commission and a sold-count tip.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendOperationMsg implements Serializable {

    public String taskNo;
    public RichText text;
    public List<GoodsInfo> goodsList;
    public Advert advert;
    public String title;
    public long displayTime;
    public String pic;
    public int type;

    public static class RichText implements Serializable {
        public String msg;
        public List<String> items;
    }

    public static class GoodsInfo implements Serializable {
        public String goodsId;
        public String brandStoreSn;
    }
    
    public static class GoodsResult implements Serializable {
        public String name;//花西子 原色唇泥套组
        public String smallImage;//图url
        public String vipPrice;//￥251.00
        public String priceTag;//"耳环唇膏眼影口红",
        public String commission;// 预计¥6.37
        public String marketPrice;
        public GoodsListQueryEntity.TargetSoldNumTip targetSoldNumTip;
    }
}
