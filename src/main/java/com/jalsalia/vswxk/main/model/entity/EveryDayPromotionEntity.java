/*
 * Daily promotion data: a module list, a style code and per-module rebate rules. Each module
 * defaults its strings to one space and its rule list to an empty list, so they start non-null.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EveryDayPromotionEntity extends BaseEntity {
    /**
     * Starts empty, not null, so it can be iterated before data arrives.
     */
    public List<PromotionModules> modules = new ArrayList<PromotionModules>();//模块

    public int moduleStyle;//模块呈现样式， 样式枚举【1：单列图文，2：双列图文，3：双列图，4：双列文字】


    /**
     * Static, so modules can be created without a promotion entity.
     */
    public static class PromotionModules {
        /**
         * Each string default is a single space, not empty, so a check for empty text does not
         * treat unset values as empty.
         */
        public String id = " ";//唯一id
        public String title = " ";//专题标题
        public String digest = " "; //摘要信息
        public String moduleUrl = " ";//模块链接
        public String cpsUrl = " ";//模块cps链接
        public String schemeCode = " ";//查询复利规则code
        public String shareTitle = " ";//复制口令标题
        public String description = " ";//复制口令描述
        public String shareImgUrl = " ";//分享图片路径
        /**
         * Read 1 as shareable; any other value is not.
         */
        public int share;//是否支持分享 1:支持，其他：数据错误
        public int ruleType; //复利规则显示需要
        public String logoUrl;//明日专题封面图
        /**
         * Starts as an empty list rather than null.
         */
        public List<RebateRuleEntity> ruleList = new ArrayList<RebateRuleEntity>();
    }

    /**
     * Not static, so each rule holds a reference to an enclosing EveryDayPromotionEntity and can
     * only be created through such an instance; Java serialization of a rule also writes that
     * enclosing object.
     */
    public class RebateRuleEntity implements Serializable {
        public String ruleName = " ";  // 节点名
        public String oldcustValue; // 老客信息
        public String newcustValue; // 新客信息
        public String sign = " "; // 分佣备注
    }

}
