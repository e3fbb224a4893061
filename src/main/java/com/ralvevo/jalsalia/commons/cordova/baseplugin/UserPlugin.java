/*
 * Sets up the "user" plugin. After the parent's initialize it names the plugin "user" and adds
 * fourteen handlers, each keyed by a CordovaActionConstants.user constant. They cover
 * challenge-system results, the auth page, account cancellation, login, two coupon pages, the
 * income tab, the my-center page, WeChat authorization, system settings, push status, the activity
 * list and creating a promotion slot.
 */
package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaActionConstants;
import com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction.GoActivityListAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.CancelAccountResultAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.ChallengeSysResultAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.CreateQdAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GetAppSysPushStatus;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GoIncomeTabAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GoMyCenterAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GoSuperCouponAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GoSurprisedCouponAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoSysSetting;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoWxAuth;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.LoginAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.NewChallengeSysResultAction;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.ShowAuthPageAction;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaInterface;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;

public class UserPlugin extends BaseCordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Assigned after super.initialize, so it replaces any value the parent set.
        this.plugin = "user";

        // Challenge-system results have two keys: this one goes to ChallengeSysResultAction, and
        // ACTION_NEW_CHALLENGESYSRESULT, added last, goes to NewChallengeSysResultAction, which
        // sends the page's arguments as JSON to the new_challenge_sys_callback route.
        actionMap.put(CordovaActionConstants.user.ACTION_CHALLENGESYSRESULT, new ChallengeSysResultAction());
        // ShowAuthPageAction ignores the call's arguments and reports success even if its router
        // call throws.
        actionMap.put(CordovaActionConstants.user.ACTION_SHOWAUTHPAGE, new ShowAuthPageAction());
        //切换到收益界面
        actionMap.put(CordovaActionConstants.user.ACTION_GOINCOMETAB, new GoIncomeTabAction());
        // 注销账号
        actionMap.put(CordovaActionConstants.user.ACTION_CANCEL_ACCOUNT_RESULT, new CancelAccountResultAction());
        //去惊喜专享券
        actionMap.put(CordovaActionConstants.user.ACTION_GO_SURPRISED_COUPON, new GoSurprisedCouponAction());
        //去超级折扣券
        actionMap.put(CordovaActionConstants.user.ACTION_GO_SUPER_COUPON, new GoSuperCouponAction());
        //去我的
        actionMap.put(CordovaActionConstants.user.ACTION_GO_MY_CENTER, new GoMyCenterAction());
        //去微信授权
        actionMap.put(CordovaActionConstants.user.ACTION_GO_WX_AUTH, new GotoWxAuth());
        //去设置
        actionMap.put(CordovaActionConstants.user.ACTION_GO_SYS_SETTING, new GotoSysSetting());
        //获取推送开关状态
        actionMap.put(CordovaActionConstants.user.ACTION_GET_APP_SYS_PUSH_STATUS, new GetAppSysPushStatus());
        //去活动列表
        actionMap.put(CordovaActionConstants.user.ACTION_GOACTIVITYLIST,new GoActivityListAction());
        //登录
        actionMap.put(CordovaActionConstants.user.ACTION_LOGIN,new LoginAction());
        //创建推广位
        actionMap.put(CordovaActionConstants.user.ACTION_CREATE_AD,new CreateQdAction());
        // NewChallengeSysResultAction returns whatever the router gives back, so the result for
        // this key can be null.
        actionMap.put(CordovaActionConstants.user.ACTION_NEW_CHALLENGESYSRESULT, new NewChallengeSysResultAction());
    }
}
