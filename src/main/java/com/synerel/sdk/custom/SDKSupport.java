/*
 * Static facade that forwards every navigation, progress, message, selection-dialog,
 * identity-string and payment-result call to one replaceable DefaultSDKSupport delegate held in a
 * shared static field. The static initializer installs a default delegate at class load, so
 * forwarding works before any caller configures it. setSDKSupport swaps the delegate and ignores
 * null, so after class initialization the field always holds a delegate. Return values and side
 * effects come entirely from whichever delegate is current at call time.
 */
package com.synerel.sdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public class SDKSupport {
    /**
     * Shared delegate for every forwarding method; the only write outside the initializer happens
     * inside a block synchronized on the class.
     */
    private static DefaultSDKSupport sCartSupport;

    static {
        // Runs once when the class loads, before any static method can be called, so no forwarding
        // call sees a null delegate.
        setSDKSupport(new DefaultSDKSupport());
    }

    /**
     * 设置购物车支持
     */
    public static void setSDKSupport(DefaultSDKSupport cartSupport) {
        // A null argument is ignored and the previous delegate stays active.
        if (cartSupport != null) {
            synchronized (SDKSupport.class) {
                sCartSupport = cartSupport;
            }
        }
    }

    /**
     * Returns the delegate installed at class load unless setSDKSupport has replaced it.
     */
    public static DefaultSDKSupport getSDKSupport() {
        return sCartSupport;
    }

    public static void showProductDetail(Context context, String productId) {
        sCartSupport.showProductDetail(context, productId);
    }

    public static void goHome(Context context) {
        sCartSupport.goHome(context);
    }

    public static void showProgress(Context context) {
        sCartSupport.showProgress(context);
    }

    public static void hideProgress(Context context) {
        sCartSupport.hideProgress(context);
    }

    /**
     * 显示提示信息
     *
     * @param context
     * @param msg     提示消息
     */
    public static void showTip(Context context, String msg) {
        sCartSupport.showTip(context, msg);
    }

    public static void showError(Context context, String errorMsg) {
        sCartSupport.showError(context, errorMsg);
    }

    /**
     * The adapter and both listeners are handed to the delegate unchanged; how the choice is shown
     * and when the listeners fire depend on that delegate.
     */
    public static void showSelect(Context context, CharSequence title, BaseAdapter adapter,
                                  AdapterView.OnItemClickListener listener,
                                  DialogInterface.OnCancelListener cancelListener) {
        sCartSupport.showSelect(context, title, adapter, listener, cancelListener);
    }

    /**
     * 设备标识
     *
     * @return
     */
    public static String getDeviceToken() {
        return sCartSupport.getDeviceToken();
    }

    /**
     * WareHouse
     *
     * @return
     */
    public static String getWarehouse() {
        return sCartSupport.getWarehouse();
    }

    public static String getVipChannel() {
        return sCartSupport.getVipChannel();
    }

    public static String getSource() {
        return sCartSupport.getSource();
    }

    public static void onPaySuccess(Context context) {
        sCartSupport.onPaySuccess(context);
    }

    public static void onPayFailed(Context context) {
        sCartSupport.onPayFailed(context);
    }

    public static void goResetCity(Context context) {
        sCartSupport.goResetCity(context);
    }

    public static void backPersonalCenter(Context context) {
        sCartSupport.backPersonalCenter(context);
    }
}
