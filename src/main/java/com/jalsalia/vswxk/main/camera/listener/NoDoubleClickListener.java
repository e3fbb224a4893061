/*
 * Drops repeat clicks per view id: a click reaches onNoDoubleClick only once the current time is
 * past the deadline stored for that id, and each accepted click sets a new deadline of now plus
 * mExpireTime.
 */
package com.jalsalia.vswxk.main.camera.listener;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击事件过滤器
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    // 两次点击之间的最小间隔时间，单位毫秒，默认1000
    private long mExpireTime = 1000;

    private Map<Integer,Long> mClickTimeMap=new HashMap<>();

    public NoDoubleClickListener() {
        mClickTimeMap.clear();
    }

    public NoDoubleClickListener(long expireTime) {
        this();
        this.mExpireTime = expireTime;
    }

    @Override
    public void onClick(View v) {
        //如果view == null，不做过滤，直接回调
        if (null == v) {
            onNoDoubleClick(v);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long mLastClickTime = mClickTimeMap.get(v.getId()) ==null?0:mClickTimeMap.get(v.getId());
        // The map holds a deadline, not the last click time. With the default 1000, a click at
        // 5000 ms stores 6000, so clicks up to 6000 are dropped and 6001 passes.
        if (currentTime > mLastClickTime) { // 过滤点击事件
            mClickTimeMap.put(v.getId(),currentTime + mExpireTime);
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
