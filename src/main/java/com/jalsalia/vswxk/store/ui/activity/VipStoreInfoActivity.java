/*
 * Activity that shows a store's name, slogan, sale area, head image and three on/off switches, and
 * saves every change through StoreController.modifyStoreInfo. Store data comes from a
 * StoreInfoEntity passed in the launching intent (initData), or from getStoreInfo when the
 * load-fail view's refresh button is tapped; refreshUiByData copies it into the views and into the
 * status and province fields. Changes arrive from EditActivity results, the "ware_house_updated"
 * broadcast, the switch listeners and the crop callbacks. Each change builds a full
 * ModifyStoreInfoParam from the current texts and fields, so those fields are shared state read by
 * every save. A cropped image is uploaded with AQuery, and the returned URL is kept in
 * mStoreHeadImgUrl for later saves.
 */
package com.jalsalia.vswxk.store.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.jalsalia.vswxk.utils.FileUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.CircleImageView;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.SwitchButton;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.CropHandler;
import com.jalsalia.vswxk.base.utils.CropHelper;
import com.jalsalia.vswxk.base.utils.CropParams;
import com.jalsalia.vswxk.base.utils.ImageUtils;
import com.jalsalia.vswxk.main.model.reponse.UploadImgResult;
import com.jalsalia.vswxk.main.ui.activity.EditActivity;
import com.jalsalia.vswxk.store.controller.StoreController;
import com.jalsalia.vswxk.store.manager.WareManager;
import com.jalsalia.vswxk.store.model.entity.StoreInfoEntity;
import com.jalsalia.vswxk.store.model.request.ModifyStoreInfoParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺信息界面
 */
public class VipStoreInfoActivity extends BaseCommonActivity implements View.OnClickListener,CropHandler  {

    /**
     * Intent extra key under which initData reads a Serializable StoreInfoEntity.
     */
    public static final String STORE_INFO_ENTITY_KEY = "STORE_INFO_ENTITY_KEY";
    public static final int REQUEST_STORE_NAME_EDIT_CONTENT_CODE = 200;
    public static final int REQUEST_STORE_SLOGAN_EDIT_CONTENT_CODE = 201;
    /**
     * onActivityResult has no branch for this code; a new sale area is picked up only through the
     * ware_house_updated broadcast in onReceiveBroadcast.
     */
    public static final int REQUEST_STORE_AREA_CODE = 202;

    private StoreInfoEntity mStoreInfoEntity;

    /**
     * The three status fields use 0 for a checked switch and 1 for an unchecked one; they start at
     * 0 until refreshUiByData copies the entity values.
     */
    private int mCurrentCouponStatus;
    private int mCurrentProxyStatus;
    private int mCurrentAutoSupplyStatus;
    /**
     * Within this class only a successful upload assigns this, so saves send null as the store
     * image until an image has been uploaded.
     */
    public String mStoreHeadImgUrl;

    private LoadFailView mLoadFailView;

    private TitleBarView mTitleBarView;
    private ViewGroup mHeadView;
    private ViewGroup mStoreNameView;
    private ViewGroup mStoreSloganView;
    private ViewGroup mStoreSaleAreaView;

    private SwitchButton mCouponSwitchBtn;
    private SwitchButton mStoreDepositSwitchBtn;
    private SwitchButton mAutoReplenishSwitchBtn;

    private CircleImageView mHeadViewImg;
    private TextView mStoreNameText;
    private TextView mStoreSloganText;
    private TextView mStoreSaleAreaText;


    /**
     * Shared with CropHelper through getCropParams; its uri is the camera output target used by
     * photo().
     */
    private CropParams mCropParams = new CropParams();
    /**
     * Last cropped image file; uploadStoreImg sends it and its callback decodes it again for the
     * preview.
     */
    private File uploadFile;
    private int provinceId;
    private String provinceName;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_store_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initLoadFailView(getRootView());

        // All child views are looked up under the root view, so the layout must contain every id
        // used below.
        AQuery aq = new AQuery(getRootView());
        mHeadView = (ViewGroup)aq.id(R.id.store_info_head_view).getView();
        mStoreNameView = (ViewGroup)aq.id(R.id.store_info_name_view).getView();
        mStoreSloganView = (ViewGroup)aq.id(R.id.store_info_slogan_view).getView();
        mStoreSaleAreaView = (ViewGroup)aq.id(R.id.store_info_sale_area_view).getView();

