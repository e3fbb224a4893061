/*
 * Serializable item of a selected goods list, holding prices, commission, images, category and
 * tags.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class JingXuanListItem implements Serializable {
    public long listId;
    public String name;
    public String detailUrlApp;
    /**
     * 商品见证人分享时的链接
     */
    public String detailUrlWx;
    public String marketPrice; //市场价
    public String vipPrice;// 特卖价
    public String discount;
    public String commission; // 佣金合计
    public String commissionRatio; // 佣金比例
    public String recomend; //商品名称
    public String smallImage;
    public String bigImage;
    public int catId;
    public String catName; //三级分类名称
    /**
     * A String code; targetId holds the id of the target named by this type.
     */
    public String targetType;// 1 品牌  2 商品 3 专场
    public String targetId;//商品id
    /**
     * A long, while targetId is a String, so the two are not directly comparable.
     */
    public long id;//（商品id）
    public GoodsDetailModel.GoodsActInfoResult goodsActInfoResult;
    public String pmsCouponDesc;//秒杀活动字段
    /**
     * A plain String, though the example shown is written as a JSON array.
     */
    public String commissionTips;// ["佣金16+170.5积分"]
    public List<GoodsLabel> tagList; // 标签列表
}
