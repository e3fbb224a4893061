/*
 * Response model for bottom floating messages: a list of entries, each carrying a text or an
 * image, a destination link and a message id.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

public class BottomFloatMsgResultEntity extends BaseEntity {

    public List<BottomFloatMsgData> msgDataList;


    public static class BottomFloatMsgData {
        public String iconImg; // 图片链接
        /**
         * Starts as an empty string rather than null, unlike the other string fields here.
         */
        public String adCode = ""; // 分析接口使用
        public String title; // 标题
        public String content; // 文字内容
        public String destUrl; // 跳转链接
        public String destUrlType;
        public String msgId; // 消息id
        public int msgType; //消息类型 1表示文案；2表示图片

    }
}
