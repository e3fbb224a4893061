/*
 * One goods item in an outfit look, with price, commission, links and a reason to recommend it.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class LookDressDetailVo implements Serializable {
    public String goodsId;
    public String name;
    public String image;
    public String cat3rdName;
    public String priceTag;
    public String vipPrice;
    public String detailUrl;
    public String shareDesc;
    public String adCode;
    public String commission;
    public String lookReason;       //推荐理由
}
