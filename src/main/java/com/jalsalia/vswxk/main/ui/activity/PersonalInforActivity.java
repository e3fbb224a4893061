/*
 * Shows a user's profile (nickname, user code, phone number, WeChat binding and avatar) from a
 * UserInfoEntity passed in the launching Intent, and sends each edit to another screen through
 * startActivityForResult. initView finds the views, initData reads the entity and fills them
 * through refreshUiByData, and initListener wires the clicks, so the views must exist before
 * initData and initListener run. onActivityResult is where every edit comes back: it updates the
 * shared mUserInfoEntity, the visible text, the user cache and, for most edits, a local broadcast.
 * An avatar change goes from camera or gallery, through cropping and compression, to an upload,
 * and then modifyUserInfo stores the returned URL on the profile.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.ResourceArrays;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import app.res3.SessionUtils;

import app.session.SessionActions;
import app.session.SessionManager;

import app.albedor.AppServices;

import app.config.PermissionConfig;

import app.image.FrescoHelper;

import broadcast.LocalBroadcastHelper;

import zallenor.ComponentFactory;

import user.cache.UserCache;

import validation.Validator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ApiRequestUtil;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.ListDialog;
import com.jalsalia.vswxk.base.utils.CropCallback;
import com.jalsalia.vswxk.base.utils.ImageOptions;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.base.utils.UriHelper;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.reponse.UploadImgResult;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功能描述:用户个人信息
 */

public class PersonalInforActivity extends BaseCommonActivity implements CropCallback {
    /**
     * Also the Intent extra key under which the caller passes the UserInfoEntity that initData
     * reads.
     */
    public static final String TAG = "PersonalInforActivity";

    protected SessionManager mSessionController = AppServices.getSession();

    // 标题栏
    private TitleBarView mTitleBarView;
    // 编辑头像
    private ViewGroup mHeadView;
    // 头像
    private VipImageView mHeadViewImg;
    // 微信昵称
    private ViewGroup mUserNickView;
    // unionid
    private ViewGroup mUnionIdView;
    /**
     * Shows the entity's ucode; tapping the union-id row copies this text to the clipboard.
     */
    private TextView mUserIDText;
    // 昵称(微信昵称)
    private TextView mUserNickText;
    // 电话
    private ViewGroup mUserPhoneView;
    private TextView mUserPhoneText;
    //是否绑定微信
    private TextView bind_wx_status;
    // 内部数据
    private UserInfoEntity mUserInfoEntity;

    /**
     * Gallery pick and the in-app PhotoActivity crop use these two codes, while the camera flow
     * uses the literal codes 127 and 128 that onActivityResult hands to UriHelper.
     */
    private static int REQUEST_PICTURE = 0x1;
    private static int REQUEST_CROP_PICTURE = 0x2;
    private static final int REQUEST_NICK_EDIT_CONTENT_CODE = 100;
    private static final int REQUEST_CHANGE_PHONE_CODE = 101;
    private static final int REQUEST_SHARE_BONUS_BIND_WX = 102;
    private static final int REQUEST_CHANGE_WECHART = 3;

