/*
 * One performance row per promotion source: a type code and its name, order count, order money and
 * commission. SpreadType gathers the codes, 1 through 9, that the spreadType field stores.
 */
package com.jalsalia.vswxk.table.model.entity;

/**
 * 我的业绩
 */
public class EffectReportEntity extends BaseReportEntity {
    /**
     * 推广类型
     */
    public static interface SpreadType {
        public int SPREADTYPE_PICKED =1; //1精选直购(商品)
        public int SPREADTYPE_CAMPAIGN =2;//2专题
        public int SPREADTYPE_CLASSIFY=3; //3分类
        public int SPREADTYPE_CHANNEL=4; //4其他
        public int SPREADTYPE_APP =5;//5APP
        public int SPREADTYPE_STORE=6;//6实体店
        public int SPREADTYPE_REBATEBUY=7;
        public int SPREADTYPE_SUPERREBATE=8;
        public int SPREADTYPE_COUPON=9;
    }

    public String ucode;
    public String typeName;
    /**
     * 推广类型，见 {@link SpreadType}
     */
    public int spreadType;
    public int orderNum;
    public double orderMoney;
    public double commission;
}
