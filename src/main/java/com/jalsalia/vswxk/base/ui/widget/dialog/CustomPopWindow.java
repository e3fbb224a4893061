/*
 * Base for full-screen popup windows. The constructor wraps the subclass layout named by
 * getLayoutID in a FrameLayout container and builds a non-focusable PopupWindow around it. Taps on
 * the container and the back key on the content both go to closeWindowWithAnimation, a no-op hook
 * that subclasses override to animate out and dismiss. Callers set an anchor with setAnchorView
 * and then call showPopWindow, which places the window below that anchor; without an anchor
 * nothing is shown. Subclasses reach the inflated content through getPopuContentView and report
 * item choices through mListener.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.synerel.sdk.base.BaseApplication;

/**
 * 用类描述：popwindow基类
 */

public abstract class CustomPopWindow implements View.OnClickListener {
    /**
     * Created once in the constructor and public so that subclasses can size, position and dismiss
     * it directly.
     */
    public PopupWindow mPopWindow = null;
    private View mView;
    private Context mContext;

    public View mDropDownAnchorView;// 下拉框依附的组件
    public ItemClickListener mListener;// 下拉项的点击事件处理接口

    public interface ItemClickListener {
        public void onItemClick(Object object, boolean isSelected);
    }

    public CustomPopWindow(Context c) {
        // mContext is read by initContentView on the next line, so it has to be assigned before
        // that call.
        mContext = c == null ? BaseApplication.getAppContext() : c;// 防止context为空情况
        // initContentView calls the abstract getLayoutID while this constructor is still running,
        // before any subclass field is assigned, so getLayoutID must not depend on subclass
        // instance state.
        View container = this.initContentView();
        mPopWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setOutsideTouchable(false);
        // The PopupWindow is created focusable and is immediately made non-focusable here;
        // showPopWindow sets that same state again after showing.
        this.setPopuWindowEnable(false);
    }

    abstract public int getLayoutID();

    public void setData(int tipsType){

    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Hook reached from container taps and from the back key. The base version does nothing, so a
     * subclass must override it for those inputs to close the window.
     */
    public void closeWindowWithAnimation() {

    }

    private View initContentView() {
        FrameLayout containerLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content is pinned to the top of the full-size container at wrap-content height; the
        // container's own click listener turns taps that reach it into a close.
        params.gravity = Gravity.TOP;

        mView = LayoutInflater.from(mContext).inflate(this.getLayoutID(), null);
        // Made focusable in touch mode so the content view can hold focus and receive the back-key
        // events handled by the listener below.
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);

        containerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeWindowWithAnimation();
            }
        });

        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeWindowWithAnimation();
                    // Returning true consumes the back key; every other key returns false and
                    // passes on.
                    return true;
                }
                return false;
            }
        });
        containerLayout.addView(mView, params);
        return containerLayout;
    }

    /**
     * 加载动画
     *
     * @param view    目标view
     * @param resId   id
     * @param isClose
     */
    private void loadAnimation(View view, int resId, boolean isClose) {
        Animation animation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), resId);
        // Keeps the animation's final frame after it ends; for a closing animation, the end
        // listener set below then dismisses the window.
        animation.setFillAfter(true);
        view.startAnimation(animation);
        if (isClose) {
            animation.setAnimationListener(new EndAnimationListener());
            return;
        }
    }

    public View getPopuContentView() {
        return mView;
    }

    public boolean isPopWindowShowing() {
        return mPopWindow != null ? mPopWindow.isShowing() : false;
    }

    private class EndAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Dismissal is posted to the current thread's looper so it runs after the animation
            // callback returns, and it is skipped if the window is already closed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onClick(View v) {

    }

    private SpannableStringBuilder setTextViewApperanceSelect(int sourcePosition) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("");

        return ssb;
    }

    private SpannableStringBuilder setTextViewApperanceUnSelect(int sourcePosition) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("");

        return ssb;
    }

    public void setAnchorView(View anchor) {
        mDropDownAnchorView = anchor;
    }

    public void setBgroundDrawable(Drawable drawable) {
        mPopWindow.setBackgroundDrawable(drawable);
    }

    public void setPopuWindowEnable(boolean canFocus) {
        if (mPopWindow != null)
            mPopWindow.setFocusable(canFocus);
    }

    //区分PopuWindow显示方式
    public void showPopWindow() {
        mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window layout mode asks for full width and wrap-content height for the displayed
        // window, on top of the MATCH_PARENT sizes set just above.
        mPopWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mDropDownAnchorView != null) {
            // On API level 24 exactly, the position is computed by hand, with x at 0 and y at the
            // anchor's top on screen plus its height; every other level uses showAsDropDown.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                mDropDownAnchorView.getLocationOnScreen(location);
                int anchorLoc = location[1];
                mPopWindow.showAtLocation(mDropDownAnchorView, Gravity.NO_GRAVITY, 0, anchorLoc + mDropDownAnchorView.getHeight());
            } else
                mPopWindow.showAsDropDown(mDropDownAnchorView);

            // Focus is turned off again after showing, so the popup stays non-focusable while
            // visible.
            setPopuWindowEnable(false);
        }
    }
}
