/*
 * Version update response: update text, target version code, two addresses, a prompt type and
 * optional activity data. update_type starts at UPDATE_TYPE_NOTOAST, so an instance built without
 * setting it asks for no popup. AppVersionAct accepts alternate JSON keys and exposes status
 * through resolveStaus.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.google.gson.annotations.SerializedName;
import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.io.Serializable;

/**
 * 版本信息
 */

public class VersionUpdateEntity extends BaseEntity {

    public static class UpdateType {
        public final static int UPDATE_TYPE_NOTOAST = 0; // 不弹窗更新
        public final static int UPDATE_TYPE_SUGGEST = 1; // 建议更新
        public final static int UPDATE_TYPE_FORCE = 2; // 强制更新
    }
    public String update_info;
    public String version_code;
    public String download_address;
    public String official_address;

    public int update_type = UpdateType.UPDATE_TYPE_NOTOAST;    //更新提示类型

    /**
     * 更新提示附带的活动信息
     */
    public AppVersionAct appVersionAct;

    public static class AppVersionAct implements Serializable {
        /**
         * Gson fills activityId from either the activityId or the id key.
         */
        @SerializedName(alternate = "id", value = "activityId")
        public String activityId;

        /**
         * 跳转抽奖界面地址
         */
        public String lotteryDetailUrl;

        /**
         * 弹窗标题
         */
        public String bannerTitle;

        public String pubSubTitle;

        @SerializedName(alternate = "staus" , value = "status")
        public Integer status;

        public String detailUrl;

        public int resolveStaus() {
            // A missing status returns Integer.MIN_VALUE instead of unboxing null, which would
            // throw a NullPointerException. For example, status null gives -2147483648 and status
            // 1 gives 1.
            if (status == null) {
                return Integer.MIN_VALUE;
            }
            return status;
        }

        public String resolveActivityId() {
            return activityId;
        }
    }
}
