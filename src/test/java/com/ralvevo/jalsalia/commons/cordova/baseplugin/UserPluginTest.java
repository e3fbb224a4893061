package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.ralvevo.jalsalia.commons.webview.tencent.CallbackContext;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.PluginResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Cordova plugin "user" as a web page calls it: the page sends the user to a native screen and is answered, or gets the push status in its handler. */
@RunWith(RobolectricTestRunner.class)
public class UserPluginTest {
    private Activity page;
    private UserPlugin plugin;
    private final List<PluginResult> answers = new ArrayList<>();
    private final CallbackContext callback = new CallbackContext("cb-1", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            answers.add(pluginResult);
        }
    };

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new UserPlugin();
        plugin.initialize(() -> page, new CordovaWebView(page));
    }

    private Intent execute(String action) throws Exception {
        assertTrue(plugin.execute(action, new JSONArray("[{}]"), callback));
        assertEquals(1, answers.size());
        assertEquals(PluginResult.Status.OK.ordinal(), answers.get(0).getStatus());
        assertEquals(1, new JSONObject(answers.get(0).getMessage()).getInt("code"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        return opened != null ? opened : shadowOf(page.getApplication()).getNextStartedActivity();
    }

    @Test
    public void gotoSystemSettingOpensThisAppsNotificationSettings() throws Exception {
        Intent opened = execute("gotoSystemSetting");

        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(page.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void loginOpensTheLoginScreen() throws Exception {
        Intent opened = execute("login");

        assertEquals(VipAccountLoginActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The app's web container's page, as it calls the bridge: it registers its handler for {@code event}, then asks for {@code action}. */
    private static CordovaWebView pageAsks(String event, String action) {
        Intent open = new MainController.CordovaH5ActivityBuilder(RuntimeEnvironment.getApplication(), "https://pages.example/push").getIntent();
        SpecialCordovaWebActivity container = Robolectric.buildActivity(SpecialCordovaWebActivity.class, open).setup().get();
        CordovaWebView web = container.getRefreshWebview().getRefreshableView();
        web.getPluginManager().exec("base", "registerService", "cb-1", "[{\"eventtype\":\"" + event + "\",\"jsmethod\":\"onEvent\"}]");
        web.getPluginManager().exec("user", action, "cb-2", "[{}]");
        return web;
    }

    @Test
    public void pushStatusIsSentToThePagesRegisteredHandler() {
        CordovaWebView web = pageAsks("event_type_push_status_result", "getAppSystemPushStatus");

        assertEquals("javascript:onEvent({\"eventType\":\"event_type_push_status_result\",\"data\":{\"code\":1}})",
                shadowOf(web).getLastLoadedUrl());
    }

    /** The action goWechatAuthorization asks WeChat with STATE_AUTH_BY_WX, and WeChat's answer reaches the page's handler. */
    @Test
    public void goWechatAuthorizationAsksWeChatAndAnswersThePage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(weChat);
        CordovaWebView web = pageAsks("event_type_go_wechat_authorization", "goWechatAuthorization");

        Intent asked = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
        assertEquals("STATE_AUTH_BY_WX", asked.getStringExtra("_wxapi_sendauth_req_state"));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code";
        answer.state = "STATE_AUTH_BY_WX";
        Screens.weChatAnswers(answer);
        assertEquals("javascript:onEvent({\"eventType\":\"event_type_go_wechat_authorization\",\"code\":0,\"errMsg\":\"\",\"data\":{\"code\":\"wx-code\"}})",
                shadowOf(web).getLastLoadedUrl());
    }
}
