/*
 * A full-screen overlay that inflates three state layouts (empty, error, loading) as its first
 * three children and switches between them by child index, while showContent hides the overlay
 * itself. Retry and back buttons found by id in those layouts share one click handler, which
 * forwards to a caller-set retry listener or to a back listener that by default finishes the
 * hosting Activity. While loading is shown, a Runnable reposted every 30 ms advances the animation
 * view's progress until another show method sets the stop flag. The error or empty state picks the
 * background color used by the next showLoading, and every touch is consumed.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import res.IdRes;
import res.LayoutRes;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synerel.sdk.customui.widget.LoadingAnimationView;

/**
 * 空数据等页面加载的整个布局
 */
public class LoadingLayout extends FrameLayout implements View.OnClickListener{
    /**
     * Kept to finish the Activity on back and to resolve tip text and background colors.
     */
    private Context mContext;
    /**
     * Layout resource ids come from XML attributes, falling back to the default layouts when an
     * attribute is absent.
     */
    private int errorViewLayout;
    private int emptyViewLayout;
    private int loadingViewLayout;
    private View emptyView;
    private View errorView;
    private View loadingView;
    private TextView emptyTipTv;
    private TextView errorTipTv;
    private Button emptyRetryLoadBtn;
    private Button errorReTryLoadBtn;
    private Button emptyBackBtn;
    private Button errorBackBtn;
    private View.OnClickListener onRetryClickListener;
    private View.OnClickListener mBackClickListener;

    private final LoadingAnimationView loadingAnimationView;
    /**
     * True after showEmpty or showError and false after showContent; showLoading leaves it
     * unchanged, so loading right after an error keeps the error background.
     */
    private boolean netErrorState = false;
    /**
     * Read by the Runnable on each tick; a true value ends the repost loop.
     */
    private boolean stop = false;

