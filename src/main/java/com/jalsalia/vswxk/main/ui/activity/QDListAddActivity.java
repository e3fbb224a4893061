/*
 * Shows the user's existing lists in a bottom-anchored dialog so a product can be added to one of
 * them, or a new list created. The list starts from the entity passed in the intent and is shown
 * with a "create" row on top and a tips row at the end. Choosing a list sends the list id out as a
 * local broadcast and closes the dialog. Choosing "create" opens the creation screen, and the
 * createQdOkAction broadcast that follows makes the dialog fetch the lists again and rebuild the
 * rows.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.R;

import app.broadcast.BroadcastActions;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity;
import com.jalsalia.vswxk.main.ui.adapt.QDListAddAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QDListAddActivity extends BaseActivity implements QDListAddAdapter.QDActionListener {
    public final static String QD_LIST="qd_list";
    public final static String GOODS_ID="goods_id";
    private ImageView mClose;
    private RecyclerView mRecycleView;
    private QDListAddAdapter mAdapter;
    private AdpUserJingXuanListQueryEntity result;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        banBaseImmersive();
        super.onCreate(savedInstanceState);
        // Every release except API 26 gets the portrait lock, because on that release the platform
        // rejects a fixed orientation for a translucent or floating activity.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 保证不能屏幕旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_qd_list_add;
    }

    /**
     * Fetches the lists again after a new list has been created. Each callback closes the progress
     * dialog. A failure or a network error leaves the rows already on screen unchanged.
     */
    private void getQDList(){
        QDController.getInstance().getQDListOnly(new BaseApiCallback() {
            @Override
            public void onFailed(Object resultObj, int id, String message) {
                super.onFailed(resultObj, id, message);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onSuccess(Object resultObj, int id, String message) {
                super.onSuccess(resultObj, id, message);
                ProgressDialogHelper.dismissDialog();
                // Only callback id 1 with the expected entity type replaces result and rebuilds
                // the rows. Any other success just closes the dialog.
                if (id == 1 && resultObj instanceof AdpUserJingXuanListQueryEntity) {
                    AdpUserJingXuanListQueryEntity data = (AdpUserJingXuanListQueryEntity) resultObj;
                    result = data;

                    //2.刷新页面
                    initListView();
                }
            }
        });
    }

    /**
     * Both values stay null when there is no intent. A null result makes initListView draw
     * nothing, and a null productId is logged as-is in the analytics events.
     */
    private void initIntent(){
        Intent intent = getIntent();
        if(intent != null){
            result = (AdpUserJingXuanListQueryEntity) intent.getSerializableExtra(QD_LIST);
            productId = intent.getStringExtra(GOODS_ID);
        }
    }

    /**
     * Changes result.pageResult in place, so each call must be given a fresh result. For example,
     * a page of 3 lists becomes 5 rows: the create row (localType 0), the 3 lists, and the tips
     * row (localType 2).
     */
    private void initListView(){
        if(result == null){
            return;
        }

        List<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem> qdList = result.pageResult;
        // 列表头部的新建清单项
        AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem itemCreate = new AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem();
        itemCreate.localType = 0;
        qdList.add(0, itemCreate);

        // After the header insert the size is at least 1, so the tips row is added on every call
        // that gets this far.
        if(qdList.size() > 0){
            // 列表尾部的提示项
            AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem itemTips = new AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem();
            itemTips.localType = 2;
            qdList.add(itemTips);
        }

        // The first call builds the adapter and the layout manager and registers this activity as
        // the row listener. Later calls only swap in the new rows.
        if(mAdapter == null){
            mAdapter = new QDListAddAdapter(getApplicationContext(), qdList);
            mRecycleView.setAdapter(mAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            mRecycleView.setLayoutManager(layoutManager);
            mAdapter.setListener(this);
        }else{
            mAdapter.setData(qdList);
        }
    }

    /**
     * Depends on initView having already bound mRecycleView, because initListView uses it whenever
     * result is not null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initIntent();
        initListView();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A touch outside the window goes through finish(), so it also plays the slide-down
        // animation. The window sits at the bottom, fills the screen width and is 320dp tall.
        setFinishOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);            //弹窗位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = AndroidUtils.dipToPxContext(getApplicationContext(), 320f);
        window.setAttributes(wl);

        mClose = (ImageView) findViewById(R.id.qd_list_close);
        mRecycleView = (RecyclerView) findViewById(R.id.qd_list_id);
    }

    /**
     * Logs the create event with the product id before opening the creation screen. The result
     * comes back only through the createQdOkAction broadcast handled below.
     */
    @Override
    public void createQD() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("productid", productId);
        CpTracker.logEventWithParams("active_weixiangke_detail_qd_add_create", jsonObject);

        QDController.getInstance().startQDCreateActivity(QDListAddActivity.this, true);
    }

    /**
     * The chosen list id travels as a long extra on a local broadcast, so only receivers in this
     * process get it. The dialog closes right after sending.
     */
    @Override
    public void doAddQD(long qdId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("productid", productId);
        CpTracker.logEventWithParams("active_weixiangke_detail_qd_add_to_list", jsonObject);

        Intent data = new Intent();
        data.putExtra(BroadcastActions.addGoodsListIdAction, qdId);
        data.setAction(BroadcastActions.addGoodsToQdAction);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(data);

        finish();
    }

    /**
     * Keeps every action from the parent and adds createQdOkAction, so the base activity also
     * delivers that action here. A null or empty parent array results in just this one action.
     */
    @Override
    protected String[] provideBroadcastActions() {
        String[] parentHandles = super.provideBroadcastActions();
        List<String> handles = new ArrayList<>();
        if (parentHandles != null && parentHandles.length > 0) {
            Collections.addAll(handles, parentHandles);
        }
        handles.add(BroadcastActions.createQdOkAction);
        return handles.toArray(new String[handles.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(BroadcastActions.createQdOkAction)) {
            getQDList();
        }
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The transition is set right after super.finish(), so every path that ends here slides the
     * dialog out to the bottom. That includes the close button and a touch outside.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(common.R.anim.qd_push_in_from_bottom,common.R.anim.qd_push_out_from_bottom);
    }
}
