/*
 * Shows the signed-in user's list of "QD" entries fetched through QDController, with pull-down
 * refresh, an empty state, a per-row edit/delete dialog and per-row sharing through
 * ShareInfoV2Api. refreshQDList and pull-down both end in getQDList, whose success callback stores
 * the response in listResult, hands its pageResult to the adapter, toggles the empty view and
 * starts the guide chain. listResult is the state shared by every row action: the adapter reports
 * a row index and share, edit and delete all read listResult.pageResult at that index. Create or
 * edit broadcasts trigger a reload. A one-time chain of hints runs in a fixed order, each gated by
 * a cross-process KvStore flag: full-screen guide overlay, then a bubble on the title's right
 * button, then a bubble on the first row's more icon.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.broadcast.BroadcastActions;
import app.config.PermissionConfig;
import app.albedor.PageTracking;
import res.ArrayRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;
import share.ShareInfoV2Api;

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
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.ListDialog;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.manager.BubblePopManager;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.adapt.QDListAdapter;

import toast.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the adapter's OperateCallback lets row taps call back into showOperateView and
 * startShare with the row's index.
 */
public class QDListFragmentV1 extends BaseFragment implements QDListAdapter.OperateCallback {
    private PullToRefreshListView mPullToRefreshListView;
    private TitleBarView mTitleView;
    private ListView mListView;
    private QDListAdapter mAdapter;
    /**
     * Last successful list response; null until the first load succeeds, and row positions from
     * the adapter index into its pageResult.
     */
    private AdpUserJingXuanListQueryEntity listResult;
    /**
     * Read from the host activity's intent in onCreate, then sent to page tracking, the adapter
     * and every share request.
     */
    private String mEntranceInfo;
    private RelativeLayout mGuideBg;
    private TextView mGuideKnow;
    private Button mNullCreateQd;
    private View mNullView;
    /**
     * Kept as fields so onDestroyView can dismiss the hint bubbles that are anchored to this
     * fragment's views.
     */
    private PopWinWithAnimationNormal addPop, editPop;

