/*
 * Holds one offer shown inside a mixed rebate block: product display fields, price and rebate,
 * share texts, purchase link and task state for task rebate activities.
 */
package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.promotion.model.entity.CmsRuleEntity;

import java.util.List;

/**
 * 具体的优惠信息条目
 */
public class MixedRebateEntity extends BaseEntity {

    public String description; //产品描述,用于数据传递
    public String imgUrl; //产品图片链接地址
    /**
     * Starts at 1 rather than 0 when nothing else assigns it.
     */
    public int maxGoodNum = 1; //产品最大购买数量
    public double price;
    public double rebate;
    public String name;
    public int ruleType;
    public String schemeCode;               //页面code
    public List<CmsRuleEntity> ruleList;             //规则说明
    public String shareTitle;   //分享朋友圈的分享标题
    public String shareImgUrl; //,分享图片
    public String cpsUrl; // 领券立即购买链接

    public int mainTaskStatus; //	是否已经领取超级返利任务(任务返利活动使用) :-1不是任务返利活动 0未完成  1已完成
    /**
     * Values for mainTaskStatus. An int field that is never assigned reads 0, which matches
     * NOT_FINISHED and not NONE.
     */
    public static class TaskStatus {
        public static final int NONE = -1;
        public static final int NOT_FINISHED = 0;
        public static final int FINISHED = 1;
    }
}
