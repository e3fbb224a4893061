package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

/**
 * 普通返利（优惠购买）实体：分享信息之外带商品链接、cps链接和返利值
 */
public class RebateBuyEntity extends BaseSpreadEntity {
    public String name; // 名称
    public String imgUrl; // 图片地址
    public String productUrl; // 商品页链接
    public String cpsUrl; // cps链接
    // Transient, so Gson reads a reply's "type" into BaseSpreadEntity's field of that name; two
    // fields of one name would make every reply fail to parse.
    public transient int type; // 数据类型，见 RebateInfoEntity.DataType
    public double rebateValue; // 单品返利
    public String sign; // 返利展示方式：钱 或 比例
    public double newCustCommValue; // 返利--新用户
    public double oldCustCommValue; // 返利--老用户

    public String getName() {
        return name;
    }

    /**
     * 页面打开的链接
     */
    public String getLinkUrl() {
        return productUrl;
    }

    /**
     * 分享用的cps链接
     */
    public String getShareCpsUrl() {
        return cpsUrl;
    }

    public void setNewCustCommValue(double newCustCommValue) {
        this.newCustCommValue = newCustCommValue;
    }

    public void setOldCustCommValue(double oldCustCommValue) {
        this.oldCustCommValue = oldCustCommValue;
    }
}
