package com.jalsalia.vswxk.main.listener;

/**
 * 分享完成监听
 */

public interface IShareTaskListener {
    /**
     * 分享完成回调，非成功
     */
    void onShareTaskDone();
}
