/*
 * Feed item for a reward commission task. The item nests a coupon model and a task. The task holds
 * day tasks, and each day task holds reward steps. Prize amounts appear as a long and, in day
 * tasks, also as a separate String.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class DordaNorRewardCommissionItem extends AbsDordaNorItem {

    // 动态奖励金活动详情
    public InstantTaskDetailItem instantTaskDetailItem;

    /**
     * Pairs the coupon with the task detail; either part can be null.
     */
    public static class InstantTaskDetailItem implements Serializable {
        public CouponModel couponModel;
        public InstantTaskDetailModelExt task;
    }

    /**
     * Task detail with a long id, a list of day tasks, an enroll check result and texts and URLs
     * for the title, rules and task page.
     */
    public static class InstantTaskDetailModelExt implements Serializable {

        public long id;
        public List<InstantDayTask> dayTaskList;
        public String enrollCheckResult;

        public String name;

        public String instantTitle;
        public String ruleStr;
        public String instantTaskStr;
        public String instantTaskUrl;
        public String rulePageUrl;

    }

    /**
     * Coupon amount and activity id as strings, a coupon URL and an int state.
     */
    public static class CouponModel implements Serializable {

        public String couponAmount;

        public String couponVivaUrl;

        public String couponActiviId;

        public int couponState;
    }

    /**
     * One day of the task: a day number, prize amounts, performance and reward counts, status
     * codes, a data string and the rewards for that day.
     */
    public static class InstantDayTask implements Serializable {

        public int dayNum;
        /**
         * A long amount, kept apart from the String prizeAmount below, so the two can differ in
         * format.
         */
        public long actualPrizeAmount;
        public String prizeAmount;
        public String prizeType;
        public int performance;
        public int rewardTotalSize;
        public int finishStatus;
        public String data;
        public int dayTaskStatus;

        public List<InstantTaskReward> rewardList;
    }

    /**
     * One reward step: an int goal, a long prize amount, a prize type text, a status and a count.
     */
    public static class InstantTaskReward implements Serializable {

        public int goal;
        public long prizeAmount;
        public String prizeType;
        public int rewardStatus;
        public int rewardNum;
    }
}
