/*
 * A title bar inflated from a layout, with a title, back and close buttons, right buttons, a
 * progress bar, a shadow and a share icon. onFinishInflate looks up the child views, then initView
 * hides the secondary right button and makes the close button finish its host Activity. Each
 * layout pass caps the title width so the title fits between equal margins the width of the wider
 * side group. While the share icon is visible it swings on a repeating animator. The animation
 * starts when the window gains focus or sharing is turned on, and stops on focus loss, detach or
 * turning sharing off.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;

public class CloseTitleBarView extends ConstraintLayout {


    /**
     * The style code recognised by changeStyle; any other value leaves the colours unchanged.
     */
    public static final int DRAK_STYLE = 1;

    private TextView subRightBtn;
    private TextView rightBtn;
    private TextView mCloseBtn;
    private ImageView mBackBtn;
    private TextView tvTitle;
    private ProgressBar mProgressBar;
    private View vShadow;
    private ImageView tb_iv_spread;
    private View leftLayout;
    private View rightLayout;
    private View titleRoot;


    public CloseTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, LayoutRes.close_title_bar, this);
    }

    /**
     * Cancels the single shared animator whichever view is passed; v only guards against null.
     */
    private void clearSwingAnimation(View v) {
        if (v == null)
            return;
        if (animator != null) {
            animator.cancel();
            animator = null;

        }
    }

    /**
     * Only one swing animator exists at a time, because startSwingAnimation cancels the previous
     * one first.
     */
    private ObjectAnimator animator;

    private void startSwingAnimation(View v) {
        if (v == null)
            return;
        clearSwingAnimation(v);
        // The pivot sits at the middle of the top edge, which needs the view's laid-out width.
        ViewHelper.setPivotX(v, v.getWidth() / 2f);
        ViewHelper.setPivotY(v, 0);
        // Of the 12 intervals between keyframes, the first 6 swing right, left and right, and the
        // last 6 hold at 0, so each 2000 ms cycle ends with a pause.
        animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 60f, 0, -60f, 0, 60f, 0, 0, 0, 0, 0, 0, 0);
        animator.setDuration(2000);
        // With a repeat count of Integer.MAX_VALUE, the animation runs until it is cancelled.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (tb_iv_spread != null && tb_iv_spread.getVisibility() == View.VISIBLE) {
            if (hasFocus) {
                // Posted to the main handler, so the start happens after the current focus
                // dispatch; losing focus cancels immediately.
                BaseApplication.getHandler().post(() -> startSwingAnimation(tb_iv_spread));
            } else {
                clearSwingAnimation(tb_iv_spread);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tb_iv_spread != null && tb_iv_spread.getVisibility() == View.VISIBLE)
            clearSwingAnimation(tb_iv_spread);
    }

    public CloseTitleBarView(Context context) {
        super(context);
        View.inflate(context, LayoutRes.close_title_bar, this);
    }

    public CloseTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, LayoutRes.close_title_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups return null if the layout lacks the id. Only initView and
        // updateTitleMaxWidth check for that.
        mBackBtn = findViewById(IdRes.back_btn);
        mCloseBtn = (TextView) findViewById(IdRes.close_btn);
        subRightBtn = findViewById(IdRes.sub_right_btn);
        rightBtn = findViewById(IdRes.right_btn);
        tvTitle = findViewById(IdRes.title);
        mProgressBar = findViewById(IdRes.progress_bar);
        vShadow = findViewById(IdRes.shadow);
        tb_iv_spread = findViewById(IdRes.tb_iv_spread);
        leftLayout = findViewById(IdRes.left_layout);
        rightLayout = findViewById(IdRes.right_layout);
        titleRoot = findViewById(IdRes.title_root);
        setBackgroundResource(DrawableRes.title_bar_bg);
        initView();
    }

    public ImageView getBackBtn() {
        return mBackBtn;
    }

    public TextView getCloseBtn() {
        return mCloseBtn;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    /**
     * Despite the name, this returns the tb_tv_spread text view, looked up on every call, not the
     * tb_iv_spread image.
     */
    public TextView getTbIvSpread() {
        return (TextView) findViewById(IdRes.tb_tv_spread);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    private void initView() {
        // Setup is skipped entirely unless all four views exist.
        if (mCloseBtn == null || tvTitle == null || subRightBtn == null || rightBtn == null)
            return;
        subRightBtn.setVisibility(View.GONE);
        // Finishes only when the view's context is an Activity itself; with any other context the
        // tap does nothing.
        mCloseBtn.setOnClickListener(v -> {
            Context viewContext = v.getContext();
            if (viewContext instanceof Activity) {
                ((Activity) viewContext).finish();
            }
        });

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout, because the side groups can change width or visibility.
        updateTitleMaxWidth();
    }

    private void updateTitleMaxWidth() {
        //动态计算标题最大宽度容纳区域
        if (tvTitle != null && titleRoot != null) {
            int allWidth = titleRoot.getWidth();
            // Before the first layout the root width is 0, so no limit is set yet.
            if (allWidth <= 0) return;
            int leftW = 0;
            int rightW = 0;
            if (leftLayout != null && leftLayout.getVisibility() != View.GONE) {
                leftW = leftLayout.getWidth();
            }
            if (rightLayout != null && rightLayout.getVisibility() != View.GONE) {
                rightW = rightLayout.getWidth();
            }
            int leftOrRightW = Math.max(leftW, rightW);
            // Example: root 1080, left 150, right 200 gives 1080 − 2×200 = 680. A 600-wide group
            // would give −120, which is clamped to 0.
            int maxWidth = allWidth - leftOrRightW * 2;
            maxWidth = maxWidth < 0 ? 0 : maxWidth;
            // Set only when the value changes, because setMaxWidth requests another layout and
            // would otherwise loop through onLayout.
            if (tvTitle.getMaxWidth() != maxWidth) {
                tvTitle.setMaxWidth(maxWidth);
            }
        }
    }

    public void changeStyle(int style) {
        int marginTop = 0;
        if (DRAK_STYLE == style) {
            // The dark style moves the bar down by the status bar height and switches the back
            // icon and every button and title text to color_ff.
            marginTop = ScreenUtils.getStatusBarHeight(getContext());
            this.setBackgroundResource(DrawableRes.shape_bg_title);
            this.setLeftBtnColor(getResources().getColor(ColorRes.color_ff));
            mBackBtn.setImageResource(DrawableRes.icon_back_white);
            this.tvTitle.setTextColor(getResources().getColor(ColorRes.color_ff));
            this.rightBtn.setTextColor(getResources().getColor(ColorRes.color_ff));
            this.subRightBtn.setTextColor(getResources().getColor(ColorRes.color_ff));
        }
        // marginTop is applied for every style, so any style other than DRAK_STYLE passes 0.
        AndroidUtils.setViewMargins(this, Integer.MAX_VALUE, Integer.MAX_VALUE, marginTop, Integer.MAX_VALUE);


    }

    public TextView setTitle(int resid) {
        tvTitle.setText(resid);
        return tvTitle;
    }

    public CloseTitleBarView supportShare(boolean isSupport) {
        // The icon and its text are shown or hidden together.
        tb_iv_spread.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        getTbIvSpread().setVisibility(isSupport ? View.VISIBLE : View.GONE);
        if (isSupport)
            // Posted so the pivot is read after layout, when the icon's width is known.
            post(() -> {
                if (tb_iv_spread.getVisibility() == View.VISIBLE)
                    startSwingAnimation(tb_iv_spread);
            });
        else
            clearSwingAnimation(tb_iv_spread);
        return this;
    }

    public TextView setTitleSize(float size) {
        tvTitle.setTextSize(size);
        return tvTitle;
    }

    public TextView setTitle(String title) {

        tvTitle.setText(title);
        return tvTitle;
    }


    /**
     * Takes a colour resource id, unlike setLeftBtnColor, which takes an already resolved colour
     * value.
     */
    public TextView setTitleColor(int color) {
        tvTitle.setTextColor(getResources().getColor(color));
        return tvTitle;
    }


    public void setLeftBtnVisiable(boolean isVisiable) {
        // Hidden buttons use INVISIBLE, so they keep their space in the layout.
        if (isVisiable) {
            mCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftBtnClickListener(OnClickListener listener) {
        mCloseBtn.setOnClickListener(listener);
    }

    public void setLeftBtnColor(int color) {
        mCloseBtn.setTextColor(color);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setRightBtnVisiable(boolean isVisiable) {
        if (isVisiable) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    /**
     * 设置titlebar是否出现底部阴影
     */
    public void showShadow(boolean bShow) {
        vShadow.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }
}
