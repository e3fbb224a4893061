/*
 * Request parameters built on BaseRptParam rather than BaseApiParam, with feedbackInfo set through
 * the single constructor.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.table.model.request.BaseRptParam;

/**
 *  意见反馈参数
 */


public class FeedbackParam extends BaseRptParam {

    /**
     * 反馈的信息
     */
    public String feedbackInfo;

    public FeedbackParam(String feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
