/*
 * Price and commission history: two GoodsHistoryLabelVo lists and a lineChart series of
 * GoodsHistoryInfoVo points.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsHistoryVo implements Serializable {

    public static class GoodsHistoryInfoVo implements Serializable {

        public String dt;

        /**
         * Boxed Doubles: absent values stay null, so unboxing needs a null check first.
         */
        public Double price;

        public Double commissionRate;
    }

    public static class GoodsHistoryLabelVo implements Serializable {

        public String title;

        public String labelInfo;

        /**
         * Boxed Integer: null when absent, unlike a plain int that would read 0.
         */
        public Integer labelChange;
    }

    public List<GoodsHistoryLabelVo> commissionLabel;

    public List<GoodsHistoryLabelVo> priceLabel;

    public List<GoodsHistoryInfoVo> lineChart;
}
