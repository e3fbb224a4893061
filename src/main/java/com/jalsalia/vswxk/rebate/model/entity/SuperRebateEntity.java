/*
 * Describes one super-rebate entry, which is a single product, a brand or a product combination,
 * with prices, rebate, share texts, activity timing, task state and child tasks. The type field
 * picks which buy link is returned, and wxSchemeType marks task rebate entries. Both checks
 * compare against the constants declared in this class.
 */
package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class SuperRebateEntity extends BaseEntity {
    public static final int LIST_ITEM_TYPE_HEAD = 0;
    public static final int LIST_ITEM_TYPE_PRODUCT = 1; // 单品超级返利
    public static final int LIST_ITEM_TYPE_BRAND = 2; // 品牌超级返利
    public static final int LIST_ITEM_TYPE_PRODUCT_COMBINATION = 3; // 货品组合超级返利
    public static final int LIST_ITEM_TYPE_TASK = 4; // 任务

    public static final int TYPE_SUPERREBATE = 7; // 超级返利
    public static final int TYPE_TASK_SUPERREBATE = 9; // 任务超级返利

    public String shareImgUrl; // String: 分享朋友圈的分享图片
    public String shareTitle; // String: 分享朋友圈的分享标题
    public String cpsUrl; // String: 超级返利cps链接
    public String destUrl; // String: 超级返利dest链接
    public double rebate; // 单品返利(商品组合无此字段)
    public String sign; // 单品返利展示方式：钱 或 比例
    public List<SuperRebateGoods> superRebateGoods; // List: 超级返利商品信息
    public int maxGoodNum; // 最大购买数量
    public String title; // 分享标题
    public double price; // 商品价格
    public String wxXiaochengxuUrl; // 小程序跳转链接
    public String description; // 商品描述
    public String imgUrl; // 图片地址
    public double newCustCommValue; // 单品返利(商品组合无此字段)--新用户
    public double oldCustCommValue; // 单品返利(商品组合无此字段)--老用户
    public String name; // 名称
    public int type;  //输出类型：1:单品超级返利(即只有一个商品)；2:品牌超级返利(即有对应的的品牌名称,可能有多个商品); 3:商品组合超级返利(有对应的组合名称,多个商品)
    public int index; // 页面顺序
    public int isExceedMaxGoodNum; // MobileSite超级返利参数：是否可以购买(0可购买，1不可以购买)
    public String sellTimeFrom; // 开售时间
    public String cpsUrlToBuy; //领卷宝立购买链接
    public long beginTime; // 活动开始时间
    public long endTime; // 活动结束时间
    public int status; // 活动状态
    public int receiverCnt; // 已参与任务的用户数量
    public String schemeCode; // 页面码

    public double discount; // 折扣  商品原价/商品组合原价
    public double marketPrice; // 市场价：PC价格,商品组合使用

    /**
     * Defaults to 7, so isTaskSuperRebate stays false until 9 is assigned.
     */
    public int wxSchemeType = TYPE_SUPERREBATE; // 分享收益方案类型，9 为任务返利
    public int mainTaskStatus; // 是否已经领取超级返利任务(任务返利活动使用) :-1不是任务返利活动 0未完成  1已完成

    public List<ChildTaskSuperRebateEntity> taskList; //任务子列表

    /**
     * -1 marks that there is no stock figure, which keeps it apart from a real stock of 0.
     */
    public int stockCnt = -1; //商品库存, -1为nil

    /**
     * This is an inner class, not a static one, so each instance needs an enclosing
     * SuperRebateEntity.
     */
    public class SuperRebateGoods{
        public String brandId; //品牌id
        public String goodsId; //商品id
    }

    public boolean isProduct() {
        return type == LIST_ITEM_TYPE_PRODUCT;
    }

    public String getCpsUrl() {
        return cpsUrl;
    }

    /**
     * With needQuanBuy false this always gives cpsUrl; with true it behaves like getLinkUrl().
     */
    @Deprecated
    public String getLinkUrl(boolean needQuanBuy) {
        if (!needQuanBuy) {
            return cpsUrl;
        } else {
            if (isProductCombination()) {
                return cpsUrlToBuy;
            } else {
                return cpsUrl;
            }
        }
    }

    /**
     * Product combinations (type 3) link to cpsUrlToBuy; every other type, including brand and
     * single product, links to cpsUrl.
     */
    public String getLinkUrl() {
        if (isProductCombination()) {
            return cpsUrlToBuy;
        } else {
            return cpsUrl;
        }
    }

    public boolean isProductCombination() {
        return type == LIST_ITEM_TYPE_PRODUCT_COMBINATION;
    }

    /**
     * Reads wxSchemeType, not type, so the result does not depend on whether the entry is a
     * product, brand or combination.
     */
    public boolean isTaskSuperRebate() {
        return wxSchemeType == TYPE_TASK_SUPERREBATE;
    }
}
