/*
 * Opens the login and account-binding pages. One eagerly created instance from getInstance serves
 * the instance methods, and startWXKLoginActivity is static. getVipLoginIntent is the common
 * builder for VipAccountLoginActivity: it tags the caller when that is a BaseCommonActivity and
 * adds NEW_TASK for non-Activity contexts, and the other VIP login starters add their extras to
 * its result. Every starter returns without doing anything when context is null.
 */
package com.jalsalia.vswxk.main.controller;

import app.res2.StringRes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog;
import com.jalsalia.vswxk.main.ui.activity.BindPhoneInputActivity;
import com.jalsalia.vswxk.main.ui.activity.BinderSucessActivity;
import com.jalsalia.vswxk.main.ui.activity.BinderWXKAccountActivity;
import com.jalsalia.vswxk.main.ui.activity.CreateWXKAccountActivity;
import com.jalsalia.vswxk.main.ui.activity.LoginActivity;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginNewActivity;

import java.util.ArrayList;

import app.session.SessionActions;

/**
 * 负责Login相关页面的跳转
 */
public class LoginController {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final LoginController mController = new LoginController();

    /**
     * Extra keys shared with the login and binding pages. In the starters shown, USE_BINDID_ID_KEY
     * is set to true alongside either USE_BINDID or USE_WECHATUNIONID.
     */
    public final static String USE_BINDID = "USE_BINDID";
    public final static String USE_WECHATUNIONID = "USE_WECHATUNIONID";
    public static final String USE_BINDID_ID_KEY = "USE_BINDID_ID_KEY";
    public static final String INFOKEY = "infoKey";
    public static final String MOBILE = "mobile";

    public static LoginController getInstance() {
        return mController;
    }

    /**
     * Static, unlike the other starters, and aimed at LoginActivity rather than the VIP login
     * page.
     */
    public static void startWXKLoginActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 拼登陆页面链接
     * @param context
     * @return
     */
    public Intent getVipLoginIntent(Context context) {

        Intent intent = new Intent();
        // Only BaseCommonActivity callers add EXTRA_FROM_TAG, set to their getTAG(). Other
        // contexts send no tag.
        if (context instanceof BaseCommonActivity) {
            intent.putExtra(SessionActions.EXTRA_FROM_TAG, ((BaseCommonActivity) context).getTAG());
        }
        intent.setClass(context, VipAccountLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void loginRuleDialogShow(final Context context) {
        // The rule text is parsed as HTML so its markup shows as styled text. The click listener
        // passed to the dialog is empty.
        Spanned message = Html.fromHtml(context.getString(StringRes.ruleContent));
        CustomSimpleDialog dialog = new CustomSimpleDialog(context, context.getString(StringRes.ruleTitle), message,
                new CustomSimpleDialog.ViewClickListener() {
                    @Override
                    public void onViewClick(View clickView) {
                    }
                });
        dialog.show();
    }

    public void startBindPhoneActivity(Context context, int openid) {
        if (context != null) {
            Intent intent = new Intent();
            // The openid is an int and goes under the key "BindPhoneInputActivity".
            intent.putExtra("BindPhoneInputActivity", openid);
            intent.setClass(context, BindPhoneInputActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void startBindSucessActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, BinderSucessActivity.class);
            // setFlags replaces any existing flags and sets NEW_TASK even when context is an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 首次绑定微信号,手机号已经注册，
     *
     * @param context
     */
    public void startBinderWXKAccountActivity(Context context, String key, String phone) {
        // No NEW_TASK flag is added, so the caller must pass an Activity context. The same holds
        // for startCreateWXKAccountActivity.
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra(INFOKEY, key);
            intent.putExtra(MOBILE, phone);
            intent.setClass(context, BinderWXKAccountActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 首次绑定微信号,手机号没注册，
     *
     * @param context
     */

    public void startCreateWXKAccountActivity(Context context, String key, String phone) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra(INFOKEY, key);
            intent.putExtra(MOBILE, phone);
            intent.setClass(context, CreateWXKAccountActivity.class);
            context.startActivity(intent);
        }
    }

    public void startLoginActivity(Context context, ArrayList<Intent> intents) {

        if(context == null){
            return;
        }

        Intent intent = getVipLoginIntent(context);

        // The pending intents are stored as a parcelable list, so every element has to be a
        // Parcelable Intent.
        intent.putParcelableArrayListExtra("KEY_INTENTS_ARRAY", intents);
        context.startActivity(intent);
    }



    public void startVipLoginActivity(Context context, String loginId) {
        if (context != null) {
            Intent intent = getVipLoginIntent(context);
            // The true flag sits next to the bind id, and the unionId variant below follows the
            // same pairing.
            intent.putExtra(USE_BINDID_ID_KEY, true);
            intent.putExtra(USE_BINDID, loginId);
            context.startActivity(intent);
        }
    }

    public void startVipLoginFromWechatActivity(Context context, String unionId) {
        if (context != null) {
            Intent intent = getVipLoginIntent(context);
            intent.putExtra(USE_BINDID_ID_KEY, true);
            intent.putExtra(USE_WECHATUNIONID, unionId);
            context.startActivity(intent);
        }
    }

    /**
     * 登录原生入口
     */
    public void startVipMobileNativeLoginActivity(final Context context) {
        if(context != null) {
            Intent intent = new Intent();
            intent.setClass(context, VipAccountLoginNewActivity.class);
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 登录页面
     *
     * @param context
     */
    public void startLoginActivity(Context context,boolean isForbidden) {
       if(context != null){
           final Intent intent = getVipLoginIntent(context);
           // isForbidden is added before launch. The intent then goes through the Kotlin
           // pageJumpActor instead of a direct startActivity.
           intent.putExtra("isForbidden",isForbidden);
           JumpIntentControllerKotlinImpl.pageJumpActor(intent, context);

       }
    }

    public void startVipLoginActivity(final Context context) {
        if( context != null ) {
            final Intent intent = getVipLoginIntent(context);
            // Same path as the isForbidden overload, but with no extra added.
            JumpIntentControllerKotlinImpl.pageJumpActor(intent, context);
        }
    }
}
