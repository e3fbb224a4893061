/*
 * Title bar for the hosted web pages: a back button, a close button, a title, and a right panel
 * holding a text button, a rules button with its divider, and a share text and icon. The children
 * are looked up in onFinishInflate, and most setters return early while their child is still null.
 * The share icon gets a repeating swing animation. It starts when the icon is shown or the window
 * gains focus, and it is cancelled when the icon is hidden, focus is lost or the view is detached.
 * The single animator field holds the one running swing.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.cordova.ICordovaTitleBar;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class CordovaTitleBarView extends RelativeLayout implements ICordovaTitleBar {
    /**
     * The only value changeStyle acts on.
     */
    public static final int DRAK_STYLE = 1;
    protected ImageView mBackBtn;
    protected ImageView mCloseBtn;
    protected ViewGroup right;
    protected TextView rightBtn;
    protected ImageView tb_iv_spread;
    protected TextView tb_tv_rules;
    protected TextView tb_tv_spread;
    protected View tb_v_divider_line;
    protected TextView tvTitle;
    protected View vShadow;
    /**
     * The one running swing animation, or null; start and clear both replace it.
     */
    protected ObjectAnimator animator;

    public CordovaTitleBarView(Context context) {
        super(context);
        inflate(context, ResourceIds3.cordova_title_bar, this);
    }

    public CordovaTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, ResourceIds3.cordova_title_bar, this);
    }

    public CordovaTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, ResourceIds3.cordova_title_bar, this);
    }

    /** 清楚摆动动画 */
    private void clearSwingAnimation(View view){
        if(view != null){
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    /**
     * The close button finishes its Activity by default, but only when the close, title and right
     * buttons were all found. setLeftCloseBtnListener replaces this behaviour.
     */
    private void initView() {
        if (mCloseBtn == null || tvTitle == null || rightBtn == null) {
            return;
        }
        mCloseBtn.setOnClickListener(v -> {
            Context viewContext = v.getContext();
            if (viewContext instanceof Activity) {
                ((Activity) viewContext).finish();
            }
        });
    }

    /**
     * The pivot sits at the top centre, so the icon swings like something hanging. The 13 rotation
     * values split the 2000 ms into 12 steps of about 167 ms. The swing 0, 60, 0, -60, 0, 60, 0
     * takes the first six steps, about 1000 ms, and the trailing zeros hold the icon still for the
     * rest. It then restarts up to Integer.MAX_VALUE times.
     */
    private void startSwingAnimation(View view){
        if(view == null){
            return;
        }
        // Cancelling first keeps a second animator from running on the same icon.
        clearSwingAnimation(view);
        // getWidth() is read here, so the call needs a laid-out view; the callers post it for that
        // reason.
        com.nineoldandroids.view.ViewHelper.setPivotX(view, view.getWidth() / 2.0F);
        com.nineoldandroids.view.ViewHelper.setPivotY(view, 0f);
        animator = ObjectAnimator.ofFloat(view, "rotation",
                0, 60, 0, -60, 0, 60, 0, 0,0,0,0,0,0);
        animator.setDuration(2000);
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Any style other than 1 leaves the bar unchanged. Style 1 switches the background, both left
     * icons and the text colours to their dark resources.
     */
    public void changeStyle(int styleType) {
        if (1 == styleType) {
            setBackgroundResource(ResourceIds.title_bar_bg_dark);
            setLeftBtnImage(ResourceIds.close_icon_dark);
            mBackBtn.setImageResource(ResourceIds.back_icon_dark);
            tvTitle.setTextColor(this.getResources().getColor(ColorRes.title_text_dark));
            rightBtn.setTextColor(this.getResources().getColor(ColorRes.title_text_dark));
        }
    }

    @NonNull
    @Override
    public ViewGroup getRightPanel() {
        return right;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(tb_iv_spread != null){
            if (View.VISIBLE == tb_iv_spread.getVisibility()) {
                clearSwingAnimation(tb_iv_spread);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackBtn = (ImageView) findViewById(ResourceIds2.back_btn);
        mCloseBtn = (ImageView) findViewById(ResourceIds2.close_btn);
        rightBtn = (TextView) findViewById(ResourceIds2.right_btn);
        tvTitle = (TextView) findViewById(ResourceIds2.title_text);
        vShadow = findViewById(ResourceIds2.shadow_view);
        tb_tv_spread = (TextView) findViewById(ResourceIds2.spread_text);
        tb_iv_spread = (ImageView) findViewById(ResourceIds2.spread_icon);
        tb_tv_rules = (TextView) findViewById(ResourceIds2.rules_text);
        tb_v_divider_line = findViewById(ResourceIds2.divider_line);
        right = (ViewGroup) findViewById(ResourceIds2.right_panel);
        // The default background is set here; changeStyle can replace it later.
        this.setBackgroundResource(ResourceIds.title_bar_bg);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(tb_iv_spread != null){
            if (View.VISIBLE == tb_iv_spread.getVisibility()) {
                if (hasWindowFocus) {
                    // Posted so the icon has been laid out and its width, used for the pivot, is
                    // known.
                    post(() -> {
                        startSwingAnimation(tb_iv_spread);
                    });
                } else {
                    clearSwingAnimation(tb_iv_spread);
                }
            }
        }
    }

    @Override
    public void setLeftBackBtnListener(View.OnClickListener listener) {
        if (mBackBtn == null) {
            return;
        }
        mBackBtn.setOnClickListener(listener);
    }

    public void setLeftBtnImage(int resId) {
        mCloseBtn.setImageResource(resId);
    }

    @Override
    public void setLeftCloseBtnListener(View.OnClickListener listener) {
        if (mCloseBtn == null) {
            return;
        }
        mCloseBtn.setOnClickListener(listener);
    }

    @Override
    public void setRightRulesBtnListener(View.OnClickListener listener) {
        if (tb_tv_rules == null) {
            return;
        }
        tb_tv_rules.setOnClickListener(listener);
    }

    @Override
    public void setRightRulesBtnText(CharSequence text) {
        if (tb_tv_rules == null) {
            return;
        }
        tb_tv_rules.setText(text);
    }

    @Override
    public void setRightShareBtnListener(View.OnClickListener listener) {
        if (tb_tv_spread == null || tb_iv_spread == null) {
            return;
        }
        tb_tv_spread.setOnClickListener(listener);
        tb_iv_spread.setOnClickListener(listener);
    }

    @Override
    public void setRightTextViewListener(View.OnClickListener listener) {
        if (rightBtn == null) {
            return;
        }
        rightBtn.setOnClickListener(listener);
    }

    @Override
    public void setRightTextViewText(CharSequence text) {
        if (rightBtn == null) {
            return;
        }
        rightBtn.setText(text);
    }

    @Override
    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleColor(int resId) {
        tvTitle.setTextColor(getResources().getColor(resId));
    }

    public void setTitleSize(float sp) {
        tvTitle.setTextSize(sp);
    }

    @Override
    public void showLeftBackBtn(boolean isShow) {
        if (mBackBtn == null) {
            return;
        }
        mBackBtn.setVisibility((isShow) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLeftCloseBtn(boolean isShow) {
        if (mCloseBtn == null) {
            return;
        }
        if (isShow) {
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRightRulesBtn(boolean isShow) {
        if (tb_tv_rules == null) {
            return;
        }
        // The divider line is shown and hidden together with the rules button.
        if (isShow) {
            tb_tv_rules.setVisibility(View.VISIBLE);
            tb_v_divider_line.setVisibility(View.VISIBLE);
        } else {
            tb_tv_rules.setVisibility(View.GONE);
            tb_v_divider_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRightShareBtn(boolean isShow) {
        if (tb_tv_spread == null || tb_iv_spread == null) {
            return;
        }
        if (isShow) {
            tb_tv_spread.setVisibility(View.VISIBLE);
            tb_iv_spread.setVisibility(View.VISIBLE);
            // Showing the share button starts the swing after layout, and hiding it cancels the
            // swing.
            post(() -> {
                if (View.VISIBLE == tb_iv_spread.getVisibility()) {
                    startSwingAnimation(tb_iv_spread);
                }
            });
        } else {
            tb_tv_spread.setVisibility(View.GONE);
            tb_iv_spread.setVisibility(View.GONE);
            clearSwingAnimation(tb_iv_spread);
        }
    }

    @Override
    public void showRightTextView(boolean isShow) {
        if (rightBtn == null) {
            return;
        }
        if (isShow) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShadow(boolean isShow) {
        if (vShadow != null) {
            vShadow.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
