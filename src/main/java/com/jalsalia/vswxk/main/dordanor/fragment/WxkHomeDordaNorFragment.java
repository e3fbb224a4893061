/*
 * Loads a brand-day page through DordaNorPresenter and shows the result in the fl_content
 * container. Depending on the result, it shows a calendar child fragment, a HaoHuoFragment goods
 * list, an empty state or an error state. refreshData is the single load path. It is reached from
 * the first data fetch, pull-to-refresh, the retry button and a timer-finished EventBus event. The
 * returned style drives the colors pushed to a parent HomeFragmentCallback, with each parsed color
 * cached in the style object. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.jalsalia.vswxk.main.dordanor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter;
import com.jalsalia.vswxk.main.model.entity.DordaNorResult;
import com.jalsalia.vswxk.main.model.entity.DordaNorTabEntity;
import com.jalsalia.vswxk.main.ui.fragment.NewHomeFragment;
import com.jalsalia.vswxk.main.ui.fragment.HomeFragmentCallback;
import com.jalsalia.vswxk.main.ui.util.ImageColorPicker;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.widget.BaseFragmentEx;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.albedor.PageTracking;
import app.gson.EventBusUtils;
import events.TimerFinishedEvent;
import toast.ToastHelper;

public class WxkHomeDordaNorFragment extends BaseFragmentEx {

    /**
     * Stays true until content is first shown or the first progress dialog is dismissed. While
     * true, it makes refreshData start load timing and makes the presenter show a progress dialog.
     */
    private boolean firstLoad = true;

    private View mRootView;

    private DordaNorTabEntity mTabEntity;
    private DordaNorPresenter mPresenter;

    private SmartRefreshLayout mRefreshLayout;
    private LoadingLayout4Home mLoadingView;

    /**
     * Style from the latest successful result, or one built in refreshData for calendar pages. The
     * color helpers write their parsed values back into its underscore fields.
     */
    private DordaNorResult.Style mStyle;

    /**
     * Child currently placed in fl_content. It receives forwarded visibility changes and
     * closePopWindow requests.
     */
    private BaseFragmentEx mCurrentFragment;

    /**
     * Integer.MAX_VALUE in the cache field means not yet parsed. A parse failure caches white, so
     * a bad string is not parsed again until a new style arrives.
     */
    private int bgColor() {
        if (mStyle == null) {
            return Color.WHITE;

        } else {
            if (mStyle.__bgColor == Integer.MAX_VALUE) {
                try {
                    mStyle.__bgColor = Color.parseColor(mStyle.bgColor);
                } catch (Exception e) {
                    mStyle.__bgColor = Color.WHITE;
                }
            }
            return mStyle.__bgColor;
        }
    }

    private int topBgColor() {
        if (mStyle == null) {
            return NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        if (mStyle.__topBgColor != Integer.MAX_VALUE) {
            return mStyle.__topBgColor;
        }
        try {
            mStyle.__topBgColor = Color.parseColor(mStyle.topBgColor);
        } catch (Exception e) {
            mStyle.__topBgColor = NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        return mStyle.__topBgColor;
    }

    /**
     * Parses the same topBgColor string as topBgColor() but uses its own cache.
     * updateTitleBarAndBg later overwrites that cache with the color picked from the top image, so
     * isDarkTitleBar follows the image once it is known.
     */
    private int newTopBgColor() {
        if (mStyle == null) {
            return NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        if (mStyle._newTopBgColor != Integer.MAX_VALUE) {
            return mStyle._newTopBgColor;
        }
        try {
            mStyle._newTopBgColor = Color.parseColor(mStyle.topBgColor);
        } catch (Exception e) {
            mStyle._newTopBgColor = NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        return mStyle._newTopBgColor;
    }

    private String topImg() {
        return mStyle == null ? null : mStyle.topImg;
    }

    /**
     * White has luminance 1.0 and counts as light. The fallback red #E5012C is about 0.17, so it
     * counts as dark.
     */
    private boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab entity is kept only when the argument has the right type. Otherwise it stays
        // null and is passed on as null to HaoHuoFragment.
        if (getArguments() != null) {
            Serializable tabData = getArguments().getSerializable("tab_data");
            if (tabData instanceof DordaNorTabEntity) {
                mTabEntity = (DordaNorTabEntity) tabData;
            }
        }
        EventBusUtils.register(this);
        // The first callback shows a dialog only while firstLoad holds. The second clears
        // firstLoad only if a dialog was actually showing.
        mPresenter = new DordaNorPresenter(() -> {
            if (firstLoad) {
                ProgressDialogHelper.showDialog(getActivity());
            }
            return null;
        }, () -> {
            if (ProgressDialogHelper.isDialogShowing()) {
                ProgressDialogHelper.dismissDialog();
                firstLoad = false;
            }
            return null;
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_big_day, container, false);
        mRefreshLayout = root.findViewById(R.id.refresh_layout);
        // Pull-to-refresh and retry both reuse refreshData, so they share its firstLoad and
        // activity checks.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refreshData());
        mLoadingView = root.findViewById(R.id.loading_view);
        mLoadingView.setEmptyTip("正在努力备货，请稍后再试");
        mLoadingView.setOnRetryClickListener(v -> refreshData());
        mRootView = root;
        return root;
    }

    @Override
    protected void onFragmentFetchData() {
        refreshData();
    }

    @Override
    public void onFragmentVisibleChanged(boolean isVisible) {
        super.onFragmentVisibleChanged(isVisible);
        // The child is told about every change, including hiding, before the early return.
        // Page-enter logging and color updates happen only on becoming visible.
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentVisibleChanged(isVisible);
        }
        if (!isVisible) {
            return;
        }
        CpPage.enter(new CpPage("page_weixiangke_greatebrandday_home"));
        updateTitleBarAndBg();
    }

    private void updateTitleBarAndBg() {
        // Nothing is updated unless the parent is a HomeFragmentCallback.
        if (getParentFragment() instanceof HomeFragmentCallback) {
            HomeFragmentCallback parent = (HomeFragmentCallback) getParentFragment();
            String topImg = topImg();
            parent.updateTitleBarBg(topImg);
            parent.updateTitleBarBgColor(topBgColor());
            parent.updateBgColor(bgColor());
            // White is passed as the default for the picker. The picked color replaces the cached
            // newTopBgColor even when the fragment is no longer active, but the parent is updated
            // only while the fragment is active.
            ImageColorPicker.INSTANCE.checkDarkColor(this, topImg, Color.WHITE, traitColor -> {
                if (mStyle != null) {
                    mStyle._newTopBgColor = traitColor;
                }
                if (FragmentUtils.isActive(WxkHomeDordaNorFragment.this, getActivity())) {
                    parent.updateDarkColor(traitColor);
                }
                return null;
            });
        }
    }

    /**
     * Always false: this page never allows the parent's pull-down refresh.
     */
    public boolean canPtrPullDownRefresh() {
        return false;
    }

    public boolean isDarkTitleBar() {
        return isDarkColor(newTopBgColor());
    }

    public void closePopWindow() {
        // Only a HaoHuoFragment child has a filter pop window to close. A calendar child or no
        // child is ignored.
        if (mCurrentFragment instanceof HaoHuoFragment) {
            ((HaoHuoFragment) mCurrentFragment).closeFilterPopWindow();
        }
    }

    // 倒计时结束，刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountTimeFinish(TimerFinishedEvent event) {
        refreshData();
    }

    private void showContentView() {
        if (FragmentUtils.isActive(WxkHomeDordaNorFragment.this, getActivity())) {
            mLoadingView.showContent();
        }
    }

    private void showErrorView() {
        if (FragmentUtils.isActive(WxkHomeDordaNorFragment.this, getActivity())) {
            mLoadingView.showError();
        }
    }

    private void showEmptyView() {
        if (FragmentUtils.isActive(WxkHomeDordaNorFragment.this, getActivity())) {
            mLoadingView.showEmpty();
        }
    }

    private void refreshData() {
        // 仅首次加载时开始计时
        if (firstLoad) {
            ToastHelper.start(getString(R.string.page_dordaNor), PageTracking::reportPageLoad);
        }
        mPresenter.requestSuperBrand((result, exception, isSuccess) -> {
            // The request is asynchronous, so the callback can arrive after the fragment is
            // detached. In that case it returns before touching any views.
            if (!FragmentUtils.isActive(WxkHomeDordaNorFragment.this, getActivity())) {
                return null;
            }
            mRefreshLayout.finishRefresh();
            if (isSuccess && result != null) {
                mStyle = result.style;
                // Colors are pushed right away from the server style. If that style is null, this
                // uses the defaults.
                updateTitleBarAndBg();
                FragmentManager manager = getChildFragmentManager();
                if (result.isCalendar()) {
                    if (!CollectionUtils.isEmpty(result.calendarList)) {
                        // A calendar page without a style gets a synthesized one.
                        // calendarListBgColor, or #E5012C when that is empty, is used for both the
                        // top and page background, and colors are pushed again.
                        if (mStyle == null) {
                            mStyle = new DordaNorResult.Style();
                            String color = TextUtils.isEmpty(result.calendarListBgColor)
                                    ? "#E5012C" : result.calendarListBgColor;
                            mStyle.topBgColor = color;
                            mStyle.bgColor = color;
                            updateTitleBarAndBg();
                        }
                        // Clearing firstLoad here stops later refreshes from restarting load
                        // timing or showing the dialog.
                        firstLoad = false;
                        showContentView();
                        DordaNorCalendarFragment fragment = new DordaNorCalendarFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dordaNorResult", result);
                        fragment.setArguments(bundle);
                        mCurrentFragment = fragment;
                        // Each success builds a new child and replaces the old one.
                        // commitAllowingStateLoss lets the replace run even if the callback
                        // arrives after state was saved.
                        manager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
                        speedMonitor();
                        return null;
                    }
                } else if (!CollectionUtils.isEmpty(result.list)) {
                    firstLoad = false;
                    showContentView();
                    HaoHuoFragment fragment = new HaoHuoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tab_data", mTabEntity);
                    bundle.putSerializable("dordaNorResult", result);
                    fragment.setArguments(bundle);
                    mCurrentFragment = fragment;
                    manager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
                    speedMonitor();
                    return null;
                }
                // This is reached when the expected list for the mode is empty. The page is shown
                // as empty only if both lists are empty. For example, a calendar result with an
                // empty calendarList but a non-empty list falls through to the error view.
                if (CollectionUtils.isEmpty(result.calendarList) && CollectionUtils.isEmpty(result.list)) {
                    showEmptyView();
                    return null;
                }
            }
            // Failure, a null result and mismatched data all end here. Unlike the empty path, this
            // still calls speedMonitor.
            showErrorView();
            speedMonitor();
            return null;
        });
    }

    /**
     * Called once per content or error outcome, after any child transaction has been committed,
     * using the same page name as the start call in refreshData.
     */
    private void speedMonitor() {
        // 体验速度监控
        ToastHelper.show(mRootView, getString(R.string.page_dordaNor));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so timer events stop reaching a destroyed
        // fragment.
        EventBusUtils.unregister(this);
    }
}