    /**
     * Last avatar URL returned by a successful upload; the upload callback reuses it when the
     * response is not a String.
     */
    public String mUserHeadImgUrl;
    /**
     * File to upload, set by the crop result or a CropCallback method just before uploadUserImg
     * reads it.
     */
    private File uploadFile;
    /**
     * Returned to UriHelper through getCropParams; its outputUri is where photo() asks the camera
     * to write.
     */
    private ImageOptions mCropParams = new ImageOptions();

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityPersonalInfor;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Null when the extra is missing, in which case refreshUiByData shows a toast and closes
        // the screen.
        mUserInfoEntity = (UserInfoEntity) intent.getSerializableExtra(PersonalInforActivity.TAG);
        refreshUiByData();
    }

    @Override
    protected void initListener() {
        mHeadView.setOnClickListener(onMultiClickListener);
        mUserNickView.setOnClickListener(onMultiClickListener);
        mUserPhoneView.setOnClickListener(onMultiClickListener);
        // Unlike the other rows this uses a plain listener, and it copies only when the user code
        // text is non-empty.
        mUnionIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logActivity("active_weixiangke_profile_ucode");
                if (mUserIDText != null
                        && mUserIDText.getText() != null
                        && !TextUtils.isEmpty(mUserIDText.getText().toString())) {
                    StringUtils.copyText(PersonalInforActivity.this, mUserIDText.getText().toString());
                    ToastUtils.showLongToast("内容已复制");
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        mHeadView = (ViewGroup) findViewById(ResourceIds2.headView);
        mUserNickView = (ViewGroup) findViewById(ResourceIds2.userNickView);
        mUnionIdView = (ViewGroup) findViewById(ResourceIds2.unionIdView);
        mUserPhoneView = (ViewGroup) findViewById(ResourceIds2.userPhoneView);

        mUserIDText = (TextView) findViewById(ResourceIds2.userIdText);
        mUserNickText = (TextView) findViewById(ResourceIds2.userNickText);
        mUserPhoneText = (TextView) findViewById(ResourceIds2.userPhoneText);
        mHeadViewImg = (VipImageView) findViewById(ResourceIds2.headViewImg);
        bind_wx_status = (TextView) findViewById(ResourceIds2.bindWxStatus);
        // Logs the ucode and the bind status (1 when bound, else 0), then opens the binding screen
        // with the current WeChat name, icon and flag; its op result is handled in
        // onActivityResult.
        findViewById(ResourceIds2.bindWxLayout).setOnClickListener(v -> {
            JsonObject jsonObject=new JsonObject();
            jsonObject.addProperty("ucode",mUserInfoEntity.ucode);
            // The flag is a string and only an exact "true" counts as bound, so "TRUE", "false" or
            // null all give status 0.
            jsonObject.addProperty("status",TextUtils.equals(mUserInfoEntity.payWechatAccountBinded,"true")?1:0);
            EventTracker.logActivityWithParam("active_weixiangke_bind_weixin",jsonObject.toString());
            Intent intent=new Intent(PersonalInforActivity.this,ShareBonusBindWxActivity.class);
            intent.putExtra("ucode",mUserInfoEntity.ucode);
            intent.putExtra("wx_nick_name",mUserInfoEntity.wechatName);
            intent.putExtra("wx_icon",mUserInfoEntity.wechatPicture);
            intent.putExtra("wx_bind",TextUtils.equals(mUserInfoEntity.payWechatAccountBinded,"true"));
            startActivityForResult(intent,REQUEST_SHARE_BONUS_BIND_WX);
        });
    }

    /**
     * Rebuilds every field from mUserInfoEntity; it runs on first load and again after a WeChat
     * bind change.
     */
    private void refreshUiByData() {
        if (mUserInfoEntity == null) {
            ToastUtils.showLongToast("数据异常,请重试");
            finish();
            return;
        }

        // 显示昵称
        if (!TextUtils.isEmpty(mUserInfoEntity.wechatName)) {
            mUserNickText.setText(mUserInfoEntity.wechatName);
        } else {
            mUserNickText.setText("");
        }

        if (!TextUtils.isEmpty(mUserInfoEntity.ucode)) {
            mUserIDText.setText(mUserInfoEntity.ucode);
        } else {
            mUserIDText.setText("");
        }

        // 显示手机号
        if (!TextUtils.isEmpty(mUserInfoEntity.mobile)) {
            mUserPhoneText.setText(mUserInfoEntity.mobile);
        } else {
            mUserPhoneText.setText("");
        }
        //微信绑定状态显示
        updateWxBindState();

        //显示头像
        if (!AndroidUtils.isEmptyValue(mUserInfoEntity.wechatPicture)) {
            // The stored URL may carry "&#47;" entities in place of slashes, so they are turned
            // back into "/" before the URL check.
            String userImgUrl = mUserInfoEntity.wechatPicture.replaceAll("&#47;", "/");
            // The timestamp query parameter makes the avatar load fresh each time; the separator
            // depends on an existing query, e.g. "a.png" becomes "a.png?timestamp=…" and
            // "a.png?s=1" becomes "a.png?s=1&timestamp=…".
            if (AndroidUtils.containsUrl(userImgUrl)) {
                FrescoHelper.urlRequest(userImgUrl + (userImgUrl.contains("?") ? "&" : "?") + "timestamp=" + System.currentTimeMillis()).into(mHeadViewImg);
            }
        }
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(ResourceIds2.titleBar);
        mTitleBarView.setTitle(StringRes.stringPersonalInfoTitle);
        // The back button only closes the screen; nothing is returned to the caller.
        mTitleBarView.setLeftBtnClickListener(v -> finish());
    }

    private String[] photoCameraRequestPermission() {
        return new String[]{Manifest.permission.CAMERA};
    }

    private String[] storageRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    /**
     * Starts the camera under request code 128, which onActivityResult passes back to UriHelper
     * together with this CropCallback.
     */
    private void photo() {
        Intent i = UriHelper.createImageIntent(this, mCropParams.outputUri);
        startActivityForResult(i, 128);
    }

    /**
     * Shows a toast and returns false when there is no entity, so the nickname and phone rows open
     * nothing.
     */
    private boolean checkUserInfo() {
        if (mUserInfoEntity == null) {
            ToastUtils.showLongToastResId(StringRes.stringUserInfoMissing);
            return false;
        }
        return true;
    }

    /**
     * Shared by the avatar, nickname and phone rows and dispatched by view id.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            final int id = v.getId();
            if (id == ResourceIds2.headView) {
                EventTracker.logActivity("active_weixiangke_profile_avatar");
                ListDialog listDialog = new ListDialog.Builder2()
                        .setAddDivider(true)
                        .setFullScreen(true)
                        .setGravity(Gravity.BOTTOM)
                        .setListData(getResources().getStringArray(ResourceArrays.pictureSourceOptions))
                        .build(PersonalInforActivity.this);
                listDialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position 0 leads to the camera and position 1 to the gallery, in the
                        // order of the pictureSourceOptions array.
                        if (position == 0) {
                            // When the permission is missing this branch only asks for it; the
                            // camera is not opened in the same tap.
                            if (needCheckPermission(photoCameraRequestPermission())) {
                                setRequestPermissionArray(photoCameraRequestPermission());
                                startValidatePermission();
                            } else {
                                photo();
                            }
                        } else if (position == 1) {
                            if (needCheckPermission(storageRequestPermission())) {
                                setRequestPermissionArray(storageRequestPermission());
                                startValidatePermission();
                            } else {
                                // The pick intent may have no app to handle it; the exception
                                // becomes a toast asking the user to install a gallery app.
                                try {
                                    startActivityForResult(ComponentFactory.createPickPhotoIntent(), REQUEST_PICTURE);
                                } catch (Exception e) {
                                    ToastUtils.showLongToast("很抱歉，当前您的手机不支持相册选择功能，请安装相册应用");
                                }
                            }
                        }
                    }
                });
                listDialog.show();
            } else if (id == ResourceIds2.userNickView) {
                EventTracker.logActivity("active_weixiangke_profile_nickname");
                if (!checkUserInfo()) {
                    return;
                }
                // 昵称
                com.synerel.sdk.logger.CpPage.enter(new com.synerel.sdk.logger.CpPage("page_weixiangke_my_nickname"));
                Intent intent = new Intent(PersonalInforActivity.this, EditActivity.class);
                if (null != mUserInfoEntity) {
                    intent.putExtra("request_content_key", mUserInfoEntity.wechatName);
                }
                intent.putExtra("request_title_key", getResources().getString(StringRes.stringNickTitle));
                // The edited name comes back under REQUEST_NICK_EDIT_CONTENT_CODE with
                // EditActivity's content result code.
                startActivityForResult(intent, REQUEST_NICK_EDIT_CONTENT_CODE);
            } else if (id == ResourceIds2.userPhoneView) {
                EventTracker.logActivity("active_weixiangke_profile_mobile");
                // 手机号修改
                if (!checkUserInfo()) {
                    return;
                }
                com.synerel.sdk.logger.CpPage.enter(new com.synerel.sdk.logger.CpPage("page_weixiangke_my_phone"));
                Intent intent = new Intent(PersonalInforActivity.this, UpdatePhoneActivity.class);
                intent.putExtra("request_key", 3);
                if (null != mUserInfoEntity) {
                    intent.putExtra("request_mobile_hash_key", mUserInfoEntity.mobileHash);
                    intent.putExtra("request_mobile_key", mUserInfoEntity.mobile);
                }
                // Passes both the phone number and its hash; the new number returns under
                // REQUEST_CHANGE_PHONE_CODE.
                startActivityForResult(intent, REQUEST_CHANGE_PHONE_CODE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resutCode, Intent data) {
        super.onActivityResult(requestCode, resutCode, data);
        if (requestCode == REQUEST_NICK_EDIT_CONTENT_CODE
                && resutCode == EditActivity.CONTENT_RESULT_CODE) {
            String content = data.getStringExtra("result_content_key");
            // An empty result keeps the old nickname, but the broadcast below is still sent.
            if (!TextUtils.isEmpty(content)) {
                mUserNickText.setText(content);
                mUserInfoEntity.wechatName = content;
            }
            LocalBroadcastHelper.sendAction(SessionActions.ACTION_CHANGE_PERSONAL_INFO);
        } else if (requestCode == 127 || requestCode == 128) {
            UriHelper.handleActivityResult(this, requestCode, resutCode, data);
        } else if (requestCode == REQUEST_CHANGE_PHONE_CODE
                && resutCode == UpdatePhoneActivity.CHANGE_PHONE_SUCCESS_RESULT_CODE) {
            String resultPhone = data.getStringExtra("result_phone_key");
            String oldPhone = mUserInfoEntity.mobile;
            // Only a non-empty number that differs from the old one updates the entity, the text
            // and the cache; this branch sends no broadcast.
            if (!Validator.isEmpty(resultPhone) && !resultPhone.equals(oldPhone)) {
                mUserInfoEntity.mobile = resultPhone;
                mUserPhoneText.setText(resultPhone);
                saveCache(mUserInfoEntity);
            }
        } else if (requestCode == REQUEST_PICTURE
                && resutCode == Activity.RESULT_OK) {
            // The chosen picture's path is read by ViewUtils and handed to PhotoActivity for
            // cropping; the cropped path comes back under REQUEST_CROP_PICTURE.
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra(PhotoActivity.IMAGEURL_PATH, ViewUtils.getImageFromPhoto(data, this));
            startActivityForResult(intent, REQUEST_CROP_PICTURE);
        } else if (requestCode == REQUEST_CROP_PICTURE
                && resutCode == Activity.RESULT_OK) {
            String imagePath = data.getStringExtra(PhotoActivity.IMAGEURL_PATH);
            // The cropped file is uploaded as is, while the CropCallback paths compress before
            // uploading.
            uploadFile = new File(imagePath);
            uploadUserImg();
        }else if (data != null
                && resutCode == Activity.RESULT_OK
                && requestCode == REQUEST_SHARE_BONUS_BIND_WX) {
            // op 1 and 3 store the returned name and icon and mark the account bound, op 2 clears
            // them and marks it unbound; any other value leaves the entity as it is but still
            // saves, broadcasts and refreshes.
            int op=data.getIntExtra("op",0);
            if (op == 1) {
                mUserInfoEntity.wechatName=data.getStringExtra("wx_nick_name");
                mUserInfoEntity.wechatPicture=data.getStringExtra("wx_icon");
                mUserInfoEntity.payWechatAccountBinded="true";
            }else  if (op == 2) {
                mUserInfoEntity.wechatName="";
                mUserInfoEntity.wechatPicture="";
                mUserInfoEntity.payWechatAccountBinded="false";
            }else if (op == 3) {
                mUserInfoEntity.wechatName=data.getStringExtra("wx_nick_name");
                mUserInfoEntity.wechatPicture=data.getStringExtra("wx_icon");
                mUserInfoEntity.payWechatAccountBinded="true";
            }

            saveCache(mUserInfoEntity);
            // Broadcasts the change so other screens can reload the profile, then redraws this one
            // from the updated entity.
            LocalBroadcastHelper.sendAction(SessionActions.ACTION_CHANGE_PERSONAL_INFO);
            refreshUiByData();
        }
    }
    /**
     * 修改昵称或头像
     */
    private void modifyUserInfo(final String nickStr, final String headUrl) {
        // Sends a new nickname and/or avatar URL to the profile service; callers pass "" for the
        // part they are not changing, as the avatar upload does for the nickname.
        if (mUserInfoEntity == null) {
            return;
        }
        // Stops without a request when SessionUtils reports that no user is logged in.
        if (!SessionUtils.isLoggedIn(this, true, true)) {
            return;
        }
        UserInfoController userInfoController = UserInfoController.getInstance();
        // The first three arguments are always empty here, so only the avatar URL and nickname are
        // sent.
        userInfoController.modifyUserInfo("", "", "", headUrl, nickStr, new ApiCallback() {
            @Override
            public void onFailed(Object object, int code, String message) {
                ToastUtils.showLongToast(message);
            }

            @Override
            public void onNetWorkError(VipAPIStatus errorType) {
                ToastUtils.showLongToast("网络异常，请检查网络后再试！");
            }

            @Override
            public void onSuccess(Object object, int code, String message, String timestamp) {
                // An avatar-only update has an empty nickname, so the name is left alone, but the
                // broadcast and cache save still run and store the avatar URL already put into the
                // entity.
                if (!TextUtils.isEmpty(nickStr)) {
                    mUserNickText.setText(nickStr);
                    if (mUserInfoEntity != null) {
                        mUserInfoEntity.wechatName = nickStr;
                    }
                }
                LocalBroadcastHelper.sendAction(SessionActions.ACTION_CHANGE_PERSONAL_INFO);
                saveCache(mUserInfoEntity);
            }
        });
    }

    /**
     * Does nothing for a null entity; otherwise the entity is written to the shared user cache.
     */
    private void saveCache(UserInfoEntity userInfo) {
        if (userInfo != null) {
            UserCache.getInstance().saveUserInfo(userInfo);
        }
    }

    /**
     * No page-enter event is logged while CpFrontBack counts exactly one activity.
     */
    private void enterCpPage() {
        if (com.synerel.sdk.logger.CpFrontBack.getActivityCount() == 1) {
            return;
        }
        CpPage.enter(new CpPage("page_weixiangke_profile"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterCpPage();
    }

    /**
     * "已绑定" (bound) and "未绑定" (not bound) are shown in two different text colors; any value other
     * than the exact string "true" counts as not bound.
     */
    private void updateWxBindState() {
        if (TextUtils.equals(mUserInfoEntity.payWechatAccountBinded,"true")) {
            bind_wx_status.setTextColor(0xFF222222);
            bind_wx_status.setText("已绑定");
        }else {
            bind_wx_status.setTextColor(0xFFFF5770);
            bind_wx_status.setText("未绑定");
        }
    }

    /**
     * Posts uploadFile to the avatar endpoint with signed request parameters, shows the returned
     * URL and then saves it on the profile; it does nothing when no file is set.
     */
    private void uploadUserImg() {
        if (uploadFile == null) {
            return;
        }
        BaseApiParam apiParam = new BaseApiParam();
        Map<String, String> paramsSecret = FinalApplication.getUserSecretMap();
        SignedParams signedParams = new SignedParams(apiParam, paramsSecret);
        // Copies the signed parameters into a TreeMap, so keys are kept in sorted order, and adds
        // the file to that copy.
        Map<String, Object> params = new TreeMap<String, Object>(signedParams.getParams());
        params.put("file", uploadFile);
        ApiRequestUtil.postRequestWithMap("https://api.example/vsp/upload/uploadHeadPortrait", params, signedParams,
                UploadImgResult.class, new ApiCallback() {
            @Override
            public void onFailed(Object object, int code, String message) {
                ToastUtils.showLongToast(message);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                // Replaces the status message with the app's network error text before showing it.
                status.message(getString(StringRes.stringNetworkError));
                ToastUtils.showLongToast(status.getMessage());
            }

            @Override
            public void onSuccess(Object object, int code, String message, String timestamp) {
                // A non-String result leaves mUserHeadImgUrl at its earlier value, which the steps
                // below then use.
                if(object instanceof String){
                    mUserHeadImgUrl = (String) object;
                }
                //显示头像
                if (!AndroidUtils.isEmptyValue(mUserHeadImgUrl)) {
                    if (AndroidUtils.containsUrl(mUserHeadImgUrl)) {
                        // Adds a timestamp parameter so the image loader fetches the new avatar
                        // instead of a cached one.
                        FrescoHelper.urlRequest(mUserHeadImgUrl + "?timestamp=" + System.currentTimeMillis()).into(mHeadViewImg);
                        if (mUserInfoEntity != null) {
                            mUserInfoEntity.wechatPicture=mUserHeadImgUrl;
                            // The entity gets the URL first, so the cache save in modifyUserInfo's
                            // success callback keeps it.
                            modifyUserInfo("", mUserHeadImgUrl);
                        }
                    }
                }
            }
        });
    }

    @Override
    public ImageOptions getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        if (uri == null) {
            return;
        }
        uploadFile = ViewUtils.getUploadFileDataCompress(uri.getPath());
        uploadUserImg();
    }

    /**
     * 图片裁剪完成，压缩后上传
     */
    @Override
    public void onPhotoCropped(Bitmap bm) {
        if(bm==null){
            return;
        }
        // Compresses the cropped bitmap into a file and uploads it; a null bitmap is ignored.
        uploadFile = ViewUtils.compressImageToFile(bm,true);
        uploadUserImg();
    }

    @Override
    public void onCropFailed(String message) {
        ToastUtils.showLongToast(message);
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
