package com.synerel.sdk.session.common.views.wheelview;

/**
 * 滚轮的回调接口
 */
public interface WheelCallback {
}
