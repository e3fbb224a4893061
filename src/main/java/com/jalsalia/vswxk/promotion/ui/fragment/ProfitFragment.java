/*
 * Shows the invitee income detail list as a scrollable pager page. initView binds the views,
 * blocks the list's own touch handling and issues the first requestData. A non-null response goes
 * to refreshUiByData, which either shows the list and sizes it through setHeight, or shows the
 * empty tip. refreshData repeats the request, and updateChildView writes an invite count into its
 * label.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.base.ui.fragment.ScrollAbleFragment;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.model.entity.InviteIncomeDetailEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.ProfitListAdapter;

import income.OtherIncomeNavigator;

import java.util.List;

public class ProfitFragment extends ScrollAbleFragment implements View.OnClickListener{
    private ProfitListAdapter adapter;
    private ListView listView;
    private LinearLayout mListContainer;
    private TextView mEmptyTipTxt,inviteCountTv;
    private RelativeLayout mStatusView;
    private int inviteCount = 0;

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Both flags are ignored, so every call makes the same detail request. A failure leaves the
     * current UI as it was.
     */
    @Override
    public void requestData(boolean refreshing, boolean requestNetWork) {
        OtherIncomeNavigator.getInstance().requestIncomeDetails(null, null, new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                super.onFailed(vipAPIStatus);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if(result!=null){
                    // Treats any non-null result as a list of InviteIncomeDetailEntity.
                    List<InviteIncomeDetailEntity> data = (List<InviteIncomeDetailEntity>) result;
                    refreshUiByData(data);
                }
            }
        });
    }

    @Override
    public void loadDataMore() {
    }

    @Override
    public void refreshData() {
        // Reloads the detail list, sending the same request as initView.
        requestData(false,false);
    }

    @Override
    public void refreshPageStyle(boolean isGrid) {

    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    protected void initView(View mRootView) {

        inviteCountTv = (TextView) mRootView.findViewById(ResourceIds2.invite_count_text);
        mStatusView = (RelativeLayout) mRootView.findViewById(ResourceIds2.status_view);

        mStatusView.setOnClickListener(this);

        //数据列表区域
        mEmptyTipTxt = (TextView) mRootView.findViewById(ResourceIds2.empty_tip_text);
        mListContainer = (LinearLayout) mRootView.findViewById(ResourceIds2.list_container);
        listView = (ListView) mRootView.findViewById(ResourceIds2.profit_list);

        // Consumes every touch, so the list neither scrolls nor handles row taps itself, and its
        // height is set by setHeight instead.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        adapter = new ProfitListAdapter(getActivity());

        listView.setAdapter(adapter);
        // Issued only after the adapter is attached, because refreshUiByData and setHeight both
        // read it.
        requestData(false,false);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragment_profit;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds2.status_view) {
            showStatusDialog();
        }
    }

    @Override
    public void updateChildView(Object object){
        // Parses the object's string form as an integer, so 12 or "12" shows 12. A non-numeric
        // value makes Integer.valueOf throw NumberFormatException.
        if (null != inviteCountTv && object != null) {
            inviteCountTv.setText(getResources().getString(StringRes.profit_invite_count_format, Integer.valueOf(object.toString())));
        }
    }

    /**
     * Left-aligned status-explanation dialog built from an HTML string resource. Its confirm
     * button only dismisses it.
     */
    private void showStatusDialog() {
        if (fragmentActivity == null) {
            return;
        }
        String rightStr = fragmentActivity.getString(StringRes.dialog_confirm);
        final Spanned messageSpanned=Html.fromHtml(fragmentActivity.getString(StringRes.invite_status_message));
        DialogViewer dialogViewer =new DialogViewer(fragmentActivity,fragmentActivity.getString(StringRes.invite_status_title),
                0,"temp",messageSpanned, rightStr, false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean fromUser, boolean isRight) {
                dialog.dismiss();
            }
        });
        dialogViewer.setMessageGravity(Gravity.LEFT);
        dialogViewer.show();
    }

    /**
     * Non-empty data shows the list container, hands the rows to the adapter and resizes the list.
     * Null or empty data hides the container and shows the empty tip, without clearing the
     * adapter.
     */
    private void refreshUiByData(List<InviteIncomeDetailEntity> data){
        if(data!=null && data.size()>0){
            mEmptyTipTxt.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
            adapter.setData(data);

            setHeight();
        }else{
            mEmptyTipTxt.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds up each row's natural height, measured with UNSPECIFIED specs, plus 30dp of padding.
     * The cast requires the list's parent to be a LinearLayout.
     */
    public void setHeight(){
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0,0);
            totalHeight += item.getMeasuredHeight();
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Example: three rows of 100px with dpToPx(30) = 90 give 390px.
        layoutParams.height = totalHeight+ScreenUtils.dpToPx(30.0F);
        listView.setLayoutParams(layoutParams);
    }


}
