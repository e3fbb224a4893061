/*
 * Full-screen state overlay for a home screen that switches between loading, error, network-error,
 * empty and content states by showing at most one of its stacked children. The constructor
 * inflates three layouts in a fixed order, so the show methods rely on child indices 0 (empty
 * recommendation list), 1 (error), 2 (loading) and 3 (first child declared in XML, if any). While
 * loading is shown, a self-reposting runnable animates the progress view until the stop flag is
 * set. It also tracks a dynamic resource module through DynamicResManager, showing loading until
 * the module is ready and an error with a retry path when it fails or is disabled.
 */
package com.jalsalia.vswxk.base.ui.widget;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StyleableRes;
import app.pelnoren.DynamicResManager;
import app.modulestate.CacheCheckResult;
import app.processor.ModuleResultCallback;
import callback2.ModuleCallback;
import device.DeviceInfo2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synerel.sdk.customui.widget.LoadingAnimationView;
import com.jalsalia.vswxk.main.ui.view.EmptyRecommendView;

/**
 * Implements OnClickListener itself so the retry button, back button and network tip share one
 * onClick that dispatches by view id.
 */
public class LoadingLayout4Home extends FrameLayout implements View.OnClickListener {

    /**
     * Recommendation codes; adCode starts as DEFAULT_AD_CODE and is the value
     * requestRecommendProductList passes to EmptyRecommendView.
     */
    public static final String DEFAULT_AD_CODE = "7p453tmh";
    public static final String USER_FAV_AD_CODE = "ahpi3xu2";
    public final static String SHARE_HISTORY_AD_CODE = "ghuqehlx";
    public final static String SEARCH_AD_CODE = "pm29i78u";
    public final static String SURPRISED_AD_CODE = "ww5tyi0v";
    public final static String MIX_STREAM_AD_CODE = "0lloerfb";

    private final Context mContext;
    private final View errorView;
    private final EmptyRecommendView mEmptyRecommendView;
    private final View loadingView;
    private final TextView networkErrorTv;
    private final TextView errorTipTv;
    private final Button errorReTryLoadBtn;
    private final Button errorBackBtn;
    private final TextView errorCodeTv;
    private final LoadingAnimationView loadingAnimationView;

    private View.OnClickListener onRetryClickListener;
    /**
     * Set when the first empty-state request starts and never cleared, so each instance requests
     * recommendations at most once.
     */
    private boolean hasRecommendDataLoaded;
    /**
     * Chooses the background colour in showLoading; true after any error, network-error or empty
     * state until showContent clears it.
     */
    private boolean netErrorState = false;
    private String adCode = DEFAULT_AD_CODE;
    /**
     * Read by runnable on each tick; setting it true ends the animation loop at the next tick
     * without removing the posted callback.
     */
    private boolean stop = false;
    private ViewType viewType = ViewType.CONTENT;
    private ModuleCallback dynamicResourceResultCallback;
    /**
     * True after the dynamic module failed or was disabled; the retry button reloads the module
     * only while this is set.
     */
    private boolean isLoadDynamicResourceError = false;
    private String resModuleName;
    private TextView emptyTipTv;

    public LoadingLayout4Home(Context context) {
        this(context, null);
    }

