/*
 * Base activity layering shared behaviour over BaseActivity: a static current-activity reference,
 * login-then-callback flows and a runtime permission flow. The permission flow runs
 * startValidatePermission, an optional explanatory dialog, then initPermission. initPermission
 * either asks the system, stays silent, or sends the user to app settings, based on deny times
 * kept in KvStore. onRequestPermissionsResult and onActivityResult close that loop and report
 * success through PermissionHandle.onPermissionPass. Login callbacks sit in mLoginCallback and run
 * either at once or when a login broadcast or login result arrives.
 */
package com.jalsalia.vswxk.base.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;
import app.res2.StyleRes;

import app.broadcast.BroadcastActions;
import app.config.PermissionConfig;
import app.res3.SessionUtils;
import app.session.SessionActions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.WeakNetworkMonitor;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessUtils;
import com.jalsalia.vswxk.productitem.ProductItemViewTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommonActivity extends BaseActivity {

    /**
     * Taken from the runtime class, so each subclass gets its own tag; handleLoginBroadcast
     * compares it with the from-tag carried by the login intent.
     */
    private final String TAG = getClass().getName();

    /**
     * Request code and result code that onActivityResult checks before treating a returned result
     * as a finished login.
     */
    public static final int LOGIN_CALLBACK_REQUEST = 15;
    public static final int LOGIN_SUCCEED = 16;

    /**
     * Request code matched in onRequestPermissionsResult; START_ACTIVITY_REQUEST_CODE below marks
     * the return from the app settings screen opened by goToAppSetting.
     */
    public static final int REQUEST_PERMISSION_REQUEST_CODE = 0x141;
    public static final int START_ACTIVITY_REQUEST_CODE = 0x7b;

    /**
     * Set in onCreate and cleared in onDestroy; the explanatory permission dialog is built on it,
     * so startValidatePermission needs onCreate to have run first.
     */
    public Activity mActivity;

    /**
     * Pending login callback; every path that runs it sets it back to null right after, so one
     * registration runs at most once.
     */
    public MainController.ILoginCallback mLoginCallback;

    // 登录成功后是否执行回调，默认为false
    public boolean doCallBackWhenLoginSuccess = false;

    /**
     * Permissions still denied, collected by initPermission and handed to the system by
     * startRequestPermission; cleared at the start of each initPermission.
     */
    public List<String> mPermissionList = new ArrayList();

    /**
     * 当前需要请的权限，可以手动设置
     */
    public String[] requestPermissionArray;

    /**
     * Receives the outcome of the permission flow: onPermissionPass on success, plus the left and
     * right clicks of the go-to-settings dialog.
     */
    private PermissionHandle iPermissionDialogHandle;

    /**
     * Explanatory dialog shown before the system prompt; confirm dismisses it and calls
     * initPermission, cancel only dismisses it.
     */
    private Dialog permissionDialog;

    /**
     * Chosen by each startValidatePermission call and read again when results arrive. True stores
     * deny times per permission group and may show the settings dialog; false stores one shared
     * time and never shows it.
     */
    public boolean mForceRequestPermission = true;

    /**
     * The most recently created or resumed instance. onDestroy clears it only while it still
     * points at the dying activity, so destroying an older activity leaves a newer one in place.
     */
    private static BaseCommonActivity refCurrent;

    public static BaseCommonActivity currentActivity() {
        return refCurrent;
    }

    @Override
    public void finish() {
        super.finish();
        // Transitions are switched off only in debuggable builds whose low-device config has the
        // performance-animation flag at 1; overridePendingTransition(0, 0) removes the exit
        // animation.
        if (AppContext.getInstance().isDebuggable() && AppContext.getInstance().getLowDeviceConfig() != null
                && AppContext.getInstance().getLowDeviceConfig().getEnablePerformanceAnimation() == 1) {
            overridePendingTransition(0, 0);
        }
    }

    public String getTAG() {
        return TAG;
    }

    /**
     * A null intent or a missing from-tag counts as addressed to everyone. For a matching tag the
     * callback is cleared even when doCallBackWhenLoginSuccess is false, so a later login will not
     * run it. A broadcast tagged with another class name leaves it untouched.
     */
    public void handleLoginBroadcast(Intent intent) {
        String from = "";
        if (intent != null) {
            from = intent.getStringExtra(SessionActions.EXTRA_FROM_TAG);
        }
        if (TextUtils.isEmpty(from) || TAG.equals(from)) {
            if (mLoginCallback != null) {
                if (doCallBackWhenLoginSuccess) {
                    mLoginCallback.onLoginSucceed(this);
                }
                mLoginCallback = null;
            }
        }
    }

    public boolean needCheckPermission(String permission) {
        // -1 is PackageManager.PERMISSION_DENIED; below API 23 this always answers false, because
        // the version check fails first.
        return isPermissionVersion() && ContextCompat.checkSelfPermission(this, permission) == -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode LOGIN_SUCCEED reaches handleLoginBroadcast; any other result keeps
        // mLoginCallback pending.
        if (requestCode == LOGIN_CALLBACK_REQUEST) {
            if (resultCode == LOGIN_SUCCEED) {
                handleLoginBroadcast(data);
            }
            return ;
        } else if (requestCode == START_ACTIVITY_REQUEST_CODE) {
            if (isPermissionVersion()) {
                String tipMsg = "";
                boolean needWarn = false;
                String[] reqPermArrayInner = getRequestPermission();
                if (reqPermArrayInner != null) {
                    String[] reqPermArray  = reqPermArrayInner;
                    int machineMaxPermissionIndex = reqPermArray.length;
                    int machineMinPermissionIndex = 0;
                    while (true) {
                        if (machineMinPermissionIndex >= machineMaxPermissionIndex) {
                            break;
                        } else {
                            String mWillRequestPermission = reqPermArray[machineMinPermissionIndex];
                            if (ContextCompat.checkSelfPermission(this, mWillRequestPermission) == -1) {
                                String permissionSource = (String) PermissionConfig.permissionDescriptions.get(mWillRequestPermission);
                                tipMsg = "如果不打开‘" + permissionSource + "’权限，会影响某些功能的正常使用。";
                                needWarn = true;
                                break;
                            }
                            machineMinPermissionIndex++;
                        }
                    }
                }
                if (needWarn) {
                    ToastUtils.showLongToast(tipMsg);
                } else {
                    permissionPass();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppContext.getInstance().isDebuggable() && AppContext.getInstance().getLowDeviceConfig() != null
                && AppContext.getInstance().getLowDeviceConfig().getEnablePerformanceAnimation() == 1) {
            overridePendingTransition(0, 0);
        }
        mActivity = this;
        // Also taken in onResume, so the activity returning to the foreground becomes current
        // again even if it was not the last one created.
        refCurrent = this;
        ScreenUtils.adaptLightArtScreen(this);
        super.onCreate(savedInstanceState);
        // Records this activity's class name through setDeviceToken each time an instance is
        // created.
        AppContext.getInstance().setDeviceToken(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // With the callback cleared, a login broadcast or result arriving after destruction finds
        // nothing to run.
        mActivity = null;
        mLoginCallback = null;
        if (refCurrent == this) {
            refCurrent = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, whichever subclass is in front.
        ProductItemViewTracker.getInstance().hideAndClear();
    }

    @Override
    protected void onReceiveBroadcast(String tag, Intent intent) {
        super.onReceiveBroadcast(tag, intent);
        // exitAppAction finishes each instance that receives it; the login action goes to
        // handleLoginBroadcast with the broadcast intent.
        if (TextUtils.equals(tag, BroadcastActions.exitAppAction)) {
            finish();
        } else if (TextUtils.equals(tag, SessionActions.ACTION_USERCENTER_LOGIN)) {
            handleLoginBroadcast(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reached after startRequestPermission. The list is re-read from getRequestPermission
        // rather than from permissions, an empty grantResults (an interrupted request) is ignored,
        // and a null list ends with no callback at all.
        if (requestCode == REQUEST_PERMISSION_REQUEST_CODE) {
            if (isPermissionVersion()) {
                if (grantResults.length > 0) {
                    boolean showRequestPermissionDialog = false;
                    boolean hasDeniedPermission = false;
                    String sourceTxt = "";
                    long currentTime = System.currentTimeMillis();
                    String[] requestPermissions = getRequestPermission();
                    if (requestPermissions != null && requestPermissions.length > 0) {
                        int length = requestPermissions.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            } else {
                                String mWillRequestPermission = requestPermissions[i];
                                // Recomputed for each permission, so after the loop it holds the
                                // value for the first denied one, or for the last one when all are
                                // granted. In force mode, false for a denied permission leads to
                                // the settings dialog.
                                showRequestPermissionDialog = !ActivityCompat.shouldShowRequestPermissionRationale(this, mWillRequestPermission);
                                if (ContextCompat.checkSelfPermission(this, mWillRequestPermission) != -1) {
                                    i++;
                                } else {
                                    sourceTxt = (String) PermissionConfig.permissionDescriptions.get(mWillRequestPermission);
                                    if (mForceRequestPermission) {
                                        switch (mWillRequestPermission) {
                                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                                // These per-group times feed the 48-hour window in
                                                // initPermission. Denied permissions outside these
                                                // groups, such as notifications, record nothing and
                                                // are never held back there.
                                                KvStore.getCrossProcess().setLong("KEY_LOCATION_PERMISSION_TIME", currentTime);
                                                break;
                                            case Manifest.permission.CAMERA:
                                                KvStore.getCrossProcess().setLong("KEY_CAMERA_PERMISSION_TIME", currentTime);
                                                break;
                                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                                KvStore.getCrossProcess().setLong("KEY_STORAGE_PERMISSION_TIME", currentTime);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // One shared time in non-force mode; initPermission then
                                        // stays silent for 72 hours after it.
                                        KvStore.getCrossProcess().setLong("KEY_MAIN_PERMISSION_TIME", currentTime);
                                    }
                                    hasDeniedPermission = true;
                                    break;
                                }
                            }
                        }
                        // Example: force mode with CAMERA denied and rationale false shows the
                        // settings dialog for the camera description. With rationale true, or with
                        // any denial in non-force mode, permissionPass still runs.
                        if (!mForceRequestPermission || !hasDeniedPermission || !showRequestPermissionDialog) {
                            permissionPass();
                        } else {
                            showDialogTipUserGoToAppSetting("'" + sourceTxt + "'");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        refCurrent = this;
        super.onResume();
        GoodsShareSuccessUtils goodsShareSuccessUtils = GoodsShareSuccessUtils.INSTANCE;
        // The flag is cleared right after the request, so one flagged share triggers one fetch, on
        // the first resume of whichever subclass comes next.
        if (goodsShareSuccessUtils.isOnShareSuccessFlag()) {
            goodsShareSuccessUtils.requestGoodsShareSuccessData(this);
            goodsShareSuccessUtils.setOnShareSuccessFlag(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time any subclass becomes visible.
        WeakNetworkMonitor.getInstance().checkNow();
    }

    /**
     * 提供需要请求的权限，子类可重写，默认不请求
     */
    public String[] provideRequestPermission() {
        // getRequestPermission treats this null as no permissions, and a non-empty
        // requestPermissionArray wins over whatever is returned here.
        return null;
    }

    /**
     * Only forwards to the handle; with no handle set, a passed check has no visible effect.
     */
    public void permissionPass() {
        PermissionHandle permissionHandle = iPermissionDialogHandle;
        if (permissionHandle != null) {
            permissionHandle.onPermissionPass();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Merges the parent's actions with the exit, login and token-change actions; of these
        // three, onReceiveBroadcast here acts on exit and login only.
        List<String> broadcastActionList = new ArrayList<>();
        String[] actions = super.provideBroadcastActions();
        if (actions != null && actions.length > 0) {
            Collections.addAll(broadcastActionList, actions);
        }
        broadcastActionList.add(BroadcastActions.exitAppAction);
        broadcastActionList.add(SessionActions.ACTION_USERCENTER_LOGIN);
        broadcastActionList.add(SessionActions.ACTION_TOKEN_CHANGE);
        String[] rsActions = new String[broadcastActionList.size()];
        return broadcastActionList.toArray(rsActions);
    }

    /**
     * 跳到登录界面，然后回调
     *
     * @param doAfterLoginSuccess true:登录成功后执行回调，false:不执行回调
     */
    public void requestForVipLoginCallback(MainController.ILoginCallback loginCallBack,
                                           boolean doAfterLoginSuccess, String loginFrom) {
        // Always opens the login screen, with no logged-in check. The callback then waits for
        // handleLoginBroadcast and runs only if doAfterLoginSuccess is true.
        mLoginCallback = loginCallBack;
        doCallBackWhenLoginSuccess = doAfterLoginSuccess;
        LoginController.getInstance().startVipLoginActivity(this, loginFrom);
    }

    /**
     * 在未登录的状态下使用，跳到登录界面，然后回调
     */
    public void requestLoginForCallback(MainController.ILoginCallback callback) {
        // With true here, a login that happens after the login screen opens runs the callback.
        requestLoginForCallback(callback, true);
    }

    /**
     * 设置权限弹框回调
     */
    public void setIPermissionDialogHandle(PermissionHandle handle) {
        iPermissionDialogHandle = handle;
    }

    /**
     * 手动设置需要请的权限
     */
    public void setRequestPermissionArray(String[] array) {
        // Wins over provideRequestPermission in getRequestPermission unless null or empty.
        requestPermissionArray = array;
    }

    /**
     * 默认请求，可重写
     */
    public void startValidatePermission() {
        // Uses force mode, so denials are timed per permission group and can lead to the settings
        // dialog.
        startValidatePermission(true);
    }

    /**
     * 在登录的状态下使用，直接回调
     */
    public void userCenterLoginForCallback(MainController.ILoginCallback loginCallBack,
                                           boolean doAfterLoginSuccess) {
        // The callback runs at once whatever doAfterLoginSuccess says, and is then cleared.
        mLoginCallback = loginCallBack;
        doCallBackWhenLoginSuccess = doAfterLoginSuccess;
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSucceed(this);
            mLoginCallback = null;
            return;
        }
    }

    /**
     * 已登录时直接回调，未登录时跳到登录界面，然后回调
     */
    public void requestLoginForCallback(MainController.ILoginCallback callback, boolean forVipLogin) {
        // forVipLogin becomes the run-after-login flag. A remembered session runs the callback at
        // once; otherwise the login screen opens and the callback waits for handleLoginBroadcast,
        // which runs it only if the flag is true.
        mLoginCallback = callback;
        doCallBackWhenLoginSuccess = forVipLogin;
        if (SessionUtils.isRemembered()) {
            if (mLoginCallback != null) {
                mLoginCallback.onLoginSucceed(this);
                mLoginCallback = null;
            }
        } else {
            LoginController.getInstance().startVipLoginActivity(this);
        }
    }

    public void requestLoginForCallback(boolean forVipLogin, MainController.ILoginCallback callback) {
        // Same as the (callback, forVipLogin) overload with the arguments swapped.
        requestLoginForCallback(callback, forVipLogin);
    }

    public void startValidatePermission(boolean forceRequestPermission) {
        // Below API 23 nothing happens, not even permissionPass, so a PermissionHandle hears
        // nothing on those versions.
        if (isPermissionVersion()) {
            mForceRequestPermission = forceRequestPermission;
            // isNeedDialog checks only whether the list contains a permission with a tip, not
            // whether it is granted. Example: [CAMERA] already granted still shows the dialog, and
            // confirm then reaches initPermission, which finds nothing denied and calls
            // permissionPass.
            String operatorStr = isNeedDialog();
            if (operatorStr != null) {
                permissionDialog = new Dialog(mActivity, StyleRes.permissionDialogTheme);
                permissionDialog.setContentView(ResourceIds3.permissionDialogLayout);
                Window dialogWindow = permissionDialog.getWindow();

                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = ScreenSizeUtils.getDefaultWidth();
                    dialogWindow.setAttributes(lp);
                }

                String information = "";
                // Every permission isNeedDialog can return matches a case here; both media
                // permissions share the storage tip, and both location permissions share one tip.
                switch (operatorStr)
                {
                    case Manifest.permission.CAMERA: {
                        information = getText(StringRes.cameraPermissionTip).toString();
                        break;
                    }
                    case Manifest.permission.READ_MEDIA_IMAGES:
                    case Manifest.permission.READ_MEDIA_VIDEO:
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                        information = getText(StringRes.storagePermissionTip).toString();
                        break;
                    }
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                    case Manifest.permission.ACCESS_FINE_LOCATION: {
                        information = getText(StringRes.locationPermissionTip).toString();
                        break;
                    }
                    case Manifest.permission.POST_NOTIFICATIONS: {
                        information = getText(StringRes.notificationPermissionTip).toString();
                        break;
                    }
                }
                TextView permissionContent = permissionDialog.findViewById(ResourceIds2.permissionContent);
                permissionContent.setText(information);

                // Confirm moves on to the grant check and the system request in initPermission.
                permissionDialog.findViewById(ResourceIds2.permissionConfirmButton).setOnClickListener((v)->{
                    int viewId = v.getId();
                    //去授权
                    if (viewId==ResourceIds2.permissionConfirmButton) {
                        permissionDialog.dismiss();
                        initPermission();
                    }
                });

                // Cancel only dismisses: no PermissionHandle method runs and nothing is requested.
                permissionDialog.findViewById(ResourceIds2.permissionCancelButton).setOnClickListener((v)->{
                    int viewId = v.getId();
                    if (viewId==ResourceIds2.permissionCancelButton) {
                        permissionDialog.dismiss();
                    }
                });

                permissionDialog.show();
            } else {
                initPermission();
            }
        }
    }

    private String[] getRequestPermission() {
        // Manual array first, then provideRequestPermission. An empty array counts as absent, so
        // callers see either null or a non-empty array.
        String[] providePermissionArray = requestPermissionArray;
        if (providePermissionArray != null && providePermissionArray.length > 0) {
            return providePermissionArray;
        }
        String[] requestPermissionStr = provideRequestPermission();
        if (requestPermissionStr != null && requestPermissionStr.length > 0) {
            return requestPermissionStr;
        }
        return null;
    }

    /**
     * 是否需要请求Permission
     * @return
     */
    private boolean isPermissionVersion() {
        // Runtime permissions exist from API 23 (M); every permission path here is skipped below
        // it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 是否需要显示弹框
     * @return
     */
    private String isNeedDialog() {
        // Returns the first permission in array order that has a tip. Example: [READ_PHONE_STATE,
        // CAMERA] returns CAMERA, and a list holding none of the seven checked permissions returns
        // null.
        String[] requestPermissions = getRequestPermission();
        if (requestPermissions == null) {
            return null;
        }
        int len = requestPermissions.length;
        //该情况表示询问
        for (int i = 0; i < len; i++) {
            if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE,requestPermissions[i]) ||
                    TextUtils.equals(Manifest.permission.CAMERA,requestPermissions[i]) ||
                    TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS,requestPermissions[i]) ||
                    TextUtils.equals(Manifest.permission.READ_MEDIA_IMAGES, requestPermissions[i]) ||
                    TextUtils.equals(Manifest.permission.READ_MEDIA_VIDEO, requestPermissions[i]) ||
                    TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION,requestPermissions[i]) ||
                    TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION,requestPermissions[i])) {
                return requestPermissions[i];
            }
        }
        return null;
    }

    public boolean needCheckPermission(String[] requestPermissionArray) {
        // False below API 23 or for a null array; otherwise true as soon as one permission is
        // still denied.
        if (!isPermissionVersion() || requestPermissionArray == null) {
            return false;
        }
        for (String requestPermission : requestPermissionArray) {
            if (needCheckPermission(requestPermission)) {
                return true;
            }
        }
        return false;
    }

    private void initPermission() {
        // Cleared first so that permissions granted since the last run are not asked again.
        mPermissionList.clear();
        String[] requestPermissions = getRequestPermission();
        StringBuilder builder = new StringBuilder();
        boolean noNeedInquire = true;
        // A null or empty request list does nothing at all: no request, no permissionPass, no
        // dialog.
        if (requestPermissions != null && requestPermissions.length > 0) {
            for (String mWillRequestPermission : requestPermissions) {
                if (needCheckPermission(mWillRequestPermission)) {
                    mPermissionList.add(mWillRequestPermission);
                }
            }
            if (!mPermissionList.isEmpty()) {
                long currentTime = System.currentTimeMillis();
                boolean noNeedRequest = true;
                // In force mode, a storage, camera or location permission denied within the last
                // 172800000 ms (48 hours) is not asked again, and its quoted description goes into
                // builder for the settings dialog. Example: camera denied 10 hours ago sets
                // noNeedRequest false, so no system request is made for any permission in the
                // list.
                if (mForceRequestPermission) {
                    long storageTime = KvStore.getCrossProcess().getLong("KEY_STORAGE_PERMISSION_TIME");
                    long cameraTime = KvStore.getCrossProcess().getLong("KEY_CAMERA_PERMISSION_TIME");
                    long locationTime = KvStore.getCrossProcess().getLong("KEY_LOCATION_PERMISSION_TIME");
                    for (String mWillRequestPermission : mPermissionList) {
                        String sourceTxt = (String) PermissionConfig.permissionDescriptions.get(mWillRequestPermission);
                        switch (mWillRequestPermission) {
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                if ((currentTime - storageTime) < 172800000L) {
                                    builder.append("'");
                                    builder.append(sourceTxt);
                                    builder.append("'");
                                    noNeedRequest = false;
                                    break;
                                }
                                break;
                            case Manifest.permission.CAMERA:
                                if ((currentTime - cameraTime) < 172800000L) {
                                    builder.append("'");
                                    builder.append(sourceTxt);
                                    builder.append("'");
                                    noNeedRequest = false;
                                    break;
                                }
                                break;
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                if ((currentTime - locationTime) < 172800000L) {
                                    builder.append("'");
                                    builder.append(sourceTxt);
                                    builder.append("'");
                                    noNeedRequest = false;
                                    break;
                                }
                                break;
                        }
                    }
                } else if ((currentTime - KvStore.getCrossProcess().getLong("KEY_MAIN_PERMISSION_TIME")) < 259200000L) {
                    // 非强制请求时，距上次拒绝未满间隔不再请求
                    return;
                }
                // One recent denial is enough to skip the whole system request; non-force mode
                // reaches here with noNeedRequest still true.
                if (noNeedRequest) {
                    startRequestPermission();
                } else {
                    noNeedInquire = false;
                }
            } else {
                // Everything requested is already granted, so success is reported with no prompt.
                permissionPass();
            }
        }
        // The settings dialog appears only in force mode after a recent denial; two such
        // permissions give text like 'a''b' with no separator between them.
        if (!noNeedInquire && mForceRequestPermission) {
            showDialogTipUserGoToAppSetting(builder.toString());
        }
    }

    private void startRequestPermission() {
        // Results come back to onRequestPermissionsResult under REQUEST_PERMISSION_REQUEST_CODE;
        // an exception from requestPermissions is only printed, and the flow stops there.
        if (mPermissionList != null && !mPermissionList.isEmpty()) {
            String[] permissions = new String[mPermissionList.size()];
            try {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(permissions), REQUEST_PERMISSION_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 引导用户到设置中去进行设置
     */
    private void goToAppSetting() {
        // Opens this app's details page in system settings for a result, so onActivityResult
        // rechecks the permissions when the user returns.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, START_ACTIVITY_REQUEST_CODE);
    }

    private void showDialogTipUserGoToAppSetting(String source) {
        // source arrives already quoted, either from builder in initPermission or from
        // onRequestPermissionsResult; a tap outside the dialog does not close it.
        String warning = "请在手机应用设置中，打开" + source + "权限,否则会影响某些功能正常使用。";
        GeneralCommonDialog dialog = new GeneralCommonDialog(this, warning,getString(StringRes.cancel), getString(StringRes.goToSetting),
                new GeneralCommonDialog.GeneralDialogListener() {

                    // The submit button has no action here; only the left and right buttons do
                    // anything.
                    @Override
                    public void onSubmitClick(View view) {

                    }

                    @Override
                    public void onLeftClick(View view) {
                        // Left only notifies the handle; no recheck and no permissionPass follow.
                        if (iPermissionDialogHandle != null) {
                            iPermissionDialogHandle.onPermissionLeftClick(view);
                        }
                    }

                    @Override
                    public void onRightClick(View view) {
                        // Settings opens before the handle is told, and the return from it
                        // triggers the recheck in onActivityResult.
                        goToAppSetting();
                        if (iPermissionDialogHandle != null) {
                            iPermissionDialogHandle.onPermissionRightClick(view);
                        }
                    }
                });
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 权限弹框回调
     *
     */
    public interface PermissionHandle {

        //点击左侧按钮
        void onPermissionLeftClick(View view);

        //点击右侧按钮，已跳转到应用设置
        void onPermissionRightClick(View view);

        //权限已通过
        void onPermissionPass();
    }
}
