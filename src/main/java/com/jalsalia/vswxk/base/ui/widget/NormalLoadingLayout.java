/*
 * Provides a FrameLayout overlay that switches between an empty, an error and a loading state,
 * each inflated from a styled-attribute layout or a default. The constructor inflates the three
 * layouts in a fixed order, so the children sit at index 0 (empty), 1 (error) and 2 (loading), and
 * every show method picks its view by that index. Tip texts and buttons are looked up across all
 * three trees, and clicks on them go through onClick to a retry listener or a back listener. The
 * back listener by default finishes the host Activity. netErrorState, set by the show methods,
 * chooses the background color when loading is shown.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import res.CommonParams;
import res.ImageComponent;
import app.res2.StyleableRes;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class NormalLoadingLayout extends FrameLayout implements View.OnClickListener {

    private View emptyView;
    private View errorView;
    private View loadingView;

    /**
     * These resource ids are read once from the styled attributes, falling back to the
     * CommonParams defaults.
     */
    private int emptyViewLayout;
    private int errorViewLayout;
    private int loadingViewLayout;

    private TextView emptyTipTv;

    private TextView errorTipTv;

    private Context mContext;

    private ImageView loading_imageView;

    private Button emptyRetryLoadBtn;

    private Button errorReTryLoadBtn;

    /**
     * Retry clicks do nothing until this is set.
     */
    private OnClickListener onRetryClickListener;

    private  Button emptyBackBtn;
    private Button errorBackBtn;
    private OnClickListener mBackClickListener;

    /**
     * showEmpty and showError set this flag and showContent clears it. showLoading leaves it
     * alone, so loading after an error keeps the error background.
     */
    private boolean netErrorState = false;

    public NormalLoadingLayout(Context context) {
        this(context, null);
    }

    public NormalLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NormalLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        // With the one-argument constructor attrs is null, and every layout id then comes from its
        // default.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.normalLoadingLayout, 0, 0);
        try {



            emptyViewLayout = a.getResourceId(StyleableRes.normalLoadingLayoutEmptyView, CommonParams.defaultEmptyLayout);
            errorViewLayout = a.getResourceId(StyleableRes.normalLoadingLayoutErrorView, CommonParams.defaultErrorLayout);
            loadingViewLayout = a.getResourceId(StyleableRes.normalLoadingLayoutLoadingView, CommonParams.defaultLoadingLayout);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // With attachToRoot true the inflated view is appended as the last child, which is why
            // getChildAt(getChildCount() - 1) picks it up. After the three calls the children are
            // 0, 1 and 2.
            inflater.inflate(emptyViewLayout, this, true);
            emptyView = getChildAt(getChildCount() - 1);
            inflater.inflate(errorViewLayout, this, true);
            errorView = getChildAt(getChildCount() - 1);
            inflater.inflate(loadingViewLayout, this, true);
            loadingView = getChildAt(getChildCount() - 1);


            // If a custom layout lacks one of these ids the field stays null, and the
            // null-checking setters skip it.
            emptyTipTv = (TextView) this.findViewById(ImageComponent.emptyTip);
            errorTipTv = (TextView) this.findViewById(ImageComponent.errorTip);

            emptyRetryLoadBtn = findViewById(ImageComponent.emptyRetryLoadBtn);
            errorReTryLoadBtn = findViewById(ImageComponent.errorRetryLoadBtn);

            emptyBackBtn = findViewById(ImageComponent.emptyBackBtn);
            errorBackBtn = findViewById(ImageComponent.errorBackBtn);

            // The layout starts hidden until a show method is called.
            showContent();
        } finally {
            // The TypedArray is recycled even if inflating throws.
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

    public View getLoadingView() {
        return loadingView;
    }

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

        // The default is created here, so calling initListener again replaces a listener set with
        // setBackOnClickListener.
        mBackClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        // Both retry buttons share one listener, and both back buttons share the other.
        int i = v.getId();
        if (i == ImageComponent.emptyRetryLoadBtn || i == ImageComponent.errorRetryLoadBtn) {
            if (onRetryClickListener != null) {
                onRetryClickListener.onClick(v);
            }
        } else if (i == ImageComponent.emptyBackBtn || i == ImageComponent.errorBackBtn) {
            if (mBackClickListener != null) {
                mBackClickListener.onClick(v);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setBackOnClickListener(OnClickListener onClickListener) {
        this.mBackClickListener = onClickListener;
    }


    public void setEmptyTip(int resid) {
        if (emptyTipTv != null) {
            emptyTipTv.setText(mContext.getText(resid));
        }
    }

    public void setErrorTip(int resid) {
        if (errorTipTv != null) {
            errorTipTv.setText(mContext.getText(resid));
        }
    }

    public void setEmptyTip(String text) {
        if (emptyTipTv != null) {
            emptyTipTv.setText(text);
        }
    }

    public void setErrorTip(String text) {
        if (errorTipTv != null) {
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
     * so it keeps its space.
     */
    public void showBackBtn(boolean show) {
        if (show) {
            emptyBackBtn.setVisibility(VISIBLE);
            errorBackBtn.setVisibility(VISIBLE);
        } else {
            emptyBackBtn.setVisibility(GONE);
            errorBackBtn.setVisibility(INVISIBLE);
        }
    }

    /**
     * 初始化视图状态
     */
    public void showContent() {
        // The whole layout is hidden. Among the children, only one at index 3, if one were added,
        // is left visible.
        netErrorState = false;
        this.setVisibility(View.GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 3) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty
     */
    public void showEmpty() {
        // An empty state counts as an error state for the next loading background.
        netErrorState = true;
        this.setVisibility(View.VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void showEmptyRetryLoadBtn(boolean isShow) {
        if (null != emptyRetryLoadBtn) {
            if(isShow) {
                emptyRetryLoadBtn.setVisibility(View.VISIBLE);
            } else {
                emptyRetryLoadBtn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Error
     */
    public void showError() {
        netErrorState = true;
        this.setVisibility(View.VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 1) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }


    public void showErrorImg(boolean show) {
        // The view is looked up on every call rather than cached.
        View errimg = findViewById(ImageComponent.errorImg);
        if (show) {
            errimg.setVisibility(VISIBLE);
        } else {
            errimg.setVisibility(GONE);
        }
    }

    /**
     * Loading
     */
    public void showLoading() {
        // The background is chosen from the previous state before the loading view is shown.
        showBackground();
        this.setVisibility(View.VISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 2) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    private void showBackground()
    {

        if(netErrorState) {
            setBackgroundColor( mContext.getResources().getColor(ColorRes.errorBackground));
        } else {
            setBackgroundColor( mContext.getResources().getColor(ColorRes.loadingBackground));
        }
    }

    /**
     * While visible the overlay consumes every touch, so taps never reach the views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
