/*
 * Fetches a result through DordaNorPresenter and, depending on whether it is in calendar mode or
 * carries a list, places a calendar or list child fragment into fl_content, while a loading layout
 * switches between content, empty and error states. refreshData is the central path: it runs on
 * first fetch, pull-to-refresh, retry, timer expiry and TimerFinishedEvent, and it sets the title,
 * countdown, style colors and guide bubble before replacing the child. A CountDownTimer ticks
 * toward a start or end time and starts another refresh when it finishes. Registering with the
 * event bus in onCreate is paired with unregistering in onDestroy, which also cancels the timer.
 */
package com.jalsalia.vswxk.main.dordanor.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import account.UserSession;

import validation.Validator;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.utils.DateUtils2;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.dordanor.presenter.DordaNorPresenter;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem;
import com.jalsalia.vswxk.main.model.entity.DordaNorMainHallItem;
import com.jalsalia.vswxk.main.model.entity.DordaNorResult;
import com.jalsalia.vswxk.main.model.entity.MsgCenterSummaryVO;
import com.jalsalia.vswxk.main.ui.fragment.NewHomeFragment;
import com.jalsalia.vswxk.widget.BaseFragmentEx;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.albedor.PageTracking;
import app.gson.EventBusUtils;
import events.TimerFinishedEvent;
import toast.ToastHelper;

public class WxkHomeHaohuoFragment extends BaseFragmentEx {
    /**
     * Holds 86,400,000 ms, which is 24 hours; showCountTime uses it both as the unit for whole
     * days and, multiplied by 3, as the threshold for switching to day display.
     */
    private static final long THREE_DAY_TIME = 24L * 60 * 60 * 1000;
    /**
     * HOUR and MINUTE are counts of seconds, not milliseconds, because onTick divides whole
     * seconds by them.
     */
    private static final long HOUR = 60 * 60;
    private static final long MINUTE = 60;

    /**
     * Read by the presenter's show-dialog callback and cleared once a response is shown or a
     * dialog is dismissed, so later refreshes rely on the refresh layout instead of a dialog.
     */
    private boolean firstLoad = true;

    private DordaNorPresenter mPresenter;

    /**
     * Colors from the latest response; bgColor and topBgColor cache their parsed values back into
     * this object.
     */
    private DordaNorResult.Style mStyle;
    private TextView mTvTitle;
    private TextView mTvPgcCount;

    private SmartRefreshLayout mRefreshLayout;
    private LoadingLayout4Home mLoadingView;

    private View mCountTimeView;
    private TextView tvHourValue,tvHourTitle,tvMinuteValue,tvMinuteTitle,tvSecondsValue,tvSecondsTitle,tvDate;
    /**
     * At most one timer runs: showCountTime cancels the previous one before it either starts a new
     * timer or shows days.
     */
    private LimitBrandTimer mTimer;

    private View mRootView;

