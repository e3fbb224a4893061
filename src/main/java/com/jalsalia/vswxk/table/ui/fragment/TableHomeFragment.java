/*
 * Builds the income report home screen with four parts: a today's-orders entry with a dot marker,
 * a history link, three summary tabs for today, week and month, and a commission block with an
 * apply button. requestLoadData asks the report and commission controllers for data, and the
 * results come back as broadcasts. onReceiveBroadcast sends those to processLoadResult, which
 * merges each one into the tabs or the commission block and sets one bit in mLoadEndState. When
 * all four bits are set, loadEnd stops the pull-to-refresh animation and processLoadFail shows at
 * most one error toast. Login and register broadcasts reload the data, and setUserVisibleHint and
 * onResume report page views.
 */
package com.jalsalia.vswxk.table.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshScrollView;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.main.controller.CommissionController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.UserInfoManager;
import com.jalsalia.vswxk.main.model.entity.CommissionCanApplyEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.ui.activity.PayInfoActivity;
import com.jalsalia.vswxk.table.controller.ReportsController;
import com.jalsalia.vswxk.table.model.entity.EffectReportEntity;
import com.jalsalia.vswxk.table.model.entity.OrderTotalEvent;
import com.jalsalia.vswxk.table.model.response.EffectReportsResult;
import com.jalsalia.vswxk.table.ui.adapt.EffectTabSingleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 收益报表-报表首页
 */
public class TableHomeFragment extends BaseCommonFragment implements View.OnClickListener {

    private Context mAppContext = BaseApplication.getAppContext();
    private TitleBarView mTitleBarView;

    private ViewGroup mOrdersVg;
    private ImageView mOrdersPointIv;

    private TextView mEffectMortTv;

    private ViewGroup mCmsAppliedVg;
    private ViewGroup mCmsCanApplyVg;
    private ViewGroup mCmsApplyingVg;

    private Button mCmsApplyBtn;
    private TextView mCmsMortTv;
    private TextView mCmsDetailTv;


    private View mContainerView;
    private TabPageIndicator mTabPageIndicator;
    private IndexViewPager mEffectViewPager;
    private List<String> mEffectTabtitlelist;
    private EffectTabSingleAdapter mEffectTabSingleAdapter;
    /**
     * Holds one placeholder entity per tab, in today, week, month order, and is shared with the
     * adapter. processLoadOk updates these objects in place, so the list the adapter holds stays
     * the same list.
     */
    private List<EffectReportEntity> mEffectTabDataList = new ArrayList<EffectReportEntity>();

    /**
     * Starts as an empty entity so initView can draw the commission block before any data arrives.
     * processLoadOk replaces it with each commission result that succeeds.
     */
    private CommissionCanApplyEntity mCommissionCanApplyEntity = new CommissionCanApplyEntity();

    /**
     * Bit set of the results received since the last loadData. Each commission or effects
     * broadcast ORs in its own bit. The value 0 means nothing has arrived yet.
     */
    private int mLoadEndState = 0;
    private final int LOAD_STATE_COMMISSION = 1;
    private final int LOAD_STATE_EFFECTSDATA_0 = 2;
    private final int LOAD_STATE_EFFECTSDATA_7 = 4;
    private final int LOAD_STATE_EFFECTSDATA_30 = 8;
    /**
     * Equals 1 + 2 + 4 + 8, all four bits together. Loading counts as finished only when
     * mLoadEndState equals this value exactly.
     */
    private final int LOAD_STATE_COMPLETED = 15;

    /**
     * Keyed by the same state bit as the request that failed, so a later failure of the same
     * request overwrites the earlier one. processLoadFail reads the map and empties it, and so do
     * loadData and loadCommissonData.
     */
    private HashMap<Integer, VipAPIStatus> mLoadErrStausMap = new HashMap<Integer, VipAPIStatus>();

    private PullToRefreshScrollView mPullScrollView;

