/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, wechat binding, area, tax
 * status, and the message, settings and cache-clearing rows. Data loads lazily once the fragment
 * becomes visible: requestLoadData shows the file cache "USER_INFO_FILE" first, but only if its
 * ucode matches the session's, and then always asks the server, whose result replaces
 * mUserInfoEntity, is cached again and drives refreshUiByData. Edits go through modifyUserInfo, or
 * update the entity and cache locally for a phone change. Results from child screens come back
 * through onActivityResult and the CropHandler callbacks. Session and app events come back through
 * onReceiveBroadcast.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.api.AQueryCallbackUtil;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.file.StorageFileManager;
import com.jalsalia.vswxk.utils.FileUtils;
import com.synerel.sdk.base.utils.FrescoUtil;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.Session;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.common.views.ProvinceCityChooseDialog;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.otherplatform.weixin.WXAccessTokenKeeper;
import com.synerel.sdk.session.ui.activity.ResetPsdActivity;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.config.AppConfig;
import com.jalsalia.vswxk.base.constants.ActionConstants;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import zallenor.ComponentFactory;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.dialog.ListDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.utils.ActivityUtils;
import com.jalsalia.vswxk.base.utils.CropHandler;
import com.jalsalia.vswxk.base.utils.CropHelper;
import com.jalsalia.vswxk.base.utils.CropParams;
import com.jalsalia.vswxk.base.utils.LogHelper;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.base.utils.filecache.FileCacheManager;
import com.jalsalia.vswxk.base.utils.filecache.ICacheCallback;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.manager.UserInfoManager;
import com.jalsalia.vswxk.main.model.entity.AccountPayInfoEntity;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.reponse.UploadImgResult;
import com.jalsalia.vswxk.main.ui.activity.EditActivity;
import com.jalsalia.vswxk.main.ui.activity.MessageFragmentActivity;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;
import com.jalsalia.vswxk.main.ui.activity.PhotoActivity;
import com.jalsalia.vswxk.main.ui.activity.UpdatePhoneActivity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用戶個人中心
 *
 */
public class OldUserFragment extends BaseFragment implements View.OnClickListener, CropHandler {
    /**
     * Request codes 100, 101, 1, 2, 127 and 128 are all distinct, so each branch in
     * onActivityResult matches one flow only.
     */
    private static final int REQUEST_NICK_EDIT_CONTENT_CODE = 100;
    private static final int REQUEST_CHANGE_PHONE_CODE = 101;

    /**
     * Album pick (1) is followed by the PhotoActivity crop (2), whose result path becomes
     * uploadFile. Camera and gallery crops through CropHelper use the literal codes 128 and 127
     * instead.
     */
    private static int REQUEST_PICTURE = 1;  // 从相册选择
    private static int REQUEST_CROP_PICTURE = 2; // 裁剪相片

    //视图
    private TitleBarView mTitleBarView;
    private ViewGroup mHeadView, mUserIDView, mUserNickView, mUserPhoneView, mUserWechatView, mUserAreaView, mUserGoodView, mUserPasswordResetView, mSpreadRulesVg,
            mUserInviteCodeView, mVersionView, mAboutView, mfeedbackView, mUserTaxView;
    private TextView mUserIDText, mUserNickText, mUserPhoneText, mUserWechatText, mUserAreaText, mUserGoodText, mVersionText;

    private ImageView mWechatArrowImg;
    //当前登录类型
    private TextView mWechatLoginText;
    private TextView mVipLoginText;

    /**
     * Profile currently shown. It is null before the first load and after logout. checkUserInfo
     * blocks the edit rows while it is null, and refreshUiByData, initWechatView,
     * showAccountStatus and formatAlipay dereference it without a check.
     */
    private UserInfoEntity mUserInfoEntity;

    /**
     * Set from a successful avatar upload, then copied into mUserInfoEntity.wechatPicture and sent
     * through modifyUserInfo.
     */
    public String mUserHeadImgUrl;//头像url
    /**
     * ucode of the session user, read in requestLoadData before any load. It is matched against
     * cached and loaded entities, and it suffixes the preference keys cleared in
     * clearHomeDialogFlag.
     */
    public String mUcode;

    private LoadingLayout loadingLayout;

    private SimpleDraweeView mHeadViewImg;

    /**
     * Used only by the wechat row: it switches to bind mode before starting the wechat login.
     */
    protected SessionController mSessionController = SessionCreator.getSessionController();

    private ViewGroup mMessageView;

    /**
     * Image waiting to be uploaded. The album-crop result and both onPhotoCropped overloads set it
     * just before calling uploadUserImg, which does nothing while it is null.
     */
    private File uploadFile;
    /**
     * One instance is shared by photo() (its uri is the capture target), gallery(), and
     * getCropParams, which CropHelper reads back.
     */
    private CropParams mCropParams = new CropParams();

    private TextView mTxtStatus ;
    private TextView mCldTv;

    public View resetPwdLine;
    public String captchaCode;

    /**
     * Last CID shown in mCldTv. It stays null until an intent extra or the stored preference
     * supplies one, and the debug label tap logs it only when set.
     */
    private String cidStr = null;
    /**
     * True until the first logged-in load has read the file cache. clearUserInfoView sets it back
     * so the next account reads the cache once again.
     */
    private boolean isFirstLoadData = true;

    private ViewGroup mCleanCacheView;

    @Override
    protected int provideLayoutResId() {
        return R.layout.old_fragment_user;
    }