    /**
     * The child currently in fl_content; visibility changes are forwarded to it.
     */
    private BaseFragmentEx mCurrentFragment;
    private View mPgcGuideView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastHelper.start(getString(R.string.page_dordaNor), PageTracking::reportPageLoad);
        EventBusUtils.register(this);
        // The first callback acts only while firstLoad is still true, so only the initial load
        // shows the dialog. The second clears firstLoad only when a dialog was showing.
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
        View view = inflater.inflate(R.layout.fragment_home_haohuo, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh, the retry button and the initial fetch all go through refreshData.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshData();
        });
        mLoadingView = view.findViewById(R.id.loading_view);
        mLoadingView.setOnRetryClickListener(v -> {
            refreshData();
        });
        mLoadingView.setEmptyTip("正在努力备货，请稍后再试");
        // On API 23 and above, the status bar height is passed to setViewMargins for the title
        // bar, with Integer.MAX_VALUE in the other three positions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndroidUtils.setViewMargins(view.findViewById(R.id.title_bar_layout),
                    Integer.MAX_VALUE, Integer.MAX_VALUE, ScreenUtils.getStatusBarHeight(getActivity()), Integer.MAX_VALUE);
        }
        mTvTitle = view.findViewById(R.id.tv_dordanor_title);
        ImageView ivPgc = view.findViewById(R.id.iv_pgc);
        mTvPgcCount = view.findViewById(R.id.tv_pgc_count);

        mCountTimeView = view.findViewById(R.id.ll_countdown_time);
        tvHourValue = view.findViewById(R.id.tv_hour_value);
        tvHourTitle = view.findViewById(R.id.tv_hour_title);

        tvMinuteTitle = view.findViewById(R.id.tv_minute_title);
        tvMinuteValue = view.findViewById(R.id.tv_minute_value);

        tvSecondsTitle = view.findViewById(R.id.tv_seconds_title);
        tvSecondsValue = view.findViewById(R.id.tv_seconds_value);

        tvDate = view.findViewById(R.id.tv_date);

        mPgcGuideView = view.findViewById(R.id.pgc_guide_layout);

        mRootView = view;

        // Clicking the material icon opens the material page, hides the badge and stores today's
        // date with flag 1, which stops showPgcGuide from showing the bubble again.
        ivPgc.setOnClickListener(v -> {
            UrlRouterManager.getInstance().startRoute(getContext(), "wxkrouter://main/material");
            mTvPgcCount.setVisibility(View.GONE);
            String currentTime = DateUtils2.formatDay(SignedParams.getElapsedTime());
            KvStore.getDefault().setString("KEY_HAOHUO_PGC_GUIDE", currentTime + ":1");
            if (mPgcGuideView != null) {
                mPgcGuideView.setVisibility(View.GONE);
            }
            EventTracker.logActivity("active_weixiangke_greatebrandday_material_click");
        });

        return view;
    }

    @Override
    protected void onFragmentFetchData() {
        refreshData();
    }

    /**
     * The stored value has the form "date:flag". A flag of "1" (set by clicking the icon)
     * suppresses the bubble for good, and a stored date equal to today suppresses it for the rest
     * of the day. Otherwise the bubble is shown and "today:0" is saved, so it appears at most once
     * per day until clicked. Any exception, such as a missing bubble view, is caught and only
     * printed.
     */
    private void showPgcGuide(String materialGuide) {
        try {
            if (TextUtils.isEmpty(materialGuide)) {
                return;
            }
            String currentDate = DateUtils2.formatDay(SignedParams.getElapsedTime());
            String value = KvStore.getDefault().getString("KEY_HAOHUO_PGC_GUIDE");
            String date = null;
            String isClick = null;
            if (!TextUtils.isEmpty(value) && value.contains(":")) {
                String values[] = value.split(":");
                if (values.length >= 2) {
                    if (values.length >= 1) {
                        date = values[0];
                    }
                    if (values.length >= 2) {
                        isClick = values[1];
                    }
                }
            }
            if (TextUtils.equals("1", isClick)) {
                return;
            }
            if (TextUtils.equals(currentDate, date)) {
                return;
            }
            TextView tvContent = mPgcGuideView.findViewById(R.id.bubble_tips_content);
            tvContent.setText(materialGuide);
            mPgcGuideView.setVisibility(View.VISIBLE);
            KvStore.getDefault().setString("KEY_HAOHUO_PGC_GUIDE", currentDate + ":0");
            JsonObject logInfo =  new JsonObject();
            logInfo.addProperty("content",materialGuide);
            EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_material_guide_expose", logInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Response handling: failure or a null result shows the error view; calendar mode with a
     * non-empty calendarList shows the calendar child; non-calendar mode with a non-empty list
     * shows the list child; both lists empty shows the empty view; anything else, such as calendar
     * mode with only list filled, falls through to the error view.
     */
    private void refreshData() {
        mPresenter.requestSuperBrand((data, exception, isSuccess) -> {
            // The response can arrive after the fragment is detached, when touching views or the
            // child fragment manager would be invalid.
            if (!this.isAdded()) {
                return null;
            }
            mRefreshLayout.finishRefresh();
            if (!isSuccess || data ==null) {
                showErrorView();
                speedMonitor();
                return null;
            }
            mStyle = data.style;
            showPgcGuide(data.materialTips);
            updateTitleBarAndBg();
            FragmentManager fragmentManager = getChildFragmentManager();
            if (data.isCalendar()) {
                mTvTitle.setText("特卖日历");
                // A missing or non-positive start time leaves the countdown view in whatever state
                // it was already in.
                if (Validator.parseLong(data.nextCalendarStartTime) > 0) {
                    final long now = SignedParams.getElapsedTime();
                    final long offset = Validator.parseLong(data.nextCalendarStartTime) - now;
                    if (offset > 0) {
                        tvDate.setText("距开始");
                        mCountTimeView.setVisibility(View.VISIBLE);
                        showCountTime(offset);
                    } else {
                        mCountTimeView.setVisibility(View.GONE);
                    }
                }
                if (!CollectionUtils.isEmpty(data.calendarList)) {
                    // Without a server style, the calendarListBgColor or the fallback "#E5012C" is
                    // used for both colors and applied immediately.
                    if (mStyle == null) {
                        mStyle = new DordaNorResult.Style();
                        String color = TextUtils.isEmpty(data.calendarListBgColor) ? "#E5012C" : data.calendarListBgColor;
                        mStyle.topBgColor = color;
                        mStyle.bgColor = color;
                        updateTitleBarAndBg();
                    }
                    firstLoad = false;
                    showContentView();
                    DordaNorCalendarFragment calendarFragment = new DordaNorCalendarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dordaNorResult", data);
                    calendarFragment.setArguments(bundle);
                    mCurrentFragment = calendarFragment;
                    // Allowing state loss lets the replacement go through even if the callback
                    // runs after the host's state was saved.
                    fragmentManager.beginTransaction().replace(R.id.fl_content, calendarFragment).commitAllowingStateLoss();
                    speedMonitor();
                    return null;
                }
            } else if (!CollectionUtils.isEmpty(data.list)) {

                // The title and end-time countdown come from the first main hall item in the list;
                // if there is none, the title and countdown keep their previous state.
                DordaNorMainHallItem mainItem = null;
                for (AbsDordaNorItem item : data.list) {
                    if (item instanceof DordaNorMainHallItem) {
                        mainItem = (DordaNorMainHallItem) item;
                        break;
                    }
                }

                if (mainItem != null) {
                    mTvTitle.setText(mainItem.mainHallItem.topicTitle);
                    if (Validator.parseLong(mainItem.mainHallItem.endTime) > 0) {
                        final long now = SignedParams.getElapsedTime();
                        final long offset = Validator.parseLong(mainItem.mainHallItem.endTime) - now;
                        if (offset > 0) {
                            tvDate.setText("距结束");
                            // showCountTime makes the countdown view visible itself, so this
                            // branch needs no explicit setVisibility.
                            showCountTime(offset);
                        } else {
                            mCountTimeView.setVisibility(View.GONE);
                        }
                    }
                }
                firstLoad = false;
                showContentView();
                HaoHuoFragment haoHuoFragment = new HaoHuoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dordaNorResult", data);
                haoHuoFragment.setArguments(bundle);
                mCurrentFragment = haoHuoFragment;
                fragmentManager.beginTransaction().replace(R.id.fl_content, haoHuoFragment).commitAllowingStateLoss();
                speedMonitor();
                return null;
            }
            // Reached only when the matching branch had nothing to show; the empty view path skips
            // speedMonitor, unlike the content and error paths.
            if (CollectionUtils.isEmpty(data.calendarList) && CollectionUtils.isEmpty(data.list)) {
                showEmptyView();
                return null;
            }
            showErrorView();
            speedMonitor();
            return null;
        });
    }

    /**
     * Called once per content or error outcome of refreshData.
     */
    private void speedMonitor() {
        // Uses the same page_dordaNor string as the call in onCreate.
        ToastHelper.show(mRootView,getString(R.string.page_dordaNor));
    }

    private void getPgcCount() {
        // Nothing is requested unless the user is logged in. Failures leave the badge as it was.
        if (UserSession.isLoggedIn()) {
            MessageController.getInstance().getMsgCenterSummaryLimit(new ApiCallback() {
                @Override
                public void onSuccess(Object data, int statusCode, String msg, String busiCode) {
                    // Only the success callback clears the refreshing flag; failure callbacks
                    // leave the flag and the badge untouched.
                    MessageController.getInstance().setMsgSummaryRefreshing(false);
                    if (data instanceof MsgCenterSummaryVO) {
                        MsgCenterSummaryVO msgCenterSummaryVO = (MsgCenterSummaryVO) data;
                        refreshPgcCountUI(msgCenterSummaryVO.contUpdateNum);
                    }
                }

                @Override
                public void onFailed(Object data, int statusCode, String msg) {

                }

                @Override
                public void onNetWorkError(VipAPIStatus status) {

                }
            });
        }
    }

    /**
     * Unparseable or non-positive counts hide the badge; above 99 the text is capped, so 7 shows
     * "7" and 150 shows "99+".
     */
    private void refreshPgcCountUI(String contUpdateNum) {
        int num = NumberUtils.parseInt(contUpdateNum);
        if (num <= 0) {
            mTvPgcCount.setVisibility(View.GONE);
        } else {
            String count = num > 99 ? "99+" : String.valueOf(num);
            mTvPgcCount.setText(count);
            mTvPgcCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: an offset of 4 days 5 hours exceeds 3 days, so the hour slot shows 4 with the day
     * unit and no timer runs, meaning the value does not tick. An offset of 50 hours starts a
     * timer whose hour slot shows 50, since hours are not wrapped into days.
     */
    private void showCountTime(long offset) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // more than three days away: show whole days only
        if (offset > 3 * THREE_DAY_TIME) {
            tvMinuteTitle.setVisibility(View.GONE);
            tvSecondsTitle.setVisibility(View.GONE);
            tvMinuteValue.setVisibility(View.GONE);
            tvSecondsValue.setVisibility(View.GONE);
            tvHourTitle.setText("天");

            long day = offset / THREE_DAY_TIME;
            String showDay = "" + day;
            tvHourValue.setText(showDay);
        } else {
            tvMinuteTitle.setVisibility(View.VISIBLE);
            tvSecondsTitle.setVisibility(View.VISIBLE);
            tvMinuteValue.setVisibility(View.VISIBLE);
            tvSecondsValue.setVisibility(View.VISIBLE);
            tvHourTitle.setText("时");
            mTimer = new LimitBrandTimer(offset, 1000);
            mTimer.start();
        }
        mCountTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * A TimerFinishedEvent posted on the event bus triggers the same refresh as this fragment's
     * own timer finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountTimeFinish(TimerFinishedEvent event) {
        refreshData();
    }


    /**
     * Being an inner class, it writes straight into the fragment's countdown views on every
     * one-second tick.
     */
    private class LimitBrandTimer extends CountDownTimer {
        public LimitBrandTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long offset = millisUntilFinished / 1000;
            long hour = offset / HOUR;
            long minute = (offset - hour * HOUR) / MINUTE;
            long second = offset % MINUTE;
            tvHourValue.setText(formatTime(hour));
            tvMinuteValue.setText(formatTime(minute));
            tvSecondsValue.setText(formatTime(second));
        }

        @Override
        public void onFinish() {
            refreshData();
        }
    }

    /**
     * Pads single digits with a leading zero, so 5 gives "05" and 12 gives "12"; values of 100 or
     * more keep all their digits.
     */
    private String formatTime(long time) {
        if (time < 10) {
            return "0" + time;
        }
        return "" + time;
    }

    /**
     * The three state helpers do nothing when FragmentUtils.isActive reports the fragment is
     * inactive.
     */
    private void showErrorView() {
        if (FragmentUtils.isActive(this, getActivity())) {
            mLoadingView.showError();
        }
    }

    private void showEmptyView() {
        if (FragmentUtils.isActive(this, getActivity())) {
            mLoadingView.showEmpty();
        }
    }

    private void showContentView() {
        if (FragmentUtils.isActive(this, getActivity())) {
            mLoadingView.showContent();
        }
    }

    private void setupStatusBar() {
        if (getActivity() == null) {
            return;
        }
        StatusBarHelper.setStatusBarColorCompat(getActivity(), Color.WHITE, true);
    }

    @Override
    public void onFragmentVisibleChanged(boolean visible) {
        super.onFragmentVisibleChanged(visible);
        if (mCurrentFragment != null) {
            mCurrentFragment.onFragmentVisibleChanged(visible);
        }
        // Each time the page becomes visible, the page view is recorded, the status bar and
        // background are reapplied, and the badge count is requested again.
        if (visible) {
            CpPage.enter(new CpPage("page_weixiangke_greatebrandday_home"));
            updateTitleBarAndBg();
            getPgcCount();
        }
    }

    /**
     * Integer.MAX_VALUE in the cached field marks a color not yet parsed; the first call parses
     * topBgColor and stores the result or the default on a parse error, so later calls skip
     * parsing.
     */
    private int topBgColor() {
        if (mStyle == null) {
            return NewHomeFragment.DEF_TOP_BG_COLOR;
        }
        if (mStyle.__topBgColor == Integer.MAX_VALUE) {
            try {
                mStyle.__topBgColor = Color.parseColor(mStyle.topBgColor);
            } catch (Exception e) {
                mStyle.__topBgColor = NewHomeFragment.DEF_TOP_BG_COLOR;
            }
        }
        return mStyle.__topBgColor;
    }

    /**
     * Same caching scheme as topBgColor, with white as both the no-style and parse-error fallback.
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

    /**
     * Sets a white status bar regardless of style; only the refresh layout background follows the
     * response colors.
     */
    private void updateTitleBarAndBg() {
        setupStatusBar();
        mRefreshLayout.setBackgroundColor(bgColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        EventBusUtils.unregister(this);
    }
}
