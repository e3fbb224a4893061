/*
 * Loads a brand-day result through DordaNorPresenter and shows it as one or two ViewPager pages,
 * with a countdown and colors taken from the result. refreshData is the single entry point:
 * initData, pull-to-refresh, the retry button and the countdown's end all call it. Its callback
 * clears the old tabs and fragments, then picks a calendar fragment or a HaoHuoFragment for page
 * 0. A second brand-goods page is added when the result carries a count. bgColor and isDarkColor
 * turn mStyle into light or dark chrome, and each page change restyles the screen through
 * updateTitleBarAndBg.
 */
package com.jalsalia.vswxk.main.dordanor.activity;

import res.R;

import app.gson.EventBusUtils;
import app.albedor.PageTracking;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.dordanor.fragment.DordaNorCalendarFragment;
import com.jalsalia.vswxk.main.dordanor.fragment.BrandGoodsListFragment;
import com.jalsalia.vswxk.main.dordanor.fragment.HaoHuoFragment;
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter;
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem;
import com.jalsalia.vswxk.main.model.entity.DordaNorMainHallItem;
import com.jalsalia.vswxk.main.model.entity.DordaNorResult;
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import validation.Validator;

import toast.ToastHelper;

public class DordaNorActivity extends BaseCommonActivity {
    /**
     * HOUR and MINUTE are counts of seconds, used by LimitBrandTimer.onTick after it converts
     * milliseconds to seconds.
     */
    private static final long HOUR = 3600;
    private static final long MINUTE = 60;
    /**
     * Equal to 86,400,000 ms, one day; showCountTime divides the remaining time by it to get the
     * whole days it shows beyond the three-day threshold.
     */
    private static final long THREE_DAY_TIME = 86400000;
    private ImageView mBackBtn;
    private TextView mTvTitle;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LoadingLayout4Home mLoadingView;

    private View mTitleBar;

    private SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader mRefreshHeader;

    private View mCountTimeView;
    private TextView tvHourValue;
    private TextView tvHourTitle;
    private TextView tvMinuteTitle;
    private TextView tvMinuteValue;
    private TextView tvSecondsTitle;
    private TextView tvSecondsValue;
    private TextView tvDate;

    /**
     * Whether the countdown should be visible on page 0; updateTitleBarAndBg reads it when the
     * user swipes back from page 1, which always hides the countdown.
     */
    private boolean isCountTimeShow;
    private VipImageView mBrandImage;
    /**
     * Gates the blocking progress dialog so only the first load shows it; later reloads run
     * without it.
     */
    private boolean firstLoad = true;

    private DordaNorPresenter mPresenter;
    private DordaNorResult.Style mStyle;
    private NewHomeFragViewPagerAdapter mPagerAdapter;

    private LimitBrandTimer mTimer;

