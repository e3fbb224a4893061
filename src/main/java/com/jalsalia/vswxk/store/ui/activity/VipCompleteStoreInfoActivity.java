/*
 * A store settings form where the user sets a store name and a sales area, then submits both to
 * the server. Tapping the name row opens EditActivity, and the edited text comes back through
 * onActivityResult. Tapping the area row opens VipWareHouseActivity, but the chosen province does
 * not come back as an activity result: it arrives through the "ware_house_updated" local
 * broadcast, read from WareManager into provinceId and provinceName. The outcome is announced with
 * an "ACTION_STORE_INFO_COMPLETE" local broadcast. It carries true after a successful save and
 * false when the user leaves with the back button.
 */
package com.jalsalia.vswxk.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.ui.activity.EditActivity;
import com.jalsalia.vswxk.store.controller.StoreController;
import com.jalsalia.vswxk.store.manager.WareManager;
import com.jalsalia.vswxk.store.model.request.ModifyStoreInfoParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VipCompleteStoreInfoActivity extends BaseCommonActivity implements View.OnClickListener {
    private TitleBarView mTitleBarView;

    private ViewGroup mStoreNameView;
    private ViewGroup mStoreSaleAreaView;

    private TextView mStoreNameText;
    private TextView mStoreSaleAreaText;

    /**
     * Set only by the "ware_house_updated" broadcast; until one arrives it stays 0, and that is
     * the value submitted.
     */
    private int provinceId;
    private String provinceName;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_complete_store_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        AQuery aq = new AQuery(getRootView());
        mStoreNameView = (ViewGroup) aq.id(R.id.store_info_name_view).getView();
        mStoreSaleAreaView = (ViewGroup) aq.id(R.id.store_info_sale_area_view).getView();
        mStoreNameText = aq.id(R.id.store_info_name).getTextView();
        mStoreSaleAreaText = aq.id(R.id.store_info_sale_area).getTextView();
    }

    @Override
    protected void initListener() {
        mStoreNameView.setOnClickListener(this);

        mStoreSaleAreaView.setOnClickListener(this);
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(this);

        TextView rightTv = mTitleBarView.getRightBtn();
        rightTv.setVisibility(View.VISIBLE);
        // The right title button acts as the submit button, handled in onClick under
        // titlebar_right_btn.
        rightTv.setText("完成");
        rightTv.setOnClickListener(this);
        mTitleBarView.setTitle("店铺设置");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected  String[] provideBroadcastActions() {
        // The base class's actions are kept and the warehouse action is added to them. For
        // example, ["a"] becomes ["a", "ware_house_updated"], and a null or empty result gives
        // just ["ware_house_updated"].
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<String>();
        if (actions != null && actions.length > 0) {
           Collections.addAll(actionList, actions);
        }
        actionList.add("ware_house_updated");
        String[] strs = new String[actionList.size()];
        return actionList.toArray(strs);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals("ware_house_updated")) {
            provinceName = WareManager.getCurrentProvince();
            provinceId = WareManager.getProvinceId();
            // A blank province name leaves the shown area unchanged, and an unchanged name skips a
            // redundant setText.
            if (!StringHelper.isBlank(provinceName) && !provinceName.equals(mStoreSaleAreaText.getText().toString())) {
                mStoreSaleAreaText.setText(provinceName);
            }

        }
    }

    private void sendCompleteStoreInfoBroadcast(boolean isSuccess) {
        Intent intent = new Intent("ACTION_STORE_INFO_COMPLETE");
        intent.putExtra("key_store_info_complete_result", isSuccess);
        LocalBroadcasts.sendLocalBroadcast(intent);
    }

    /**
     * Sends nothing unless Session.checkUserInfoExist returns true. Only the success callback
     * broadcasts a result; failure and network error just defer to the base callback, so listeners
     * hear nothing in those cases.
     */
    public void modifyStoreInfo(int provinceId, String storeName) {
        if(Session.checkUserInfoExist(this,true,true)){
        ModifyStoreInfoParam param = new ModifyStoreInfoParam();
        param.provinceId = provinceId;
        param.storeName = storeName;
        StoreController.getInstance().modifyStoreInfo(param,new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // 修改成功，发送完成广播
               sendCompleteStoreInfoBroadcast(true);
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
            }
          });
        }
    }


    @Override
    public void onClick(View v) {
        int viewId =  v.getId();
        switch (viewId) {
            case R.id.store_info_name_view:
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("request_content_key", mStoreNameText.getText().toString());
                intent.putExtra("request_title_key", "店铺名称");
                // Request code 200 matches the check in onActivityResult, which takes the edited
                // name from "result_content_key".
                startActivityForResult(intent, 200);
                break;
            case R.id.store_info_sale_area_view:
                Intent intentWare = new Intent(this, VipWareHouseActivity.class);
                // Request code 202 has no branch in onActivityResult; the selected area reaches
                // this screen through the "ware_house_updated" broadcast instead.
                startActivityForResult(intentWare, 202);
                break;
            case R.id.titlebar_left_btn:
                finish();
                // Leaving through the back button reports false, so listeners learn the form was
                // not completed.
                sendCompleteStoreInfoBroadcast(false);
                break;
            case R.id.titlebar_right_btn:
                String areaText = mStoreSaleAreaText.getText().toString();
                String nameText = mStoreNameText.getText().toString();
                // Submission needs both fields non-empty; otherwise the tap does nothing and no
                // broadcast is sent.
                if (!TextUtils.isEmpty(areaText) && !TextUtils.isEmpty(nameText)) {
                    modifyStoreInfo(provinceId,nameText);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the name editor with EditActivity.CONTENT_RESULT_CODE is read; any
        // other result, including a cancelled one, leaves the name unchanged.
        if (requestCode == 200 && resultCode == EditActivity.CONTENT_RESULT_CODE) {
            String content = data.getStringExtra("result_content_key");
            // Blank or unchanged content is ignored, so the current name is never cleared by an
            // empty edit.
            if (!StringHelper.isBlank(content) && !content.equals(mStoreNameText.getText().toString())) {
                mStoreNameText.setText(content);
            }
        }
    }
}