    /**
     * Progress is not reset when loading restarts, so a new loading phase continues from the last
     * value.
     */
    private final int[] progress = new int[]{0};
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting is the only way the loop ends, so stopping takes effect
            // on the next tick, up to 30 ms later.
            if(stop)
                return;
            if( loadingAnimationView != null ) {
                loadingAnimationView.setProgress(progress[0]);
                // Steps by 2: 0, 2, …, 100, then 102 exceeds 100 and wraps to 0, giving 51 ticks,
                // about 1.5 seconds per cycle.
                progress[0] = progress[0] + 2;
                if (progress[0] > 100) {
                    progress[0] = 0;
                }
                // Reposting on the animation view's queue keeps the loop going; removeCallbacks in
                // initStartLoadingAnimation uses the same view to cancel it.
                loadingAnimationView.postDelayed(this, 30);
            }
        }
    };

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext=context;
        // No default style is applied; the TypedArray must be recycled, which the finally block
        // does even if inflation throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, app.res2.StyleableRes.loadingLayout, 0, 0);
        try {
            emptyViewLayout = a.getResourceId(app.res2.StyleableRes.styleableEmptyViewLayout, LayoutRes.defaultEmptyView);
            errorViewLayout = a.getResourceId(app.res2.StyleableRes.styleableErrorViewLayout, LayoutRes.defaultErrorView);
            loadingViewLayout = a.getResourceId(app.res2.StyleableRes.styleableLoadingViewLayout, LayoutRes.defaultLoadingView);

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // The inflation order fixes the child indexes that the show methods rely on: 0 is
            // empty, 1 is error, 2 is loading. Each layout must add exactly one top-level child
            // for these indexes to hold. With attachToRoot true, inflate returns this layout, so
            // each field takes the child at its index instead.
            inflater.inflate(emptyViewLayout,this,true);
            inflater.inflate(errorViewLayout,this,true);
            inflater.inflate(loadingViewLayout,this,true);
            emptyView = getChildAt(0);
            errorView = getChildAt(1);
            loadingView = getChildAt(2);

            // These lookups search all three inflated layouts; an id missing from a custom layout
            // yields null, which every setter below checks before use.
            emptyTipTv = (TextView)findViewById(IdRes.emptyTip);
            errorTipTv = (TextView)findViewById(IdRes.errorTip);
            emptyRetryLoadBtn = (Button)findViewById(IdRes.emptyRetryBtn);
            errorReTryLoadBtn = (Button)findViewById(IdRes.errorRetryBtn);
            emptyBackBtn = (Button)findViewById(IdRes.emptyBackBtn);
            errorBackBtn = (Button)findViewById(IdRes.errorBackBtn);
            // If the loading layout has no such view this stays null and the loading loop never
            // starts.
            loadingAnimationView = (LoadingAnimationView)findViewById(IdRes.loadingAnimation);

            // Starting hidden means the overlay appears only after a show method is called; this
            // also sets the stop flag.
            showContent(); // Default is to show content
        } finally {
            a.recycle();
        }
        initListener();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getLoadingView(){
        return loadingView;
    }

    /**
     * Calling this again also resets the back action to the default, discarding any listener
     * passed to setBackOnClickListener.
     */
    public void initListener() {
        if (emptyRetryLoadBtn != null) {
            emptyRetryLoadBtn.setOnClickListener(this);
        }
        if (errorReTryLoadBtn != null) {
            errorReTryLoadBtn.setOnClickListener(this);
        }
        if (emptyBackBtn != null) {
            emptyBackBtn.setOnClickListener(this);
        }
        if (errorBackBtn != null) {
            errorBackBtn.setOnClickListener(this);
        }

        mBackClickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside an Activity context the default back action does nothing.
                if (mContext instanceof Activity) {
                    ((Activity)mContext).finish();
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        // Empty-state and error-state buttons share one dispatch, so both retry buttons reach the
        // same listener.
        int id = v.getId();
        if (id == IdRes.emptyRetryBtn || id == IdRes.errorRetryBtn) {
            if (onRetryClickListener != null) {
                onRetryClickListener.onClick(v);
            }
        } else if (id == IdRes.emptyBackBtn || id == IdRes.errorBackBtn) {
            if (mBackClickListener != null) {
                mBackClickListener.onClick(v);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Replaces the default finish behavior; passing null makes back clicks do nothing.
     */
    public void setBackOnClickListener(OnClickListener backOnClickListener) {
        mBackClickListener = backOnClickListener;
    }

    public void setEmptyBackBtnText(String text) {
        if (emptyBackBtn != null) {
            emptyBackBtn.setText(text);
        }
    }

    public void setEmptyTip(int resourceId) {
        if( emptyTipTv != null ){
            // getText keeps any styling in the string resource.
            emptyTipTv.setText(mContext.getText(resourceId));
        }
    }

    public void setEmptyTip(String text ) {
        if ( emptyTipTv != null ) {
            emptyTipTv.setText(text);
        }
    }

    public void setErrorTip(int resourceId) {
        if( errorTipTv != null ){
            errorTipTv.setText(mContext.getText(resourceId));
        }
    }

    public void setErrorTip(String text ) {
        if ( errorTipTv != null ) {
            errorTipTv.setText(text);
        }
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void setRetryLoadBtnText(String text) {
        if (emptyRetryLoadBtn != null) {
            emptyRetryLoadBtn.setText(text);
        }
        if (errorReTryLoadBtn != null) {
            errorReTryLoadBtn.setText(text);
        }
    }

    /**
     * When hiding, the empty back button becomes GONE but the error back button becomes INVISIBLE,
     * so it still takes its layout space.
     */
    public void showBackBtn(boolean isShow){
        if (isShow) {
            if (emptyBackBtn != null) {
                emptyBackBtn.setVisibility(VISIBLE);
            }

            if (errorBackBtn != null) {
                errorBackBtn.setVisibility(VISIBLE);
            }
        } else {
            if (emptyBackBtn != null) {
                emptyBackBtn.setVisibility(GONE);
            }

            if (errorBackBtn != null) {
                errorBackBtn.setVisibility(INVISIBLE);
            }
        }
    }

    public void showContent() {
        netErrorState = false;
        // The overlay itself is hidden, so the content underneath it shows through.
        setVisibility(GONE);
        for (int i=0;i<getChildCount();i++) {
            View child = getChildAt(i);
            // Index 3 exists only if a fourth child is added after the three state layouts;
            // indexes 0 to 2 are always hidden.
            if(i==3){//显示内容
                child.setVisibility(View.VISIBLE);
            }else{
                child.setVisibility(View.GONE);
            }
        }
        stopLoadingAnimation();
    }

    public void showEmpty() {
        // Empty counts as an error state for background choice, so the next loading uses the error
        // background color.
        netErrorState = true;
        setVisibility(VISIBLE);

        for (int i=0;i < getChildCount();i++) {
            View child = getChildAt(i);

            if (i == 0) {
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
        stopLoadingAnimation();
    }

    public void showEmptyRetryLoadBtn(boolean isShow){
        if (emptyRetryLoadBtn != null ) {
            if (isShow) {
                emptyRetryLoadBtn.setVisibility(VISIBLE);
            } else {
                emptyRetryLoadBtn.setVisibility(GONE);
            }
        }
    }

    public void showError() {
        netErrorState = true;

        setVisibility(VISIBLE);

        for (int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            if(i == 1){
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
        stopLoadingAnimation();
    }

    public void showErrorImg(boolean isShow) {
        // Looked up on each call with no null check, so the error layout must contain this id.
        View errorViewImg = findViewById(IdRes.errorImg);

        if (isShow) {
            errorViewImg.setVisibility(View.VISIBLE);
        } else {
            errorViewImg.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        // Set before the overlay becomes visible so it does not first appear with the old
        // background.
        showBackground();//loading动画出现前设置背景
        setVisibility(VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (i==2) {
                child.setVisibility(View.VISIBLE);//loading动画在这里打开
                // The loop starts only while the loading child is being made visible.
                initStartLoadingAnimation();
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化开始loading
     */
    private void initStartLoadingAnimation(){
        if( loadingAnimationView != null ) {
            stop = false;
            // Removing any pending post first prevents two loops running at once, which would
            // advance progress twice per 30 ms.
            loadingAnimationView.removeCallbacks(runnable);
            loadingAnimationView.postDelayed(runnable, 30);
        }
    }

    /**
     * loading出现前设置背景
     */
    private void showBackground(){
        if(netErrorState){
            setBackgroundColor(mContext.getResources().getColor(ColorRes.netErrorBackground));
        } else {
            setBackgroundColor(mContext.getResources().getColor(ColorRes.defaultBackground));
        }
    }

    /**
     * loading动画停止
     */
    private void stopLoadingAnimation(){
        // Only sets the flag; a post already queued runs once more and then returns.
        stop = true;
    }

    /**
     * Returning true consumes every touch reaching this view, so while an overlay state is shown
     * the views beneath it receive no touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
