/*
 * Extends ViewFlipper so children advance on their own after a 3-second delay and can also be
 * flipped by horizontal swipes. startScroll posts one runnable, first removing any earlier one.
 * When there is more than one child, that runnable shows the next child and starts the flipper's
 * own timed flipping. A GestureDetector fed from onInterceptTouchEvent detects swipes. A
 * recognised fling stops flipping, shows the next or previous child with matching animations, then
 * calls startScroll again. FlipCallback is told before each swipe-driven flip, not before
 * automatic ones.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.AnimRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * 自定义轮播图
 */
public class MyViewFlipper extends ViewFlipper {

    private GestureDetector mGestureDetector;//识别左右滑动
    private Context mContext;

    private FlipCallback mCallback;

    /**
     * Kept so it can be removed before re-posting, which keeps at most one pending at a time.
     */
    private Runnable runnable;

    public interface FlipCallback{
        void onFlip();
    }


    public MyViewFlipper(Context context) {
        this(context, null);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mGestureDetector = new GestureDetector(context, new MySimpleOnGestureListener());
    }

    /**
     * 显示下一张
     */
    private void showNextView() {
        if (mCallback != null) {
            mCallback.onFlip();
        }
        this.stopFlipping();//先停止播放动画
        this.canAnimate();//设置可以播放动画
        this.setInAnimation(mContext, AnimRes.flipNextIn);
        this.setOutAnimation(mContext, AnimRes.flipNextOut);
        this.showNext();//显示下一张图片
        startScroll();
    }

    public void startScroll() {
        // Removing first means repeated calls restart the 3-second wait instead of stacking
        // runnables.
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        postDelayed(runnable = () -> {
            MyViewFlipper.this.canAnimate();//设置可以播放动画
            MyViewFlipper.this.setInAnimation(mContext, AnimRes.flipNextIn);
            MyViewFlipper.this.setOutAnimation(mContext, AnimRes.flipNextOut);
            // With one child or none, only the animations are set; nothing is shown or started.
            if (MyViewFlipper.this.getChildCount() > 1) {
                MyViewFlipper.this.showNext();//显示下一张图片
                MyViewFlipper.this.startFlipping();//开启动画
            }
        }, 3000);
    }


    /**
     * 手势识别类
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Thresholds are in pixels, as MotionEvent.getX returns, and velocity is in pixels per
         * second.
         */
        private final int SLIDE_DISTANCE = 40;//滑动距离
        private final int FLING_MIN_VELOCITY = 20;//最小滑动速率

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float startX = e1.getX();
            float startY = e1.getY();
            float endX = e2.getX();
            float endY = e2.getY();

            // Horizontal only when x moves more than y. From (300, 50) to (200, 70), 100 > 20
            // counts as horizontal; 300 - 200 = 100 > 40, so with speed above 20 it shows the next
            // child.
            if (Math.abs(startX - endX) > Math.abs(startY - endY)) {//识别为左右滑动
                // Cancels the pending startScroll timer before deciding. A horizontal fling under
                // 40 px still returns true, without flipping or re-posting; flipping started
                // earlier by startFlipping keeps running.
                if (runnable != null) {
                    removeCallbacks(runnable);
                }
                if ((startX - endX) > SLIDE_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {//从右向左滑动
                    showNextView();
                } else if ((endX - startX) > SLIDE_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {//从左向右滑动
                    showPreviousView();
                }
                return true;//识别为滑动时，自己处理
            }

            return false;//识别不同，系统继续识别
        }
    }

    /**
     * 左右手势识别
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector returns true only when onFling claims a horizontal fling, so children keep
        // ordinary touches and taps.
        return mGestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    private void showPreviousView() {
        if (mCallback != null) {
            mCallback.onFlip();
        }
        this.stopFlipping();//先停止播放动画
        this.canAnimate();//设置可以播放动画
        this.setInAnimation(mContext, AnimRes.flipPreviousIn);
        // Uses the previous-direction animations so the movement matches a left-to-right swipe.
        this.setOutAnimation(mContext, AnimRes.flipPreviousOut);
        this.showPrevious();
        startScroll();
    }

    public void setCallback(FlipCallback callback) {
        mCallback = callback;
    }
}
