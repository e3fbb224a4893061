/*
 * Goods summary for a mini program. Prices, commission and commission ratio are kept as strings
 * exactly as received, and nothing here parses or checks them as numbers.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 小程序商品信息对象
 */
public class SimpleGoodsInfo implements Serializable {

    public String targetId;
    public String statusName;
    public String brandStoreSn;
    public String name;
    public String smallImage;
    public String marketPrice;
    public String vipPrice;
    public String whiteImage;
    public String cat2ndId;
    public String cat3rdId;
    public String cat1stId;
    public String commission;
    public String commissionRatio;
    public String adCode;//推广码
    public String brandLogoFull;
    public String brandStoreName;

    public String pmsCouponDesc;
    public List<GoodsLabel> tagList;
    public String priceTag;
}