    /**
     * Tracks the last value passed to setUserVisibleHint. onResume uses it to decide whether to
     * report a page view.
     */
    private boolean isShowing = false;

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_table_home;
    }

    @Override
    protected void initView(View rootView) {
        // Views are looked up before initScrollView runs, because that method moves mContainerView
        // into the inner ScrollView.
        mPullScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullscrollview_fth);
        mContainerView = rootView.findViewById(R.id.vg_container_fth);
        mOrdersVg = (ViewGroup) rootView.findViewById(R.id.vg_orders_fth);
        mOrdersVg.setOnClickListener(this);
        //今日订单
        mOrdersPointIv = (ImageView) rootView.findViewById(R.id.iv_point_orders_fth);
        mOrdersPointIv.setVisibility(View.INVISIBLE);

        //历史
        mEffectMortTv = (TextView) rootView.findViewById(R.id.tv_effect_more_fth);
        mEffectMortTv.setOnClickListener(this);

        //结算
        mCmsAppliedVg = (ViewGroup) rootView.findViewById(R.id.vg_cms_applyed_fth);
        mCmsCanApplyVg = (ViewGroup) rootView.findViewById(R.id.vg_cms_canapply_fth);
        mCmsApplyingVg = (ViewGroup) rootView.findViewById(R.id.vg_cms_applying_fth);

        mCmsApplyBtn = (Button) rootView.findViewById(R.id.btn_cms_apply_fth);
        SpannableString applySpanStr = getCmsApplySpannable();
        mCmsApplyBtn.setText(applySpanStr);
        mCmsApplyBtn.setOnClickListener(this);

        //结算历史，结算详情
        mCmsMortTv = (TextView) rootView.findViewById(R.id.tv_cms_more_fth);
        mCmsMortTv.setOnClickListener(this);
        mCmsDetailTv = (TextView) rootView.findViewById(R.id.tv_cms_detail);
        mCmsDetailTv.setOnClickListener(this);

        //页签
        mTabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.pageIndicator_fth);
        mEffectViewPager = (IndexViewPager) rootView.findViewById(R.id.viewpager_fth);

        initTitleBar(rootView);
        initPageIndicator();
        initScrollView();

        // Draws the commission block with the empty default entity, so the three amounts appear as
        // zero until the first result arrives.
        refreshCmsVg(mCommissionCanApplyEntity);

        // Runs last because the loaded results write into the tab adapter and the apply button,
        // and both must exist by then. requestLoadData also calls setEnabled on mCmsApplyBtn.
        requestLoadData();
    }

    private void initTitleBar(View rootView) {
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.titlebar_fth);
        mTitleBarView.setTitle(R.string.bar_income);
        mTitleBarView.setLeftBtnVisiable(false);
    }

    public void initPageIndicator(){
        // The three titles, the three placeholder entities and the 0/7/30 to 0/1/2 index mapping
        // in processLoadOk must all keep the same order. Otherwise a tab would show another
        // period's numbers.
        mEffectTabtitlelist = new ArrayList<String>();
        mEffectTabtitlelist.add(fragmentActivity.getString(R.string.tab_today));
        mEffectTabtitlelist.add(fragmentActivity.getString(R.string.tab_week));
        mEffectTabtitlelist.add(fragmentActivity.getString(R.string.tab_month));

        mEffectTabDataList.add(new EffectReportEntity());
        mEffectTabDataList.add(new EffectReportEntity());
        mEffectTabDataList.add(new EffectReportEntity());

        mEffectTabSingleAdapter = new EffectTabSingleAdapter(fragmentActivity, mEffectTabDataList, mEffectTabtitlelist);
        mEffectViewPager.setAdapter(mEffectTabSingleAdapter);

        // Turns off setCanScroll on the pager, and the indicator switches tabs without smooth
        // scrolling.
        mEffectViewPager.setCanScroll(false);
        mTabPageIndicator.setSmoothScroll(false);
        mTabPageIndicator.setViewPager(mEffectViewPager);
    }

    public void initScrollView() {
        mPullScrollView.setPullRefreshEnabled(true);
        final ScrollView scrollView = mPullScrollView.getRefreshableView();
        scrollView.setFillViewport(true);
        //ScrollView只放一个layout
        mPullScrollView.removeView(mContainerView);
        scrollView.addView(mContainerView);

        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down reloads everything. loadEnd ends the refresh animation once all four
                // results have arrived.
                requestLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        ReportsController.getInstance().checkNotifyPointChange();
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the actions from the superclass and adds this fragment's seven actions. The merged
        // list is then turned back into an array.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<String>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add("ACTION_API_EFFECTS_REQUEST");
        actionList.add("ACTION_COMMISSION_CANAPPLY");
        actionList.add(SessionActionConstants.SESSION_LOGIN_SUCCESS);
        actionList.add(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS);
        actionList.add(SessionActionConstants.SESSION_REGISTER_SUCCESS);
        actionList.add(ActionConstants.ACTION_ORDER_TOADY_POINT_CHANGE);
        actionList.add(SessionActionConstants.SESSION_LOGOUT);
        String[] strs = new String[actionList.size()];
        return actionList.toArray(strs);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals("ACTION_API_EFFECTS_REQUEST")
                || action.equals("ACTION_COMMISSION_CANAPPLY")) {
            // Both data-result actions go through processLoadResult, which tracks when the whole
            // batch has finished.
            processLoadResult(action, intent);
        } else if (action.equals(SessionActionConstants.SESSION_LOGIN_SUCCESS)
                || action.equals(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS)
                || action.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS)) {
            requestLoadData();
        } else if (action.equals(ActionConstants.ACTION_ORDER_TOADY_POINT_CHANGE)) {
            // A missing extra reads as false, which hides the dot.
            boolean bShow = intent.getBooleanExtra("key_today_orders_change_ponit_show", false);
            handleOrdersPoint(bShow);
        } else if (action.equals(SessionActionConstants.SESSION_LOGOUT)) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_orders_fth:
                // Opens the order records screen. The dot is then cancelled through
                // ReportsController, since the user has now seen the orders.
                MainController.startReportsActivity(fragmentActivity, fragmentActivity.getString(R.string.table_order_records), 3);

                ReportsController.getInstance().cancelPointShow();
                break;

            //收益历史
            case R.id.tv_effect_more_fth:
                MainController.startReportsActivity(fragmentActivity, fragmentActivity.getString(R.string.table_history), 5);

                break;

            //结算申请
            case R.id.btn_cms_apply_fth:
                // The click is logged as an event before the time check, so it is recorded even
                // when applying is not allowed now.
                CpEvent.trig("active_weixiangke_settlement");
                // Outside the allowed apply window, a tip toast is shown instead of sending a
                // request.
                if (CommissionController.getInstance().CmsApplycheckTime()) {
                    commissionApply();
                } else {
                    ToastUtils.showLongToastResId(R.string.commission_apply_tips);
                }
                break;

            //结算详细
            case R.id.tv_cms_detail:
                MainController.startReportsActivity(fragmentActivity, fragmentActivity.getString(R.string.table_commission_detail), 6);

                break;

            //结算历史
            case R.id.tv_cms_more_fth:
                MainController.startReportsActivity(fragmentActivity, fragmentActivity.getString(R.string.table_record_cmsapply), 4);

                break;
        }
    }

    private void refreshCmsVg(@NonNull CommissionCanApplyEntity entity) {
        // A null entity leaves all three amounts at zero. A negative totalIncome is clamped to
        // zero, so -3.5 shows as ¥0.00, while canApply and applying are shown as received.
        double applyed = 0.0f, canApply = 0.0f, applying = 0.0f;
        if (entity != null) {
            applyed = entity.totalIncome;
            if (applyed < 0.0f) applyed = 0.0f;
            canApply = entity.canApply;
            applying = entity.applyingCommission;
        }
        refreshCmsVg(applyed, canApply, applying);
    }

    //结算布局控件
    private void refreshCmsVg(double applyed, double canApply, double applying) {
        // Each ViewGroup has its own field_content and field_name children. The amount is
        // formatted into field_content, and the label comes from the string resource.
        refreshLableView(mCmsAppliedVg, applyed, R.string.home_accounted_money);
        refreshLableView(mCmsCanApplyVg, canApply, R.string.home_can_account_money);
        refreshLableView(mCmsApplyingVg, applying, R.string.home_accounting_money);
    }

    private void refreshLableView(ViewGroup viewGroup, double num, int titleId) {
        formatMoneyStyle(num, (TextView) viewGroup.findViewById(R.id.field_content));
        String name = getString(titleId);
        ((TextView) viewGroup.findViewById(R.id.field_name)).setText(name);
    }

    /**
     * Formats the amount with two decimals and prints the fractional part at 70% size. For 1234.5
     * the text is "¥1234.50", the last '.' is at index 5, "¥1234" keeps full size, and ".50" is
     * made smaller.
     */
    public void formatMoneyStyle(double money, TextView tv) {
        String monStyle = "¥%1$.2f";
        String moneyStyle = String.format(Locale.US, monStyle, money);
        int index = moneyStyle.lastIndexOf(".");
        // String.format uses Locale.US, so any finite amount gets a '.'; NaN or Infinity has none
        // and the text view keeps its previous content.
        if (index != -1) {
            SpannableString spanString = new SpannableString(moneyStyle);
            RelativeSizeSpan spanLarge = new RelativeSizeSpan(1.0f);
            RelativeSizeSpan spanSmall = new RelativeSizeSpan(0.7f);
            spanString.setSpan(spanLarge, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(spanSmall, index, moneyStyle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spanString);
        }
    }

    /**
     * 申请结算
     */
    public void commissionApply() {
        //判断个人信息，收款账号是否存在
        if (!Session.checkUserInfoExist(fragmentActivity, true, true)) {
            return;
        }
        CommissionController.getInstance().commissionApply(new IWXKAPICallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                switch (code) {
                    // Code 1 means the application succeeded. A confirmation dialog is shown and
                    // the commission figures are reloaded, so the applied and applying amounts
                    // update.
                    case 1:
                        showCommissionApplySucess();
                        loadCommissonData();
                        break;

                    //需要添写收款账号
                    case 4:
                        showAddPayInfoDialog();
                        break;

                    default:
                        // Any other code shows the server's message as a toast.
                        ToastUtils.showToast(msg);
                        break;
                }
            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                ToastUtils.showToast(status.getMessage());
            }
        });
    }

    private void showAddPayInfoDialog() {
        // This dialog has a single button, and any click dismisses it.
        DialogViewer dialogViewer = new DialogViewer(getActivity(), "", -1, "提现请先补充收款账号！", "确定", false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isLeftButonClick, boolean isRightButtonClick) {
                dialog.dismiss();

                Intent payInfoIntent = new Intent(fragmentActivity, PayInfoActivity.class);

                UserInfoEntity entity = UserInfoManager.getInstance().getCachedUserInfoEntity();
                // PayInfoActivity opens only when cached user info exists, and that entity is
                // passed as the "user_entity_key" extra. With no cached entity the click only
                // closes the dialog.
                if(entity!=null) {
                    payInfoIntent.putExtra("user_entity_key", entity);
                    startActivity(payInfoIntent);

                    // Records a page origin for the payout account page right after starting that
                    // activity.
                    CpPage page = new CpPage(CpConfig.page_prefix + "my_pay_type");
                    CpPage.setOrigin(String.valueOf(0), page);
                }

            }
        });
        dialogViewer.setMessageGravity(Gravity.CENTER);
        dialogViewer.show();
    }

    private void showCommissionApplySucess() {
        // Single-button notice. Clicking it only dismisses the dialog; the data reload was already
        // started by the caller.
        DialogViewer dialogViewer = new DialogViewer(getActivity(), "", -1, " 提现申请成功，请等待打款到账。", "确定", false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isLeftButonClick, boolean isRightButtonClick) {
                dialog.dismiss();
            }
        });
        dialogViewer.setMessageGravity(Gravity.CENTER);
        dialogViewer.show();
    }

    /**
     * 加载数据并响应下拉刷新事件
     */
    public void requestLoadData() {
        //判断登录状态，没有登录不加载数据
        if (Session.isLogin()) {
            // The apply button is enabled only inside the time window that CommissionController
            // allows. The same check guards the button in onClick.
            loadData();
            boolean checkApplyTime = CommissionController.getInstance().CmsApplycheckTime();
            mCmsApplyBtn.setEnabled(checkApplyTime);
        } else {
            // With no session, nothing is requested. Marking the state complete lets loadEnd stop
            // the refresh animation, so a pull-down does not spin forever. processLoadFail is not
            // called, so no toast appears.
            mLoadEndState = LOAD_STATE_COMPLETED;
            loadEnd();
        }
    }

    public void loadData() {
        //加载今日订单
        ReportsController.getInstance().requestTodayOrdersTotal();
        //加载今日、一周、一月效果数据
        ReportsController.getInstance().requestEffectsDatas(0);
        ReportsController.getInstance().requestEffectsDatas(7);
        ReportsController.getInstance().requestEffectsDatas(30);
        //加载结算
        CommissionController.getInstance().commissionCanApply();
        // Clears the bit set and the saved errors so that this batch starts from empty.
        mLoadEndState = 0;
        mLoadErrStausMap.clear();
    }

    public void loadCommissonData(){
        // Used only after a successful apply. The state is set to complete up front, so when the
        // commission broadcast ORs in 1 the value stays 15. loadEnd and processLoadFail then run
        // for this single result without waiting for the effects requests.
        CommissionController.getInstance().commissionCanApply();
        mLoadEndState = LOAD_STATE_COMPLETED;
        mLoadErrStausMap.clear();
    }

    private void processLoadResult(String action, Intent intent) {
        int datesType, loadSate;
        if (action.equals("ACTION_API_EFFECTS_REQUEST")) {
            // An error type of 0 means success; a missing extra reads as -1 and is treated as a
            // failure.
            int errTpe = intent.getIntExtra("VIPAPI_KEY_ERR_TYPE", -1);

            datesType = intent.getIntExtra("datakey_effects_datetype", -1);
            EffectReportsResult result = (EffectReportsResult) intent.getSerializableExtra("datakey_effects_result");
            VipAPIStatus apiStatus = (VipAPIStatus) intent.getSerializableExtra("KEY_ERR_STATUS");

            loadSate = 0;
            // The date type picks the bit: 0 gives 2, 7 gives 4, 30 gives 8. Any other value
            // leaves loadSate at 0, so no bit is set, and a failure is stored under key 0.
            switch (datesType) {
                case 0:
                    loadSate = LOAD_STATE_EFFECTSDATA_0;
                    break;
                case 7:
                    loadSate = LOAD_STATE_EFFECTSDATA_7;
                    break;
                case 30:
                    loadSate = LOAD_STATE_EFFECTSDATA_30;
                    break;
            }
            // The bit is set whether the request succeeded or failed, because completion only
            // tracks that each answer has arrived.
            mLoadEndState |= loadSate;
            if (errTpe == 0) {
                processLoadOk(result);
            } else {
                mLoadErrStausMap.put(loadSate, apiStatus);
            }
        } else if (action.equals("ACTION_COMMISSION_CANAPPLY")) {
            int errTpe = intent.getIntExtra("VIPAPI_KEY_ERR_TYPE", -1);

            CommissionCanApplyEntity result = (CommissionCanApplyEntity) intent.getSerializableExtra("DATAKEY_COMMISSION_CANAPPLY_ENTITY");
            VipAPIStatus apiStatus = (VipAPIStatus) intent.getSerializableExtra("KEY_ERR_STATUS");

            mLoadEndState |= LOAD_STATE_COMMISSION;
            if (errTpe == 0) {
                processLoadOk(result);
            } else {
                mLoadErrStausMap.put(LOAD_STATE_COMMISSION, apiStatus);
            }
        }
        // Runs after every result, but only acts once all four bits are set. Example: the results
        // for 0, 7 and commission give 2|4|1 = 7, and the 30-day result makes 15.
        if (LOAD_STATE_COMPLETED == mLoadEndState) {
            loadEnd();
            processLoadFail();
        }
    }

    private void processLoadOk(Object result) {
        // Two result types come through here, effects reports for the tabs and commission figures
        // for the block below.
        if (result instanceof EffectReportsResult) {

            List<EffectReportEntity> data = null;
            if (result != null) {
                data = ((EffectReportsResult) result).data;
            }
            // A null data list leaves that tab showing its previous values. An empty list sums to
            // a zeroed entity and so resets the tab.
            if (data != null) {
                // 汇总各条数据
                EffectReportEntity entity = new EffectReportEntity();
                // Adds up commission, orderMoney and orderNum over every entry. Example: two
                // entries with commission 1.5 and 2.0 and orderNum 3 and 4 give 3.5 and 7.
                for (int i = 0; i < data.size(); i ++) {
                    double commission = entity.commission;
                    entity.commission = commission + data.get(i).commission;
                    double orderMoney = entity.orderMoney;
                    entity.orderMoney = orderMoney + data.get(i).orderMoney;
                    int orderNum = entity.orderNum;
                    entity.orderNum = orderNum + data.get(i).orderNum;
                }

                int index = -1;
                // Maps the result's date type to a tab index in the same order as
                // initPageIndicator. Unknown types keep -1 and are dropped by the range check
                // below.
                switch (((EffectReportsResult) result).datesType) {
                    case 0:
                        index = 0;
                        break;
                    case 7:
                        index = 1;
                        break;
                    case 30:
                        index = 2;
                        break;
                }
                if (index >= 0 && index < mEffectTabDataList.size()) {
                    // Fields are copied into the existing entity instead of replacing it. The
                    // adapter keeps the same objects and is told to redraw.
                    mEffectTabDataList.get(index).commission = entity.commission;
                    mEffectTabDataList.get(index).orderMoney = entity.orderMoney;
                    mEffectTabDataList.get(index).orderNum = entity.orderNum;
                    mEffectTabSingleAdapter.notifyDataSetChanged();
                }
            }

        } else if (result instanceof CommissionCanApplyEntity) {
            mCommissionCanApplyEntity = (CommissionCanApplyEntity) result;
            refreshCmsVg(mCommissionCanApplyEntity);
        }
    }

    private void loadEnd() {
        // Only a complete batch closes the progress dialog and ends both pull directions. Partial
        // results leave the refresh animation running.
        if (LOAD_STATE_COMPLETED == mLoadEndState) {
            SimpleProgressDialog.dismiss();
            mPullScrollView.onPullDownRefreshComplete();
            mPullScrollView.onPullUpRefreshComplete();
        }
    }

    private void processLoadFail() {
        // Builds a single toast for the whole batch. An error type of -101 selects the
        // fail_net_err text and any other type selects fail_server_err. If both kinds occurred,
        // the server message wins.
        if (LOAD_STATE_COMPLETED == mLoadEndState && mLoadErrStausMap.size() > 0) {
            Iterator<Map.Entry<Integer, VipAPIStatus>> entries = mLoadErrStausMap.entrySet().iterator();
            String tipNetMsg = null;
            String tipServerMsg = null;
            while (entries.hasNext()) {
                Map.Entry<Integer, VipAPIStatus> entry = entries.next();
                if (entry.getValue().getErrType() == -101) {
                    tipNetMsg = fragmentActivity.getString(R.string.fail_net_err);
                } else {
                    tipServerMsg = fragmentActivity.getString(R.string.fail_server_err);
                }
            }
            String tipMsg = null;
            tipMsg = ( tipServerMsg != null ? tipServerMsg: tipNetMsg);
            if (Utils.notNull(tipMsg)) {
                ToastUtils.showToast(tipMsg);
            }
            // Emptying the map keeps the same errors from being shown again by a later completion,
            // such as the one that follows loadCommissonData.
            mLoadErrStausMap.clear();
        }
    }

    /**
     * 从本地读取今日订单数据
     */
    private OrderTotalEvent initOrdersTotalEvent() {
        // Reads the saved event, or starts with a new one when nothing is stored.
        OrderTotalEvent event = (OrderTotalEvent) PreferencesUtils.readObject(fragmentActivity, "KEY_ORDERS_TODAY_SHOWED", OrderTotalEvent.class);
        if (event == null) {
            event = new OrderTotalEvent();
        }

        long nowTime = ParametersUtils.getExactlyCurrentTime();//当前时间
        // Integer division by 86,400,000 ms cuts the time down to the start of the day in UTC. For
        // example, 90,000,000 becomes 86,400,000. A saved event stamped before that moment is
        // replaced by a fresh one.
        long DAYMILLS = 24 * 60 * 60 * 1000;
        long nowDays = nowTime / DAYMILLS;
        nowTime = nowDays * DAYMILLS;
        // 如果当天没有显示过
        if (event.timestamp < nowTime) {
            event = new OrderTotalEvent();
        }
        return event;
    }

    private void handleOrdersPoint(boolean bShow) {
        if (bShow) {
            // INVISIBLE hides the dot but keeps its layout space, so the row does not shift when
            // the dot toggles.
            mOrdersPointIv.setVisibility(View.VISIBLE);
        } else {
            mOrdersPointIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isShowing is set in setUserVisibleHint. A resume reports the page only while this tab is
        // visible and CpFrontBack.getActivityCount() is not 1.
        if (isShowing && CpFrontBack.getActivityCount() != 1) {
            enterCpPage();
        }
    }

    // 结算收益按钮字体变色
    private SpannableString getCmsApplySpannable() {
        // The first four characters of the button text get the main color and the rest get the sub
        // color. The string resource must be at least four characters long, or setSpan throws.
        String str = fragmentActivity.getString(R.string.btn_cms_apply_and_rule);
        SpannableString spannableString = new SpannableString(str);
        int mainColor = fragmentActivity.getResources().getColor(R.color.theme_btn_textcolor_sub_active);
        ForegroundColorSpan mainColorSpan = new ForegroundColorSpan(mainColor);
        int subColor = fragmentActivity.getResources().getColor(R.color.theme_content_textcolor_sub);
        ForegroundColorSpan subColorSpan = new ForegroundColorSpan(subColor);
        spannableString.setSpan(mainColorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(subColorSpan, 4, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Store the visibility before the check, so onResume sees the current value. Becoming
        // visible reports a page view at once; becoming hidden reports nothing.
        isShowing = isVisibleToUser;
        if (isVisibleToUser) {
            enterCpPage();
        }

    }

    private void enterCpPage(){
        // The page name is CpConfig.page_prefix plus "report". Both setUserVisibleHint and
        // onResume report views through this method.
        CpPage page = new CpPage(CpConfig.page_prefix + "report");
        CpPage.enter(page);
    }

}
