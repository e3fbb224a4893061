package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.purchase.shareagent.model.CommonShareBean;
import com.jalsalia.purchase.shareagent.ui.activity.CommonShareAgentActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.activity.ShareCouponActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareInvitedCodeActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.ralvevo.jalsalia.commons.webview.tencent.CallbackContext;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.PluginResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.session.SignedIn;

import share.agent.ShareAgent;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The action share.shareSpecial from an H5 page opens the invite page asking for its mini-program tab,
 * with its source; share.goShareWebview asks for the share info of the page's link and type and opens the share panel
 * for them (stand-in data: standin-data/share-webview); from the app's start, a page's one shown 分享 and its
 * goShareWebview open the in-app share page (standin-data/share-webview-panel), where each shown 分享 starts a share.
 */
@RunWith(StandInRunner.class)
public class SharePluginTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void shareSpecialOpensTheInvitePage() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<PluginResult> answers = new ArrayList<>();
        SharePlugin plugin = new SharePlugin();
        plugin.initialize(() -> page, new CordovaWebView(page));

        plugin.execute("shareSpecial", new JSONArray("[{\"type\":\"showWxSmall\",\"pageSource\":\"income\"}]"),
                new CallbackContext("cb-1", null) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        answers.add(pluginResult);
                    }
                });

        assertEquals(PluginResult.Status.OK.ordinal(), answers.get(0).getStatus());
        assertEquals(1, new JSONObject(answers.get(0).getMessage()).getInt("code"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareInvitedCodeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("showWxSmall", false));
        assertEquals("income", started.getStringExtra("pageSource"));
    }

    @Test
    @StandInData("share-webview")
    public void goShareWebviewOpensTheSharePanelForThePagesLinkAndType() throws Exception {
        Intent open = new MainController.CordovaH5ActivityBuilder(RuntimeEnvironment.getApplication(), "https://pages.example/act").getIntent();
        SpecialCordovaWebActivity page = Screens.open(SpecialCordovaWebActivity.class, open);

        // as the page calls the bridge
        page.getRefreshWebview().getRefreshableView().getPluginManager().exec("share", "goShareWebview", "cb-1",
                "[{\"adCode\":\"ad-3\",\"shareType\":\"7\",\"landUrl\":\"https%3A%2F%2Fpages.example%2Fland\"}]");
        Screens.settle();

        assertEquals(CommonShareAgentActivity.class, Screens.openStarted(page).getClass());
        CommonShareBean panel = ShareAgent.getInstance().getCommonShareBean();
        assertEquals("7", panel.shareSource);
        JSONObject event = new JSONObject(panel.extendEventObject);
        assertEquals("https://pages.example/land", event.getJSONObject(event.keys().next()).getString("url"));
    }

    @Test
    @StandInData("share-webview-panel")
    public void eachShownShareOfThePageAndItsSharePageStartsAShare() throws Exception {
        SignedIn.user();
        SpecialCordovaWebActivity page = (SpecialCordovaWebActivity) Screens.route(Screens.startApp(), "https://pages.example/act?isSupportShare=1");
        View pageRoot = page.getWindow().getDecorView();
        assertEquals(1, Collections.frequency(Screens.texts(pageRoot), "分享"));
        Screens.tap(pageRoot, "分享");
        assertEquals(ShareCouponActivity.class, Screens.openStarted(page).getClass());

        Screens.callFromPage(page, "share", "goShareWebview", "[{\"adCode\":\"ad-3\",\"shareType\":\"7\"}]");
        Screens.settle();
        Activity panel = Screens.openStarted(page);
        View panelRoot = panel.getWindow().getDecorView();
        assertTrue(Screens.textsUntil(panelRoot, "复制文案").containsAll(List.of("图文", "复制文案", "微信好友")));
        ArrayList<View> found = new ArrayList<>();
        panelRoot.findViewsWithText(found, "分享", View.FIND_VIEWS_WITH_TEXT);
        for (View share : found) {
            if (share.isShown() && share.getWidth() > 0 && "分享".contentEquals(((TextView) share).getText())) {
                while (!share.isClickable() && share.getParent() instanceof View) {
                    share = (View) share.getParent();
                }
                Screens.recordRequests();
                share.performClick();
                List<String> requests = Screens.requestsUntil("GET api.affiliate.shop.example /vsp/common/queryExtShareInfo");
                assertTrue(requests.toString(), shadowOf(panel).getNextStartedActivity() != null
                        || requests.stream().anyMatch(line -> line.contains("/vsp/common/queryExtShareInfo")));
            }
        }
    }
}
