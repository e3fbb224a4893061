/*
 * Shows one product list that is fetched by id, and lets the user edit its name, description and
 * item order and then save it. initView binds the views and sets up the drag-enabled RecyclerView.
 * initData reads the id, edit and origin flags from the intent and calls requestQDList. Its
 * callback stores adpUserJingXuanListDetail, and refreshAllViewAfterQuery then fills the text
 * fields, the active-item adapter and the static offline rows. mListItemList is the same list
 * object the adapter is built on, so drag moves and "top" broadcasts reorder it in place.
 * saveQDListAfterEdit sends the ids in that order, plus the offline ids unless they are being
 * cleared, and afterwards either reloads or finishes.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.R;

import app.broadcast.BroadcastActions;
import app.config.PermissionConfig;

import app.image.FrescoHelper;

import validation.Validator;

import share.ShareInfoV2Api;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jalsalia.vswxk.base.ui.widget.dragrecyclerview.OnRecyclerItemClickListener;
import com.jalsalia.vswxk.base.ui.widget.dragrecyclerview.RecycleViewDivider;
import com.jalsalia.vswxk.base.ui.widget.dragrecyclerview.SwipeRecyclerView;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListDetail;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.JingXuanListItem;
import com.jalsalia.vswxk.main.model.request.QDEditParam;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.adapt.DragRecycleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QDQueryDetailActivity extends BaseCommonActivity {
    /**
     * Used as the intent extra key for the list id in initData, so callers must put the id under
     * this exact string.
     */
    public static final String TAG = "QDCreateActivity";

    /**
     * Boolean extra key; when true the screen opens directly in edit mode.
     */
    public static final String IS_EDIT = "IS_EDIT";

    /**
     * Boolean extra key; when true, a successful plain save finishes the screen instead of
     * reloading it.
     */
    public static final String FROM_QDLIST = "FROM_QDLIST";
    /**
     * Rebuilt on every addActiveProduct call with a non-empty list, and null until the first such
     * call, which is why each user checks it first.
     */
    private DragRecycleAdapter myRecycleAdapter;
    public TextView mSaveBtn;
    private View mGobackImg;
    public EditText mNameEdit;
    public EditText mDescriptionEdit;
    /**
     * Read from the "entranceInfo" intent extra in initView and passed to both the adapter and the
     * share request.
     */
    private String mEntranceInfo;
    private LinearLayout mTopView;
    private LinearLayout tool_bar_container;
    private LinearLayout go_product_container;
    private TextView go_home_btn;
    private LinearLayout add_product_and_share_container;
    private TextView add_product_btn;
    private TextView share_btn;

    private LinearLayout edit_area;

    public TextView mTitleView;

    private LoadingLayout4Home mLoadingLayout;
    private TextView mSettingTopView;
    private TextView mDeleteView;

    /**
     * Active items from the last query. The adapter is constructed on this same list, so the swaps
     * in reSortListAdapter change what it shows. It stays null if no query has returned active
     * items yet.
     */
    public List<JingXuanListItem> mListItemList;

    /**
     * Offline items from the last query. They are drawn as static rows outside the RecyclerView,
     * and their ids are appended on save unless the save is clearing them.
     */
    public List<JingXuanListItem> mOfflineListItemList;
    private LinearLayout mOfflineViewGroup;
    private LinearLayout mOfflineContainer;

    private SwipeRecyclerView mRecyclerView;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Last successfully queried detail. It is null until the first query succeeds, and both
     * doShare and saveQDListAfterEdit return early while it is null.
     */
    private AdpUserJingXuanListDetail adpUserJingXuanListDetail;

    public TextView mNameLimit;
    public TextView mDescLimit;
    private TextView nouse_textview;

    private TextView delete_offline;

    /**
     * Set from the FROM_QDLIST extra; only read after a successful save, to choose between
     * finishing and reloading.
     */
    private boolean isFromQDList = false;

    /**
     * Becomes true on the first tap of the save button or from the IS_EDIT extra, and goes back to
     * false after a successful edit request.
     */
    private boolean isEditStatus = false;

    /**
     * Defaults to 0 when the extra is absent; initData finishes the screen for any value of 0 or
     * below.
     */
    private long mQdId;

    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(mNameLimit != null && s != null) {
                // Remaining characters out of 15. For example, 12 typed characters display "3".
                // Only exactly zero switches the counter to color t1; every other value uses N1.
                int length = 15-s.length();
                mNameLimit.setText(""+length);
                if(length == 0) {
                    mNameLimit.setTextColor(getResources().getColor(R.color.t1));
                }else {
                    mNameLimit.setTextColor(getResources().getColor(R.color.N1));
                }
            }
            // Called on every name change, so the save button's enabled state keeps following
            // whether the name has non-blank text.
            refreshSaveStatus();
        }
    };

    private TextWatcher descTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(mDescLimit != null && s != null) {
                // Remaining characters out of 60. For example, 45 typed characters display "15",
                // with the same zero-only color switch as the name counter.
                int length = 60-s.length();
                mDescLimit.setText(""+length);
                if(length == 0) {
                    mDescLimit.setTextColor(getResources().getColor(R.color.t1));
                }else {
                    mDescLimit.setTextColor(getResources().getColor(R.color.N1));
                }
            }
            // The description does not affect isCanSave, but this call keeps the button state in
            // step after any edit.
            refreshSaveStatus();
        }
    };

    /**
     * Enables the button whenever the name is non-blank. The u1 highlight is applied only in edit
     * mode; outside edit mode an enabled button keeps its current color. A disabled button always
     * gets N1.
     */
    private void refreshSaveStatus() {
        if(isCanSave()) {
            if(isEditStatus) {
                mSaveBtn.setTextColor(getResources().getColor(R.color.u1));
            }
            mSaveBtn.setEnabled(true);
        }else {
            mSaveBtn.setTextColor(getResources().getColor(R.color.N1));
            mSaveBtn.setEnabled(false);
        }
    }

    /**
     * True only when the name field holds at least one non-whitespace character; for example "  "
     * gives false.
     */
    private boolean isCanSave() {
        if (mNameEdit != null) {
            Editable editName = mNameEdit.getText();
            if (editName != null && !TextUtils.isEmpty(editName.toString().trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initListener() {
        // Every button shares one listener, which dispatches by view id, so a new button needs
        // both a registration here and a branch there.
        mSaveBtn.setOnClickListener(multiClickListener);
        mNameEdit.addTextChangedListener(nameTextWatcher);
        mDescriptionEdit.addTextChangedListener(descTextWatcher);
        mGobackImg.setOnClickListener(multiClickListener);
        go_home_btn.setOnClickListener(multiClickListener);
        add_product_btn.setOnClickListener(multiClickListener);
        share_btn.setOnClickListener(multiClickListener);

        delete_offline.setOnClickListener(multiClickListener);
    }

    private OnMultiClickListener multiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The keyboard is hidden before any action, so that navigation, dialogs or sharing do
            // not start with it still open.
            hideKeyboard();

            // The save button has two roles: the first tap switches into edit mode and logs the
            // event, and a tap while already editing submits the edit.
            if (v.getId() == R.id.btn_save) {
                if (isEditStatus == false) {
                    JsonObject json = new JsonObject();
                    json.addProperty("qd_id",mQdId);
                    EventTracker.logActivityWithParam("active_weixiangke_qd_detail_edit",json.toString());
                    isEditStatus = true;
                    if (mNameEdit.getText() != null) {
                        // When the name is empty, the cursor is placed at position 0.
                        if (TextUtils.isEmpty(mNameEdit.getText().toString())) {
                            mNameEdit.setSelection(mNameEdit.getText().toString().length());
                        }
                    }
                    showEditView();
                } else if (isEditStatus == true) {
                    // A plain save keeps the offline item ids in the request (isClearAll false).
                    saveQDListAfterEdit(false);
                }
            } else if (v.getId() == R.id.goback_img) {
                finish();
            }else if(v.getId() == R.id.go_home_btn || v.getId() == R.id.btn_add_product) {
                // The go-home and add-product buttons both route to the main home page with the
                // stick-top flag set, then log the add event with the list id.
                UrlRouterParams urlRouterParams = new UrlRouterParams();
                urlRouterParams.pageUrl = "wxkrouter://main/home";
                urlRouterParams.getParamMap().put("key_main_page_stick_top", true);
                UrlRouterManager.getInstance().startRoute(QDQueryDetailActivity.this, urlRouterParams);

                JsonObject json = new JsonObject();
                json.addProperty("qd_id",mQdId);
                EventTracker.logActivityWithParam("active_weixiangke_qd_detail_add",json.toString());
            }else if(v.getId() == R.id.btn_share) {
                doShare();

                JsonObject json = new JsonObject();
                json.addProperty("qd_id",mQdId);
                EventTracker.logActivityWithParam("active_weixiangke_qd_detail_share",json.toString());
            }else if(v.getId() == R.id.btn_delete_offline) {
                // Clearing goes through a confirmation dialog instead of acting immediately.
                deleteOfflineDialog();
            }
        }
    };

    // 清理失效商品
    private void deleteOfflineDialog() {
        // Only the right-hand confirm button acts. It saves with isClearAll true, which leaves the
        // offline ids out of the request. The current name, description and order are saved in the
        // same call, and a blank name still aborts with a toast.
        GeneralCommonDialog deleteDialog = new GeneralCommonDialog(QDQueryDetailActivity.this, "确定清空失效商品吗？", "取消", "确认", new GeneralCommonDialog.GeneralDialogListener() {
            @Override
            public void onSubmitClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                saveQDListAfterEdit(true);

                JsonObject json = new JsonObject();
                json.addProperty("qd_id",mQdId);
                EventTracker.logActivityWithParam("active_weixiangke_qd_detail_clear",json.toString());
            }

            @Override
            public void onLeftClick(View v) {
            }
        });
        deleteDialog.show();
    }

    private void doShare() {
        // Sharing needs the loaded detail for its ad code, URL and id; tapping before the query
        // succeeds does nothing.
        if(adpUserJingXuanListDetail == null) return;
        // The progress dialog opened here is dismissed in each of the three callbacks below.
        ProgressDialogHelper.showDialog(this);

        ShareInfoV2Param infoV2Param = new ShareInfoV2Param();
        infoV2Param.adCode = adpUserJingXuanListDetail.adCode;
        infoV2Param.landUrl = adpUserJingXuanListDetail.destUrl;
        // The same channel type entry, index 4, is used for the request and for the "type" field
        // of the extended payload, so the two stay consistent.
        infoV2Param.shareType = PermissionConfig.channelTypes[4];
        infoV2Param.entranceInfo = mEntranceInfo;

        ShareInfoV2Api.getInstance().requestShareInfoV2(infoV2Param, new BaseApiCallback() {
            @Override
            public void onSuccess(Object datas, int code, String msg) {
                super.onSuccess(datas, code, msg);
                ProgressDialogHelper.dismissDialog();
                // The share starts only when the code is 1 and the data is a CommonShareVo; any
                // other reply just toasts the server message.
                if (code == 1 && (datas instanceof CommonShareVo)) {
                    CommonShareVo shareVo = (CommonShareVo) datas;
                    if (shareVo != null) {
                        // Builds the payload from the type, target_id, ad_code and url fields,
                        // nests it under the JINGXUAN_SHARE key, and passes it with the "40"
                        // argument to startCommonNormalShare.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", PermissionConfig.channelTypes[4]);
                        map.put("target_id", "" + adpUserJingXuanListDetail.id);
                        map.put("ad_code", adpUserJingXuanListDetail.adCode);
                        map.put("url", adpUserJingXuanListDetail.destUrl);
                        JSONObject extended = new JSONObject();
                        // If the put throws, extended stays an empty JSON object and the share
                        // still starts, carrying "{}" as its extended data.
                        try {
                            extended.put(Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString(), new JSONObject(map));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ShareController.getInstance().startCommonNormalShare(QDQueryDetailActivity.this, shareVo, "40", extended.toString());
                    } else {
                        ToastUtils.showLongToast(msg);
                    }
                } else {
                    ToastUtils.showLongToast(msg);
                }
            }

            @Override
            public void onFailed(Object errorType, int errCode, String msg) {
                // Server-side failure only dismisses the dialog and shows no toast, unlike the
                // network-error path below.
                super.onFailed(errorType, errCode, msg);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                ProgressDialogHelper.dismissDialog();
                com.synerel.sdk.base.utils.ToastUtils.showLongToast(error.getMessage());
            }
        });
    }

    /**
     * Switches both text fields, the keyboard and the character counters between editable and
     * read-only, then adjusts the padding.
     */
    private void setViewStatusEditlable(boolean isEditable) {
        mNameEdit.setEnabled(isEditable);
        if (isEditable) {
            // Entering edit mode opens the keyboard on the name field.
            KeyboardUtils2.showKeyboard(mNameEdit);
            if(mNameEdit != null && mNameEdit.getText() != null) {
                String text = mNameEdit.getText().toString();
                // The cursor moves to the end of any existing name; for example, with a
                // six-character name it lands at index 6.
                if(!TextUtils.isEmpty(text)) {
                    mNameEdit.setSelection(text.length());
                }
            }
        }
        mDescriptionEdit.setEnabled(isEditable);
        mNameLimit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        mDescLimit.setVisibility(isEditable ? View.VISIBLE : View.GONE);

        // setEditArea reads the isEditStatus field, not this parameter, so callers set the field
        // before calling this.
        setEditArea();
    }

    // 编辑状态下设置底部的内边距
    private void setEditArea() {
        // Only the bottom padding differs: 49dp in edit mode against 25dp otherwise; the other
        // sides are 15, 20 and 20dp.
        if(isEditStatus) {
            edit_area.setPadding(ScreenUtils.dpToPx(15.0f), ScreenUtils.dpToPx(20.0f), ScreenUtils.dpToPx(20.0f), ScreenUtils.dpToPx(49.0f));
        }else {
            edit_area.setPadding(ScreenUtils.dpToPx(15.0f), ScreenUtils.dpToPx(20.0f), ScreenUtils.dpToPx(20.0f), ScreenUtils.dpToPx(25.0f));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        Intent intent = getIntent();
        if (intent != null) {
            // The id is read under the TAG key and defaults to 0 when missing.
            mQdId = intent.getLongExtra(TAG, 0);
            isEditStatus = intent.getBooleanExtra(IS_EDIT, false);
            isFromQDList = intent.getBooleanExtra(FROM_QDLIST, false);
            // Edit mode is shown before the data arrives. refreshAllViewAfterQuery applies it
            // again because it makes the toolbar containers visible once more.
            if (isEditStatus) {
                showEditView();
            }

            // A missing or non-positive id closes the screen without sending any request.
            if (mQdId <= 0) {
                finish();
            } else {
                requestQDList();
            }
        } else {
            finish();
        }
    }

    private void requestQDList() {
        // Guarded again here because the retry button also calls this method.
        if(mQdId > 0) {
            showLoading();

            QDController.getInstance().queryDetailQD(mQdId, new ApiCallback() {
                @Override
                public void onSuccess(Object datas, int code, String msg, String requestId) {

                   // Content is shown for any success, but the views are refreshed only when the
                   // data is an AdpUserJingXuanListDetail; any other payload leaves them as they
                   // were.
                   QDQueryDetailActivity.this.showContent();
                    if(datas instanceof AdpUserJingXuanListDetail) {
                        adpUserJingXuanListDetail = (AdpUserJingXuanListDetail) datas;
                        refreshAllViewAfterQuery();
                    }
                }

                @Override
                public void onFailed(Object errorType, int errCode, String msg) {
                    // On failure the error view is shown, and its retry button from
                    // initLoadFailView calls this method again.
                    QDQueryDetailActivity.this.showErrorView();
                    ToastUtils.showLongToast(msg);
                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {
                    QDQueryDetailActivity.this.showErrorView();
                    if(error != null) {
                        ToastUtils.showLongToast(error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The toolbar is shown either way. A non-empty product list shows the add and share buttons,
     * and an empty one shows the go-to-products entry instead. In edit mode showEditView hides
     * them all again.
     */
    private void refreshAllViewAfterQuery() {
        if(adpUserJingXuanListDetail != null) {

            // setText fires the text watchers, so the character counters and the save button are
            // updated from the loaded values too.
            mNameEdit.setText(adpUserJingXuanListDetail.jxName);
            mDescriptionEdit.setText(adpUserJingXuanListDetail.listDesc);
            if(adpUserJingXuanListDetail.listItemList != null && adpUserJingXuanListDetail.listItemList.size() > 0) {
                tool_bar_container.setVisibility(View.VISIBLE);
                add_product_and_share_container.setVisibility(View.VISIBLE);
                go_product_container.setVisibility(View.GONE);
                // Only in this branch is mListItemList replaced and the adapter rebuilt on the new
                // list.
                mListItemList = adpUserJingXuanListDetail.listItemList;
                addActiveProduct(mListItemList);
            }else {
                tool_bar_container.setVisibility(View.VISIBLE);
                go_product_container.setVisibility(View.VISIBLE);
                add_product_and_share_container.setVisibility(View.GONE);
            }

            // The offline rows are rebuilt on every successful query, whether or not there are
            // active items.
            addOfflineProduct();
            // Applying edit mode again hides the containers that were just made visible above.
            if(isEditStatus) {
                showEditView();
            }
        }

    }


    /**
     * Builds a fresh adapter from the list, the current edit flag and the detail's ad code. A null
     * or empty list hides the RecyclerView. Both the query refresh and the delete broadcast come
     * through here.
     */
    private void addActiveProduct(List<JingXuanListItem> listItemList) {
        if (listItemList != null && listItemList.size() > 0) {
            myRecycleAdapter = new DragRecycleAdapter(listItemList, QDQueryDetailActivity.this, this.isEditStatus, adpUserJingXuanListDetail.adCode);
            myRecycleAdapter.setEntranceInfo(mEntranceInfo);
            if(mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setAdapter(myRecycleAdapter);
                myRecycleAdapter.notifyDataSetChanged();
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one static row per offline item into mOfflineViewGroup, using the adapter's
     * RecycleViewHolder only to look up the child views. With no detail or no offline items, the
     * whole container is hidden.
     */
    private void addOfflineProduct() {
        if(adpUserJingXuanListDetail == null) {
            mOfflineContainer.setVisibility(View.GONE);
            return;
        }
        mOfflineListItemList = adpUserJingXuanListDetail.offlineListItemList;
        if(mOfflineListItemList != null && mOfflineListItemList.size() > 0) {
            mOfflineContainer.setVisibility(View.VISIBLE);
            // Old rows are removed first so that repeated queries do not pile up duplicates.
            mOfflineViewGroup.removeAllViews();
            // The header count is the list size, for example 3 items gives a count of 3.
            nouse_textview.setText("已失效商品"+mOfflineListItemList.size()+"件");
            LayoutInflater inflater = LayoutInflater.from(QDQueryDetailActivity.this);
            for(JingXuanListItem offlineitem: mOfflineListItemList) {
                View itemView = inflater.inflate(R.layout.layout_offline_item, null);
                DragRecycleAdapter.RecycleViewHolder recycleViewHolder = new DragRecycleAdapter.RecycleViewHolder(itemView);
                if(offlineitem != null) {
                    FrescoHelper.urlRequest(offlineitem.smallImage).into(recycleViewHolder.image);
                    recycleViewHolder.nameText.setText(offlineitem.name);
                    if(!TextUtils.isEmpty(offlineitem.vipPrice)) {
                        // Prices get a yuan sign prefix; an empty value clears the text so that no
                        // stale or bare symbol shows.
                        recycleViewHolder.priceText.setText("¥"+offlineitem.vipPrice);
                    }else {
                        recycleViewHolder.priceText.setText("");
                    }
                    if(!TextUtils.isEmpty(offlineitem.marketPrice)) {
                        recycleViewHolder.marketPriceText.setText("¥"+offlineitem.marketPrice);
                    }else {
                        recycleViewHolder.marketPriceText.setText("");
                    }
                    if(!TextUtils.isEmpty(offlineitem.commission)) {
                        // The formatted commission keeps its first character regular, and the
                        // rest, from index 1 to the end, is drawn bold.
                        SpannableStringBuilder spanString2 = new SpannableStringBuilder(DragRecycleAdapter.formatCommission(offlineitem.commission));
                        StyleSpan span2 = new StyleSpan(Typeface.BOLD);
                        spanString2.setSpan(span2, 1, spanString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        recycleViewHolder.commissionText.setText(spanString2);
                        recycleViewHolder.commissionText.setVisibility(View.VISIBLE);
                    }else {
                        recycleViewHolder.commissionText.setVisibility(View.GONE);
                    }
                    // The coupon line is visible only when a description exists.
                    if(!TextUtils.isEmpty(offlineitem.pmsCouponDesc)) {
                        recycleViewHolder.couponText.setText(offlineitem.pmsCouponDesc);
                        recycleViewHolder.couponText.setVisibility(View.VISIBLE);
                    }else {
                        recycleViewHolder.couponText.setVisibility(View.GONE);
                    }
                    // Only non-null items get a row.
                    mOfflineViewGroup.addView(itemView);
                }
            }
        }else {
            mOfflineContainer.setVisibility(View.GONE);
        }
    }

    private void initLoadFailView() {
        mLoadingLayout =  (LoadingLayout4Home) getRootView().findViewById(R.id.loading_layout);
        // The back button inside the loading layout is hidden, and retry runs the query again.
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQDList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-enter event with the list id is logged on every resume, not just the first time
        // the screen opens.
        CpPage page = new CpPage("page_weixiangke_qd_detail");
        JsonObject json = new JsonObject();
        json.addProperty("qd_id",mQdId);
        CpPage.property(page, json.toString());
        CpPage.enter(page);
    }

    /**
     * 接收广播事件
     *
     * @param action
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // The extra "KEY_OPERATER_TARGETID" has two meanings: for delete it is read as a long item
        // id, and for top it is read as an int list position.
        if (action.equals(BroadcastActions.deleteQdByTargetIdAction)) {
            long targetId = intent.getLongExtra("KEY_OPERATER_TARGETID", 0);
            // 消息事件，删除数据
            deleteNotifyDataSetChanged(targetId);
        } else if (BroadcastActions.topQdByTargetIdAction.equals(action) ){
            if( myRecycleAdapter != null) {
                // Moves the item at position from to the top. For example, from 3 swaps (3,2),
                // (2,1) and (1,0), so the other items each shift down by one.
                int from = intent.getIntExtra("KEY_OPERATER_TARGETID", 0);
                reSortListAdapter(from, 0);
                myRecycleAdapter.notifyItemMoved(from, 0);
            }

        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps every action the base class registers and appends the delete and top actions this
        // screen handles.
        String[] arrayAction = super.provideBroadcastActions();
        List<String> broadcastActionList = new ArrayList<>();
        if (arrayAction != null && arrayAction.length > 0) {
            Collections.addAll(broadcastActionList, arrayAction);
        }
        broadcastActionList.add(BroadcastActions.deleteQdByTargetIdAction);
        broadcastActionList.add(BroadcastActions.topQdByTargetIdAction);
        String[] realAction = new String[broadcastActionList.size()];
        realAction = broadcastActionList.toArray(realAction);
        return realAction;
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish, for both text fields.
        hideKeyboard();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.layout_qdcreate;
    }

    private void hideKeyboard() {
        KeyboardUtils2.hideKeyboard(mNameEdit);
        KeyboardUtils2.hideKeyboard(mDescriptionEdit);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if(getIntent() != null) {
            // The entrance info is read first, before any view work, so that later adapter and
            // share setup can use it.
            mEntranceInfo = getIntent().getStringExtra("entranceInfo");
        }
        mSaveBtn = (TextView) findViewById(R.id.btn_save);
        mGobackImg = (View) findViewById(R.id.goback_img);
        mTitleView = (TextView) findViewById(R.id.txt_create_title);
        mNameEdit = (EditText) findViewById(R.id.edit_name);
        mDescriptionEdit = (EditText) findViewById(R.id.edit_description);
        mNameLimit = (TextView)findViewById(R.id.txt_name_limit);
        mDescLimit = (TextView)findViewById(R.id.txt_description_limit);
        mTopView = findViewById(R.id.ll_top);

        tool_bar_container = findViewById(R.id.tool_bar_container);
        go_product_container = findViewById(R.id.go_product_container);
        go_home_btn = findViewById(R.id.go_home_btn);
        edit_area = findViewById(R.id.edit_area);

        add_product_and_share_container = findViewById(R.id.add_product_and_share_container);
        add_product_btn = findViewById(R.id.btn_add_product);
        share_btn = findViewById(R.id.btn_share);

        mOfflineContainer = findViewById(R.id.container_offline);
        mOfflineViewGroup = findViewById(R.id.viewgroup_offline);
        delete_offline = findViewById(R.id.btn_delete_offline);
        nouse_textview = findViewById(R.id.textview_offline);

        // These two helpers look up views themselves, so they run after all the lookups above.
        initLoadFailView();
        initRecycleView();
    }


    private void initRecycleView() {
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.excommend_product_recycleview);
        // This manager is replaced further down by one with vertical scrolling disabled; the later
        // call is the one that takes effect.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecycleViewDivider itemDecoration = new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL,
                ScreenUtils.dpToPx(9.0f), getResources().getColor(R.color.a2));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                DragRecycleAdapter.RecycleViewHolder holderDrag= (DragRecycleAdapter.RecycleViewHolder)vh;
                // The item is read from the tag stored on deleteButton under TAG_KEY, so this
                // relies on that tag being present on the row.
                JingXuanListItem itemobj = (JingXuanListItem)holderDrag.deleteButton.getTag(DragRecycleAdapter.TAG_KEY);
                JsonObject json = new JsonObject();
                json.addProperty("qd_id",itemobj.listId);
                json.addProperty("product_id",itemobj.targetId);
                EventTracker.logActivityWithParam("active_weixiangke_qd_detail_product",json.toString());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Dragging starts only in edit mode and only through this long press, because the
                // callback turns off automatic long-press dragging.
                if(isEditStatus) {
                    if(vh.getLayoutPosition() != 0) {
                        vh.getLayoutPosition();
                    }
                    // An explicit startDrag is required because isLongPressDragEnabled returns
                    // false.
                    mItemTouchHelper.startDrag(vh);

                    DragRecycleAdapter.RecycleViewHolder holderDrag= (DragRecycleAdapter.RecycleViewHolder)vh;
                    JingXuanListItem itemobj = (JingXuanListItem)holderDrag.deleteButton.getTag(DragRecycleAdapter.TAG_KEY);

                    JsonObject json = new JsonObject();
                    json.addProperty("qd_id",itemobj.listId);
                    json.addProperty("product_id",itemobj.targetId);
                    EventTracker.logActivityWithParam("active_weixiangke_qd_detail_edit_drag",json.toString());
                }
            }
        });

                // The list itself never scrolls and nested scrolling is off.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
                    @Override
                    public boolean canScrollVertically() {

                        return false;
                    }
                });
                mRecyclerView.setNestedScrollingEnabled(false);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setFocusable(false);

                ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
                    @Override
                    public boolean isLongPressDragEnabled() {
                        // Returning false keeps drag from starting on its own, so the edit-mode
                        // check in onItemLongClick is the only way a drag begins.
                        return false;
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // A grid would allow all four directions, but this list uses a linear
                        // manager, so only up and down apply. The swipe flags are 0, so onSwiped
                        // is never triggered.
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                                    | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                        } else {
                            // 支持上下拖动
                            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                        }
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        // 当一个ItemView拖到另一个ItemView的位置，就会调到该方法
                        // 得到当拖拽的viewHolder的Position
                        int fromPosition = source.getAdapterPosition();
                        // The backing list is reordered before the adapter is notified, so the
                        // data and the view agree. For example, dragging from 1 to 4 swaps (1,2),
                        // (2,3) and (3,4).
                        int toPosition = target.getAdapterPosition();
                        reSortListAdapter(fromPosition,toPosition);

                        myRecycleAdapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        // When a drag ends, the row goes back to white and its topping and drag
                        // icons are hidden; onSelectedChanged shows them while the drag lasts.
                        viewHolder.itemView.setBackgroundColor(Color.WHITE);
                        viewHolder.itemView.findViewById(R.id.tv_topping).setVisibility(View.GONE);
                        viewHolder.itemView.findViewById(R.id.tv_drag_icon).setVisibility(View.GONE);
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        // Any state other than idle means a row has just been picked up for
                        // dragging.
                        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                            viewHolder.itemView.findViewById(R.id.tv_topping).setVisibility(View.VISIBLE);
                            viewHolder.itemView.findViewById(R.id.tv_drag_icon).setVisibility(View.VISIBLE);
                        }
                        super.onSelectedChanged(viewHolder, actionState);

                    }
                };
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mRecyclerView);
                // The right-side button of the swipe view is given an empty handler.
                mRecyclerView.setRightClickListener((position, value) -> {
                    // 右侧按钮点击不做处理
                });

    }

    /**
     * Moves the element at from to target through adjacent swaps and shifts each element in
     * between by one place. Equal indices change nothing, a null or empty list is left alone, and
     * both indices must be inside the list. For example, from 4 to target 1 swaps (4,3), (3,2) and
     * (2,1).
     */
    private void reSortListAdapter(int from, int target){
        if(mListItemList != null && mListItemList.size() > 0) {
            if(from < target) {
                for(int index = from; index < target; ++index) {
                    Collections.swap(mListItemList, index, index+1);
                }
            }else {
                for(int index = from; index > target; --index) {
                    Collections.swap(mListItemList, index, index-1);
                }
            }
        }
    }



    // 编辑模式
    private void showEditView() {
        // The save button's text and highlight switch to their edit-mode look before the fields
        // are unlocked.
        mSaveBtn.setText(getString(R.string.qd_edit_view_text));
        mSaveBtn.setTextColor(getResources().getColor(R.color.u1));
        setViewStatusEditlable(true);


        // All bottom toolbars are hidden while editing, whatever the list contents are.
        tool_bar_container.setVisibility(View.GONE);
        add_product_and_share_container.setVisibility(View.GONE);
        go_product_container.setVisibility(View.GONE);
        if(myRecycleAdapter != null) {
            // The adapter takes the edit flag from the field, then redraws its rows to match.
            myRecycleAdapter.setEditable(isEditStatus);
            myRecycleAdapter.notifyDataSetChanged();
        }

        // Offline items are hidden during editing; they come back through addOfflineProduct on the
        // next query.
        if(mOfflineContainer != null && isEditStatus) {
            // 编辑状态隐藏失效产品
            mOfflineContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Active ids come first, in the adapter's current order, then the offline ids unless clearing.
     * For example, active [A,B] with offline [X] gives [A,B,X] on save and [A,B] on clear.
     */
    private List<QDEditParam.ListItemId> getEditListItemId(boolean isClearAll) {
        List<QDEditParam.ListItemId> list = new ArrayList<>();
        if(myRecycleAdapter != null) {
            list = getItemIds(list, myRecycleAdapter.getItems());
        }
        if (!isClearAll && mOfflineListItemList != null && mOfflineListItemList.size() > 0) {
            list = getItemIds(list, mOfflineListItemList);
        }
        return list;
    }

    /**
     * Appends each item's id field to arrayList in place and returns that same list, so the calls
     * can be chained in getEditListItemId.
     */
    private List<QDEditParam.ListItemId> getItemIds(List<QDEditParam.ListItemId> arrayList, List<JingXuanListItem> listItemList) {
        long tmp = 0;
        for (JingXuanListItem item : listItemList) {
            tmp = item.id;
            QDEditParam.ListItemId itemid = new QDEditParam.ListItemId();
            itemid.id = tmp;
            arrayList.add(itemid);
        }
        return arrayList;
    }

    private String getQDName() {
        String editName = "";
        if (mNameEdit != null) {
            // The name is trimmed and then passed through Validator.sanitize; the result is empty
            // when the field is missing.
            editName = Validator.sanitize(mNameEdit.getText().toString().trim());
        }
        return editName;
    }

    private void saveQDListAfterEdit(boolean isClearAll) {
        if(adpUserJingXuanListDetail == null) return;
        final String editName = getQDName();
        String editDesc = "";
        // A blank name aborts with a toast before any request is built.
        if(TextUtils.isEmpty(editName)) {
            ToastUtils.showLongToast("请输入清单标题");
            return;
        }
        if(!TextUtils.isEmpty(editName)) {

            if (mDescriptionEdit != null) {
                Editable descText = mDescriptionEdit.getText();
                // A description made only of whitespace is sent as empty; any other description is
                // sent untrimmed, so "  hi " goes as "  hi ".
                if (descText != null && !TextUtils.isEmpty(descText.toString())) {
                    editDesc = descText.toString();
                    if (editDesc.trim().length() == 0) {
                        editDesc = "";
                    }
                }
            }

            List<QDEditParam.ListItemId> listItemIdList = getEditListItemId(isClearAll);

            // The request uses the id of the loaded detail, not mQdId from the intent.
            QDController.getInstance().editDetailQD(adpUserJingXuanListDetail.id, editName, editDesc, listItemIdList, new ApiCallback() {
                @Override
                public void onSuccess(Object datas, int code, String msg, String requestId) {
                    if(isClearAll) {
                        JsonObject json = new JsonObject();
                        json.addProperty("qd_id",mQdId);
                        json.addProperty("code",code);
                        EventTracker.logActivityWithParam("active_weixiangke_qd_detail_clear_result",json.toString());
                    } else {
                        JsonObject json = new JsonObject();
                        json.addProperty("qd_id",mQdId);
                        json.addProperty("code",code);
                        EventTracker.logActivityWithParam("active_weixiangke_qd_detail_edit_result",json.toString());
                    }

                    // The flag is reset before setViewStatusEditlable runs, because setEditArea
                    // reads it to pick the padding.
                    isEditStatus = false;
                    Intent intent = new Intent(BroadcastActions.qdDetailEditOkAction);
                    // A local broadcast tells other screens that the list changed.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    // The screen reloads and stays open after a clear, or when it was not opened
                    // from the list screen; otherwise a successful save closes it.
                    if(isClearAll || !isFromQDList) {
                        mSaveBtn.setText(getString(R.string.qd_edit_complete_view_text));
                        setViewStatusEditlable(false);
                        mSaveBtn.setTextColor(getResources().getColor(R.color.K1));
                        requestQDList();
                    }else {
                        finish();
                    }
                }

                @Override
                public void onFailed(Object errorType, int errCode, String msg) {
                    ToastUtils.showLongToast(msg);
                    if(isClearAll) {
                        JsonObject json = new JsonObject();
                        json.addProperty("qd_id",mQdId);
                        json.addProperty("code",errCode);
                        EventTracker.logActivityWithParam("active_weixiangke_qd_detail_clear_result",json.toString());
                    } else {
                        JsonObject json = new JsonObject();
                        json.addProperty("qd_id",mQdId);
                        json.addProperty("code",errCode);
                        EventTracker.logActivityWithParam("active_weixiangke_qd_detail_edit_result",json.toString());
                    }
                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {
                    if(error != null) {
                        ToastUtils.showLongToast(error.getMessage());
                    }
                    if(isClearAll) {
                        JsonObject json = new JsonObject();
                        json.addProperty("qd_id",mQdId);
                        json.addProperty("code",error.getCode());
                        EventTracker.logActivityWithParam("active_weixiangke_qd_detail_clear_result",json.toString());
                    } else {
                        JsonObject json = new JsonObject();
                        json.addProperty("qd_id",mQdId);
                        json.addProperty("code",error.getCode());
                        EventTracker.logActivityWithParam("active_weixiangke_qd_detail_edit_result",json.toString());
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the active list without the item whose id equals targetId; a targetId of 0 or less
     * keeps every item. The filtered copy is made before mListItemList is cleared, since the
     * adapter was built on that list, and addActiveProduct then creates a new adapter.
     */
    private synchronized void deleteNotifyDataSetChanged(long targetId) {
        if (myRecycleAdapter != null) {
            List<JingXuanListItem> itemList = myRecycleAdapter.getItems();
            if(itemList != null && itemList.size() > 0) {
                List<JingXuanListItem> newList = new ArrayList<>();
                for(JingXuanListItem item: itemList) {
                    if(targetId > 0) {
                        if(item.id != targetId) {
                            newList.add(item);
                        }
                    }else {
                        newList.add(item);
                    }
                }
                mListItemList.clear();
                mListItemList.addAll(newList);
                addActiveProduct(mListItemList);
            }
        }
    }

    private void showErrorView() {
        // Each loading-layout state change is skipped if the layout was never found.
        if (mLoadingLayout != null) {
            mLoadingLayout.showError();
        }
    }

    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }



    public void showContent() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }

    }



}
