/*
 * One order row in the report: source, status code and text, tags, order time, ids and an
 * estimated commission. getEstimateCommission hides the commission of orders whose status is
 * OrderStatus.ERR. The nested classes name the codes used by orderSource, status and newCustomer.
 */
package com.jalsalia.vswxk.table.model.entity;

/**
 * 订单信息
 */
public class OrderReportEntity extends BaseReportEntity {
    public int pendingOrderConfirmTime;

    public String logoUrl;
    /**
     * 来源，见 {@link OrderSource}
     */
    public int orderSource;

    public double totalCostCm;

    //状态
    public int status = -1;
    //状态文案
    public String statusName;

    public int tagStatus;
    public long orderTime;
    public String orderId;
    public String ucode;

    //超级返标记
    public int superRebateTag;

    //新老客状态，见 CustomerStatus
    public int newCustomer = -1;

    //预估佣金
    public double estimateCommission;

    /**
     * Returns 0 when status is OrderStatus.ERR (0). Any other status, including the unset default
     * -1, returns the stored amount, so status 2 with 12.5 stored yields 12.5.
     */
    public double getEstimateCommission() {
        if (status == OrderStatus.ERR)
            return 0d;

        return estimateCommission;
    }

    public class OrderSource {
        public static final int PICKED_PROMPT = 1;
        public static final int CLASSIFY_PROMPT = 2;
        public static final int APP_PROMPT = 3;
        public static final int REBATEBUY =4;
        public static final int SUPERREBATE =5;
        public static final int COUPON_PROMPT=6;
    }

    public class OrderStatus {
        public static final int ERR = 0;
        public static final int UNKOWN = 1;
        public static final int OK = 2;
    }

    public class CustomerStatus {
        public static final int UNKOWN = 0; //未知
        public static final int NEW = 1; //新客
        public static final int OLD = 2; //老客
    }
}
