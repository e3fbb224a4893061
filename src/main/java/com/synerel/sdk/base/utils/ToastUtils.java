/*
 * Shows toasts through ToastManager using the application context from BaseApplication, so no
 * Activity is needed. Resource-id variants resolve the string first. Text variants ignore null,
 * except showToastOrNetworkError, which shows a fixed network-error message instead.
 */
package com.synerel.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.synerel.sdk.base.BaseApplication;

/**
 * Toast 弹窗显示窗口<br>
 */
public abstract class ToastUtils {

    private static Context getContext(){
        return BaseApplication.getAppContext();
    }

    /**
     * 显示一个Toast
     *
     * @param id 显示文本资源ID
     */
    public static void showToastResId(int id) {
        // getString throws Resources.NotFoundException for an unknown id before any toast is
        // shown.
        showToast(getContext().getString(id));
    }

    /**
     * 显示一个Toast
     *
     * @param msg 显示文本
     */
    public static void showToast(CharSequence msg) {
        if (msg != null) {
            // Only this variant passes an explicit Toast.LENGTH_LONG; the others call
            // ToastManager.showToastText, whose duration is set by ToastManager.
            ToastManager.showToastWithDuration(getContext(),msg.toString(), Toast.LENGTH_LONG);
        }
    }

    /**
     * 当服务器异常时，显示此Toast
     */
    public static void showNetworkError() {
        ToastManager.showToastText(getContext(), "网络异常，请稍后再试！");
    }

    /**
     * 显示一个Toast
     *
     * @param id 显示文本资源ID
     */
    public static void showLongToastResId(int id) {
        showLongToast(getContext().getString(id));
    }

    /**
     * 显示一个Toast
     *
     * @param msg 显示文本
     */
    public static void showLongToast(CharSequence msg) {
        if (msg != null) {
            ToastManager.showToastText(getContext(), msg.toString());
        }
    }

    /**
     * 显示一个Toast
     *
     * @param msg 显示文本,当文本为null时,显示默认网络错误信息
     */
    public static void showToastOrNetworkError(CharSequence msg) {
        if (msg != null) {
            ToastManager.showToastText(getContext(), msg.toString());
        } else {
            showNetworkError();
        }
    }
}
