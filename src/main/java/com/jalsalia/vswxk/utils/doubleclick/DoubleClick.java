/*
 * Counts clicks on a view within a time window and reports the total to an OnDoubleClickListener
 * as a single, double or custom-count click. onClick bumps a shared counter and posts a delayed
 * check on a Handler. The check fires the matching callbacks and sets the counter back to zero.
 */
package com.jalsalia.vswxk.utils.doubleclick;

import android.os.Handler;
import android.view.View;

import listeners.OnDoubleClickListener;

/**
 * 区分单击、双击及自定义次数点击的点击监听器
 */
public class DoubleClick implements View.OnClickListener {
    /**
     * 间隔时间
     */
    private long DOUBLE_CLICK_INTERVAL = 200;
    /**
     * 自定义点击次数
     */
    private int customCount;
    /**
     * 双击事件监听器
     */
    private final OnDoubleClickListener doubleClickListener;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that creates this
     * object.
     */
    private final Handler mHandler = new Handler();
    private int clicks;//点击次数
    private boolean isBusy = false;

    public DoubleClick(final OnDoubleClickListener doubleClickListener) {
        // Defaults are a 200 ms window and a custom count of 2, so a double click fires
        // onCustomClick as well as onDoubleClick.
        this(doubleClickListener, 200, 2);
    }

    /**
     * 构造方法
     *
     * @param doubleClickListener 回调接口
     */
    public DoubleClick(final OnDoubleClickListener doubleClickListener, long interval, int customCount) {
        this.doubleClickListener = doubleClickListener;
        this.DOUBLE_CLICK_INTERVAL = interval;
        this.customCount = customCount;
    }

    @Override
    public void onClick(final View view) {
        if (isBusy) {
            return;
        }
        isBusy = true;
        clicks++;
        // Each click posts its own check. The first check to run reports the count and zeroes it,
        // so later checks from the same burst see zero and fire neither single nor double.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 双击
                 */
                if (clicks >= 2) {
                    doubleClickListener.onDoubleClick(view);
                }
                /**
                 * 单击
                 */
                if (clicks == 1) {
                    doubleClickListener.onSingleClick(view);
                }
                /**
                 * 自定义次数点击
                 */
                if (clicks == customCount) {
                    doubleClickListener.onCustomClick(view);
                }
                clicks = 0;
            }
        }, DOUBLE_CLICK_INTERVAL);
        isBusy = false;
    }
}
