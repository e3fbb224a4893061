/*
 * Shows a period-tabbed order summary: up to three tabs are each bound by position to one entry of
 * a fetched summary list, and the chosen tab drives an order count, an order amount and an
 * estimated commission. Construction inflates the layout, hides every tab and selects the first
 * tab with zero values. refreshView then fetches the result, stores it in the one shared field,
 * rebuilds the tabs and reselects the first tab whatever the outcome. Tab taps reselect and log
 * the period, and the rule and detail entries open their URLs in an H5 activity.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.MeituanOrderSummaryResult;

public class MeiTuanUnionProfitView extends FrameLayout implements View.OnClickListener {
    /**
     * Tab type codes serve as switch keys and as selectors for the fallback label; they map by
     * position to summaries index 0, 1 and 2, not by their numeric value.
     */
    private static final int TAB_TYPE_1 = 1;   //今天
    private static final int TAB_TYPE_7 = 7;
    private static final int TAB_TYPE_30 = 30;


    private Context mContext;

    private View mei_tuan_union_rule;
    private View mei_tuan_union_no_data_tips;

    private View mei_tuan_union_profit_tab_1;
    private TextView mei_tuan_union_profit_tx_1;
    private View mei_tuan_union_profit_tab_div_1;
    private View mei_tuan_union_profit_tab_7;
    private TextView mei_tuan_union_profit_tx_7;
    private View mei_tuan_union_profit_tab_div_7;
    private View mei_tuan_union_profit_tab_30;
    private TextView mei_tuan_union_profit_tx_30;

    private View mei_tuan_union_profit_tab_div_30;

    private TextView mei_tuan_union_profit_order_count;

    private TextView mei_tuan_union_profit_order_money;

    private TextView mei_tuan_union_profit_predict;
    private View mei_tuan_union_profit_order_detail;

    /**
     * Last response that had the expected type, null until then; a later failed fetch leaves the
     * previous value in place, so the view keeps showing it.
     */
    private MeituanOrderSummaryResult meituanOrderSummaryResult;


    /**
     * Tab type last passed to setSelectView, -1 before the first selection; read only for the
     * period label sent with tracking.
     */
    private int selectTab = -1;

    public MeiTuanUnionProfitView(@NonNull Context context) {
        this(context, null);
    }

    public MeiTuanUnionProfitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeiTuanUnionProfitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the summary at index, or null when there is no result, the list is null or empty, or
     * index is past the end. With two summaries, index 2 gives null and the third tab shows zeros.
     * Negative indexes are not checked; callers here pass only 0 to 2.
     */
    private MeituanOrderSummaryResult.AdpMeituanOrderSummary getAdpMeituanOrderSummary(int index) {
        if(meituanOrderSummaryResult == null || meituanOrderSummaryResult.summaries == null
                || meituanOrderSummaryResult.summaries.isEmpty() || index >= meituanOrderSummaryResult.summaries.size()) {
            return null;
        }

        return meituanOrderSummaryResult.summaries.get(index);
    }

    /**
     * A non-empty summaryTag from the server wins; otherwise the label comes from the period type,
     * and a type outside the three cases yields an empty string.
     */
    private String getPeriodTag(int periodType, MeituanOrderSummaryResult.AdpMeituanOrderSummary adpMeituanOrderSummary) {
        String tag = "";
        if(adpMeituanOrderSummary != null && !TextUtils.isEmpty(adpMeituanOrderSummary.summaryTag)) {
            tag = adpMeituanOrderSummary.summaryTag;
        } else {
            switch (periodType) {
                case TAB_TYPE_1:
                    tag = "今天";
                    break;
                case TAB_TYPE_7:
                    tag = "7天";
                    break;
                case TAB_TYPE_30:
                    tag = "10天";
                    break;
            }
        }

        return tag;
    }

    /**
     * All five clickable views share this view's onClick, which tells them apart by view id.
     */
    private void initListener() {
        mei_tuan_union_rule.setOnClickListener(this);
        mei_tuan_union_profit_order_detail.setOnClickListener(this);
        mei_tuan_union_profit_tab_1.setOnClickListener(this);
        mei_tuan_union_profit_tab_7.setOnClickListener(this);
        mei_tuan_union_profit_tab_30.setOnClickListener(this);
    }

    /**
     * Binds the tab and value views, then runs setProfitTabView while no result exists, which
     * hides all three tabs, and selects the first tab without tracking so the values start at
     * their defaults.
     */
    private void initProfitView(View view) {
        mei_tuan_union_profit_tab_1 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tab_1);
        mei_tuan_union_profit_tx_1 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tx_1);
        mei_tuan_union_profit_tab_div_1 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tab_div_1);
        mei_tuan_union_profit_tab_7 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tab_7);
        mei_tuan_union_profit_tx_7 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tx_7);
        mei_tuan_union_profit_tab_div_7 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tab_div_7);
        mei_tuan_union_profit_tab_30 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tab_30);
        mei_tuan_union_profit_tx_30 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tx_30);
        mei_tuan_union_profit_tab_div_30 = view.findViewById(ResourceIds2.mei_tuan_union_profit_tab_div_30);
        mei_tuan_union_profit_order_count = view.findViewById(ResourceIds2.mei_tuan_union_profit_order_count);
        mei_tuan_union_profit_order_money = view.findViewById(ResourceIds2.mei_tuan_union_profit_order_money);
        mei_tuan_union_profit_predict = view.findViewById(ResourceIds2.mei_tuan_union_profit_predict);

        setProfitTabView();
        setSelectView(TAB_TYPE_1, false);
    }

    /**
     * Inflates with attach set to true, so the layout's views become children of this FrameLayout;
     * listeners are wired last because initListener needs the views found here and in
     * initProfitView.
     */
    private void initView(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(ResourceIds3.view_mei_tuan_union, this, true);
        mei_tuan_union_rule = rootView.findViewById(ResourceIds2.mei_tuan_union_rule);
        mei_tuan_union_no_data_tips = rootView.findViewById(ResourceIds2.mei_tuan_union_no_data_tips);
        mei_tuan_union_profit_order_detail = rootView.findViewById(ResourceIds2.mei_tuan_union_profit_order_detail);
        initProfitView(rootView);
        initListener();
    }

    /**
     * Empty or null URLs are dropped without any action, so callers may pass unchecked values.
     */
    private void openH5Activity(String url) {
        if(!TextUtils.isEmpty(url)) {
            new MainController.CordovaH5ActivityBuilder(mContext, url)
                    .setTitle("").startActivity();
        }
    }

    /**
     * Every tab is hidden first, then tab n is shown for each summaries index n below 3, so two
     * summaries show only the first two tabs and entries past index 2 are ignored.
     */
    private void setProfitTabView() {
        mei_tuan_union_profit_tab_1.setVisibility(GONE);
        mei_tuan_union_profit_tab_7.setVisibility(GONE);
        mei_tuan_union_profit_tab_30.setVisibility(GONE);

        if(meituanOrderSummaryResult != null
                && meituanOrderSummaryResult.summaries != null && !meituanOrderSummaryResult.summaries.isEmpty()) {
            int size = meituanOrderSummaryResult.summaries.size();
            for(int i = 0; i < size; i++) {
                MeituanOrderSummaryResult.AdpMeituanOrderSummary adpMeituanOrderSummary = meituanOrderSummaryResult.summaries.get(i);
                switch (i) {
                    case 0:
                        mei_tuan_union_profit_tab_1.setVisibility(VISIBLE);
                        mei_tuan_union_profit_tx_1.setText(getPeriodTag(TAB_TYPE_1, adpMeituanOrderSummary));
                        break;
                    case 1:
                        mei_tuan_union_profit_tab_7.setVisibility(VISIBLE);
                        mei_tuan_union_profit_tx_7.setText(getPeriodTag(TAB_TYPE_7, adpMeituanOrderSummary));
                        break;
                    case 2:
                        mei_tuan_union_profit_tab_30.setVisibility(VISIBLE);
                        mei_tuan_union_profit_tx_30.setText(getPeriodTag(TAB_TYPE_30, adpMeituanOrderSummary));
                        break;
                }
            }
        }
    }

    /**
     * Colors the chosen tab's text and divider with the highlight color and the other two with the
     * idle colors, then fills the values from the summary at that tab's position. A type other
     * than the three constants changes no colors and shows default values.
     */
    private void setSelectView(int type, boolean needTrack) {
        MeituanOrderSummaryResult.AdpMeituanOrderSummary adpMeituanOrderSummary = null;
        this.selectTab = type;
        switch (type) {
            case TAB_TYPE_1:
                mei_tuan_union_profit_tx_1.setTextColor(mContext.getResources().getColor(ColorRes.main_color_social_author));
                mei_tuan_union_profit_tab_div_1.setBackgroundColor(mContext.getResources().getColor(ColorRes.main_color_social_author));
                mei_tuan_union_profit_tx_7.setTextColor(mContext.getResources().getColor(ColorRes.main_color_tab_yanse));
                mei_tuan_union_profit_tab_div_7.setBackgroundColor(mContext.getResources().getColor(ColorRes.common_color_666666));
                mei_tuan_union_profit_tx_30.setTextColor(mContext.getResources().getColor(ColorRes.main_color_tab_yanse));
                mei_tuan_union_profit_tab_div_30.setBackgroundColor(mContext.getResources().getColor(ColorRes.common_color_666666));
                adpMeituanOrderSummary = getAdpMeituanOrderSummary(0);

                break;
            case TAB_TYPE_7:
                mei_tuan_union_profit_tx_1.setTextColor(mContext.getResources().getColor(ColorRes.main_color_tab_yanse));
                mei_tuan_union_profit_tab_div_1.setBackgroundColor(mContext.getResources().getColor(ColorRes.common_color_666666));
                mei_tuan_union_profit_tx_7.setTextColor(mContext.getResources().getColor(ColorRes.main_color_social_author));
                mei_tuan_union_profit_tab_div_7.setBackgroundColor(mContext.getResources().getColor(ColorRes.main_color_social_author));
                mei_tuan_union_profit_tx_30.setTextColor(mContext.getResources().getColor(ColorRes.main_color_tab_yanse));
                mei_tuan_union_profit_tab_div_30.setBackgroundColor(mContext.getResources().getColor(ColorRes.common_color_666666));
                adpMeituanOrderSummary = getAdpMeituanOrderSummary(1);
                break;
            case TAB_TYPE_30:
                mei_tuan_union_profit_tx_1.setTextColor(mContext.getResources().getColor(ColorRes.main_color_tab_yanse));
                mei_tuan_union_profit_tab_div_1.setBackgroundColor(mContext.getResources().getColor(ColorRes.common_color_666666));
                mei_tuan_union_profit_tx_7.setTextColor(mContext.getResources().getColor(ColorRes.main_color_tab_yanse));
                mei_tuan_union_profit_tab_div_7.setBackgroundColor(mContext.getResources().getColor(ColorRes.common_color_666666));
                mei_tuan_union_profit_tx_30.setTextColor(mContext.getResources().getColor(ColorRes.main_color_social_author));
                mei_tuan_union_profit_tab_div_30.setBackgroundColor(mContext.getResources().getColor(ColorRes.main_color_social_author));
                adpMeituanOrderSummary = getAdpMeituanOrderSummary(2);
                break;
        }

        // Runs even when the summary is null, which resets the values to their defaults rather
        // than leaving the previous tab's numbers.
        updateProfitDetail(adpMeituanOrderSummary);

        // Only user taps pass true, so initial and refresh selections are not logged; the logged
        // period is the same label the tab shows.
        if(needTrack) {
            JsonObject jsonObject = new JsonObject();
            String tabName = getPeriodTag(this.selectTab, adpMeituanOrderSummary);
            jsonObject.addProperty("period", tabName);
            EventTracker.logActivityWithParam("active_weixiangke_meituan_period", jsonObject.toString());
        }
    }

    private void updateProfitDetail(MeituanOrderSummaryResult.AdpMeituanOrderSummary adpMeituanOrderSummary) {
        String count = "0";
        if(adpMeituanOrderSummary != null && !TextUtils.isEmpty(adpMeituanOrderSummary.orderCount)) {
            count = adpMeituanOrderSummary.orderCount;
        }

        String profileMoney = "\uffe50.00";
        if(adpMeituanOrderSummary != null && !TextUtils.isEmpty(adpMeituanOrderSummary.orderGmv)) {
            profileMoney = "\uffe5" + adpMeituanOrderSummary.orderGmv;
        }


        String predictMoney = "\uffe50.00";
        if(adpMeituanOrderSummary != null && !TextUtils.isEmpty(adpMeituanOrderSummary.estimateCommission)) {
            predictMoney = "\uffe5" + adpMeituanOrderSummary.estimateCommission;
        }

        mei_tuan_union_profit_order_count.setText(count);
        mei_tuan_union_profit_order_money.setText(profileMoney);
        mei_tuan_union_profit_predict.setText(predictMoney);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceIds2.mei_tuan_union_rule) {
            EventTracker.logActivity("active_weixiangke_meituan_rules_click");
            // The rule URL is looked up by a fixed key, not taken from the fetched result.
            openH5Activity(MainManager.getRuleUrl("MEI_TUAN"));
        } else if(id == ResourceIds2.mei_tuan_union_profit_order_detail) {
            EventTracker.logActivity("active_weixiangke_meituan_order_detail_click");
            // The click is logged even when no detail URL was delivered; nothing opens in that
            // case.
            if(meituanOrderSummaryResult != null && !TextUtils.isEmpty(meituanOrderSummaryResult.detailUrl)) {
                openH5Activity(meituanOrderSummaryResult.detailUrl);
            }
        } else if(id == ResourceIds2.mei_tuan_union_profit_tab_1) {
            setSelectView(TAB_TYPE_1, true);
        } else if(id == ResourceIds2.mei_tuan_union_profit_tab_7) {
            setSelectView(TAB_TYPE_7, true);
        } else if(id == ResourceIds2.mei_tuan_union_profit_tab_30) {
            setSelectView(TAB_TYPE_30, true);
        }
    }

    /**
     * Every outcome ends by selecting the first tab without tracking, so a refresh returns the
     * user to the first period even if another tab was chosen.
     */
    public void refreshView() {
        MainController.getMeiTuanUnionProfitDetail(new BaseApiCallback() {
            @Override
            public void onFailed(Object originData, int bizCode, String errorMsg) {
                setSelectView(TAB_TYPE_1, false);
            }

            @Override
            public void onSuccess(Object responseData, int actionId, String requestUrl) {
                // A response of another type leaves the stored result and tab visibility
                // unchanged, but the selection below still runs against whatever was stored
                // before.
                if(responseData instanceof MeituanOrderSummaryResult) {
                    meituanOrderSummaryResult = (MeituanOrderSummaryResult) responseData;
                    setProfitTabView();
                }
                setSelectView(TAB_TYPE_1, false);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                // A failure keeps any earlier result, so the first tab shows the previous values
                // rather than zeros.
                setSelectView(TAB_TYPE_1, false);
            }
        });
    }

    /**
     * Only toggles the empty-state hint; tabs and values are untouched, so callers decide when
     * data counts as missing.
     */
    public void showNoDataTips(boolean visible) {
        if(mei_tuan_union_no_data_tips != null) {
            mei_tuan_union_no_data_tips.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
