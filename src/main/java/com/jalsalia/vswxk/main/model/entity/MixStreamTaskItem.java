/*
 * Wraps one task card for the mixed stream. The nested record carries the ad code and task number
 * to send back, plus background, coupon figures, use condition, button text, thumbnail, id and
 * jump link.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class MixStreamTaskItem extends AbsMixStreamItem {

    public TaskItem taskItem;

    public static class TaskItem implements Serializable {
        /**
         * 回填广告adCode
         */
        public String adCode;
        /**
         * 回填任务接口taskNo
         */
        public String taskNo;
        /**
         * 背景图
         */
        public String bgImg;
        /**
         * Coupon type, amount and count are kept as strings, as received.
         */
        public String couponNumberType;
        public String couponAmount;
        public String couponNum;
        public String useCondition;
        public String enrollBtnContent;
        public String thumbnail;
        public String id;
        public String destUrl;
    }

}