    @Override
    protected void initView(View rootView) {
        // The loading layout must be bound here, before requestLoadData can run, because
        // getUserInfo and loadCache call it directly.
        initTitleBar(rootView);
        initLoadFailView(rootView);
        AQuery aq = new AQuery(rootView);
        mHeadView = (ViewGroup) aq.id(R.id.user_info_head_view).getView();
        mUserIDView = (ViewGroup) aq.id(R.id.user_info_id_view).getView();
        mUserNickView = (ViewGroup) aq.id(R.id.user_info_nick_name_view).getView();
        mUserPhoneView = (ViewGroup) aq.id(R.id.user_info_phone_view).getView();
        mUserWechatView = (ViewGroup) aq.id(R.id.user_info_wechat_view).getView();
        mUserAreaView = (ViewGroup) aq.id(R.id.user_info_area_view).getView();
        mUserGoodView = (ViewGroup) aq.id(R.id.user_info_good_view).getView();
        mUserTaxView = (ViewGroup) aq.id(R.id.user_tax_infor_container).getView();
        mUserPasswordResetView = (ViewGroup) aq.id(R.id.user_info_password_reset_view).getView();
        resetPwdLine = aq.id(R.id.reset_pwd_line).getView();
        mVersionView = (ViewGroup) aq.id(R.id.version_view).getView();
        mAboutView = (ViewGroup) aq.id(R.id.about_view).getView();
        mUserInviteCodeView = (ViewGroup) aq.id(R.id.user_info_invite_code_view).getView();
        mfeedbackView = (ViewGroup) aq.id(R.id.feedback_view).getView();
        mSpreadRulesVg = (ViewGroup) aq.id(R.id.spread_rules_view).getView();
        mMessageView = (ViewGroup) aq.id(R.id.user_message).getView();
        mCleanCacheView = (ViewGroup) aq.id(R.id.cache_clean_view).getView();

        mUserIDText = aq.id(R.id.user_info_id).getTextView();
        mUserNickText = aq.id(R.id.user_info_nick_name).getTextView();
        mUserPhoneText = aq.id(R.id.user_info_phone).getTextView();
        mUserWechatText = aq.id(R.id.user_info_wechat).getTextView();
        mUserAreaText = aq.id(R.id.user_info_area).getTextView();
        mUserGoodText = aq.id(R.id.user_info_good).getTextView();
        mVersionText = aq.id(R.id.tv_version_code).getTextView();
        mWechatArrowImg = aq.id(R.id.wechat_arrow_right).getImageView();
        mCldTv = aq.id(R.id.tv_cld).getTextView();
        // The CID label is bound before refreshIgePushCidTv below, because that call writes into
        // it. The label is visible only in debug builds.
        mCldTv.setOnClickListener(this );
        mTxtStatus = aq.id(R.id.tax_infor_result).getTextView();
        if (AppConfig.isDebug()){
            mCldTv.setVisibility( View.VISIBLE );
        }else{
            mCldTv.setVisibility( View.GONE );
        }
        refreshIgePushCidTv(null );

        mWechatLoginText = aq.id(R.id.wechat_login_text).getTextView();
        mVipLoginText = aq.id(R.id.vip_login_text).getTextView();

        mHeadViewImg = (SimpleDraweeView) aq.id(R.id.user_info_head_view_img).getImageView();

        // Runs last, after mCleanCacheView has been found, because the asynchronous size result is
        // written into a child of that row.
        showCacheSize();
    }

    /**
     * Takes the CID from the broadcast intent when present, and otherwise from the stored
     * preference under the same key. If both are null, the label and cidStr keep their old values.
     * For example, an extra "abc" sets the label to "CID:abc".
     */
    private void refreshIgePushCidTv(Intent data){
        String cid = null;
        if (data != null){
            cid = data.getStringExtra("KEY_IGE_PUSH_CID");
        }

        if (cid == null)
            cid = AppTrayPrefUtils.getSharedString(fragmentActivity, "KEY_IGE_PUSH_CID");
        if (cid != null){
            cidStr = cid;
            mCldTv.setText("CID:" + cid);
        }
    }

    /**
     * The right button becomes the logout button. Its clicks go to this fragment's onClick, and
     * the left button is hidden.
     */
    private void initTitleBar(View rootView) {
        mTitleBarView = (TitleBarView) rootView.findViewById(R.id.titlebar);
        mTitleBarView.setTitle(R.string.title_user_info);
        TextView rightBtn = mTitleBarView.getRightBtn();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setTextColor(fragmentActivity.getResources().getColor(R.color.bottombar_tab_bg_press));
        mTitleBarView.getRightBtn().setText(getString(R.string.exit_user));
        mTitleBarView.setRightBtnClickListener(this);
        mTitleBarView.setLeftBtnVisiable(false);
    }

    private void initLoadFailView(View rootView) {

        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_view);