        mCouponSwitchBtn = (SwitchButton)aq.id(R.id.store_info_coupon_btn).getView();
        mStoreDepositSwitchBtn = (SwitchButton)aq.id(R.id.store_info_deposit_btn).getView();
        mAutoReplenishSwitchBtn = (SwitchButton)aq.id(R.id.store_info_auto_replenish_btn).getView();

        mHeadViewImg = (CircleImageView)aq.id(R.id.store_info_head_view_img).getView();
        mStoreNameText = (TextView)aq.id(R.id.store_info_name).getTextView();
        mStoreSloganText = (TextView)aq.id(R.id.store_info_slogan).getTextView();
        mStoreSaleAreaText = (TextView)aq.id(R.id.store_info_sale_area).getTextView();
    }

    private void initTitleBar() {
        mTitleBarView =  (TitleBarView)findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle("店铺信息");
    }

    @Override
    protected void initListener() {
        mHeadView.setOnClickListener(this);
        mStoreNameView.setOnClickListener(this);
        mStoreSloganView.setOnClickListener(this);
        mStoreSaleAreaView.setOnClickListener(this);

        // Checked maps to status 0 and unchecked to 1, the inverse of the test in refreshUiByData;
        // every toggle saves the whole store at once.
        mCouponSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mCurrentCouponStatus = 1;
                } else {
                    mCurrentCouponStatus = 0;
                }
                modifyStoreInfo();
            }
        });

        mStoreDepositSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mCurrentProxyStatus = 1;
                } else {
                    mCurrentProxyStatus = 0;
                }
                modifyStoreInfo();
            }
        });

        mAutoReplenishSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mCurrentAutoSupplyStatus = 1;
                } else {
                    mCurrentAutoSupplyStatus = 0;
                }
                modifyStoreInfo();
            }
        });
    }

    /**
     * 初始化加载失败view
     */
    private void initLoadFailView(View rootView) {
        mLoadFailView = (LoadFailView) rootView.findViewById(R.id.cv_load_fail);
        // The back button is hidden and the view stays gone until showLoadView makes it visible.
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadData();
            }
        });
    }

    /**
     * 已登录时重新加载店铺信息
     */
    public void requestLoadData() {
        // When no user is logged in, the refresh tap does nothing and the fail view stays as it
        // is.
        if (Session.isLogin()) {
            getStoreInfo();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the parent's actions and appends this screen's own action, so the parent's
        // broadcasts are still received.
        String[] strings = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (strings != null && strings.length > 0) {
            Collections.addAll(actionList, strings);
        }

        actionList.add("ware_house_updated");
        // The array passed to toArray is sized exactly, so it is filled and returned as is.
        String[] actions = new String[actionList.size()];
        return actionList.toArray(actions);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals("ware_house_updated")) {
            // provinceName and provinceId are updated from WareManager even when the check below
            // skips the save, so the next save of any other field sends the new province.
            provinceName = WareManager.getCurrentProvince();
            provinceId = WareManager.getProvinceId();
            // A blank name or one equal to the shown text triggers no save, which avoids a request
            // when the area did not change.
            if (!StringHelper.isBlank(provinceName) && !provinceName.equals(mStoreSaleAreaText.getText().toString())) {
                mStoreSaleAreaText.setText(provinceName);
                modifyStoreInfo();
            }
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without the extra the views keep their layout defaults and the status fields stay 0
        // until a refresh loads data.
        if (intent != null) {
            mStoreInfoEntity = (StoreInfoEntity) intent.getSerializableExtra(STORE_INFO_ENTITY_KEY);
        }
        if (mStoreInfoEntity != null) {
            refreshUiByData();
        }
    }

    public void getStoreInfo() {
        if (Session.checkUserInfoExist(this, true, true)) {
            // The progress dialog is hidden in each of the three callbacks below.
            SessionSupport.showProgress(this);
            StoreController.getInstance().getStoreInfo(new VipAPICallback() {
                @Override
                public void onSuccess(Object data) {
                    // The fail view is hidden only on success; both failure paths show it again.
                    dimissLoadView();
                    SessionSupport.hideProgress(VipStoreInfoActivity.this);
                    mStoreInfoEntity = (StoreInfoEntity)data;
                    refreshUiByData();
                }

                @Override
                public void onFailed(VipAPIStatus status) {
                    SessionSupport.hideProgress(VipStoreInfoActivity.this);
                    ToastUtils.showToast(status.getMessage());
                    // Type 1 selects the network-failure view, used for both server and network
                    // errors.
                    showLoadView(1);
                }

                @Override
                public void onNetWorkError(VipAPIStatus status) {
                    SessionSupport.hideProgress(VipStoreInfoActivity.this);
                    // The status message is replaced with the generic network-error string before
                    // it is shown.
                    status.message(getString(R.string.toast_net_err));
                    ToastUtils.showToast(status.getMessage());
                    showLoadView(1);
                }
            });
        }
    }

    public void modifyStoreInfo() {
        if (Session.checkUserInfoExist(this, true, true)) {
            // Each save sends a snapshot of every field, not only the one that changed, so fields
            // not yet loaded are sent with their current values.
            ModifyStoreInfoParam param = new ModifyStoreInfoParam();
            param.storeImg = mStoreHeadImgUrl;
            param.storeName = mStoreNameText.getText().toString();
            param.storeSlogan = mStoreSloganText.getText().toString();
            // Taken from the loaded entity and replaced when the warehouse broadcast arrives.
            param.provinceId = provinceId;
            param.autoSupply = mCurrentAutoSupplyStatus;
            param.couponStatus = mCurrentCouponStatus;
            param.proxyStatus = mCurrentProxyStatus;
            // Each callback only calls super, so the result is handled by VipAPICallback's own
            // behaviour and nothing here reverts the screen if the save fails.
            StoreController.getInstance().modifyStoreInfo(param, new VipAPICallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                }

                @Override
                public void onFailed(VipAPIStatus status) {
                    super.onFailed(status);
                }

                @Override
                public void onNetWorkError(VipAPIStatus status) {
                    super.onNetWorkError(status);
                }
            });
        }
    }

    /**
     * Requires mStoreInfoEntity to be non-null; initData checks it and getStoreInfo assigns it
     * just before the call.
     */
    public void refreshUiByData() {
        mStoreNameText.setText(mStoreInfoEntity.storeName);
        mStoreSloganText.setText(mStoreInfoEntity.storeSlogan);
        mCurrentCouponStatus = mStoreInfoEntity.couponStatus;
        mCurrentAutoSupplyStatus = mStoreInfoEntity.autoSupply;
        mCurrentProxyStatus = mStoreInfoEntity.proxyStatus;
        provinceId = mStoreInfoEntity.provinceId;
        // A switch is on unless its status is 1: couponStatus 1 leaves the coupon switch off, and
        // turning it on then saves 0.
        mCouponSwitchBtn.setChecked(mStoreInfoEntity.couponStatus != 1);
        mAutoReplenishSwitchBtn.setChecked(mStoreInfoEntity.autoSupply != 1);
        mStoreDepositSwitchBtn.setChecked(mStoreInfoEntity.proxyStatus != 1);
        // The sale area shows the name looked up from provinceId, which is also kept for later
        // saves.
        mStoreSaleAreaText.setText(WareManager.getInstance().getProvinceNameById(mStoreInfoEntity.provinceId));
        // The head image is loaded only for a non-null value that Utils.isURL accepts; otherwise
        // the view keeps its current image.
        AQuery aq = new AQuery(mHeadViewImg);
        aq.id(mHeadViewImg);
        if (!Utils.isNull(mStoreInfoEntity.storeImg)
                && Utils.isURL(mStoreInfoEntity.storeImg)) {
            // AQuery loads the URL with memory and file caching, a target width of 120 and
            // default_user as fallback.
            aq.image(mStoreInfoEntity.storeImg, true, true, 120, R.drawable.default_user);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // Only the name, slogan and sale-area rows have cases; any other clicked view, the head
        // view included, falls to default.
        switch (id) {
            case R.id.store_info_name_view:
                intent = new Intent(this, EditActivity.class);
                // EditActivity receives the current text and a title and is expected to return the
                // edited text under result_content_key.
                intent.putExtra("request_content_key",mStoreNameText.getText().toString());
                intent.putExtra("request_title_key","店铺名称");
                startActivityForResult(intent,REQUEST_STORE_NAME_EDIT_CONTENT_CODE);
                break;

            case R.id.store_info_slogan_view:
                intent = new Intent(this, EditActivity.class);
                intent.putExtra("request_content_key",mStoreSloganText.getText().toString());
                intent.putExtra("request_title_key","店铺标语");
                startActivityForResult(intent,REQUEST_STORE_SLOGAN_EDIT_CONTENT_CODE);
                break;

            case R.id.store_info_sale_area_view:
                intent = new Intent(this, VipWareHouseActivity.class);
                startActivityForResult(intent,REQUEST_STORE_AREA_CODE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and crop results go to CropHelper, passing this activity as the CropHandler.
        if (requestCode == CropHelper.REQUEST_CAMERA || requestCode == CropHelper.REQUEST_CROP) {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_STORE_NAME_EDIT_CONTENT_CODE &&
                resultCode == EditActivity.CONTENT_RESULT_CODE) {
            // Reached only when EditActivity returned CONTENT_RESULT_CODE, and data is read as
            // non-null on that basis.
            String content = data.getStringExtra("result_content_key");
            // Blank or unchanged text is ignored, so no save is made for it.
            if (!StringHelper.isBlank(content) && !content.equals(mStoreNameText.getText().toString())) {
                mStoreNameText.setText(content);
                modifyStoreInfo();
            }
        } else if (requestCode == REQUEST_STORE_SLOGAN_EDIT_CONTENT_CODE &&
                resultCode == EditActivity.CONTENT_RESULT_CODE) {
            String content = data.getStringExtra("result_content_key");
            if (!StringHelper.isBlank(content) && !content.equals(mStoreSloganText.getText().toString())) {
                mStoreSloganText.setText(content);
                modifyStoreInfo();
            }
        }
    }

    @Override
    public void onPhotoCropped(Bitmap bitmap) {
        if (bitmap != null) {
            // The bitmap is written to a cache file before being recycled; it must not be used
            // after recycle.
            uploadFile = FileUtils.saveBitmap(getContext(), bitmap, "crop_cache_file", "crop");
            bitmap.recycle();
            uploadStoreImg();
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        if (uri != null) {
            // The uri's path is used as a local file path for the upload.
            uploadFile = new File(uri.getPath());
            uploadStoreImg();
        }
    }

    /**
     * Cancelling leaves the current image and uploadFile unchanged.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        // The message comes from CropHelper and is shown as is.
        ToastUtils.showToast(message);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * 拍照
     */
    public void photo() {
        // The camera writes its photo to mCropParams.uri, and the result returns under
        // REQUEST_CAMERA to onActivityResult.
        Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
    }

    /**
     * 从图库选
     */
    public void gallery() {
        // The gallery pick returns under REQUEST_CROP and is handled by CropHelper like the camera
        // path.
        startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.REQUEST_CROP);
    }

    public void uploadStoreImg() {
        if (uploadFile != null) {
            // The file is sent under the multipart field name "file".
            Map<String, File> params = new HashMap<>();
            params.put("file", uploadFile);
            AQuery aq = new AQuery(this);
            String url = "https://api.example/vsp/upload/uploadHeadPortrait";
            aq.ajax(url, params, UploadImgResult.class, new AjaxCallback<UploadImgResult>() {
                @Override
                public void callback(String url, UploadImgResult result, AjaxStatus status) {
                    // Only HTTP 200 with a result code of 1 counts as success. A 200 with any
                    // other code or a null result shows an error message.
                    if (status.getCode() == 200) {
                        if (result != null && result.code == 1) {
                            mStoreHeadImgUrl = result.data;
                            AQuery aq = new AQuery(mHeadViewImg);
                            aq.id(mHeadViewImg);
                            if (!Utils.isNull(mStoreHeadImgUrl)
                                    && Utils.isURL(mStoreHeadImgUrl)) {
                                // The preview is decoded from the local uploadFile, downsampled
                                // toward 120 by 120 pixels, instead of downloading the returned
                                // URL.
                                int simpleSize = ImageUtils.calculateInSampleSize(uploadFile, 120, 120);
                                Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(uploadFile, simpleSize);
                                mHeadViewImg.setImageBitmap(bitmap);
                            }
                        } else {
                            // A 200 response with a null result or a code other than 1 shows the
                            // generic network-error toast, and mStoreHeadImgUrl stays unchanged.
                            ToastUtils.showToast(getString(R.string.toast_net_err));
                        }
                    } else {
                        // Any non-200 status shows the generic network-error string in place of
                        // the status message.
                        status.message(getString(R.string.toast_net_err));
                        ToastUtils.showToast(status.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 显示加载视图错误
     */
    private void showLoadView(int type) {
        // Type 1 shows the network-failure state and any other value shows the empty state; only 1
        // is passed in this class.
        if (type == 1) {
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView();
        }
        mLoadFailView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载视图布局
     */
    private void dimissLoadView() {
        // Hides the fail view only; the progress dialog is handled separately by the caller.
        mLoadFailView.setVisibility(View.GONE);
    }
}
