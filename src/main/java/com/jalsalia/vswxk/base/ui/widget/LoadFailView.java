/*
 * Placeholder view for failed or empty loads, inflated from one layout with an image, a message, a
 * refresh button and a back button. The one- and two-argument constructors inflate and wire the
 * buttons, starting in the network-failure state; the three-argument constructor alone inflates
 * nothing. The show methods change the image and texts and record the state in mViewType. onClick
 * routes button taps by id to the refresh or back listener.
 */
package com.jalsalia.vswxk.base.ui.widget;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadFailView extends FrameLayout implements View.OnClickListener {

    /**
     * Inner root of the inflated layout; setBackgroundColor paints this view instead of the
     * FrameLayout itself.
     */
    private View mRootView;
    private Button mRefreshBtn;
    private Button mBackBtn;
    private ImageView mFailIv;
    private TextView mFailTv;
    private OnClickListener mRefreshClickListener;
    private OnClickListener mBackClickListener;
    private Context mContext;
    /**
     * Starts as NET, so initView shows the network-failure content.
     */
    private ViewType mViewType = ViewType.NET;

    public LoadFailView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Chains to the three-argument constructor, which does not inflate, and then inflates here
     * exactly once.
     */
    public LoadFailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initView();
    }

    /**
     * Does not call initView; if used directly, every field except mContext and mViewType stays
     * null.
     */
    public LoadFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 初始化
     */
    private void initView() {
        // Inflated with this as root, so the layout's views become children of this FrameLayout.
        LayoutInflater.from(mContext).inflate(LayoutRes.load_fail_view, this);
        mRootView = this.findViewById(IdRes.root_view);
        mRefreshBtn = (Button) this.findViewById(IdRes.refresh_btn);
        mRefreshBtn.setOnClickListener(this);
        mFailIv = (ImageView) this.findViewById(IdRes.fail_iv);
        mFailTv = (TextView) this.findViewById(IdRes.fail_tv);
        if(mViewType == ViewType.NET){
            showNetFailView();
        }else{
            showEmptyView();
        }
        // The default back action finishes the hosting Activity when the context is one;
        // setBackOnClickListener replaces it.
        mBackClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof Activity)
                    ((Activity) mContext).finish();
            }
        };
        mBackBtn = (Button) this.findViewById(IdRes.back_btn);
        // Both buttons use this view as their listener, and onClick forwards to the stored
        // listeners.
        mBackBtn.setOnClickListener(this);
    }

    /**
     * 显示或隐藏返回按钮
     *
     * @param isShow true显示 false隐藏
     */
    public void showBackBtn(boolean isShow) {
        if (isShow) {
            mBackBtn.setVisibility(VISIBLE);
        } else {
            mBackBtn.setVisibility(GONE);
        }
    }


    public void setRefreshOnClickListener(OnClickListener refreshClickListener) {
        this.mRefreshClickListener = refreshClickListener;
    }

    public void setBackOnClickListener(OnClickListener backClickListener) {
        this.mBackClickListener = backClickListener;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Before inflation the call does nothing, and this method never changes the FrameLayout's
        // own background.
        if (mRootView == null) return;
        mRootView.setBackgroundColor(color);
    }

    public void showNetFailView() {
        mFailIv.setImageResource(DrawableRes.net_fail_image);
        mFailTv.setText(StringRes.net_fail_text);
        mRefreshBtn.setText(StringRes.refresh_text);
        // Delegates with the same defaults, which also sets mViewType to NET.
        showNetFailView(DrawableRes.net_fail_image, StringRes.net_fail_text, StringRes.refresh_text);

    }

    public void showNetFailView(int imgResId, int textResId, int refreshResId) {
        mFailIv.setImageResource(imgResId);
        mFailTv.setText(textResId);
        mRefreshBtn.setText(refreshResId);
        mViewType = ViewType.NET;
    }

    /**
     * 显示空空如也界面
     */
    public void showEmptyView() {
        showEmptyView(DrawableRes.empty_image, StringRes.empty_text, StringRes.refresh_text);
    }

    /**
     * 显示空空如也界面
     *
     * @param textResId 显示的文字资源id
     */
    public void showEmptyView(int textResId) {
        showEmptyView(DrawableRes.empty_image, textResId, StringRes.refresh_text);
    }

    /**
     * 显示空空如也界面
     *
     * @param textResId    显示的文字资源id
     * @param refreshResId 按钮显示的文字资源id
     */
    public void showEmptyView(int textResId, int refreshResId) {
        showEmptyView(DrawableRes.empty_image, textResId, refreshResId);
    }

    /**
     * 显示空空如也界面
     *
     * @param imgResId     显示的图片资源id
     * @param textResId    显示的文字资源id
     * @param refreshResId 按钮显示的文字资源id
     */
    public void showEmptyView(int imgResId, int textResId, int refreshResId) {
        // Resource ids are resolved to strings with the stored context before delegating.
        showEmptyView(imgResId, mContext.getString(textResId), mContext.getString(refreshResId));
    }

    /**
     * 显示空空如也界面
     *
     * @param textStr      显示的文字字符
     * @param refreshIdStr 按钮显示的文字字符
     */
    public void showEmptyView(String textStr, String refreshIdStr) {
        showEmptyView(DrawableRes.empty_image, textStr, refreshIdStr);
    }

    public void showEmptyView(int imgResId, String textStr, String refreshIdStr) {
        mFailIv.setImageResource(imgResId);
        mFailTv.setText(textStr);
        mRefreshBtn.setText(refreshIdStr);
        // Every showEmptyView overload ends here and sets EMPTY.
        mViewType = ViewType.EMPTY;
    }

    /**
     * 获取当前布局类型
     */
    public ViewType getViewType() {
        return mViewType;
    }


    @Override
    public void onClick(View view) {
       int id = view.getId();
        // Buttons are told apart by view id; a tap is ignored when no listener is set for that
        // button.
        if(id == IdRes.refresh_btn){
            if (mRefreshClickListener != null) {
                mRefreshClickListener.onClick(view);
            }
        }else if(id == IdRes.back_btn){
            if (mBackClickListener != null) {
                mBackClickListener.onClick(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Kind of placeholder last shown, as returned by getViewType; showNetFailView sets NET and
     * showEmptyView sets EMPTY.
     */
    public enum ViewType {
        /*
         * 网络错误
         */
        NET,
        /*
         * 空空如也
         */
        EMPTY,
        /*
         * 服务繁忙
         */
        BUSY
    }

}
