/*
 * Order summaries with a link to the detail page.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class MeituanOrderSummaryResult implements Serializable {
    public List<AdpMeituanOrderSummary> summaries;
    public String detailUrl;

    /**
     * Each summary holds commission, sales and order count as strings, tagged by summaryTag.
     */
    public static class AdpMeituanOrderSummary implements Serializable {
        /**
         预估佣金
         */
        public String estimateCommission;

        /**
         预估销售额
         */
        public String orderGmv;
        /**
         单量
         */
        public String orderCount;
        /**
         * 今日新增 订单佣金 结算佣金
         */
        public String summaryTag;
    }
}
