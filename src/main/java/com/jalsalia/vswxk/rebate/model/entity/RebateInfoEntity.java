/*
 * Carries rebate details for one item and turns its rebate amounts into display strings. In each
 * string, sign "%" gives a percent suffix and any other sign gives a yen prefix. The new-customer
 * and old-customer strings truncate to cents before formatting, while the plain rebate string
 * rounds.
 */
package com.jalsalia.vswxk.rebate.model.entity;

import com.synerel.sdk.base.utils.EmptyUtils;
import com.jalsalia.vswxk.base.entity.BaseEntity;

public class RebateInfoEntity extends BaseEntity {
    public interface DataType {
        int TYPE_SUPER_REBATE_PRODUCT = 1; // 单品超级返利
        int TYPE_SUPER_REBATE_BRAND = 2; // 品牌超级返利
        int TYPE_SUPER_REBATE_PRODUCT_COMBINATION = 3; // 货品组合超级返利
        int TYPE_REBATE = 4; // 普通返利单品(非超级返利)
    }

    public int type; // int: 数据类型: 1-单品超级返利，2-品牌超级返利，3-货品组合超级返利，4-普通返利
    public double rebate; // 单品返利(商品组合无此字段)
    public String sign; // 单品返利展示方式：钱 或 比例
    public double newCustCommValue; // 单品返利(商品组合无此字段)--新用户
    public double oldCustCommValue; // 单品返利(商品组合无此字段)--老用户
    public String name; // 名称
    public String description; // 描述
    public double price; // 商品价格
    public String rebateInfo; // 品牌描述信息

    /**
     * Formats rebate with two decimals, rounding half up, so 12.346 gives 12.35% when sign is "%"
     * and ¥12.35 otherwise. Returns an empty string when EmptyUtils reports rebate or sign as
     * empty.
     */
    public String getRebateSignStr(){
        String rebateSign = "";
        if (!EmptyUtils.isEmpty(rebate) && !EmptyUtils.isEmpty(sign)) {
            if (sign.equals("%")) {
                rebateSign = String.format("%.2f%%", rebate);
            }else {
                rebateSign = String.format("¥%.2f", rebate);
            }
        }
        return rebateSign;
    }

    /**
     * Unlike getRebateSignStr, this floors newCustCommValue to cents first: 12.346 becomes
     * floor(1234.6)/100 = 12.34, shown as 12.34% or ¥12.34.
     */
    public String getNewCusRebateSignStr(){
        String rebateSign = "";
        if (!EmptyUtils.isEmpty(newCustCommValue) && !EmptyUtils.isEmpty(sign)) {
            if (sign.equals("%")) {

                rebateSign = String.format("%.2f%%", (float) Math.floor(100*newCustCommValue)/100.0);
            }else {
                rebateSign = String.format("¥%.2f", (float) Math.floor(100*newCustCommValue)/100.0);
            }
        }
        return rebateSign;
    }

    /**
     * Uses the same truncation and sign rule as getNewCusRebateSignStr, applied to
     * oldCustCommValue.
     */
    public String getOldCusRebateSignStr(){
        String rebateSign = "";
        if (!EmptyUtils.isEmpty(oldCustCommValue) && !EmptyUtils.isEmpty(sign)) {
            if (sign.equals("%")) {
                rebateSign = String.format("%.2f%%", (float) Math.floor(100*oldCustCommValue)/100.0);
            }else {
                rebateSign = String.format("¥%.2f", (float) Math.floor(100*oldCustCommValue)/100.0);
            }
        }
        return rebateSign;
    }

    /**
     * True only for type 4, a plain rebate item rather than any super-rebate kind.
     */
    public boolean isRebate() {
        return type == DataType.TYPE_REBATE;
    }
}
