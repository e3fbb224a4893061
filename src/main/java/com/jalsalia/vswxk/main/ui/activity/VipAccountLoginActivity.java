/*
 * Hosts the login screen, which shows one of three login fragments in a single container and swaps
 * them with animated, back-stacked transactions. On creation it reads the caller's from-tag, marks
 * the window secure, and picks the first fragment from a server setting and an intent flag.
 * Callers may register static success and close callbacks before launch. A register, login or
 * other-login success broadcast then invokes the success callback once, or routes onward itself
 * when none is set. Each success also records a timestamp and re-uploads the user's recommendation
 * switch.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.albedor.TrackingService;
import app.res2.AnimRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.session.SessionActions;
import broadcast.LocalBroadcastHelper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import com.jalsalia.vswxk.main.ui.fragment.AllLoginFragment;
import com.jalsalia.vswxk.main.ui.fragment.LoginFragment;
import com.jalsalia.vswxk.main.ui.fragment.VipAccountLoginFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 使用账号/微信授权登录
 */
public class VipAccountLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These tags are used both when adding fragments and when looking them up in switchFragment.
     * getFragmentTag and getFragment map each tag to its fragment class and fall back to TAG_3.
     */
    public static String TAG_1 = "vipLoginFragment",
            TAG_2 = "wxkLoginFragment",
            TAG_3 = "wxkAllLoginFragment";

    /******退出页面回调*********/
    public interface LoginCloseCallback{
        void onLoginClosed();
    }

    @Override
    public void onClick(View v) {

    }

    /******需要登录的页面回调*********/
    public interface LoginCallback{
        public void onLoginSuccess();
    }

    /**
     * Static, so a caller can set it before the activity exists. It is read only when a success
     * broadcast arrives, then cleared, so it fires at most once per setting.
     */
    private static LoginCallback mINeedLoginCallbackInterface;
    private String from_tag = "";
    /*退出页面回调**/
    private static LoginCloseCallback mINeedLoginCloseCallback;
    private VipAccountLoginFragment viploginFragment;
    private LoginFragment wxkLoginFragment;
    private AllLoginFragment allLoginFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private Fragment mCurrentFragment;
    /**
     * True only when initFragment chose the all-login fragment as the first screen; it is exposed
     * through isShowAllLoginFirst.
     */
    private boolean isUserAllLogin = false;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.vipAccountLoginLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent(getIntent());
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays for the
        // whole life of the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void initIntent(Intent intent){
        if(intent != null) {
            // getStringExtra returns null when the extra is absent, so from_tag can become null
            // and is then forwarded as null in goMainOrOther.
            from_tag = intent.getStringExtra(SessionActions.EXTRA_FROM_TAG);
        }
    }

    @Override
    public void onLeftClicked() {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // This one transaction adds only the initial fragment. The other two are still created
        // here so getFragment can hand out the same instances later.
        transaction = fragmentManager.beginTransaction();

        viploginFragment = new VipAccountLoginFragment();
        wxkLoginFragment = new LoginFragment();
        allLoginFragment = new AllLoginFragment();

        if (getIntent() != null) {
            Bundle bundle = new Bundle();
            // Forwards the caller's isForbidden flag, defaulting to false, to the all-login
            // fragment only.
            bundle.putBoolean("isForbidden",getIntent().getBooleanExtra("isForbidden", false));
            allLoginFragment.setArguments(bundle);
        }
        initFragment();
        // The tag is derived from mCurrentFragment, so initFragment must run first; before it,
        // mCurrentFragment is still null.
        transaction.add(ResourceIds2.loginFragmentContainer, mCurrentFragment, getFragmentTag()).commit();
    }

    /**
     * Example: with the server flag off and no true USE_BINDID_ID_KEY extra, this picks the
     * all-login fragment and sets isUserAllLogin to true. With the server flag on, or that extra
     * set to true, it picks the account-login fragment and isUserAllLogin stays false.
     */
    private void initFragment() {
        // 登录弹窗有使用的地方且这个地方设置了才走账号登录
        if (!ServerConfigEntity.isShowVipActLogin() &&
                (getIntent() == null || !getIntent().getBooleanExtra("USE_BINDID_ID_KEY", false))) {
            mCurrentFragment = allLoginFragment;
            isUserAllLogin = true;
        } else {
            mCurrentFragment = viploginFragment;
        }
    }

    /**
     * Maps the current fragment's class to its tag. A null or unknown fragment maps to TAG_3.
     */
    private String getFragmentTag() {
        String tag;
        if (mCurrentFragment instanceof VipAccountLoginFragment) {
            tag = TAG_1;
        } else if (mCurrentFragment instanceof LoginFragment) {
            tag = TAG_2;
        } else if (mCurrentFragment instanceof AllLoginFragment) {
            tag = TAG_3;
        } else {
            tag = TAG_3;
        }

        return tag;
    }
    /**
     * Prefers the fragment the manager already holds under that tag. When none is found, it falls
     * back to this activity's own instance, so each tag keeps a single fragment object; unknown
     * tags yield the all-login fragment.
     */
    private Fragment getFragment(Fragment fragment, String tag) {
        Fragment result = null;
        if (fragment == null) {
            if (TextUtils.equals(tag, TAG_1)) {
                result = viploginFragment;
            } else if (TextUtils.equals(tag, TAG_2)) {
                result = wxkLoginFragment;
            } else if (TextUtils.equals(tag, TAG_3)) {
                result = allLoginFragment;
            } else {
                result = allLoginFragment;
            }
        } else {
            result = fragment;
        }

        return result;
    }

    public boolean isShowAllLoginFirst() {
        return isUserAllLogin;
    }

    /**
     * Example: the first call switchFragment(TAG_3, TAG_1, bundle) from the all-login screen finds
     * no TAG_1 fragment and takes viploginFragment. It passes that fragment the bundle, hides the
     * all-login fragment, and adds the account-login one under TAG_1 on the back stack. Switching
     * to a target that is already added only hides the source and shows the target, with no
     * back-stack entry.
     */
    public void switchFragment(String sourceTag, String targetTag, Bundle bundle) {
        Fragment frameOne = fragmentManager.findFragmentByTag(sourceTag);
        Fragment frameTwo = fragmentManager.findFragmentByTag(targetTag);

        // Does nothing when the fragment found under the target tag is already the current one.
        if (mCurrentFragment != frameTwo) {
            mCurrentFragment = getFragment(frameTwo, targetTag); //维唯一性

            if (bundle != null && mCurrentFragment instanceof VipAccountLoginFragment) {
                ((VipAccountLoginFragment)mCurrentFragment).setBindBundle(bundle);
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(AnimRes.fragmentEnter, AnimRes.fragmentExit, AnimRes.fragmentPopEnter, AnimRes.fragmentPopExit);

            if (!mCurrentFragment.isAdded()) {
                // getFragmentTag reads the updated mCurrentFragment here, so the new fragment is
                // added under the tag that matches its class.
                transaction.hide(frameOne).add(ResourceIds2.loginFragmentContainer, mCurrentFragment, getFragmentTag()).addToBackStack(null).commit();
            } else {
                transaction.hide(frameOne).show(frameTwo).commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
        setIntent(intent);
        if (((intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) && !isTaskRoot()) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        VSLog.debug("VipAccountLoginActivity onDestroy");
        // Drops the static success and close callbacks so they cannot fire for a later instance.
        mINeedLoginCallbackInterface = null;
        mINeedLoginCloseCallback = null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static void setINeedLoginCallbackInterface(LoginCallback loginSuccessCallback) {
        mINeedLoginCallbackInterface = loginSuccessCallback;
        
    }

    public static void setNeedLoginCloseCallback(LoginCloseCallback close){
        mINeedLoginCloseCallback = close;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the account-login fragment is showing, Back is handed to it and consumed, so the
        // close callback does not run. On any other fragment, the close callback runs before
        // default Back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
             if(mCurrentFragment == viploginFragment && viploginFragment.isAdded()){
                 ((VipAccountLoginFragment)mCurrentFragment).onKeyBack();
                 return true;
             }
             closeCallback();
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Notifies the static close callback if one is registered. It is not cleared here, so repeated
     * calls notify again until onDestroy clears it.
     */
    public void  closeCallback(){
        if(mINeedLoginCloseCallback != null){
            mINeedLoginCloseCallback.onLoginClosed();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps whatever actions the base class registers and appends the four session actions
        // below.
        String[] broadcastActions = super.provideBroadcastActions();
        List<String> strings = new ArrayList<>();
        if (broadcastActions != null && broadcastActions.length > 0) {
            Collections.addAll(strings, broadcastActions);
        }

        strings.add(SessionActions.ACTION_REGISTER_SUCCESS);
        strings.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        strings.add(SessionActions.ACTION_LOGIN_SUCCESS);
        strings.add(SessionActions.ACTION_WEIXIN_LOGIN_SUCCESS);
        return strings.toArray(new String[strings.size()]);
    }



    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        // Only these three actions drive the success path. The WeChat login action registered
        // above also reaches this method, but it matches no branch.
        if (SessionActions.ACTION_REGISTER_SUCCESS.equals(action) ||
                SessionActions.ACTION_OTHER_LOGIN_SUCCESS.equals(action)
                || SessionActions.ACTION_LOGIN_SUCCESS.equals(action)) {
            // Stores the elapsed-time value from SignedParams under USER_RECORDTIME on every
            // success.
            PrefConfigStore.addConfig(this, "USER_RECORDTIME", SignedParams.getElapsedMillis());
            // 登录成功后调用重新推送状态
            uploadRecommendStatus();

            // With no registered caller, the activity routes onward itself and checks for a
            // pending deeplink. With a caller, that callback handles what follows, and the
            // activity only finishes.
            if (mINeedLoginCallbackInterface == null) {
                goMainOrOther();
                MainController.checkDeeplinkAndJump(this, false);
                finish();
            } else {
                mINeedLoginCallbackInterface.onLoginSuccess();
                // Cleared before finishing so the same callback cannot fire again on a later
                // broadcast.
                mINeedLoginCallbackInterface = null;
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingService.init(this);
    }
    /**
     * Pending intents passed in KEY_INTENTS_ARRAY take priority and are launched with the
     * KEY_UCODE value. With no intents, or no launch intent at all, a local user-center login
     * broadcast carries from_tag instead.
     */
    public void goMainOrOther() {
        String ucode = "";
        if (getIntent() != null) {
            ArrayList<Intent> intents = getIntent().getParcelableArrayListExtra("KEY_INTENTS_ARRAY");
            ucode = getIntent().getStringExtra("KEY_UCODE");
                if (intents != null && intents.size() > 0) {
                    JumpIntentController.pageJumpActor(intents, this, ucode);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(SessionActions.ACTION_USERCENTER_LOGIN);
                    intent.putExtra(SessionActions.EXTRA_FROM_TAG,from_tag);
                    LocalBroadcastHelper.sendLocal(intent);
                }
        } else {
            Intent intent = new Intent();
            intent.setAction(SessionActions.ACTION_USERCENTER_LOGIN);
            intent.putExtra(SessionActions.EXTRA_FROM_TAG,from_tag);
            LocalBroadcastHelper.sendLocal(intent);
        }

    }

    /**
     * Example: with the switch never stored, the default true sends "1" for user_per_rcmd. On a
     * success reply with tag 1, the same value is written back to the cross-process store;
     * failures and network errors leave it unchanged.
     */
    private void uploadRecommendStatus() {
        final boolean recommendOn = KvStore.getCrossProcess().getBool(
                "KEY_RECOMMEND_SWITCH", true);

        BaseApiCallback setVipIdCallback = new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
            }

            @Override
            public void onSuccess(Object data, int tag, String msg) {
                if (tag == 1) {
                    KvStore.getCrossProcess().setBool("KEY_RECOMMEND_SWITCH", recommendOn);
                }
            }
        };

        String configValue = recommendOn ? "1" : "0";
        UserInfoController.getInstance().setUserCfg("GENERAL", "user_per_rcmd", configValue, setVipIdCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only for request code 1 with RESULT_OK and non-null data, and only
        // while the all-login fragment is attached. Other results stop at the base class.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {

            if (allLoginFragment != null && allLoginFragment.isAdded()) {
                allLoginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