    public LoadingLayout4Home(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * The inflate order fixes the child indices the show methods use; each
     * getChildAt(getChildCount() - 1) assumes the inflate just added a single root child.
     */
    public LoadingLayout4Home(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.LoadingLayout4Home, 0, 0);
        try {
            // Each layout id falls back to a ResourceIds3 default when the attribute is absent;
            // the empty layout id is not inflated here but handed to EmptyRecommendView.
            int emptyLayoutId = ta.getResourceId(StyleableRes.LoadingLayout4Home_emptyLayout, ResourceIds3.emptyLayout);
            int errorLayoutId = ta.getResourceId(StyleableRes.LoadingLayout4Home_errorLayout, ResourceIds3.errorLayout);
            int loadingLayoutId = ta.getResourceId(StyleableRes.LoadingLayout4Home_loadingLayout, ResourceIds3.loadingLayout);
            String viewTrackCode = ta.getString(StyleableRes.LoadingLayout4Home_trackCode);
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            mInflater.inflate(ResourceIds3.emptyRecommendLayout, this, true);
            mInflater.inflate(errorLayoutId, this, true);
            errorView = getChildAt(getChildCount() - 1);
            mInflater.inflate(loadingLayoutId, this, true);
            loadingView = getChildAt(getChildCount() - 1);

            // Not null-checked, so emptyRecommendLayout must contain this view; the error-layout
            // views below may be absent in a custom layout and are null-checked wherever used.
            mEmptyRecommendView = findViewById(ResourceIds2.emptyRecommendView);
            mEmptyRecommendView.initRecyclerView(emptyLayoutId, viewTrackCode);

            networkErrorTv = (TextView) findViewById(ResourceIds2.networkErrorTv);
            if (networkErrorTv != null) {
                networkErrorTv.setOnClickListener(this);
            }
            errorTipTv = (TextView) findViewById(ResourceIds2.errorTipTv);
            errorReTryLoadBtn = (Button) findViewById(ResourceIds2.errorRetryLoadBtn);
            errorBackBtn = (Button) findViewById(ResourceIds2.errorBackBtn);
            errorCodeTv = (TextView) findViewById(ResourceIds2.errorCodeTv);
            loadingAnimationView = (LoadingAnimationView) findViewById(ResourceIds2.loadingAnimationView);

            //初始化状态
            showContent();
        } finally {
            // Recycled in finally so the TypedArray is returned even if inflation throws.
            ta.recycle();
        }
        // Runs after the try block, once the button fields have been assigned.
        initListener();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setNeedRecommendData(boolean needRecommendData) {
        mEmptyRecommendView.setNeedRecommendData(needRecommendData);
    }

    private void gotoNetworkSetting() {
        try {
            // 进入系统设置界面
            Context context = getContext();
            // Unwrap a MutableContextWrapper to reach its base context, since the Activity check
            // below would fail on the wrapper itself.
            if(getContext() instanceof MutableContextWrapper){
                context = ((MutableContextWrapper)getContext()).getBaseContext();
            }
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws, so only an Activity opens the settings screen; any other failure is caught
            // and printed.
            if(context instanceof Activity){
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStartLoadingAnimation(){
        if(loadingAnimationView != null){
            stop = false;
            // Cancels any pending tick before posting, so calling showLoading twice does not run
            // two loops at double speed.
            loadingAnimationView.removeCallbacks(runnable);
            loadingAnimationView.postDelayed(runnable, 30);
        }
    }
    private void stopLoadingAnimation(){
        stop = true;
    }

    /**
     * Advances progress by 2 every 30 ms and wraps to 0 once it passes 100: 98, 100, then 102
     * becomes 0, so setProgress sees 0 to 100 and one cycle takes 51 ticks, about 1.5 s. It
     * reposts itself only while stop is false.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(!stop) {
                if (loadingAnimationView != null) {
                    loadingAnimationView.setProgress(progress[0]);
                    progress[0] += 2;
                    if(progress[0] > 100){
                        progress[0] = 0;
                    }
                    loadingAnimationView.postDelayed(this, 30);
                }
            }
        }
    };
    /**
     * Holds the counter across runs and is never reset, so a restarted animation resumes from the
     * last value.
     */
    private final int[] progress = {0};

    /**
     * Uses the flag left by the previous state, since showLoading is the only caller; loading
     * shown after an error keeps the error background.
     */
    private void showBackground(){
        if(netErrorState) {
            setBackgroundColor(mContext.getResources().getColor(ColorRes.netErrorBackground));
        } else {
            setBackgroundColor(mContext.getResources().getColor(ColorRes.defaultBackground));
        }
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void showLoading() {
        showBackground();

        viewType = ViewType.LOADING;
        setVisibility(View.VISIBLE);

        // Shows only child 2, the loading layout, and starts its animation.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if(i == 2){
                view.setVisibility(View.VISIBLE);
                initStartLoadingAnimation();
            } else {
                view.setVisibility(View.GONE);
            }
        }

        if (networkErrorTv != null) {
            networkErrorTv.setVisibility(View.GONE);
        }
    }

    public void showError() {
        showError(0);
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void showError(int errorCode) {
        viewType = ViewType.ERROR;
        netErrorState = true;

        setVisibility(View.VISIBLE);

        // Shows only child 1, the error layout, and stops the loading animation.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if(i == 1){
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        stopLoadingAnimation();

        if (networkErrorTv != null) {
            networkErrorTv.setVisibility(View.GONE);
        }

        if (errorCodeTv != null) {
            // Keeps only the last six characters of the id: a ten-character id ABCDEFGHIJ shows as
            // EFGHIJ, so errorCode 911 gives the text 错误代码:(EFGHIJ|911).
            String mid = DeviceInfo2.getMid();
            if (!TextUtils.isEmpty(mid) && mid.length() > 6) {
                mid = mid.substring(mid.length() - 6);
            }
            errorCodeTv.setVisibility(View.VISIBLE);
            String errorCodeMsg;
            // A code of 0 leaves the code out of the text and uses the generic tip.
            if (errorCode != 0) {
                errorCodeMsg = "错误代码:(" + mid + "|" + errorCode + ")";
                errorCodeTv.setText(errorCodeMsg);
                if (errorCode == 911) {
                    setErrorTip("前面人山人海，请稍后再试");
                } else if (errorCode == -104 || errorCode == -103 || errorCode == -101 || errorCode == -102 || errorCode >= 1000000) {
                    setErrorTip("网络连接异常，请稍后再试");
                } else if (errorCode == 11000) {
                    // Also relabels the retry button in both the error and empty views; no other
                    // branch sets the label back.
                    setErrorTip("登录后才可查看更多好货分享");
                    setRetryLoadBtnText("去登录");
                } else {
                    setErrorTip("活动太火爆，请稍后重试");
                }
            } else {
                setErrorTip("活动太火爆，请稍后重试");
                errorCodeMsg = "错误代码:(" + mid + ")";
                errorCodeTv.setText(errorCodeMsg);
            }
        }
    }

    public void showErrorImg(boolean show) {
        // The result is not null-checked, so a view with the errorImg id must exist in the
        // inflated layouts.
        View view = findViewById(ResourceIds2.errorImg);
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Like showError but leaves viewType unchanged and shows the network tip, which opens system
     * settings when tapped.
     */
    public void showNetworkError() {
        netErrorState = true;

        setVisibility(View.VISIBLE);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if(i == 1){
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        stopLoadingAnimation();

        if (networkErrorTv != null) {
            networkErrorTv.setVisibility(View.VISIBLE);
        }
    }

    public void showEmpty() {
        viewType = ViewType.EMPTY;
        netErrorState = true;

        setVisibility(View.VISIBLE);

        // Shows only child 0, the empty recommendation list, then requests recommendations, which
        // happens only on the first empty state of this instance.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if(i == 0){
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        stopLoadingAnimation();

        if (networkErrorTv != null) {
            networkErrorTv.setVisibility(View.GONE);
        }
        requestRecommendProductList();
    }

    /**
     * Hides the whole overlay as well as every child except index 3; called from the constructor
     * so the overlay starts hidden.
     */
    public void showContent() {
        viewType = ViewType.CONTENT;
        netErrorState = false;

        setVisibility(View.GONE);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Index 3 exists only if children were declared in XML after the three inflated ones;
            // with none, every child is hidden.
            if(i == 3){
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        stopLoadingAnimation();

    }

    private void requestRecommendProductList() {
        if (hasRecommendDataLoaded) {
            return;
        }
        hasRecommendDataLoaded = true;
        mEmptyRecommendView.startLoadData(adCode);
    }

    public void setErrorViewDrawable(Drawable drawable){
        errorView.setBackground(drawable);
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setEmptyImage(int resid) {
        mEmptyRecommendView.setEmptyImage(resid);
    }

    public void setEmptyTip(int resid) {
        mEmptyRecommendView.setEmptyTip(getResources().getString(resid));
    }

    public void setEmptyTip(String str) {
        mEmptyRecommendView.setEmptyTip(str);
    }

    public void setErrorTip(int resid) {
        if (errorTipTv != null) {
            errorTipTv.setText(mContext.getText(resid));
        }
    }

    public void setErrorTip(String str) {
        if (errorTipTv != null) {
            errorTipTv.setText(str);
        }
    }

    public View getErrorView() {
        return errorView;
    }

    public View getEmptyView() {
        return mEmptyRecommendView;
    }

    /**
     * One listener serves both the error retry button, through onClick, and the empty view's retry
     * button.
     */
    public void setOnRetryClickListener(View.OnClickListener retryListener) {
        onRetryClickListener = retryListener;
        mEmptyRecommendView.setOnRetryClickListener(retryListener);
    }

    /**
     * Relabels both retry buttons; the label stays until set again.
     */
    public void setRetryLoadBtnText(String text) {
        if (errorReTryLoadBtn != null) {
            errorReTryLoadBtn.setText(text);
        }
        mEmptyRecommendView.setRetryLoadBtnText(text);
    }

    public void showBackBtn(boolean show) {

    }

    public void showEmptyRetryLoadBtn(boolean show) {
        mEmptyRecommendView.showEmptyRetryLoadBtn(show);
    }

    public void initListener() {
        if (errorReTryLoadBtn != null) {
            errorReTryLoadBtn.setOnClickListener(this);
        }
        if (errorBackBtn != null) {
            errorBackBtn.setOnClickListener(this);
        }
    }

    /**
     * Same as showNetworkError except the network tip's visibility is left as it was.
     */
    public void showNetworkErrorV2() {

        netErrorState = true;

        setVisibility(View.VISIBLE);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if(i == 1){
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        stopLoadingAnimation();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The external retry listener runs first; then, only if the dynamic module failed, the
        // state is rechecked and, when neither ready nor disabled, a fresh load starts with
        // loading shown.
        if (id == ResourceIds2.errorRetryLoadBtn) {
            if (onRetryClickListener != null) {
                onRetryClickListener.onClick(v);
            }
            if(isLoadDynamicResourceError){
                if(checkNeedLoad(resModuleName)){
                    return;
                }
                showLoading();
                DynamicResManager.getInstance().loadModuleAsync(resModuleName, resResultCallback);
            }
        } else if (id == ResourceIds2.networkErrorTv) {
            gotoNetworkSetting();
        }
    }

    /**
     * Returns true when no load is needed: ready reports success and hides the overlay, disabled
     * reports failure and shows error -101 with retry armed. The callback is called without a null
     * check, so startLoadDynamicResource must have set it first.
     */
    private boolean checkNeedLoad(String resModuleName){
        CacheCheckResult state = DynamicResManager.getInstance().getOrCreateModuleState(resModuleName);
        if(state.isReady()){
            isLoadDynamicResourceError = false;
            dynamicResourceResultCallback.onSuccess(resModuleName);
            showContent();
            return true;
        }
        if (!state.isEnabled()) {
            dynamicResourceResultCallback.onFail(resModuleName,"没命中实验");
            showError(-101);
            isLoadDynamicResourceError = true;
            return true;
        }
        return false;
    }

    /**
     * Stores the module name and callback used by the retry path and result handlers, then either
     * settles at once through checkNeedLoad or shows loading and waits for results.
     */
    public void startLoadDynamicResource(String resModuleName, ModuleCallback callback){
        this.resModuleName = resModuleName;
        dynamicResourceResultCallback = callback;
        if(checkNeedLoad(resModuleName)){
            return;
        }
        showLoading();
        // Removing before adding keeps repeated calls from registering resResultCallback twice;
        // this only listens for results and does not start a load, unlike the retry path's
        // loadModuleAsync.
        DynamicResManager.getInstance().removeLoadCallback(resModuleName, resResultCallback);
        DynamicResManager.getInstance().addLoadCallback(resModuleName, resResultCallback);
    }


    /**
     * Each handler posts its work to this view, so state changes and the caller's callback run on
     * the UI thread.
     */
    private final ModuleResultCallback resResultCallback = new ModuleResultCallback() {
        @Override
        public void onSuccessWaitingNext(String resModuleName) {

        }

        @Override
        public void onSuccess(final String resModuleName) {

            LoadingLayout4Home.this.post(() -> {
                // The overlay is hidden before the caller is told of success.
                showContent();
                if(dynamicResourceResultCallback != null){
                    dynamicResourceResultCallback.onSuccess(resModuleName);
                }
                isLoadDynamicResourceError = false;
            });
        }

        @Override
        public void onFail(final String resModuleName, final String errorMsg) {
            LoadingLayout4Home.this.post(() -> {
                if(dynamicResourceResultCallback != null){
                    dynamicResourceResultCallback.onFail(resModuleName, errorMsg);
                }
                // Uses -101, which selects the connection tip, and arms the retry path by setting
                // the error flag.
                showError(-101);
                isLoadDynamicResourceError = true;
            });
        }

        @Override
        public void progress(long l, long l1) {

        }
    };
}
