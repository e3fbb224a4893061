/*
 * Mixed-stream item for an activity card; the nested ActivityItem extends ItemPanel so it can also
 * serve as a banner entry.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

import banner.ItemPanel;

public class MixStreamActivityItem extends AbsMixStreamItem {
    public ActivityItem activityItem;

    public static class ActivityItem extends ItemPanel implements Serializable {
        public String adCode;
        public String title;
        public String subTitle;
        /**
         * Used with type for in-app jumps, while destUrl serves H5 jumps.
         */
        public String id; // app内跳转使用
        public String type; // app跳转标识，由该字段类型决定跳转
        public String taskNo; // 任务编码（产品要求的），质量数据使用
        public String destUrl; // H5跳转链接（结合type使用）
        public String bgImg; // 背景图
        public String bannerImg; // banner图
        public String bannerImgWidth; // banner图宽
        public String bannerImgHeight; // banner图高
        public int enrollStatus; // 报名状态：0-未报名，1-已报名
        /**
         * Its text depends on type, as the comment says.
         */
        public String enrollBtnContent; // 按钮内容，type为3时，显示领红包或邀请好友，其他默认“去报名”
        public String thumbnail; // 左侧缩略图
        public String taskEndTime; // 任务结束时间
        public String targetDestUrl; // 固定跳转链接：邀请好友页面，防断链，防目标页面地址变化
        public String actLogoContent; // 活动领取参数
        public String indicatorKey; //角标 蓝色小角标 推广榜
        /**
         * Returns the item itself rather than a URL, so the banner code gets the whole object and
         * must read its image fields.
         */
        @Override
        public Object getXBannerUrl() {
            return this;
        }

    }
}