    /**
     * Last page the user selected; showContentView uses it to reopen page 1 after a reload
     * rebuilds the adapter, which otherwise starts on page 0.
     */
    private int mLastPosition = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts a page-load measurement under this string key; speedMonitor ends it under the
        // same key once a load callback settles.
        ToastHelper.Companion.start(getString(R.string.dordanor_toast_top), PageTracking::reportPageLoad);
        EventBusUtils.register(this);
        // The first lambda shows the dialog only while firstLoad is set; the second dismisses a
        // showing dialog and clears firstLoad, so from then on the first lambda does nothing.
        mPresenter = new DordaNorPresenter(() -> {
            if (firstLoad) {
                ProgressDialogHelper.showDialog(DordaNorActivity.this);
            }
            return null;
        }, () -> {
            if (ProgressDialogHelper.isDialogShowing()) {
                ProgressDialogHelper.dismissDialog();
                firstLoad = false;
            }
            return null;
        });
        refreshData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarTransparent(getWindow());
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshHeader = findViewById(R.id.refresh_header);
        // refreshData always calls finishRefresh first, so the refresh header closes on every
        // outcome, including errors and a destroyed activity.
        mRefreshLayout.setOnRefreshListener(f -> refreshData());
        mLoadingView =  findViewById(R.id.loadingview);
        mLoadingView.setOnRetryClickListener((view) -> refreshData());
        mLoadingView.setEmptyTip("正在努力备货，请稍后再试");
        mTvTitle = findViewById(R.id.tv_title);
        mCountTimeView = findViewById(R.id.count_time_layout);
        tvHourValue = findViewById(R.id.tv_hour_value);
        tvHourTitle = findViewById(R.id.tv_hour_title);
        tvMinuteTitle = findViewById(R.id.tv_minute_title);
        tvMinuteValue = findViewById(R.id.tv_minute_value);
        tvSecondsTitle = findViewById(R.id.tv_seconds_title);
        tvSecondsValue = findViewById(R.id.tv_seconds_value);
        tvDate = findViewById(R.id.tv_time_date);
        mTitleBar = findViewById(R.id.title_rl);
        // 状态栏占位
        findViewById(R.id.status_default_block_view).getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        mTabLayout = findViewById(R.id.tl_tabs);
        mViewPager = findViewById(R.id.view_pager);
        mBrandImage = findViewById(R.id.image_big_day);
        mBackBtn = findViewById(R.id.back);
        mBackBtn.setOnClickListener(v -> DordaNorActivity.this.finish());
    }

    @Override
    protected void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Restyles title bar, background and tab for the new page before recording it, so
                // mLastPosition holds the page a later reload should restore.
                updateTitleBarAndBg(position);
                if (position == 1) {
                    // Page 1 is the brand-goods list, which exists only when showContentView added
                    // a second page.
                    EventTracker.logActivity("active_weixiangke_brand_day_brand_list_expose");
                }
                mLastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_big_day;
    }

    private void refreshData() {
        mPresenter.requestSuperBrand((result, e, success) -> {
            mRefreshLayout.finishRefresh();
            // The activity may be destroyed by the time the answer arrives; then nothing more runs.
            if (isFinishOrDestroy) {
                return null;
            }
            if (success && result != null) {
                // cleanOldFragments removes the previous pages' fragments from the FragmentManager
                // before showContentView installs a new adapter.
                mTabLayout.removeAllTabs();
                cleanOldFragments();
                mStyle = result.style;
                // Applies the new style at once; if it is null, bgColor falls back to white until
                // the calendar branch below builds a default style.
                updateTitleBarAndBg(0);
                if (result.isCalendar()) {
                    mTvTitle.setText("特卖日历");
                    // Times are treated as milliseconds, as showCountTime's 1000 ms tick expects.
                    // A start time not above zero skips this block, leaving mCountTimeView and
                    // isCountTimeShow as they were.
                    if (Validator.parseLong(result.nextCalendarStartTime) > 0) {
                        long currentTime = SignedParams.getElapsedTime();
                        long exceptTime = Validator.parseLong(result.nextCalendarStartTime) - currentTime;
                        if (exceptTime > 0) {
                            tvDate.setText("距开始");
                            mCountTimeView.setVisibility(View.VISIBLE);
                            isCountTimeShow = true;
                            showCountTime(exceptTime);
                        } else {
                            mCountTimeView.setVisibility(View.GONE);
                            isCountTimeShow = false;
                        }
                    }
                    if (!CollectionUtils.isEmpty(result.calendarList)) {
                        // Without a server style the calendar page builds one from
                        // calendarListBgColor, or the fixed fallback when that is empty, used for
                        // both top and page background; updateTitleBarAndBg reruns so the chrome
                        // picks it up.
                        if (mStyle == null) {
                            mStyle = new DordaNorResult.Style();
                            String color = TextUtils.isEmpty(result.calendarListBgColor) ? "#E5012C" : result.calendarListBgColor;
                            mStyle.topBgColor = color;
                            mStyle.bgColor = color;
                            updateTitleBarAndBg(0);
                        }
                        // Clearing firstLoad here as well keeps the dialog away on later reloads
                        // even if the dismiss lambda found no dialog showing.
                        firstLoad = false;
                        showContentView(new DordaNorCalendarFragment(), result);
                        speedMonitor();
                        return null;
                    }
                } else if (!CollectionUtils.isEmpty(result.list)) {
                    DordaNorMainHallItem mainHallItem = null;
                    // Only the first DordaNorMainHallItem supplies the title and end time.
                    for (AbsDordaNorItem item : result.list) {
                        if (item instanceof DordaNorMainHallItem) {
                            mainHallItem = (DordaNorMainHallItem) item;
                            break;
                        }
                    }
                    if (mainHallItem != null) {
                        mTvTitle.setText(mainHallItem.mainHallItem.topicTitle);
                        // Same countdown logic as the calendar branch, counting to the end time;
                        // showCountTime makes mCountTimeView visible itself.
                        if (Validator.parseLong(mainHallItem.mainHallItem.endTime) > 0) {
                            long currentTime = SignedParams.getElapsedTime();
                            long exceptTime = Validator.parseLong(mainHallItem.mainHallItem.endTime) - currentTime;
                            if (exceptTime > 0) {
                                tvDate.setText("距结束");
                                showCountTime(exceptTime);
                                isCountTimeShow = true;
                            } else {
                                mCountTimeView.setVisibility(View.GONE);
                                isCountTimeShow = false;
                            }
                        }
                    }
                    firstLoad = false;
                    showContentView(new HaoHuoFragment(), result);
                    speedMonitor();
                    return null;
                }
                // Both lists empty means a valid but empty result, shown as the empty tip; any
                // other fall-through, such as a calendar result with only list items, reaches the
                // error view.
                if (CollectionUtils.isEmpty(result.calendarList) && CollectionUtils.isEmpty(result.list)) {
                    showEmptyView();
                    return null;
                }
            }
            // Failures and unmatched results end here, and speedMonitor still closes the
            // measurement; the empty path above returns without calling it.
            showErrorView();
            speedMonitor();
            return null;
        });
    }

    private void showErrorView() {
        if (!isFinishOrDestroy) {
            mLoadingView.showError();
        }
    }

    private void showEmptyView() {
        if (!isFinishOrDestroy) {
            mLoadingView.showEmpty();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from touching views and onFinish from starting a reload after
        // the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Builds a fresh adapter each time; page 0 is mainFragment with the whole result under the key
     * "dordaNorResult", and page 1 exists only when todayBigBrandInfo has a non-empty number, in
     * which case the tab strip is shown.
     */
    private void showContentView(Fragment mainFragment, DordaNorResult result) {
        if (isFinishOrDestroy)
            return;
        mLoadingView.showContent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dordaNorResult", result);
        mainFragment.setArguments(bundle);
        List<Pair<Fragment, String>> pages = new ArrayList<>();
        pages.add(new Pair<>(mainFragment, "超级大牌日"));

        DordaNorResult.TodayBigBrandInfo todayBigBrandInfo = result.todayBigBrandInfo;
        if (todayBigBrandInfo != null && !TextUtils.isEmpty(todayBigBrandInfo.number)) {
            Fragment todayFragment = new BrandGoodsListFragment();
            Bundle arguments = new Bundle();
            arguments.putString("goodsListId", todayBigBrandInfo.goodsListId);
            todayFragment.setArguments(arguments);
            // The tab label is the number in parentheses, e.g. number "12" gives "(12)"; the same
            // text goes on the custom tab view below.
            pages.add(new Pair<>(todayFragment, "(" + todayBigBrandInfo.number + ")"));
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
        mPagerAdapter = new NewHomeFragViewPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.setPages(pages);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager recreates the tabs from the adapter, so the custom view for tab 1
        // must be set after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        // 添加渐变色效果
        if (pages.size() > 1 && todayBigBrandInfo != null) {
            View customView = LayoutInflater.from(DordaNorActivity.this).inflate(R.layout.layout_smooth_tab_item, null);
            TextView tabName = customView.findViewById(R.id.tab_name);
            Typeface font = FontManager.getInstance().getTypeface();
            if (font != null) {
                tabName.setTypeface(font);
            }
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if (tab != null) {
                tabName.setText("(" + todayBigBrandInfo.number + ")");
                tab.setCustomView(customView);
                updateCustomTab(isDarkColor(bgColor()));
            }
            // Restores page 1 when the user was on it before the reload; page 0 needs no call
            // because a new adapter starts there.
            if (mLastPosition == 1) {
                mViewPager.setCurrentItem(mLastPosition);
            }
        }
    }

    private String formatTime(long time) {
        // Pads to two digits: 5 gives "05", 12 gives "12".
        return time < 10 ? ("0" + time) : String.valueOf(time);
    }

    private void showCountTime(long exceptTime) {
        // Any running timer is cancelled first so two timers never write the same views.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // 259,200,000 ms is three times THREE_DAY_TIME. Beyond it the view shows whole days with
        // no ticking, e.g. 300,000,000 / 86,400,000 = 3, shown as "3" 天. Three days or less starts
        // a per-second countdown.
        if (exceptTime > 259200000L) {
            //如果大于3日
            tvMinuteTitle.setVisibility(View.GONE);
            tvSecondsTitle.setVisibility(View.GONE);
            tvMinuteValue.setVisibility(View.GONE);
            tvSecondsValue.setVisibility(View.GONE);
            tvHourTitle.setText("天");
            String day = String.valueOf(exceptTime / THREE_DAY_TIME);
            tvHourValue.setText(day);
        } else {
            tvMinuteTitle.setVisibility(View.VISIBLE);
            tvSecondsTitle.setVisibility(View.VISIBLE);
            tvMinuteValue.setVisibility(View.VISIBLE);
            tvSecondsValue.setVisibility(View.VISIBLE);
            tvHourTitle.setText("时");
            // Ticks every 1000 ms; onTick renders hours, minutes and seconds, and onFinish reloads
            // the page.
            mTimer = new LimitBrandTimer(exceptTime, 1000);
            mTimer.start();
        }
        mCountTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * 清除旧Fragment
     */
    private void cleanOldFragments() {
        // Runs only when an earlier load installed pages. executePendingTransactions finishes the
        // removal before showContentView attaches a new adapter, and commitAllowingStateLoss lets
        // it run even after state has been saved.
        if (mPagerAdapter != null && mPagerAdapter.getCount() != 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The loop bound is the pager's current child count, so only adapter items with an
            // index below it are removed.
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                fragmentTransaction.remove(mPagerAdapter.getItem(i));
            }
            mPagerAdapter.setPages(new ArrayList<>());
            //清空Adapter
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Counts down the remaining time; each tick splits it into hours, minutes and seconds for the
     * three value views.
     */
    private class LimitBrandTimer extends CountDownTimer {
        public LimitBrandTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long time) {
            // Example: 3,725,000 ms gives 3725 s, hour 1, minute (3725 - 3600) / 60 = 2, second
            // 3725 % 60 = 5, shown "01" "02" "05"; hours stay at most 72 since longer spans never
            // start a timer.
            time = time / 1000;
            long hour = time / HOUR;
            long minute = (time - HOUR * hour) / MINUTE;
            long second = time % MINUTE;
            tvHourValue.setText(formatTime(hour));
            tvMinuteValue.setText(formatTime(minute));
            tvSecondsValue.setText(formatTime(second));
        }

        @Override
        public void onFinish() {
            // When the countdown reaches zero the page reloads, so the new result either starts
            // another timer or hides the countdown.
            refreshData();
        }

    }

    /**
     * Parses mStyle.bgColor once and caches it in __bgColor, with Integer.MAX_VALUE meaning not
     * yet parsed; an unparsable color caches white, and a null style returns white without
     * caching.
     */
    private int bgColor() {
        if (mStyle == null) {
            return Color.WHITE;
        }
        if (mStyle.__bgColor == Integer.MAX_VALUE) {
            try {
                mStyle.__bgColor = Color.parseColor(mStyle.bgColor);
            } catch (Exception e) {
                mStyle.__bgColor = Color.WHITE;
            }
        }
        return mStyle.__bgColor;
    }

    private boolean isDarkColor(int bgColor) {
        // 判断颜色
        double calculateLuminance = ColorUtils.calculateLuminance(bgColor);
        // Relative luminance runs from 0 for black to 1 for white; below 0.5 counts as dark, so
        // white returns false.
        if (calculateLuminance < 0.5) {
            return true;
        }
        return false;
    }

    private void updateCustomTab(boolean isDarkColor) {
        // Only the second tab carries the custom gradient view; with one tab, or before
        // showContentView set that view, nothing changes.
        if (mTabLayout.getTabCount() <= 1) {
            return;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        ImageView checkedImage = customView.findViewById(R.id.checked_bg);
        TextView tabName = customView.findViewById(R.id.tab_name);
        int startColor;
        int endColor;
        int showImage;
        // A dark background gets the lighter gradient and the dark-variant selector; a light
        // background gets the darker gradient and the light-variant selector.
        if (isDarkColor) {
            startColor = Color.parseColor("#FFF1CA8B");
            endColor = Color.parseColor("#FFF8EDC1");
            showImage = R.drawable.selector_checked_dark;
        } else {
            startColor = Color.parseColor("#FF8B6418");
            endColor = Color.parseColor("#FF1D110C");
            showImage = R.drawable.selector_checked_light;
        }
        // 设置渐变实体
        Shader mShader = new LinearGradient(
                0,
                0,
                0,
                AndroidUtils.dipToPxApplication(18),
                startColor,
                endColor,
                Shader.TileMode.CLAMP
        );
        // The shader fades vertically over 18 dp from startColor to endColor, and CLAMP holds the
        // end colors past that; invalidate redraws the text with it.
        tabName.getPaint().setShader(mShader);
        tabName.invalidate();
        checkedImage.setImageResource(showImage);

    }

    private void updateTitleBarAndBg(int position) {
        // Page 0 shows the style color and the countdown if isCountTimeShow is set. Any other page
        // hides the countdown, shows the brand image and goes transparent, styling the tab as on a
        // dark background.
        if (position == 0) {
            if (isCountTimeShow) {
                mCountTimeView.setVisibility(View.VISIBLE);
            } else {
                mCountTimeView.setVisibility(View.GONE);
            }
            mBrandImage.setVisibility(View.GONE);
            mRefreshLayout.setBackgroundColor(bgColor());
            mTitleBar.setBackgroundColor(bgColor());
            updateCustomTab(isDarkColor(bgColor()));
        } else {
            mCountTimeView.setVisibility(View.GONE);
            mBrandImage.setVisibility(View.VISIBLE);
            mRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
            mTitleBar.setBackgroundColor(Color.TRANSPARENT);
            updateCustomTab(true);

        }
        // refreshColor must follow so the title, back icon, tabs and status bar match the
        // background just set.
        refreshColor(position);
    }

    private void refreshColor(int position) {
        // Page 1 uses white text and icons like a dark background, then overrides the tab
        // indicator with its own color, since the second setSelectedTabIndicatorColor call wins.
        if (position == 1) {
            int whiteColor = ContextCompat.getColor(DordaNorActivity.this, R.color.text_white);
            mBackBtn.setImageResource(R.drawable.new_back_ic);
            mTvTitle.setTextColor(whiteColor);
            mTabLayout.setSelectedTabIndicatorColor(whiteColor);
            mTabLayout.setTabTextColors(whiteColor, whiteColor);
            mRefreshHeader.setAccentColor(whiteColor);
            mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#F2CE92"));
            StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, false);
        } else if (isDarkColor(bgColor())) {
            int whiteColor = ContextCompat.getColor(DordaNorActivity.this, R.color.text_white);
            mBackBtn.setImageResource(R.drawable.new_back_ic);
            mTvTitle.setTextColor(whiteColor);
            mTabLayout.setSelectedTabIndicatorColor(whiteColor);
            mTabLayout.setTabTextColors(whiteColor, whiteColor);
            mRefreshHeader.setAccentColor(whiteColor);
            StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, false);
        } else {
            // A light background switches to gray text and the other back icon, and passes true
            // where the other branches pass false to the status bar helper.
            int grayColor = ContextCompat.getColor(DordaNorActivity.this, R.color.text_gray);
            mTvTitle.setTextColor(grayColor);
            mBackBtn.setImageResource(R.drawable.back_ic);
            mTabLayout.setSelectedTabIndicatorColor(grayColor);
            mTabLayout.setTabTextColors(grayColor, grayColor);
            mRefreshHeader.setAccentColor(grayColor);
            StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, true);
        }
    }

    /**
     * 测速监控
     */
    private void speedMonitor() {
        // Ends the measurement started in initData under the same string key, passing the root
        // view.
        ToastHelper.Companion.end(mRootView, getString(R.string.dordanor_toast_top));
    }

}
