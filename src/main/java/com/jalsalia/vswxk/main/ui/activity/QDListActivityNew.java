/*
 * Shows the user's product lists in a pull-to-refresh list and lets the user create, edit, delete
 * and share them. getQDList loads the whole list in one request and keeps the result in
 * listResult. The adapter callbacks, the delete flow and the share flow all index into
 * listResult.pageResult by row position. A successful load also starts a chain of hints: the guide
 * overlay, then a bubble on the title's create button, then a bubble on the first row's operate
 * button, each gated by its own preference flag. Broadcasts for a created list or a saved detail
 * edit trigger a full reload.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal;
import com.synerel.sdk.customui.widget.LoadingProgress;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.ListDialog;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.commons.utils.PreferenceUtils;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.manager.BubblePopManager;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.adapt.QDListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.broadcast.BroadcastActions;
import app.config.PermissionConfig;
import app.albedor.PageTracking;

import toast.ToastHelper;


import share.ShareInfoV2Api;

import constants.PageNames;

/**
 * Implements the adapter's OperateCallback, registered through setiOperate, so row actions call
 * back into showOperateView and startShare.
 */
public class QDListActivityNew extends BaseCommonActivity implements QDListAdapter.OperateCallback {
    private TitleBarView mTitleView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private QDListAdapter mAdapter;
    private View mNullView;

    private RelativeLayout mGuideBg;
    private TextView mGuideKnow;
    private Button mNullCreateQd;

    /**
     * Read from the launching intent's "entranceInfo" extra and stays null without it. It is
     * passed to the adapter, to the page-view record in onResume and to the share request.
     */
    private String mEntranceInfo;

    /**
     * The last successful list response, null until a load succeeds. Its pageResult is the list
     * every position-based handler reads, and delQD removes entries from it directly.
     */
    private AdpUserJingXuanListQueryEntity listResult;

