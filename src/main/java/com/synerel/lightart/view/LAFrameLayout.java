/*
 * A FrameLayout that passes its own laid-out width and height to an attached BlockComponent after
 * each layout pass, and forwards window attach and detach to one optional CountDownListener. Both
 * references are set through plain setters, so a block set after layout receives its size only on
 * the next onLayout.
 */
package com.synerel.lightart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerel.lightart.component.BlockComponent;

/**
 * 带有Block引用的FrameLayout，布局完成后通知Block尺寸，并回调attach/detach事件
 */

public class LAFrameLayout extends FrameLayout {

    private BlockComponent mBlock;
    private CountDownListener mLACountDownListener;

    public LAFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LAFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LAFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any Throwable from the layout pass or from the block callback is printed and swallowed,
        // so a failure there does not escape from layout.
        try {
            super.onLayout(changed, left, top, right, bottom);
            if (mBlock != null) {
                // The size passed is this view's own: left 0 and right 720 give a width of 720,
                // and top 0 and bottom 300 give a height of 300.
                mBlock.applyParentSize(right - left, bottom - top);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public BlockComponent getBlock() {
        return mBlock;
    }

    public void setBlock(BlockComponent block) {
        this.mBlock = block;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called after super, so the view is already attached when the listener runs.
        if (mLACountDownListener != null) {
            mLACountDownListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLACountDownListener != null) {
            // Likewise called after super, once the frame's own detach handling is done.
            mLACountDownListener.onDetached();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置attach/detach回调
     *
     * @param listener 监听者
     */
    public void setLACountDownListener(CountDownListener listener) {
        this.mLACountDownListener = listener;
    }

    public interface CountDownListener {
        void onAttached();

        void onDetached();
    }
}
