package com.jalsalia.vswxk.rebate.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 混合的优惠内容，即需要展示在一个区块里面的一组优惠信息
 */

public class MixedRebateResultEntity extends BaseEntity {

    public String logoUrl;
    public String title;                  //广告语
    public String subTitle;              //广告率下的小字
    /**
     * Compare against the PromotionType constants; the unset value 0 matches none of them.
     */
    public int promoteType;             //营销类型  'PY014 页面 1:返利购买 2: 超级返利  3：任务返利 4：特卖'
    /**
     * Each entry is one offer shown inside this block.
     */
    public List<MixedRebateEntity> content;
    public static class PromotionType {
        /**PY014 页面 1:返利购买 2: 超级返利  3：任务返利 4：特卖'*/
        public static final int PY_FREE_BUY = 1;

        public static final int PY_SUPER_REBATE = 2;
        public static final int PY_TASK_SUPER_REBATE = 3;

        public static final int PY_SPECIAL = 4;
    }
}