        loadingLayout.showBackBtn(false);
        loadingLayout.showContent();
        // Retry runs the same path as a visible load, including the login check and the cache-once
        // rule.
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadData();

            }
        });

        //滚到顶部
        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        // Posting the scroll defers it until the view has been laid out, so the scroll to the top
        // takes effect on the measured content.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Every row routes to the single onClick switch, and the user ID label gets a long-press copy.
     */
    @Override
    protected void initListener() {
        mHeadView.setOnClickListener(this);
        mUserNickView.setOnClickListener(this);
        mUserPhoneView.setOnClickListener(this);
        mUserWechatView.setOnClickListener(this);
        mUserAreaView.setOnClickListener(this);
        mUserTaxView.setOnClickListener(this);
        mUserPasswordResetView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mVersionView.setOnClickListener(this);
        mUserInviteCodeView.setOnClickListener(this);
        mfeedbackView.setOnClickListener(this);
        mSpreadRulesVg.setOnClickListener(this);
        mMessageView.setOnClickListener(this);
        mCleanCacheView.setOnClickListener(this);

        //长按复制用户名
        mUserIDText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getActivity() != null) {
                    StringUtils.copyText(getActivity(), mUserIDText.getText().toString());
                    ToastUtils.showToast("用户名已复制");
                }
                // Returning false leaves the long press unconsumed, so it still passes on to any
                // other long-click handling of the label.
                return false;
            }
        });
    }

    /**
     * Session types 3000 and 5000 hide both the password-reset row and its divider line. Any other
     * type shows both.
     */
    public void showResetPasswordView(){
        UserEntity userEntity = UserEntityKeeper.readAccessToken();
        if (userEntity.getType() == 3000 || userEntity.getType() == 5000 ){
            mUserPasswordResetView.setVisibility(View.GONE);
            resetPwdLine.setVisibility(View.GONE);

        } else {
            resetPwdLine.setVisibility(View.VISIBLE);
            mUserPasswordResetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 3000 marks the wechat login label as in use, and 5000 marks the vip label. Any other
     * type marks both as unused.
     */
    public void showLoginStatus(){
        UserEntity userEntity = UserEntityKeeper.readAccessToken();
        if (userEntity.getType() == 3000 ){
            mWechatLoginText.setText("使用中");
            mVipLoginText.setText("未使用");
        }else if (userEntity.getType() == 5000 ){
            mWechatLoginText.setText("未使用");
            mVipLoginText.setText("使用中");

        }else{
            mWechatLoginText.setText("未使用");
            mVipLoginText.setText("未使用");
        }

    }



    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("userfsf","onStart"+isShowing );
    }

    /**
     * Set only by setUserVisibleHint. It gates lazyLoad and the page event in onResume.
     */
    boolean isShowing = false;

    /**
     * A broadcast that arrives while the page is hidden does nothing here. The data is loaded when
     * setUserVisibleHint(true) calls this method again.
     */
    protected void lazyLoad() {
        // 仅在页面可见时加载
        if (isShowing) requestLoadData();
    }

    /**
     * Nothing happens while logged out. When logged in, the login labels and reset row are
     * refreshed, then the cache is read on the first load only, and then the server request always
     * follows.
     */
    public void requestLoadData() {
        if (Session.isLogin()){
            Log.d("userfsf","requestLoadData" );
            showLoginStatus();
            showResetPasswordView();
            // mUcode must be set before loadCache and getUserInfo, because both compare or stamp
            // it.
            mUcode = Session.getUserEntity().getUcode();
            if (isFirstLoadData){
                //防止重复加载
                loadCache();
                isFirstLoadData = false;
            }
            getUserInfo();
        }

    }

    //取出本地数据
    public void loadCache() {
        // The cache read is asynchronous, so the server result from getUserInfo can arrive before
        // or after it.
        FileCacheManager.getInstance().doReadCacheTask(UserInfoEntity.class, "USER_INFO_FILE", new ICacheCallback<UserInfoEntity>() {
            @Override
            public void onCacheLoaded(UserInfoEntity object) {
                // The cached entity is used only when its ucode equals the current one, so a cache
                // written by another account is never shown. A null ucode on either side also
                // rejects it.
                if (object != null && object.ucode != null && mUcode != null && object.ucode.equals(mUcode)) {
                    loadingLayout.showContent();
                    mUserInfoEntity = object;
                    refreshUiByData();
                }
            }
        });
    }

    /**
     * Each action listed here is delivered to onReceiveBroadcast, which dispatches on the action
     * string.
     */
    @Override
    protected String[] provideBroadcastActions() {
        return new String[]{
                SessionActionConstants.SESSION_AUTHORITY_SUCCESS,   //绑定微信成功
                SessionActionConstants.SESSION_REGISTER_SUCCESS,   //注册成功
                SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS,   //微信登录
                SessionActionConstants.SESSION_LOGIN_SUCCESS,   //唯品会登录
                SessionActionConstants.SESSION_ADD_PAYINFO_SUCCESS,   //添加支付宝账号成功
                ActionConstants.ACTION_IGE_PUSH_CID,
                "NEW_MESSAGE_COUNT_ACTION",
                SessionActionConstants.SESSION_LOGOUT,
                "USER_TAX_AUTHSTATUS",
        };
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // After a successful wechat bind, the stored union id is copied into the entity and the
        // row is redrawn as bound.
        if (action.equals(SessionActionConstants.SESSION_AUTHORITY_SUCCESS)) {
            mUserInfoEntity.wechatUnionId = WXAccessTokenKeeper.readAccessToken().getUnionid();
            initWechatView();
        } else if (action.equals(SessionActionConstants.SESSION_LOGIN_SUCCESS) ||
                action.equals(SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS) ||
                action.equals(SessionActionConstants.SESSION_REGISTER_SUCCESS) ||
                action.equals(SessionActionConstants.SESSION_ADD_PAYINFO_SUCCESS)) {
        } else if (action.equals(ActionConstants.ACTION_IGE_PUSH_CID)){
            refreshIgePushCidTv(intent);
        } else if (action.equals("NEW_MESSAGE_COUNT_ACTION")){
            toggleMessageState(intent);
        } else if (action.equals("USER_TAX_AUTHSTATUS")){
            // A tax status change reloads the whole profile, but only if the page is visible.
            lazyLoad();
        }
    }

    //接收新消息的广播 根据消息的数量来选择是否显示新消息图标
    public void toggleMessageState(Intent msgIntent){
        // Missing extras count as 0. For example, 2 active plus 0 system gives 2, so the dot
        // becomes VISIBLE, and 0 plus 0 makes it INVISIBLE.
        int newMessageCount = msgIntent.getIntExtra("NEW_ACTIVE_MSG_COUNT_KEY",0) + msgIntent.getIntExtra("NEW_SYSTEM_MSG_COUNT_KEY",0);
        mMessageView.findViewById(R.id.msg_new_point).setVisibility(newMessageCount <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 修改昵称/头像/地区
     */
    public void modifyUserInfo(final String _wechatName, final String _wechatPicture, final String _area) {
        // Edits need a loaded profile and an existing session user. If either check fails, the
        // method returns quietly.
        if (mUserInfoEntity == null) {
            return;
        }
        if (!Session.checkUserInfoExist(fragmentActivity, true, true)) {
            return;
        }
        final String wechatName = _wechatName;
        final String wechatPicture = _wechatPicture;
        final String area = _area;
        // Empty strings stand for fields left unchanged. The nickname path passes ("x", "", ""),
        // the avatar path ("", url, ""), and the area path ("", "", area).
        UserInfoController.getInstance().modifyUserInfo(null, null, area, wechatPicture, wechatName, new BaseApiCallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // Only a non-empty name is written back to the label and entity here. The avatar
                // URL is put into the entity before this call, and the area label is set by its
                // dialog.
                if (!TextUtils.isEmpty(_wechatName)) {
                    mUserNickText.setText(_wechatName);
                    if (mUserInfoEntity != null) {
                        mUserInfoEntity.wechatName = _wechatName;
                    }

                }
                // The cache is rewritten on every successful edit, so the next cache-first load
                // shows the edited values.
                saveCache(mUserInfoEntity);


            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                // The server message is replaced by the generic network-error text before it is
                // shown.
                status.message(fragmentActivity.getString(R.string.toast_net_err));
                ToastUtils.showToast(status.getMessage());
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        //判断用户数据是否存在
        if (!Session.checkUserInfoExist(fragmentActivity, true, true)) {
            return;
        }

        // Called after the session check passes. The loading view stays until one of the three
        // callbacks switches it back.
        loadingLayout.showLoading();

        UserInfoController.getInstance().getUserInfo(new BaseApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // Each callback checks that the fragment and activity are still alive, because the
                // response can arrive after the screen is gone.
                if (ActivityUtils.isAcitivityLive(OldUserFragment.this, fragmentActivity)) {
                    dimissLoadView();
                    //保持用户对象到文件
                    mUserInfoEntity = (UserInfoEntity) data;
                    // The server entity is stamped with the current ucode, so a later loadCache
                    // accepts this file for the same account.
                    mUserInfoEntity.ucode = mUcode;
                    // The entity is kept in UserInfoManager and written to the file cache before
                    // the UI refresh.
                    UserInfoManager.getInstance().cacheUserInfoEntity(mUserInfoEntity);
                    saveCache(mUserInfoEntity);
                    refreshUiByData();
                }

            }

            @Override
            public void onFailed(VipAPIStatus status) {
                if (ActivityUtils.isAcitivityLive(OldUserFragment.this, fragmentActivity)) {
                    loadingLayout.showContent();

                    ToastUtils.showToast(status.getMessage());
                    //没有加载到数据 出现加载错误界面
                    if (mUserInfoEntity == null || !mUserInfoEntity.ucode.equals(mUcode)) {
                        // The error view appears only when nothing for this ucode is on screen.
                        // For example, after a matching cache load the cached profile stays
                        // visible and only the toast appears.
                        showLoadView(1);
                    }
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (ActivityUtils.isAcitivityLive(OldUserFragment.this, fragmentActivity)) {
                    loadingLayout.showContent();
                    ToastUtils.showToast(status.getMessage());
                    // Same rule as onFailed: an error view appears only when no profile for the
                    // current ucode is shown.
                    if (mUserInfoEntity == null || !mUserInfoEntity.ucode.equals(mUcode)) {
                        showLoadView(1);
                    }
                }
            }
        });
    }

    /**
     * Requires mUserInfoEntity to be non-null. Each empty field is set to "", so values from a
     * previous account never stay on screen.
     */
    public void refreshUiByData() {
        mVersionText.setText(Utils.getVersion());
        if (!TextUtils.isEmpty(mUserInfoEntity.loginName)) { // 用户名
            mUserIDText.setText(mUserInfoEntity.loginName);
        } else {
            mUserIDText.setText("");
        }
        if (!TextUtils.isEmpty(mUserInfoEntity.wechatName)) { // 微信昵称
            mUserNickText.setText(mUserInfoEntity.wechatName);
        } else {
            mUserNickText.setText("");
        }
        if (!TextUtils.isEmpty(mUserInfoEntity.mobile)) { // 手机号
            mUserPhoneText.setText(StringHelper.replacePhoneStr(mUserInfoEntity.mobile));
        } else {
            mUserPhoneText.setText("");
        }
        if (!TextUtils.isEmpty(mUserInfoEntity.area)) { // 所在地区
            mUserAreaText.setText(mUserInfoEntity.area);
        } else {
            mUserAreaText.setText("");
        }
        initWechatView();

        // The avatar is loaded only when the picture field is non-null and, after entity
        // replacement, passes the URL check. Otherwise the current image is left as it is.
        if (!com.synerel.sdk.base.utils.Utils.isNull(mUserInfoEntity.wechatPicture)) {
            // The "&#47;" entity is turned back into "/" before the URL check. For example,
            // "a&#47;b.jpg" becomes "a/b.jpg".
            String imageurl = mUserInfoEntity.wechatPicture.replaceAll("&#47;", "/");
            if (com.synerel.sdk.base.utils.Utils.isURL(imageurl)) {
                FrescoUtil.loadImageProgressive(mHeadViewImg, imageurl, null, false);
            }
        }
        // 显示资金安全
        showAccountStatus();
    }

    /**
     * 显示资金安全的状态
     */
    private void showAccountStatus() {

        // The condition needs both a non-null accountStatus and userType 1.
        if (mUserInfoEntity.accountStatus != null && mUserInfoEntity.userType == 1) {//userType=1 时显示资金安全/个税信息
            if (mUserInfoEntity.accountStatus.key != 0) {//key 为 0 时不显示状态说明
                mTxtStatus.setVisibility(View.VISIBLE);
                mTxtStatus.setText(mUserInfoEntity.accountStatus.value);
                showAccountStatusPoint();
            }
            // The tax row is shown even when key is 0. In that case the status text and dot keep
            // their current visibility.
            mUserTaxView.setVisibility(View.VISIBLE);
        } else {
            mTxtStatus.setVisibility(View.GONE);
            mUserTaxView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示小红点
     */
    private void showAccountStatusPoint() {
        // Example: key 1 gives the label plus the dot. Key 2 gives the label with the dot GONE.
        boolean isShow = false;
        // 仅 key 为 1 时显示小红点
        if (mUserInfoEntity.accountStatus.key == 1) {
            isShow = true;
        }
        mUserTaxView.findViewById(R.id.tax_infor_new_point).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A null entity is skipped, so an edit callback after logout writes nothing.
     */
    public void saveCache(UserInfoEntity userInfoEntity) {
            if (userInfoEntity != null)
                FileCacheManager.getInstance().doWriteCacheTask(userInfoEntity, "USER_INFO_FILE");
    }

    public void initWechatView() {
        // getResources throws when the fragment is detached, so the method returns before touching
        // it.
        if (!isAdded()) {
            return;
        }
        // A non-blank union id means the account is bound. The row is disabled so taps no longer
        // start a bind, and the arrow is hidden.
        if (!StringHelper.isBlank(mUserInfoEntity.wechatUnionId)) {
            mUserWechatView.setEnabled(false);
            mUserWechatText.setText(R.string.user_info_wechat_author_text);
            mWechatArrowImg.setVisibility(View.GONE);
            mUserWechatText.setTextColor(getResources().getColor(R.color.green));

        } else {
            mUserWechatView.setEnabled(true);
            mUserWechatText.setText(R.string.user_info_wechat_no_author_text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUserWechatText.getLayoutParams();
            // 10 dp is converted to pixels by screen density. For example, density 3.0 gives a 30
            // px right margin.
            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                    .getDisplayMetrics());
            mUserWechatText.setLayoutParams(params);
            mWechatArrowImg.setVisibility(View.VISIBLE);
            mUserWechatText.setTextColor(getResources().getColor(R.color.bottombar_tab_bg_press));
        }

    }

    public void uploadUserImg() {
        if (uploadFile == null) {
            return;
        }
        // ParametersUtils builds the base request parameters together with the user secret map. It
        // is also handed to the post call.
        ParametersUtils paramUtils = new ParametersUtils(new BaseApiParam(), FinalApplication.getUserSecretMap());

        Map<String, Object> reqMap = paramUtils.getReqMap();

        // The TreeMap copy orders the keys, and it lets "file" be added without changing the map
        // held by paramUtils.
        TreeMap<String, Object> newMap = new TreeMap<String, Object>(reqMap);

        newMap.put("file", uploadFile);
        String uploadUrl = "https://api.example/vsp/upload/uploadHeadPortrait";
        AQueryCallbackUtil.post(uploadUrl, newMap, paramUtils, UploadImgResult.class, new IWXKAPICallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                if (ActivityUtils.isAcitivityLive(OldUserFragment.this, fragmentActivity)) {
                    // Only a String result replaces mUserHeadImgUrl. The avatar is shown and saved
                    // only when that value is a non-null URL.
                    if (data instanceof String) {
                        mUserHeadImgUrl = (String) data;
                    }

                    AQuery aq = new AQuery(mHeadViewImg);

                    aq.id(mHeadViewImg);
                    if (!com.synerel.sdk.base.utils.Utils.isNull(mUserHeadImgUrl) && com.synerel.sdk.base.utils.Utils.isURL(mUserHeadImgUrl)) {

                        FrescoUtil.loadImageProgressive(mHeadViewImg, mUserHeadImgUrl, null, false);
                        // With a loaded profile, the new URL goes into the entity and is sent
                        // through modifyUserInfo. That call caches the entity on success.
                        if (mUserInfoEntity != null) {
                            mUserInfoEntity.wechatPicture = mUserHeadImgUrl;
                            modifyUserInfo("", mUserHeadImgUrl, "");
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                if (ActivityUtils.isAcitivityLive(OldUserFragment.this, fragmentActivity)) {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
                if (ActivityUtils.isAcitivityLive(OldUserFragment.this, fragmentActivity)) {
                    status.message(fragmentActivity.getString(R.string.toast_net_err));
                    ToastUtils.showToast(status.getMessage());

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname is sent only when the result is non-blank and differs from the label.
        // Unchanged or blank input makes no request.
        if (requestCode == REQUEST_NICK_EDIT_CONTENT_CODE && resultCode == EditActivity.CONTENT_RESULT_CODE) {
            String content = data.getStringExtra("result_content_key");
            if (!StringHelper.isBlank(content) && !content.equals(mUserNickText.getText().toString())) {
                modifyUserInfo(content, "", "");
            }
        } else if (requestCode == 127 || requestCode == 128) {
            // 128 comes from photo() and 127 from gallery(). CropHelper then reports through the
            // onPhotoCropped and onCropFailed callbacks.
            CropHelper.handleResult(this, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CHANGE_PHONE_CODE && resultCode == UpdatePhoneActivity.CHANGE_PHONE_SUCCESS_RESULT_CODE) {
            String phone = data.getStringExtra("result_phone_key");
            // A phone change is applied to the entity, label and file cache only. This path makes
            // no server call.
            String lastPhone = mUserInfoEntity.mobile;
            if (!StringHelper.isBlank(phone) && !phone.equals(lastPhone)) {
                mUserInfoEntity.mobile = phone;
                mUserPhoneText.setText(StringHelper.replacePhoneStr(phone));
                saveCache(mUserInfoEntity);
            }
        } else if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            // The album result is turned into a path and passed to PhotoActivity for cropping. Its
            // result comes back as REQUEST_CROP_PICTURE.
            intent.putExtra(PhotoActivity.IMAGEURL_PATH, ViewUtils.getImageFromPhoto(data, fragmentActivity));
            startActivityForResult(intent, REQUEST_CROP_PICTURE);
        } else if (requestCode == REQUEST_CROP_PICTURE && resultCode == Activity.RESULT_OK) {
            // PhotoActivity returns the cropped file path under the same extra key that was used
            // to send the source path.
            uploadFile = new File(data.getStringExtra(PhotoActivity.IMAGEURL_PATH));
            uploadUserImg();
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // A null uri is ignored, and so is a null bitmap in the other overload, so no upload
        // starts.
        if (null != uri) {
            uploadFile = new File(uri.getPath());
            uploadUserImg();
        }

    }

    @Override
    public void onPhotoCropped(Bitmap bitmap) {

        if (null != bitmap) {
            // The bitmap is written to a cache file first. It is recycled before the upload and
            // must not be used afterwards.
            uploadFile = FileUtils.saveBitmap(getContext(), bitmap, "crop_cache_file", "crop");
            bitmap.recycle();
            uploadUserImg();
        }


    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    /**
     * The CropHandler contract returns the hosting activity. The same Activity is also used when
     * saving cropped bitmaps.
     */
    @Override
    public Activity getContext() {
        return fragmentActivity;
    }

    public void photo() {
        // The camera writes into mCropParams.uri. The result arrives as request 128.
        Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
        startActivityForResult(intent, 128);
    }

    public void gallery() {
        // The gallery-and-crop intent is built from the shared crop params. Its result arrives as
        // request 127.
        startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), 127);

    }


    @Override
    public void onClick(View v) {
        // Each case handles one row id. Edit rows return early through checkUserInfo when no
        // profile is loaded.
        int viewID = v.getId();
        switch (viewID) {
            case R.id.titlebar_right_btn:
                // 退出登录
                CpEvent.trig(CpConfig.event_prefix +"logout");
                Session.logout();
                // 清除数据并返回首页
                clearUserInfoView();
                MainController.startMainActivity(fragmentActivity, 0);
                LoginController.getInstance().startVipLoginActivity(fragmentActivity);
                break;
            case R.id.user_tax_infor_container:
                // Nothing happens until a profile with an accountStatus is loaded.
                if (mUserInfoEntity != null && mUserInfoEntity.accountStatus != null) {
                    // 是否跳转到编辑页面
                    boolean isJumpToEditAccountInfo = false;
                    int status = -1;
                    // Only userType 1 with key 3 opens the edit screen, with status 3. Every other
                    // key or user type opens the read-only account screen.
                    if (mUserInfoEntity.userType == 1) {
                        switch (mUserInfoEntity.accountStatus.key) {
                            case 0:
                            case 1:
                            case 2:
                            case 4:
                            case 5:
                            case 6:
                                isJumpToEditAccountInfo = false;
                                break;
                            case 3:
                                isJumpToEditAccountInfo = true;
                                status = 3;
                                break;
                        }
                    }
                    // 编辑信息
                    if (isJumpToEditAccountInfo) {
                        IncomeTaxController.getInstance().startIncomeTaxActivityWithStatus(fragmentActivity, status);
                    } else {
                        // 查看信息
                        AccountPayInfoEntity payInfoEntity = new AccountPayInfoEntity();
                        // The read-only screen receives only the accountStatus, wrapped in a new
                        // AccountPayInfoEntity.
                        payInfoEntity.accountStatus = mUserInfoEntity.accountStatus;
                        IncomeTaxController.getInstance().startTaxAccountInfoWithEntity(fragmentActivity, payInfoEntity);
                    }
                }
                break;
            case R.id.user_message:
                // 消息
                Intent intent = new Intent(fragmentActivity, MessageFragmentActivity.class);
                // Message screen opened with origin id 1.
                intent.putExtra("key_OriginId", 1);
                startActivity(intent);
                break;
            case R.id.feedback_view: // 意见反馈
                Intent feedbackIntent = new Intent(fragmentActivity, OpinionActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.user_info_head_view: // 头像
                final ListDialog getImgDialog = new ListDialog.Builder2().setAddDivider(false).setFullScreen(true)
                        .setGravity(Gravity.BOTTOM).setListData(getResources().getStringArray(R.array.photo)).build(fragmentActivity);
                getImgDialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Item 0 takes a camera photo through the crop helper. Any other item
                        // opens the album picker, whose result goes through PhotoActivity for
                        // cropping.
                        if (position == 0) {
                            photo();
                        } else {
                            startActivityForResult(ComponentFactory.createAlbumIntent(), REQUEST_PICTURE);
                        }

                    }
                });
                getImgDialog.show();
                break;
            case R.id.user_info_nick_name_view:// 昵称
                if (!checkUserInfo()) {
                    return;
                }
                CpPage page = new CpPage(CpConfig.page_prefix + "my_nickname");
                CpPage.enter(page);
                Intent nickEditIntent = new Intent(fragmentActivity, EditActivity.class);
                // The current nickname is passed so the editor can start from it. The result comes
                // back as REQUEST_NICK_EDIT_CONTENT_CODE.
                if (mUserInfoEntity != null) {
                    nickEditIntent.putExtra("request_content_key", mUserInfoEntity.wechatName);
                }
                nickEditIntent.putExtra("request_title_key", getResources().getString(R.string.title_reset_nickname));
                startActivityForResult(nickEditIntent, REQUEST_NICK_EDIT_CONTENT_CODE);
                break;
            case R.id.user_info_phone_view:// 手机号
                if (!checkUserInfo()) {
                    return;
                }
                CpPage page1 = new CpPage(CpConfig.page_prefix + "my_phone");
                CpPage.enter(page1);
                Intent changePhoneIntent = new Intent(getActivity(), UpdatePhoneActivity.class);
                // request_key 3 and the current phone go to the phone screen. A success result
                // returns under REQUEST_CHANGE_PHONE_CODE.
                changePhoneIntent.putExtra("request_key", 3);
                if (mUserInfoEntity != null) {
                    changePhoneIntent.putExtra("request_phone_key", mUserInfoEntity.mobile);
                }
                startActivityForResult(changePhoneIntent, REQUEST_CHANGE_PHONE_CODE);
                break;

            case R.id.user_info_invite_code_view:// 邀请码
                if (!checkUserInfo()) {
                    return;
                }
                CpPage page6 = new CpPage(CpConfig.page_prefix + "my_invitcode");
                CpPage.property(page6, "{\"origin_id\":\"0\"}");
                CpPage.enter(page6);
                MainController.startOldInviteCodeActivity(fragmentActivity);
                break;
            case R.id.user_info_wechat_view:
                if (!checkUserInfo()) {
                    return;
                }
                CpPage page2 = new CpPage(CpConfig.page_prefix + "my_weixin");
                CpPage.enter(page2);
                // Bind mode must be set before starting the login. Success comes back as the
                // SESSION_AUTHORITY_SUCCESS broadcast.
                mSessionController.setWxType(SessionController.TYPE_WX_BIND);
                mSessionController.startWeiXinLogin(getActivity());

                break;
            case R.id.user_info_area_view://所在地区
                if (!checkUserInfo()) {
                    return;
                }
                CpPage page3 = new CpPage(CpConfig.page_prefix + "my_region");
                CpPage.enter(page3);
                // The dialog is seeded with the current area string.
                final ProvinceCityChooseDialog dialog = new ProvinceCityChooseDialog(fragmentActivity, mUserInfoEntity.area);
                dialog.setmListener(new ProvinceCityChooseDialog.OnPositiveBtnClickListener() {
                    @Override
                    public void onClick(String province, String city) {
                        // The area is stored as province and city joined by a comma. For example,
                        // "P" and "C" give "P,C".
                        String area = new StringBuilder(province).append(",").append(city).toString();
                        String lastArea = mUserInfoEntity.area;
                        mUserAreaText.setText(area);
                        // The label always shows the choice. The server is updated only when the
                        // choice differs from the previous area.
                        if (!area.equals(lastArea)) {
                            modifyUserInfo("", "", area);
                        }
                    }
                });
                dialog.show();

                break;
            case R.id.user_info_password_reset_view://密码重置
                if (!checkUserInfo()) {
                    return;
                }
                CpPage.enter(new CpPage(CpConfig.page_prefix + "reset_password"));
                Intent resetPasswordIntent = new Intent(fragmentActivity, ResetPsdActivity.class);
                resetPasswordIntent.putExtra("request_key", 2);
                // request_key 2 and the mobile number are passed. checkUserInfo above guarantees
                // the entity is non-null.
                resetPasswordIntent.putExtra("request_phone", mUserInfoEntity.mobile);
                startActivity(resetPasswordIntent);
                break;
            case R.id.spread_rules_view:// 推广规则
                // The spread rules and about rows open the same bulletin screen with different
                // titles and the type values 1 and 7.
                MainController.startGroupBulletinActivity(fragmentActivity, R.string.title_bulletin_spread, 1);
                break;
            case R.id.about_view:// 关于
                CpPage page7 = new CpPage(CpConfig.page_prefix + "my_about");
                CpPage.enter(page7);
                MainController.startGroupBulletinActivity(fragmentActivity, R.string.about_app_text, 7);
                break;
            case R.id.version_view:// 版本号
                CpEvent.trig(CpConfig.event_prefix +"upgrade_request");
                startActivity(MainController.getMoreSettingActivityIntent(fragmentActivity));    //更多设置
                break;
            case R.id.cache_clean_view:
                clickCleanCache();
                break;
            case R.id.tv_cld://clientId
                // In debug builds, tapping the CID label logs the last CID, if any.
                if (cidStr != null) {
                    LogHelper.info("IGECID", cidStr);
                }
                break;
        }

    }

    /**
     * Returns null when alipay is empty. A phone number goes through replacePhoneStr, an email
     * through replaceEmailStr, and anything else is returned unchanged.
     */
    public String formatAlipay() {
        String alipay = null;
        if (!TextUtils.isEmpty(mUserInfoEntity.alipay)) {
            if (StringHelper.isPhone(mUserInfoEntity.alipay)) {
                alipay = StringHelper.replacePhoneStr(mUserInfoEntity.alipay);
            } else if (StringHelper.isEmail(mUserInfoEntity.alipay)) {
                alipay = StringHelper.replaceEmailStr(mUserInfoEntity.alipay);
            } else {
                alipay = mUserInfoEntity.alipay;
            }
        }
        return alipay;

    }

    /**
     * Type 1 shows the error state. Any other value shows the empty state.
     */
    private void showLoadView(int type) {
        if (type == 1) {
            loadingLayout.showError();
        } else {
            loadingLayout.showEmpty();
        }
    }

    private void dimissLoadView() {
        loadingLayout.showContent();
    }

    /**
     * Puts the screen back to its logged-out state. The wechat row gets the unbound text, color
     * and arrow, and the avatar gets the default image.
     */
    public void clearUserInfoView() {
        mUserGoodText.setText("");
        mUserIDText.setText("");
        mUserNickText.setText("");
        mUserPhoneText.setText("");
        mUserAreaText.setText("");
        mUserWechatView.setEnabled(true);
        mUserWechatText.setText(R.string.user_info_wechat_no_author_text);
        mWechatArrowImg.setVisibility(View.VISIBLE);
        mUserWechatText.setTextColor(getResources().getColor(R.color.bottombar_tab_bg_press));
        mHeadViewImg.setImageResource(R.drawable.default_user);
        // With the entity null, checkUserInfo blocks the edit rows. Resetting isFirstLoadData lets
        // the next login read the cache again.
        mUserInfoEntity = null;
        isFirstLoadData = true;
        // The stored value under "KEY_B2CUSERID_STRING" is overwritten with an empty string.
        AppTrayPrefUtils.putSharedString(BaseApplication.getAppContext(), "KEY_B2CUSERID_STRING", "");
    }

    /**
     * Returns false, with a toast, when no profile is loaded.
     */
    public boolean checkUserInfo() {
        boolean flag = true;
        if (mUserInfoEntity == null) {
            ToastUtils.showToastResId(R.string.user_info_fail_tip1_text);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page event fires on resume only while visible, and it is skipped when
        // CpFrontBack.getNum() returns 1.
        if (isShowing){
            if (CpFrontBack.getNum() == 1 ){
                return;
            }
            enterCpPage();
        }
        Log.d("userfsf","onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint( isVisibleToUser );
        // The visible flag must be stored before lazyLoad, because lazyLoad reads it. Becoming
        // visible both loads data and records the page event.
        isShowing = isVisibleToUser;
        if (isShowing){
            lazyLoad();
        }

        if (isVisibleToUser) {
            enterCpPage();
        }
        Log.d("userfsf","setUserVisibleHint"+isShowing);

    }

    private void enterCpPage() {
        CpPage page = new CpPage( CpConfig.page_prefix + "my" );
        CpPage.enter(page);
    }

    /**
     * Adds the sizes of the context cache directory, the storage directory and the Fresco main
     * disk cache. A negative total is clamped to 0. For example, 1000 + 2000 + 500 gives 3500
     * bytes.
     */
    private long getCacheSize(Context context) {
        File cacheDir = context.getCacheDir();
        File appCacheFile = StorageFileManager.getInstance().getStorageDir();
        long appCacheSize = StorageFileManager.getDirSize(cacheDir);
        long imgSize = StorageFileManager.getDirSize(appCacheFile);
        long frescoSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();

        long size = appCacheSize + imgSize + frescoSize;
        if (size < 0){
            size = 0;
        }
        return size;
    }

    private void cleanCache(Context context) {
        try {
            // Clears the Fresco disk cache, the AQuery cache directory, the context cache
            // directory and the storage directory, in that order, then the home dialog
            // preferences. An exception in any step ends the sequence there and is swallowed, so
            // the later steps are skipped.
            Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
            AQUtility.cleanCache(AQUtility.getCacheDir(context), 0, 0);
            com.synerel.sdk.base.file.FileUtils.deleteFile(context.getCacheDir(), true);
            com.synerel.sdk.base.file.FileUtils.deleteFile(StorageFileManager.getInstance().getStorageDir(), true);
            clearHomeDialogFlag();
        } catch (Exception e) {
        }
    }

    private void clearHomeDialogFlag(){
        // Both keys end with mUcode. For example, ucode "u1" gives "KEY_HOME_DIALOG_ADCODE"
        // followed by "u1". A null mUcode appends "null", by Java string concatenation.
        PreferencesUtils.removeByKey(FinalApplication.getAppContext(), "KEY_HOME_DIALOG_PRETIME_COUNT" + mUcode);
        PreferencesUtils.removeByKey(FinalApplication.getAppContext(), "KEY_HOME_DIALOG_ADCODE" + mUcode);
    }

    private void showCacheSize() {
        // The size is summed on the computation scheduler and delivered on the main thread, where
        // the row label is updated. An error leaves the label as it was.
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                long size = getCacheSize(fragmentActivity);
                subscriber.onNext(size);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long size) {
                        ((TextView)mCleanCacheView.findViewById(R.id.tv_cache_size)).setText(StorageFileManager.formatSize(size));
                    }
                });

    }

    private void clickCleanCache(){
        CpEvent.trig(CpConfig.event_prefix+"clear cache");
        // The confirmation dialog is dismissed on either button, and only the right button ("确定")
        // clears the cache.
        DialogViewer dialogViewer = new DialogViewer(getActivity(), "", -1, "确定要清除缓存吗？", "取消", "确定", new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isLeftButonClick, boolean isRightButtonClick) {
                dialog.dismiss();
                if (isRightButtonClick){
                    SimpleProgressDialog.show(fragmentActivity);
                    // The deletion runs on a plain background thread while the progress dialog is
                    // shown. The dialog is dismissed and the size recomputed back on the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cleanCache(fragmentActivity);
                            fragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SimpleProgressDialog.dismiss();
                                    ToastUtils.showToast("缓存已清除");
                                    // The size is read again after deletion, so the label shows
                                    // whatever remains in the caches.
                                    showCacheSize();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        dialogViewer.setMessageGravity( Gravity.CENTER );
        dialogViewer.show();

    }

}