    @Override
    protected void initListener() {
        // Tapping the guide's acknowledge text fades the overlay out and moves on to the next
        // hint.
        mGuideKnow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startGuideAnimation();
            }
        });
        mNullCreateQd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                EventTracker.logActivity("active_weixiangke_qd_empty_create");
                QDController.startQDCreateActivity(requireActivity(), false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Page creation is reported before super.onCreate runs.
        ToastHelper.INSTANCE.onPageCreate(getString(StringRes.str_commodity_query), PageTracking::reportPageLoad);
        super.onCreate(savedInstanceState);
        // The host activity or its intent may be absent, in which case mEntranceInfo stays null.
        if (getActivity() != null && getActivity().getIntent() != null) {
            mEntranceInfo = getActivity().getIntent().getStringExtra("entranceInfo");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Either bubble may never have been shown, so each is checked for null before dismissing.
        if (addPop != null) {
            addPop.dismiss();
        }
        if (editPop != null) {
            editPop.dismiss();
        }
    }

    /**
     * Back while the guide overlay is visible is consumed by fading the overlay; any other key
     * returns null rather than true or false.
     */
    public Boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mGuideBg.getVisibility() == View.VISIBLE) {
            startGuideAnimation();
            return true;
        }
        return null;
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Both actions come from provideBroadcastActions and both lead to a full reload with the
        // progress dialog.
        if (action.equals(BroadcastActions.createQdOkAction)) {
            refreshQDList();
        } else if (action.equals(BroadcastActions.qdDetailEditOkAction)) {
            refreshQDList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-view event with the entrance info is logged on every resume, not just the first.
        CpPage page = new CpPage("page_weixiangke_qd_list");
        JsonObject property = new JsonObject();
        property.addProperty("entrance_info", mEntranceInfo);
        CpPage.property(page, property.toString());
        CpPage.enter(page);
    }

    @Override // QDListAdapter.OperateCallback
    public void showOperateView(int position) {
        showOperateDialog(position);
    }

    @Override // QDListAdapter.OperateCallback
    public void startShare(final int position) {
        // The index is saved so that permissionPass can rerun the same share once storage
        // permission is granted.
        this.sharePosition = position;
        doShare(position);
    }

    /**
     * Stays -1 until startShare is first called.
     */
    private int sharePosition = -1;

    public void permissionPass() {
        doShare(this.sharePosition);
    }

    public String[] storageRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    private void doShare(int position) {
        // A null item ends the share quietly, before any progress dialog appears.
        AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem shareItem = this.listResult.pageResult.get(position);
        if (shareItem == null) {
            return;
        }
        // The progress dialog is dismissed in each of the three callbacks below.
        ProgressDialogHelper.showDialog(requireContext());
        ShareInfoV2Param rq = new ShareInfoV2Param();
        rq.adCode = shareItem.listModel.adCode;
        rq.landUrl = shareItem.listModel.destUrl;
        // The same channel entry is used for the request's shareType and for the "type" key in the
        // tracking path below.
        rq.shareType = PermissionConfig.channelTypes[4];
        rq.entranceInfo = this.mEntranceInfo;
        ShareInfoV2Api.getInstance().requestShareInfoV2(rq, new BaseApiCallback() {
            @Override
            public void onSuccess(Object data, int id, String msg) {
                super.onSuccess(data, id, msg);
                ProgressDialogHelper.dismissDialog();
                // Only a result with id 1 and a CommonShareVo starts the share; any other success
                // shows the server message as a toast.
                if (id == 1 && (data instanceof CommonShareVo)) {
                    CommonShareVo shareVo = (CommonShareVo) data;
                    // The tracking path nests these fields under the JINGXUAN_SHARE owner key; for
                    // example a list id of 123 becomes the string "123" under target_id.
                    Map<String, Object> path = new HashMap<>();
                    path.put("type", PermissionConfig.channelTypes[4]);
                    path.put("target_id", shareItem.listModel.id + "");
                    path.put("ad_code", shareItem.listModel.adCode);
                    path.put("url", shareItem.listModel.destUrl);
                    JSONObject pathJson = new JSONObject();
                    try {
                        pathJson.put(Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(), new JSONObject(path));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback may arrive after the fragment has been detached, and
                    // requireActivity would then throw, so the share is dropped.
                    if (QDListFragmentV1.this.getActivity() == null) {
                        return;
                    }
                    ShareController.getInstance().startCommonNormalShare(QDListFragmentV1.this.requireActivity(), shareVo, "40", pathJson.toString());
                    return;
                }
                ToastUtils.showLongToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(error.getMessage());
            }

            @Override
            public void onFailed(Object data, int id, String msg) {
                super.onFailed(data, id, msg);
                ProgressDialogHelper.dismissDialog();
                ToastUtils.showLongToast(msg);
            }
        });
    }

    @Override
    public void initData(View rootView, Bundle savedInstanceState) {
        // The first load shows the blocking progress dialog, the same as a broadcast-triggered
        // reload.
        refreshQDList();
    }

    private void refreshQDList() {
        // Pull-down calls getQDList directly, because the list's own refresh header already shows
        // that it is loading.
        ProgressDialogHelper.showDialog(requireContext());
        getQDList();
    }

    @Override // BaseFragment
    protected void initView(View view) {
        this.mTitleView = (TitleBarView) view.findViewById(IdRes.title_view);
        this.mPullToRefreshListView = (PullToRefreshListView) view.findViewById(IdRes.ptr_listView);
        this.mGuideBg = (RelativeLayout) view.findViewById(IdRes.rl_guide_bg);
        this.mGuideKnow = (TextView) view.findViewById(IdRes.tv_I_know);
        this.mNullCreateQd = (Button) view.findViewById(IdRes.tv_qd_null);
        this.mNullView = view.findViewById(IdRes.rl_qd_null);
        // initListView passes mEntranceInfo to the adapter, and this works because onCreate has
        // already set it before views are built.
        initTitleBar();
        initListView();
    }

    @Override // BaseFragment
    protected int provideLayoutResId() {
        return LayoutRes.fragment_qd_list;
    }

    private void initTitleBar() {
        this.mTitleView.setLeftBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                QDListFragmentV1.this.requireActivity().finish();
            }
        });
        this.mTitleView.setTitle("我的商品清单");
        this.mTitleView.setRightBtnText("新建");
        this.mTitleView.setRightBtnVisiable(true);
        this.mTitleView.setRightBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                QDController.startQDCreateActivity(QDListFragmentV1.this.requireActivity(), false);
                EventTracker.logActivity("active_weixiangke_qd_create");
            }
        });
    }

    private void initListView() {
        this.mListView = this.mPullToRefreshListView.getRefreshableView();
        // Only pull-down refresh is enabled, so the whole list comes from one request with no
        // paging.
        this.mPullToRefreshListView.setPullRefreshEnabled(true);
        this.mPullToRefreshListView.setPullLoadEnabled(false);
        this.mPullToRefreshListView.setHasMoreData(false);
        // The adapter starts with an empty list, which is replaced by setDataList after each
        // successful load.
        this.mAdapter = new QDListAdapter(BaseApplication.getAppContext(), new ArrayList<>());
        this.mAdapter.setiOperate(this);
        this.mAdapter.setEntranceInfo(this.mEntranceInfo);
        this.mListView.setAdapter(this.mAdapter);
        this.mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override // PullToRefreshBase.OnRefreshListener
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                QDListFragmentV1.this.getQDList();
            }

            @Override // PullToRefreshBase.OnRefreshListener
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }

    private void getQDList() {
        QDController.getInstance().getQDList(true, new BaseApiCallback() {
            @Override
            public void onSuccess(Object data, int id, String msg) {
                super.onSuccess(data, id, msg);
                // Each callback ends both the pull-down animation and the progress dialog, because
                // either one may be showing depending on which path started the load.
                QDListFragmentV1.this.mPullToRefreshListView.onPullDownRefreshComplete();
                ProgressDialogHelper.dismissDialog();
                // Only id 1 updates the list and starts the hint chain, and the hint chain still
                // runs if the data is not the expected entity type. The page-loaded report is sent
                // in every callback.
                if (id == 1) {
                    if (data instanceof AdpUserJingXuanListQueryEntity) {
                        QDListFragmentV1.this.listResult = (AdpUserJingXuanListQueryEntity) data;
                        QDListFragmentV1.this.mAdapter.setDataList(QDListFragmentV1.this.listResult.pageResult);
                        // Scrolls back to the top so that the refreshed list starts at row 0.
                        QDListFragmentV1.this.mListView.smoothScrollToPosition(0);
                        QDListFragmentV1.this.showEmptyView();
                    }
                    QDListFragmentV1.this.initGuideView();
                }
                ToastHelper.INSTANCE.onPageLoaded(QDListFragmentV1.this.mRootView, "page_commodityList");
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                QDListFragmentV1.this.mPullToRefreshListView.onPullDownRefreshComplete();
                ProgressDialogHelper.dismissDialog();
                ToastHelper.INSTANCE.onPageLoaded(QDListFragmentV1.this.mRootView, "page_commodityList");
            }

            @Override
            public void onFailed(Object data, int id, String msg) {
                super.onFailed(data, id, msg);
                QDListFragmentV1.this.mPullToRefreshListView.onPullDownRefreshComplete();
                ProgressDialogHelper.dismissDialog();
                ToastHelper.INSTANCE.onPageLoaded(QDListFragmentV1.this.mRootView, "page_commodityList");
            }
        });
    }

    /**
     * Precondition: listResult is non-null. A null or empty pageResult hides the list and shows
     * the empty view; otherwise the reverse.
     */
    private void showEmptyView() {
        List<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem> items = this.listResult.pageResult;
        if (items == null || items.size() == 0) {
            this.mNullView.setVisibility(View.VISIBLE);
            this.mListView.setVisibility(View.GONE);
            return;
        }
        this.mNullView.setVisibility(View.GONE);
        this.mListView.setVisibility(View.VISIBLE);
    }

    private void initGuideView() {
        // After 500 ms, the first run ever shows the guide and sets KEY_AD_GUIDE, so the guide
        // never shows again on this device. Later runs hide it and go straight to the create hint.
        this.mPullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!KvStore.getCrossProcess().getBool("KEY_AD_GUIDE", false)) {
                    QDListFragmentV1.this.mGuideBg.setVisibility(View.VISIBLE);
                    KvStore.getCrossProcess().setBool("KEY_AD_GUIDE", true);
                    return;
                }
                QDListFragmentV1.this.mGuideBg.setVisibility(View.GONE);
                QDListFragmentV1.this.showAddListTips();
            }
        }, 500);
    }

    private void startGuideAnimation() {
        // Fades the overlay over 300 ms and only hides it and continues the chain once the
        // animation ends.
        this.mGuideBg.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QDListFragmentV1.this.mGuideBg.setVisibility(View.GONE);
                QDListFragmentV1.this.showAddListTips();
            }
        }).start();
    }

    private void showAddListTips() {
        // A KEY_QD_CREATE_TIPS value of 1 means the create bubble was already shown, so the chain
        // skips to the operate hint. If the fragment is inactive, the chain stops here and the
        // flag stays unset, so the hint can show on a later load.
        int showed = KvStore.getCrossProcess().getInt("KEY_QD_CREATE_TIPS", 0);
        if (showed == 1) {
            showMoreOperateTips();
        } else if (!FragmentUtils.isActive(this, getActivity())) {
        } else {
            // The bubble is anchored to the title bar's right button. Its dismiss listener
            // continues the chain, so the operate hint waits until this bubble closes.
            this.addPop = BubblePopManager.showBubble(BaseApplication.getAppContext(),
                    "点这里可以新建商品清单", this.mTitleView.getRightBtn(), -25, 5);
            KvStore.getCrossProcess().setInt("KEY_QD_CREATE_TIPS", 1);
            this.addPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    QDListFragmentV1.this.showMoreOperateTips();
                }
            });
        }
    }

    private void showMoreOperateTips() {
        // The operate hint is shown once, and only when the list has at least one row, because it
        // anchors to row 0's more icon.
        if (KvStore.getCrossProcess().getInt("KEY_QD_OPERATE_TIPS", 0) == 1) {
            return;
        }
        AdpUserJingXuanListQueryEntity adpUserJingXuanListQueryEntity = this.listResult;
        if (adpUserJingXuanListQueryEntity != null) {
            List<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem> items = adpUserJingXuanListQueryEntity.pageResult;
            if (items != null) {
                if (items.isEmpty()) {
                    return;
                }
                // The 300 ms delay lets the list lay out its rows, and the fragment is checked
                // again because it may have gone inactive meanwhile.
                this.mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!FragmentUtils.isActive(QDListFragmentV1.this, QDListFragmentV1.this.getActivity())) {
                            return;
                        }
                        View view = QDListFragmentV1.this.getViewByPosition(0);
                        QDListFragmentV1.this.editPop = BubblePopManager.showBubble(BaseApplication.getAppContext(), "点这里可以编辑、删除", view.findViewById(IdRes.iv_more), -25, AndroidUtils.dipToPxContext(BaseApplication.getAppContext(), -15.0f));
                        KvStore.getCrossProcess().setInt("KEY_QD_OPERATE_TIPS", 1);
                    }
                }, 300);
            }
        }
    }

    /**
     * Visible rows are children indexed from the first visible position. For example, if the first
     * visible position is 3 with 5 children, positions 3 to 7 map to children 0 to 4, so position
     * 5 is child 2. Rows outside that range get a fresh view built by the adapter, which is not
     * attached to the list.
     */
    private View getViewByPosition(int pos) {
        int firstPosition = this.mListView.getFirstVisiblePosition();
        int lastPosition = (this.mListView.getChildCount() + firstPosition) - 1;
        if (pos >= firstPosition && pos <= lastPosition) {
            return this.mListView.getChildAt(pos - firstPosition);
        }
        return this.mListView.getAdapter().getView(pos, null, this.mListView);
    }

    private void showOperateDialog(final int position) {
        // Items come from the operateItems array. In the click handler, index -1 is a cancel, 0
        // opens the detail screen for editing, and any other index asks to confirm a delete.
        ListDialog listDialog = new ListDialog.Builder2().setAddDivider(false).setFullScreen(true).setGravity(Gravity.BOTTOM).setListData(getResources().getStringArray(ArrayRes.operateItems)).build(requireContext());
        listDialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
            @Override // ListDialog.OnListItemClickListener
            public void onItemClick(View adapterView, int index) {
                if (index == -1) {
                    EventTracker.logActivity("active_weixiangke_qd_more_cancel");
                } else if (index == 0) {
                    QDController.getInstance().startQDDetailActivity(QDListFragmentV1.this.requireContext(), QDListFragmentV1.this.listResult.pageResult.get(position).listModel.id, true, true);
                    JsonObject obj = new JsonObject();
                    obj.addProperty("qd_id", QDListFragmentV1.this.listResult.pageResult.get(position).listModel.id);
                    EventTracker.logActivityWithParam("active_weixiangke_qd_more_edit", obj.toString());
                } else {
                    QDListFragmentV1.this.showDelQDDialog(position);
                    JsonObject obj = new JsonObject();
                    obj.addProperty("qd_id", QDListFragmentV1.this.listResult.pageResult.get(position).listModel.id);
                    EventTracker.logActivityWithParam("active_weixiangke_qd_more_delete", obj.toString());
                }
            }
        });
        listDialog.show();
    }

    private void showDelQDDialog(final int position) {
        // Only the right-hand confirm button does any work; the other two handlers are empty.
        new GeneralCommonDialog(requireContext(), "确定删除清单吗？", "取消", "确认", new GeneralCommonDialog.GeneralDialogListener() {
            @Override
            public void onSubmitClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                // The progress dialog shown here is dismissed in delQD's callbacks. The event
                // below can still read the row's id because the row is only removed in delQD's
                // success callback.
                ProgressDialogHelper.showDialog(QDListFragmentV1.this.requireContext());
                QDListFragmentV1.this.delQD(position);
                JsonObject obj = new JsonObject();
                obj.addProperty("qd_id", QDListFragmentV1.this.listResult.pageResult.get(position).listModel.id);
                EventTracker.logActivityWithParam("active_weixiangke_qd_more_delete_confirm", obj.toString());
            }

            @Override
            public void onLeftClick(View view) {
            }
        }).show();
    }

    private void delQD(final int position) {
        // On confirmed success, the row is removed from listResult.pageResult instead of reloading
        // the whole list, then the adapter is notified and the empty view is re-evaluated.
        QDController.getInstance().delQD(this.listResult.pageResult.get(position).listModel.id, new BaseApiCallback() {
            @Override
            public void onSuccess(Object data, int id, String msg) {
                super.onSuccess(data, id, msg);
                ProgressDialogHelper.dismissDialog();
                // Any other outcome, for example a Boolean false or an id other than 1, leaves the
                // list unchanged and shows no message; the progress dialog is already gone by
                // then.
                if (id != 1 || !(data instanceof Boolean) || !((Boolean) data).booleanValue()) {
                    return;
                }
                QDListFragmentV1.this.listResult.pageResult.remove(position);
                QDListFragmentV1.this.mAdapter.notifyDataSetChanged();
                QDListFragmentV1.this.showEmptyView();
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onFailed(Object data, int id, String msg) {
                super.onFailed(data, id, msg);
                ProgressDialogHelper.dismissDialog();
            }
        });
    }

    @Override // BaseFragment
    protected String[] provideBroadcastActions() {
        // Keeps any actions declared by the parent class and adds the two QD actions; a null or
        // empty parent array adds nothing.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(BroadcastActions.createQdOkAction);
        actionList.add(BroadcastActions.qdDetailEditOkAction);
        return (String[]) actionList.toArray(new String[actionList.size()]);
    }
}
