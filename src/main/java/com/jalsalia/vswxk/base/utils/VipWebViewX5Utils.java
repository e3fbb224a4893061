/*
 * Sets up the Tencent X5 WebView. It attaches a long-press wrapper to a view and starts the X5 SDK
 * once on a Bolts background thread with the application context.
 */
package com.jalsalia.vswxk.base.utils;

import android.content.Context;

import bolts.Task;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.baseview.TxLongPressListenerWrapper;

import java.util.concurrent.Callable;

/**
 * 处理腾讯x5内核的WebView相关
 */
public class VipWebViewX5Utils {

    /**
     * Of these flags, only isInitX5Sdk is read in the code here.
     */
    public static boolean isInitX5Switch = false;
    public static boolean isX5Switch = false;
    public static boolean isSendWebViewPage = false;
    public static boolean isInitX5Sdk = false;

    public static void initX5WebView(Context mContext, WebView wv) {
        if (null != wv) {
            if (null != wv.getX5WebViewExtension()) {

            }

            try {
                // Any exception while wrapping the long-press listener is swallowed, and the view
                // keeps its previous listener.
                wv.setOnLongClickListener(new TxLongPressListenerWrapper(wv, mContext));
            } catch (Exception ex) {

            }
        }
    }

    public static void initX5Sdk(final boolean isMainProcess) {
        // The flag is set before the task is queued, so later calls never start a second init,
        // even if the first one throws.
        if (!isInitX5Sdk) {
            isInitX5Sdk = true;
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    try {
                        // Errors, including non-Exception Throwables, are swallowed, and both init
                        // callbacks do nothing.
                        QbSdk.initX5Environment(FinalApplication.getAppContext(), new QbSdk.PreInitCallback() {

                            @Override
                            public void onViewInitFinished(boolean b) {

                            }

                            @Override
                            public void onCoreInitFinished() {

                            }
                        });
                    } catch (Exception ex) {

                    } catch (Throwable ex) {

                    }
                    return null;
                }
            });
        }
    }
}
