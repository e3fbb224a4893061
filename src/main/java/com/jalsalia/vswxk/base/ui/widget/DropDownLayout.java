/*
 * Vertical LinearLayout whose first child, when it is a ViewGroup, is shown and hidden as a
 * drop-down panel. The panel height is read again on every measure and before each toggle. toggle
 * slides the panel between translationY 0 and minus that height over mDropSpeed milliseconds,
 * while toggleNoAnimator only switches visibility. Both paths flip isOpen and return its new
 * value.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.res2.StyleableRes;

import com.jalsalia.vswxk.commons.utils.VSLog;

/**
 * 下拉自定义布局
 */
public class DropDownLayout extends LinearLayout {
    private static final String TAG = "DropDownLayout";
    /**
     * Height taken from getHeight(), so it comes from the last layout pass; it is 0 before the
     * first layout, in which case the slide covers no distance.
     */
    private int mDropHeight;
    /**
     * 下拉View
     */
    private View mDropView;
    /**
     * 动画时间
     */
    private int mDropSpeed;

    /**
     * 是否展示开了
     */
    private boolean isOpen = false;

    /**
     * 待执行的隐藏任务
     */
    private Runnable mHideTask;

    public DropDownLayout(Context context) {
        this(context, null);
        setOrientation(LinearLayout.VERTICAL);
    }

    public DropDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);
    }

    public DropDownLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        //读取动画时间
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.DropDownLayout);
        // Defaults to 300ms when the dropSpeed attribute is absent.
        mDropSpeed = typedArray.getInteger(StyleableRes.DropDownLayout_dropSpeed, 300);
        typedArray.recycle();
    }

    private void setViewHeight() {
        // Only a ViewGroup first child is taken; otherwise mDropView keeps its previous value,
        // which is null if it was never set.
        if (null != getChildAt(0) && getChildAt(0) instanceof ViewGroup) {
            mDropView = (ViewGroup) getChildAt(0);
            mDropHeight = mDropView.getHeight();
            VSLog.info("onMeasure dropHeight:"+mDropHeight);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setViewHeight();
    }

    /**
     * 设置动画时间
     * @param time 毫秒
     */
    public void setDropSpeed(int time) {
        this.mDropSpeed = time;
    }

    /**
     * Changes only the flag, not the panel's visibility or position; the next toggle acts on the
     * new value.
     */
    public void setIsOpen(boolean open) {
        this.isOpen = open;
    }

    public boolean toggleNoAnimator() {
        setViewHeight();
        if (isOpen) {
            isOpen = false;
            mDropView.setVisibility(GONE);
        } else {
            isOpen = true;
            mDropView.setVisibility(VISIBLE);
        }
        return isOpen;
    }

    /**
     * 显示或隐藏下拉布局
     */
    public boolean toggle() {
        setViewHeight();
        if (isOpen) {
            // Slides up by the full panel height; the panel stays VISIBLE while the animation
            // runs.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDropView, "translationY", 0, -mDropHeight);
            animator.setDuration(mDropSpeed);
            animator.start();
            isOpen = false;
            // 延长Gone掉的时间
            mHideTask = new Runnable() {
                @Override
                public void run() {
                    mDropView.setVisibility(GONE);
                }
            };
            // GONE is applied after the same delay as the animation, so the slide stays visible
            // until it finishes.
            mDropView.postDelayed(mHideTask, mDropSpeed);
        } else {
            // Cancels a pending hide from a recent close; without this, reopening within
            // mDropSpeed ms would be undone when the old task ran.
            mDropView.removeCallbacks(mHideTask);
            mDropView.setVisibility(VISIBLE);
            // Starts from -mDropHeight; for example, with a height of 200 the panel enters from
            // 200px above and settles at 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mDropView, "translationY", -mDropHeight, 0);
            animator.setDuration(mDropSpeed);
            animator.start();
            isOpen = true;
        }
        return isOpen;
    }
}
