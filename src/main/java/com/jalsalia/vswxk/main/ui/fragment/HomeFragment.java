/*
 * Drives a home screen showing a logged-in user's order count, order amount, forecast commission
 * and settleable amount, plus a banner carousel. Loading goes through requestLoadData: when a
 * session exists, it starts three independent requests, and their callbacks write into the text
 * views. Two shared flags let whichever of the effect and commission callbacks finishes second end
 * pull-to-refresh and hide the error tip. The settle button is enabled only inside a date window
 * computed by checkTime, both at view creation and after each load. Session broadcasts trigger a
 * reload on login or register and zero the figures on logout.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.viewpagerindicator.CirclePageIndicator;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.statistics.CpEvent;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshScrollView;
import com.jalsalia.vswxk.base.ui.widget.viewpager.AutoScrollViewPager;
import com.jalsalia.vswxk.base.ui.widget.viewpager.ZoomOutPageTransformer;
import com.jalsalia.vswxk.base.utils.DeviceUtil;
import com.jalsalia.vswxk.main.controller.BannerController;
import com.jalsalia.vswxk.main.controller.CommissionController;
import com.jalsalia.vswxk.main.model.entity.BannerEntity;
import com.jalsalia.vswxk.main.model.entity.CommissionCanApplyEntity;
import com.jalsalia.vswxk.main.model.request.GetBannerParam;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.adapt.RecmdBannerAdapter;
import com.jalsalia.vswxk.table.model.entity.EffectReportEntity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
	private TextView mForecastMoneyTV;
	private TextView mOrderQualityTV;
	private TextView mOrderMoneyTV;
	private TextView mAccountMoneyTV;
	private Button mApplyAccountBtn;
	private String ucode;
	private Activity mActivity;
    private PullToRefreshScrollView mPullScrollView;
    private ViewGroup mContentContainer;
    /**
     * Set by the effect-report and commission success callbacks and cleared by loadData before
     * each round; the spinner is stopped and the tip hidden only once both are true, in whichever
     * callback arrives last.
     */
    private boolean getLastEffectSuccess = false;
    private boolean getCommissionSuccess = false;
    private TextView mErrorTipView;
	private LoadFailView mLodfailView;

    private FrameLayout mBannerView;
    private AutoScrollViewPager mBannerViewPager;
    private CirclePageIndicator mBannerCircleIndicator;
    private RecmdBannerAdapter mBannerAdapter;
    private RelativeLayout mCommissionView;
    /**
     * Last banner list received, kept after updateBanner builds the adapter from it.
     */
    private List<BannerEntity> mBannersDataList;


    @Override
	protected int provideLayoutResId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initView(View rootView) {
		mActivity = getActivity();
		AQuery aq = new AQuery(rootView);
		mForecastMoneyTV = aq.id(R.id.forecast_commission_value).getTextView();
		mOrderQualityTV = aq.id(R.id.order_quanlity_value).getTextView();
		mOrderMoneyTV = aq.id(R.id.order_money_value).getTextView();
		mAccountMoneyTV = aq.id(R.id.can_account_money_value).getTextView();
		mApplyAccountBtn = aq.id(R.id.apply_account).getButton();
        mPullScrollView = (PullToRefreshScrollView) aq.id(R.id.scrollview).getView();
        mContentContainer = (ViewGroup) aq.id(R.id.container).getView();
        mLodfailView = (LoadFailView) aq.id(R.id.cv_load_fail).getView();
        mBannerView = (FrameLayout)aq.id(R.id.banner_view).getView();
        mCommissionView = (RelativeLayout)aq.id(R.id.commission_view).getView();
        mLodfailView.showBackBtn(false);
		mBannerViewPager = (AutoScrollViewPager) aq.id(R.id.viewpager).getView();
        mBannerCircleIndicator = (CirclePageIndicator)aq.id(R.id.indicator).getView();
		mErrorTipView = (TextView) aq.id(R.id.error_tip_view).getView();
        // Enabled state reflects the settlement window at creation time; requestLoadData
        // re-evaluates it on every load so a refresh picks up a date change.
        mApplyAccountBtn.setEnabled(checkTime());
		// Must run after mPullScrollView and mContentContainer have been looked up above.
		initScrollView();
	}

    @Override
    protected void initListener() {
		mApplyAccountBtn.setOnClickListener(this);
		mLodfailView.setOnClickListener(this);
	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {
        // Figures are zeroed first so the cards read 0 and 0.00 until the requests answer, or for
        // good if no session exists.
        resetMoney();
        requestLoadData();
	}

    public void initScrollView() {
        mPullScrollView.setPullRefreshEnabled(true);
        ScrollView scrollView = mPullScrollView.getRefreshableView();
        // Stretches the content to the viewport height so short content still fills the scroll
        // area.
        scrollView.setFillViewport(true);
        // The container is detached from the pull wrapper before being added to the inner
        // ScrollView, because a view can have only one parent and addView would throw otherwise.
        mPullScrollView.removeView(mContentContainer);
        scrollView.addView(mContentContainer);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    private void resetMoney() {
		mOrderQualityTV.setText("0");
		formatMoneyStyle("0.00", mForecastMoneyTV);
		formatMoneyStyle("0.00", mOrderMoneyTV);
		formatMoneyStyle("0.00", mAccountMoneyTV);
	}

	/*
	 * 设置金额样式
	 */
	public void formatMoneyStyle(String money, TextView tv) {
		// Blank input leaves the view untouched; otherwise the amount is inserted into the
		// money_text format string.
		if (!StringHelper.isBlank(money)) {
			String moneyStyle = String.format(getString(R.string.money_text),
					money);
			// Splits at the last dot, so e.g. a result ending in 12.50 shows 12 at full size and
			// .50 at 70%.
			int index = moneyStyle.lastIndexOf(".");
			// If the formatted text has no dot at all, the view is not updated.
			if (index != -1) {
				SpannableString spanString = new SpannableString(moneyStyle);
				RelativeSizeSpan spanLarge = new RelativeSizeSpan(1.0f);
				RelativeSizeSpan spanSmall = new RelativeSizeSpan(0.7f);
				spanString.setSpan(spanLarge, 0, index,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(spanSmall, index, moneyStyle.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(spanString);
			}
		}
	}

    @Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.cv_load_fail:
            requestLoadData();
			break;
		case R.id.apply_account:
			// The event fires on every tap, before the date check.
			CpEvent.trig("active_weixiangke_settlement");
			// Re-checked at tap time because the enabled state was set earlier; outside the window
			// a tip toast replaces the apply request.
			if (checkTime()) {
				commissionApply();
			} else {
				ToastUtils.showLongToastResId(R.string.commission_apply_tips);
			}
			break;

		default:
			break;
		}
	}

    /**
     * 检查日期是否可以申请结算
     */
	private boolean checkTime() {
		Time time = new Time();
		time.setToNow();
		int day = time.monthDay;
		int hour = time.hour;
		// Window opens on the 15th at 08:00 device local time and stays open through the 20th: the
		// 15th at 07:59 gives false, the 15th at 08:00 and the 20th at 23:59 give true, and the
		// 21st gives false.
		if (day == 15 && hour >= 8) {
			return true;
		} else if (day > 15 && day < 21) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String[] provideBroadcastActions() {
		return new String[] { SessionActionConstants.SESSION_LOGIN_SUCCESS,
				SessionActionConstants.SESSION_REGISTER_SUCCESS,
				SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS,
				SessionActionConstants.SESSION_LOGOUT };
	}

	@Override
	protected void onReceiveBroadcast(String action, Intent intent) {
		// Base handling runs before this fragment's own reactions.
		super.onReceiveBroadcast(action, intent);
		if (action.equals(SessionActionConstants.SESSION_LOGIN_SUCCESS)
				|| action
						.equals(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS)
				|| action
						.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS)) {
            // The first tab is selected only when the session reports logged in; the reload runs
            // regardless, and requestLoadData checks the session again.
            if (Session.isLogin()) {
                ((MainActivity)fragmentActivity).getTabLayout().setTabSelected(0);
            }
            requestLoadData();
		}
		if (action.equals(SessionActionConstants.SESSION_LOGOUT)) {
			// Logout only zeroes the figures; the banner is left as it was.
			clearHomeView();
		}
		// Subscribes on the first broadcast received; the isRegistered check keeps later
		// broadcasts from registering this fragment a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		// Guarded because registration only happens once a broadcast has arrived.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * 如果当前已经登录，要获取UCode
	 */
    public void requestLoadData() {
        // Without a session only the pull indicator is stopped, so a pull by a logged-out user
        // ends without loading.
        if (Session.isLogin()) {
            ucode = Session.getUserEntity().getUcode();
            loadData();
            mApplyAccountBtn.setEnabled(checkTime());
        } else {
            mPullScrollView.onPullDownRefreshComplete();
        }
    }

    public void loadData() {
        // Flags are cleared before the requests go out so a previous round's success cannot end
        // this round's refresh early.
        getLastEffectSuccess = false;
        getCommissionSuccess = false;
        getLastEffectReport();
        getCommissionCanApply();
        getBannerData();
    }

	/**
	 * 获取最近的效果数据
	 */
	public void getLastEffectReport() {

		// Each request is sent only when Session.checkUserInfoExist passes; otherwise nothing is
		// requested and no callback runs.
		if (Session.checkUserInfoExist(fragmentActivity, true, true)) {
			CommissionController.getInstance().getLastEffectReport(
					new VipAPICallback() {
                        @Override
                        public void onSuccess(Object data) {
							getLastEffectSuccess = true;
                            //如果佣金API也请求成功了，那么久可以把swipe给隐藏了
							if (getCommissionSuccess) {
                                mPullScrollView.onPullDownRefreshComplete();
								hideLoadFail();
							}
							@SuppressWarnings("unchecked")
                            List<EffectReportEntity> result = (List<EffectReportEntity>) data;
							int orderNumCount = 0;
							double orderMoneyCount = 0;
							double commissionCount = 0;
							// Sums each entity's order count, order money and commission; e.g.
							// commissions 1.5 and 2.25 give 3.75, shown through the 0.00 pattern.
							// A null or empty list leaves the displayed figures as they were.
							if (result != null && result.size() > 0) {
                                for (EffectReportEntity entity : result) {
                                    orderNumCount += entity.orderNum;
                                    orderMoneyCount += entity.orderMoney;
                                    commissionCount += entity.commission;
                                }
								mOrderQualityTV.setText(String
										.valueOf(orderNumCount));
                                java.text.DecimalFormat myformat = new java.text.DecimalFormat("0.00");
								formatMoneyStyle(myformat.format(orderMoneyCount),
                                        mOrderMoneyTV);
                                formatMoneyStyle(myformat.format(commissionCount),
                                        mForecastMoneyTV);
							}
						}

						@Override
						public void onFailed(VipAPIStatus status) {
							ToastUtils.showToast(status.getMessage());
                            // Flag 1 stops the refresh without showing the network tip.
                            showloadFail(1);
						}

						@Override
						public void onNetWorkError(VipAPIStatus error) {
							// The status message is replaced with the local network-error string
							// before toasting, and flag 0 shows the tip.
							error.message(fragmentActivity
									.getString(R.string.toast_net_err));
							ToastUtils.showToast(error.getMessage());
                            showloadFail(0);
						}

					});
		}
	}

    /**
     * 获取剩余可申请的佣金额度
     */
	public void getCommissionCanApply() {
		if (Session.checkUserInfoExist(fragmentActivity, true, true)) {
			CommissionController.getInstance().commissionCanApply(
					new VipAPICallback() {
						@Override
						public void onSuccess(Object data) {
							getCommissionSuccess = true;
                            //如果effectApi也请求成功了，那么久可以把swipe给隐藏了
                            if (getLastEffectSuccess) {
                                mPullScrollView.onPullDownRefreshComplete();
                                hideLoadFail();
                            }
							CommissionCanApplyEntity result = (CommissionCanApplyEntity) data;
                            java.text.DecimalFormat myformat = new java.text.DecimalFormat("0.00");
							// canApply goes through Double.valueOf and then the 0.00 pattern, so
							// 88.5 is shown as 88.50.
							formatMoneyStyle(myformat.format(Double.valueOf(result.canApply)),
                                    mAccountMoneyTV);
						}

						@Override
						public void onFailed(VipAPIStatus status) {
							ToastUtils.showToast(status.getMessage());
                            showloadFail(1);
						}

						@Override
						public void onNetWorkError(VipAPIStatus error) {
							error.message(fragmentActivity
									.getString(R.string.toast_net_err));
							ToastUtils.showToast(error.getMessage());
                            showloadFail(0);
						}

					});
		}
	}

    /**
     * @param flag
     *            0 网络错误, 1 接口请求失败
     */
    public void showloadFail(int flag) {
        // Refresh is stopped for both flags; only flag 0 shows the tip, which hideLoadFail clears
        // once both main requests succeed.
        mPullScrollView.onPullDownRefreshComplete();
        // 网络错误时显示提示文本
        if (flag == 0) {
            mErrorTipView.setVisibility(View.VISIBLE);
            mErrorTipView.setText("你的网络不稳定,请下拉刷新!");
        }
    }

    public void hideLoadFail() {
        mErrorTipView.setVisibility(View.GONE);
    }

    public void getBannerData() {
        if (Session.checkUserInfoExist(fragmentActivity, true, true)) {
            BannerController.getInstance().getBanner(new VipAPICallback() {
                @Override
                public void onSuccess(Object data) {
                    // A null result leaves the carousel in its previous state.
                    if (data != null) {
                        mBannersDataList = (List<BannerEntity>) data;
                        //换取对应的spreadId和数据
                        BannerController.getInstance().syncSchemecodeSpreadData(mBannersDataList);
                        updateBanner(mBannersDataList);
                    }
                }

                @Override
                public void onFailed(VipAPIStatus error) {
                    // Any failure hides the whole carousel.
                    mBannerView.setVisibility(View.GONE);
                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {
                    mBannerView.setVisibility(View.GONE);
                }
            }, GetBannerParam.TYPE_HOME);
        }
    }

    public void updateBanner(List<BannerEntity> data) {
        // An empty list hides the carousel; a single banner hides only the indicator dots.
        if (data.size() == 0) {
            mBannerView.setVisibility(View.GONE);
        } else {
            if (data.size() == 1) {
                mBannerCircleIndicator.setVisibility(View.GONE);
            } else {
                mBannerCircleIndicator.setVisibility(View.VISIBLE);
            }
            mBannerView.setVisibility(View.VISIBLE);
            // A new adapter is created on every call, replacing the previous one.
            mBannerAdapter = new RecmdBannerAdapter(getActivity(), data);
            mBannerViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            mBannerViewPager.setAdapter(mBannerAdapter);
            ViewGroup.LayoutParams lp = mBannerViewPager.getLayoutParams();
            lp.width = DeviceUtil.getScreenWidth();
            // Keeps a 720:340 aspect at full screen width; e.g. 1080 px wide gives 1080 / 720 ×
            // 340 = 510 px high.
            lp.height = (int) (lp.width * 1f / 720f * 340f);
            mBannerViewPager.setLayoutParams(lp);
            mBannerViewPager.startAutoScroll();
            // Keeps up to four pages on each side of the current one alive.
            mBannerViewPager.setOffscreenPageLimit(4);
            mBannerViewPager.setScrollFactgor(9);
            // Bound last, after the adapter is attached, since the indicator reads the pager's
            // adapter.
            mBannerCircleIndicator.setViewPager(mBannerViewPager);
        }
    }

	/**
	 * 申请结算,采用的是IWXKAPICallback回调
	 */
	public void commissionApply() {
		if (Session.checkUserInfoExist(fragmentActivity, true, true)) {
			CommissionController.getInstance().commissionApply(
					new IWXKAPICallback() {

						@Override
						public void onSuccess(Object data, int status,
								String message) {
							// The server message is toasted on every success response; status 1 is
							// the only code acted on.
							ToastUtils.showToast(message);
							mLodfailView.setVisibility(View.GONE);
							switch (status) {
							case 1:
								ToastUtils.showToast("申请成功!");
                                // The settleable amount is shown as 0.00 at once, then re-fetched
                                // from the server.
                                formatMoneyStyle("0.00", mAccountMoneyTV);
                                getCommissionCanApply();
								break;

							default:
								break;
							}
						}

						@Override
						public void onFailed(Object data, int status,
								String message) {
							ToastUtils.showToast(message);
						}

						@Override
						public void onNetWorkError(VipAPIStatus error) {
							// Uses mActivity captured in initView for the network-error string.
							error.message(mActivity
									.getString(R.string.toast_net_err));
							ToastUtils.showToast(error.getMessage());
						}

					});
		}
	}

    /**
     * 清空首页数据
     */
	public void clearHomeView() {
		// Only the four figures are reset.
		resetMoney();
	}

}