    /**
     * Bubble popups for the create and operate hints, kept so onDestroy can dismiss them.
     */
    private PopWinWithAnimationNormal addPop;
    private PopWinWithAnimationNormal editPop;
    /**
     * Row whose share is waiting on a permission grant; -1 means none, and permissionPass does
     * nothing while the value is negative.
     */
    private int sharePosition=-1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Goes through refreshQDList so the first load shows the loading indicator; a pull gesture
        // calls getQDList directly instead.
        refreshQDList();
    }

    @Override
    protected void initListener() {
        // Dismissing the guide fades it out, then continues to the create hint.
        mGuideKnow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
               startGuideAnimation();
            }
        });
        mNullCreateQd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                EventLogger.logEvent(PageNames.EVENT_PREFIX+"qd_empty_create");
                QDController.startQDCreateActivity(QDListActivityNew.this,false);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleView = findViewById(R.id.qd_list_titlebar);
        mPullToRefreshListView = findViewById(R.id.qd_list_pullToRefreshListView);
        mGuideBg = findViewById(R.id.qd_list_guide_bg);
        mGuideKnow = findViewById(R.id.qd_list_doknow);
        mNullCreateQd = findViewById(R.id.qd_list_null_create_qd);
        mNullView = findViewById(R.id.qd_list_null_bg);
        initTitleBar();
        initListView();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_qdlist;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it comes before everything the base class does there.
        ToastHelper.start(getString(R.string.page_commodityList), PageTracking::reportPageLoad);
        super.onCreate(savedInstanceState);
        // The extra is optional; getStringExtra gives null when it is absent.
        if(getIntent()!=null){
            mEntranceInfo = getIntent().getStringExtra("entranceInfo");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses both bubble popups so their windows are not left showing after the activity is
        // destroyed.
        if (addPop != null) {
            addPop.dismiss();
        }
        if (editPop != null) {
            editPop.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide overlay is visible, Back fades it out and continues the hint chain. The
        // key is consumed, so the page does not close.
        if(keyCode== KeyEvent.KEYCODE_BACK&&mGuideBg.getVisibility()==View.VISIBLE){
            startGuideAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Both actions, subscribed in provideBroadcastActions, reload the whole list with the
        // loading indicator.
        if (action.equals(BroadcastActions.createQdOkAction)){
            refreshQDList();
        }else if (action.equals(BroadcastActions.qdDetailEditOkAction)){
            refreshQDList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page view on every resume, with the entrance info attached as a JSON property
        // string.
        CpPage page = new CpPage(PageNames.PAGE_PREFIX+"qd_list");
        JsonObject paramsObject = new JsonObject();
        paramsObject.addProperty("entrance_info",mEntranceInfo);
        CpPage.property(page,paramsObject.toString());
        CpPage.enter(page);
    }

    private void initTitleBar(){
        mTitleView.setLeftBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        mTitleView.setTitle("我的商品清单");
        mTitleView.setRightBtnText("新建");
        mTitleView.setRightBtnVisiable(true);
        mTitleView.setRightBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                QDController.startQDCreateActivity(QDListActivityNew.this,false);
                EventLogger.logEvent(PageNames.EVENT_PREFIX+"qd_create");
            }
        });
    }

    /**
     * A full reload with the loading indicator; getQDList hides the indicator in each of its
     * callbacks.
     */
    private void refreshQDList(){
        LoadingProgress.show(this);
        getQDList();
    }

    private void initListView(){
        mListView = mPullToRefreshListView.getRefreshableView();
        // Only pull-down refresh is enabled. Each response replaces the whole list, so load-more
        // and has-more-data are turned off.
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setHasMoreData(false);
        // The adapter starts empty; rows appear once getQDList passes listResult.pageResult to
        // setDataList.
        mAdapter = new QDListAdapter(getApplicationContext(),new ArrayList<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem>());
        mAdapter.setiOperate(this);
        mAdapter.setEntranceInfo(mEntranceInfo);
        mListView.setAdapter(mAdapter);
        // 设置下拉刷新的listener
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQDList();
            }

            // Left empty because pull-up loading is disabled above.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void initGuideView(){
        // Decides 500 ms after a successful load. If KEY_AD_GUIDE is unset or false, it shows the
        // guide overlay and stores true, and the hint chain resumes when the user dismisses the
        // overlay. Otherwise it hides the overlay and goes straight to the create hint.
        mPullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!PreferenceUtils.getBoolean(getApplicationContext(),"KEY_AD_GUIDE")){
                    mGuideBg.setVisibility(View.VISIBLE);
                    PreferenceUtils.putBoolean(getApplicationContext(), "KEY_AD_GUIDE",true);
                }else {
                    mGuideBg.setVisibility(View.GONE);
                    showAddListTips();
                }
            }
        },500);
    }

    private void getQDList(){
        // Serves the initial load, broadcast reloads and pull-to-refresh alike. Each callback
        // therefore ends the pull animation and hides the loading indicator.
        QDController.getInstance().getQDList(true,new BaseApiCallback(){
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIError) {
                mPullToRefreshListView.onPullDownRefreshComplete();
                LoadingProgress.dismiss();
                ToastHelper.show(mRootView, getString(R.string.page_commodityList));
            }

            @Override
            public void onFailed(Object helper, int apiCode, String message) {
                super.onFailed(helper, apiCode, message);
                mPullToRefreshListView.onPullDownRefreshComplete();
                LoadingProgress.dismiss();
                ToastHelper.show(mRootView, getString(R.string.page_commodityList));
            }

            @Override
            public void onSuccess(Object data, int apiCode, String message) {
                super.onSuccess(data, apiCode, message);
                mPullToRefreshListView.onPullDownRefreshComplete();
                LoadingProgress.dismiss();
                // The list is replaced only when apiCode is 1 and data is an
                // AdpUserJingXuanListQueryEntity; the view then scrolls to the top and the empty
                // view is re-evaluated. The hint chain starts on any apiCode 1 response, even when
                // data has another type.
                if(apiCode == 1){
                    if(data instanceof AdpUserJingXuanListQueryEntity){
                        listResult = (AdpUserJingXuanListQueryEntity)data;
                        if(listResult!=null){
                            mAdapter.setDataList(listResult.pageResult);
                            mListView.smoothScrollToPosition(0);
                            showEmptyView();
                        }
                    }
                    initGuideView();
                }
                ToastHelper.show(mRootView, getString(R.string.page_commodityList));
            }
        });
    }

    private void showEmptyView(){
        // Requires a non-null listResult. A null or empty pageResult swaps the list for the empty
        // view with its create button; otherwise the list is shown.
        if(listResult.pageResult==null||listResult.pageResult.size()==0){
            mNullView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            mNullView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void startGuideAnimation(){
        // Fades over 300 ms. The overlay is set to GONE, and the create hint shown, only after the
        // fade ends.
        mGuideBg.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mGuideBg.setVisibility(View.GONE);
                showAddListTips();
            }
        }).start();
    }

    private void showAddListTips() {
        // If the create hint has already been shown (flag 1), skips straight to the operate hint.
        if (PreferenceUtils.getInt(getApplicationContext(), "KEY_QD_CREATE_TIPS") == 1) {
            showMoreOperateTips();
            return;
        }

        // Checked before showing because this can run from a delayed task or an animation end
        // after the page has closed.
        if(isFinishOrDestroy){
            return;
        }

        // The bubble is anchored to the title bar's right-hand create button.
        addPop = BubblePopManager.showBubble(getApplicationContext(), "点这里可以新建商品清单", mTitleView.getRightBtn(), -25, 5);

        // The flag is stored as soon as the bubble appears, so the bubble shows only once.
        PreferenceUtils.putInt(getApplicationContext(), "KEY_QD_CREATE_TIPS", 1);

        // Dismissing the create bubble continues to the operate hint.
        addPop.setOnDismissListener(() ->  showMoreOperateTips());
    }

    private void showMoreOperateTips() {
        // 清单编辑操作提示
        if (PreferenceUtils.getInt(getApplicationContext(), "KEY_QD_OPERATE_TIPS") == 1) {
            return;
        }
        // The operate bubble is anchored to the first row, so it needs at least one entry. With no
        // entries the flag stays unset, and the hint can still appear after a later load.
        if (listResult == null || listResult.pageResult == null || listResult.pageResult.isEmpty()) {
            return;
        }
        // The activity state is checked again after the 300 ms delay because the page may have
        // closed in the meantime.
        mListView.postDelayed(() -> {
            if(isFinishOrDestroy){
                return;
            }

            // Gets row 0's view, either the on-screen child or a freshly built one; the bubble
            // anchors to its qd_list_item_operate child.
            View view = getViewByPosition(0);

            if (!isFinishing() && !isDestroyed()) {
                editPop = BubblePopManager.showBubble(getApplicationContext(), "点这里可以编辑、删除", view.findViewById(R.id.qd_list_item_operate), -25, DisplayUtils.dpToPx(getApplicationContext(), -15));
                // The flag is set only when the bubble was actually shown.
                PreferenceUtils.putInt(getApplicationContext(), "KEY_QD_OPERATE_TIPS", 1);
            }
        }, 300L);
    }

    private View getViewByPosition(int pos) {
        // Maps an adapter position to a view. With first visible position 3 and 5 children,
        // positions 3 to 7 are on screen: pos 5 returns child index 2. Pos 0 falls outside that
        // range and gets a new view from the adapter with no convert view, which is not attached
        // to the list.
        int firstListItemPosition = mListView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + mListView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return mListView.getAdapter().getView(pos, null, mListView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return mListView.getChildAt(childIndex);
        }
    }

    @Override
    public void showOperateView(final int position) {
        // Called by the adapter for a row's operate action; the position indexes
        // listResult.pageResult.
        showOperateDialog(position);
    }

    private void showOperateDialog(final int position) {
        ListDialog.Builder2 builder = new ListDialog.Builder2()
                .setFullScreen(true)
                .setGravity(Gravity.BOTTOM)
                .setListData(getResources().getStringArray(R.array.qd_operate));
        ListDialog dialog = builder.build(this);
        // Back cannot cancel the dialog, but a touch outside it closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(View v, int which) {
                // -1 is the cancel choice and is only logged. 0 opens the detail screen for that
                // list id with both flags true and logs an edit event. Any other index asks the
                // user to confirm deletion.
                if(which==-1){
                    EventLogger.logEvent(PageNames.EVENT_PREFIX+"qd_more_cancel");
                    return;
                }
                if(which==0){
                    QDController.getInstance().startQDDetailActivity(QDListActivityNew.this,listResult.pageResult.get(position).listModel.id,true, true);
                    JsonObject paramsObjectEdit = new JsonObject();
                    paramsObjectEdit.addProperty("qd_id",listResult.pageResult.get(position).listModel.id);
                    EventLogger.logEventWithProperty(PageNames.EVENT_PREFIX+"qd_more_edit",paramsObjectEdit.toString());
                    return;
                }
                showDelQDDialog(position);
                JsonObject paramsObjectDel = new JsonObject();
                paramsObjectDel.addProperty("qd_id",listResult.pageResult.get(position).listModel.id);
                EventLogger.logEventWithProperty(PageNames.EVENT_PREFIX+"qd_more_delete",paramsObjectDel.toString());
            }
        });
        dialog.show();
    }

    private void showDelQDDialog(final int position){
        // The left button does nothing beyond the dialog's own handling; only the right button
        // deletes.
        GeneralCommonDialog dialog = new GeneralCommonDialog(this, "确定删除清单吗？", "取消", "确认", new GeneralCommonDialog.GeneralDialogListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // The loading indicator shown here is hidden by each of delQD's callbacks.
                LoadingProgress.show(QDListActivityNew.this);
                delQD(position);
                JsonObject paramsObject = new JsonObject();
                paramsObject.addProperty("qd_id",listResult.pageResult.get(position).listModel.id);
                EventLogger.logEventWithProperty(PageNames.EVENT_PREFIX+"qd_more_delete_confirm",paramsObject.toString());
            }

            @Override
            public void onSubmitClick(View view) {

            }
        });
        dialog.show();
    }

    private void delQD(final int position){
        // Deletes by the list id at position. Only apiCode 1 with a Boolean true removes that
        // entry from listResult.pageResult, notifies the adapter and re-evaluates the empty view.
        // Failures only hide the loading indicator and leave the list as it was.
        QDController.getInstance().delQD(listResult.pageResult.get(position).listModel.id,new BaseApiCallback(){
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIError) {
                super.onNetWorkError(vipAPIError);
                LoadingProgress.dismiss();
            }

            @Override
            public void onFailed(Object helper, int apiCode, String message) {
                super.onFailed(helper, apiCode, message);
                LoadingProgress.dismiss();
            }

            @Override
            public void onSuccess(Object data, int apiCode, String message) {
                super.onSuccess(data, apiCode, message);
                LoadingProgress.dismiss();
                if(apiCode == 1){
                    if(data instanceof Boolean){
                        boolean isSuccess = (boolean)data;
                        if(isSuccess){
                            listResult.pageResult.remove(position);
                            mAdapter.notifyDataSetChanged();
                            showEmptyView();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void permissionPass() {
        super.permissionPass();
        // Resumes a share that was waiting for permission; a negative sharePosition means nothing
        // is pending.
        if (sharePosition < 0) {
            return;
        }
        doShare(sharePosition);
    }

    private void doShare(final int position){
        // A null entry at position ends the share before the loading indicator is shown.
        final AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem adpUserJingXuanListQueryResultItem = listResult.pageResult.get(position);
        if(adpUserJingXuanListQueryResultItem==null){
            return;
        }
        LoadingProgress.show(this);
        ShareInfoV2Param shareInfoV2Param = new ShareInfoV2Param();
        shareInfoV2Param.adCode = adpUserJingXuanListQueryResultItem.listModel.adCode;
        shareInfoV2Param.landUrl = adpUserJingXuanListQueryResultItem.listModel.destUrl;
        // The share type comes from PermissionConfig.channelTypes[4]; the same value is sent as
        // the payload's "type" below.
        shareInfoV2Param.shareType = PermissionConfig.channelTypes[4];
        shareInfoV2Param.entranceInfo = mEntranceInfo;

        ShareInfoV2Api.getInstance().requestShareInfoV2(shareInfoV2Param, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIError) {
                super.onNetWorkError(vipAPIError);
                LoadingProgress.dismiss();
                ToastUtils.showToast(vipAPIError.getMessage());
            }

            @Override
            public void onFailed(Object helper, int apiCode, String message) {
                super.onFailed(helper, apiCode, message);
                LoadingProgress.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(Object data, int apiCode, String message) {
                super.onSuccess(data, apiCode, message);
                LoadingProgress.dismiss();
                // With apiCode 1 and a CommonShareVo, opens the share flow and returns. Every
                // other success falls through to a toast with the server message.
                if(apiCode==1){
                    if(data instanceof CommonShareVo){
                        CommonShareVo commonShareVo = (CommonShareVo) data;

                        // Builds the payload {JINGXUAN_SHARE: {type, target_id, ad_code, url}}
                        // from the row's list model; the id is turned into a string by
                        // concatenation.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("type", PermissionConfig.channelTypes[4]);
                        params.put("target_id", adpUserJingXuanListQueryResultItem.listModel.id + "");
                        params.put("ad_code", adpUserJingXuanListQueryResultItem.listModel.adCode);
                        params.put("url", adpUserJingXuanListQueryResultItem.listModel.destUrl);
                        JSONObject jo = new JSONObject();
                        // A JSONException is only printed. Sharing then goes ahead with jo lacking
                        // the entry, which serializes as {}.
                        try {
                            jo.put(Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(), new JSONObject(params));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ShareController.getInstance().startCommonNormalShare(QDListActivityNew.this, commonShareVo,"40", jo.toString());
                        return;
                    }
                }
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public void startShare(int position) {
        // Adapter share callback; shares at once without going through sharePosition.
        doShare(position);
    }

    /**
     * Returns the storage permission set from PermissionConfig.
     */
    public String[] storageRequestPermission(){
        return PermissionConfig.storagePermissions;
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the base class's actions and appends the two list actions handled in
        // onReceiveBroadcast. A null or empty base array yields only these two.
        String[] strs =super.provideBroadcastActions();
        List<String> arr =new ArrayList<>();
        if(strs!=null&&strs.length>0){
            Collections.addAll(arr, strs);
        }
        arr.add(BroadcastActions.createQdOkAction);
        arr.add(BroadcastActions.qdDetailEditOkAction);
        return arr.toArray(new String[arr.size()]);
    }

}
