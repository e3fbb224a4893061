/*
 * View helpers: a per-thread reusable Rect, a toast that shows a browser hint before it opens a
 * URL, and visibility setters that only act when the value actually changes.
 */
package com.synerel.sdk.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

public abstract class ViewActionUtils {

    /**
     * 线程内复用的Rect实例，get()返回前会被置空
     */
    private static final ThreadLocal<Rect> rectCache = new ThreadLocal<Rect>() {
        @Override
        protected Rect initialValue() {
            return new Rect();
        }

        @Override
        public Rect get() {
            Rect rect = super.get();
            // Every get() hands back this thread's shared Rect reset to empty, so values from an
            // earlier use never leak through.
            rect.setEmpty();
            return rect;
        }
    };

    private static String getBrowserHint(Context ct, String businessSource, int orderOrigin) {
        String browserHint = "使用浏览器访问";
        // Origin 1 shows the source text alone, or the default hint when the source is empty.
        if (orderOrigin == 1) {
            if (TextUtils.isEmpty(businessSource))
                return browserHint;
            else
                return businessSource;
        } else {
            browserHint = browserHint + businessSource;
        }
        // Other origins append the source to the default. For example, source "X" gives
        // "使用浏览器访问X", and an empty source gives just the default.
        if (TextUtils.isEmpty(businessSource)) {
            browserHint = "使用浏览器访问";
        }

        return browserHint;
    }
    public static void openUrlWithToast(final Context context, final String url, final String browserJumpHintText, String appJumpHintText, int orderOrigin) {

        // An empty or null URL shows nothing and opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String browserHint = ViewActionUtils.getBrowserHint(context, browserJumpHintText, orderOrigin);

        final Toast toast = Toast.makeText(context, browserHint, Toast.LENGTH_LONG);
        toast.show();

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // After 3 s the toast is cancelled and the URL opened. If no app can handle
                    // it, nothing happens.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //Ignore
                }
            }
        }, 3000);
    }
    /**
     * 根据传人的状态判断是否设置控件隐藏状态
     */
    public static void setVisibilityIfChanged(View v, int visibility) {
        if (v == null) return;

        // Skips the call when the visibility already matches.
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    /**
     * 将控件设为隐藏
     */
    public static void hideView(View v) {
        setVisibilityIfChanged(v, View.GONE);
    }
}
