package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.jalsalia.vswxk.main.constants.RefreshGiftCouponReceiver;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.ralvevo.jalsalia.commons.cordova.base.BaseCordovaPlugin;
import com.ralvevo.jalsalia.commons.cordova.event.RefreshGiftCouponPageEvent;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.ralvevo.jalsalia.commons.webview.tencent.CallbackContext;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.PluginResult;
import com.synerel.sdk.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.flutter.UrlRouteRegistry;
import app.session.SessionActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Cordova plugins base, shopping and payment as the web container calls them (execute + callback). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CordovaPluginsTest {
    private Activity page;
    private CordovaWebView webView;
    private final List<PluginResult> answers = new ArrayList<>();
    private final List<Intent> routed = new ArrayList<>();
    private int refreshes;
    private final CallbackContext callback = new CallbackContext("cb-1", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            answers.add(pluginResult);
        }
    };

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CordovaWebView(page);
    }

    private <T extends BaseCordovaPlugin> T plugin(T plugin) {
        plugin.initialize(() -> page, webView);
        return plugin;
    }

    private void recordRoute(String url) {
        UrlRouterManager.getInstance().registerModule(url, (context, intent) -> routed.add(intent));
    }

    private JSONObject answer(PluginResult.Status status) throws Exception {
        assertEquals(1, answers.size());
        assertEquals(status.ordinal(), answers.get(0).getStatus());
        return new JSONObject(answers.get(0).getMessage());
    }

    @Test
    public void baseGoToExternalBrowserOpensTheUrlAfterTheHint() throws Exception {
        JSONArray args = new JSONArray("[{\"url\":\"https%3A%2F%2Fpages.example%2Fa\",\"title\":\"Open\"}]");

        assertTrue(plugin(new BasePlugin()).execute("goToExternalBrowser", args, callback));
        assertEquals(1, answer(PluginResult.Status.OK).getInt("code"));
        assertNull(shadowOf(page).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://pages.example/a"), opened.getData());
    }

    @Test
    public void unknownActionIsNotHandledAndNotAnswered() throws Exception {
        assertFalse(plugin(new BasePlugin()).execute("noSuchAction", new JSONArray("[{}]"), callback));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void baseWxkRouteToOpensTheNamedRouteWithItsParams() throws Exception {
        recordRoute("wxkrouter://user/order_detail");
        JSONArray args = new JSONArray().put(new JSONObject().put("name", "wxkrouter://user/order_detail")
                .put("params", "{\"orderSn\":\"S-1\"}"));

        plugin(new BasePlugin()).execute("wxkRouteTo", args, callback);

        assertEquals("S-1", UrlRouterIntents.getRouterParams(routed.get(0)).getParamMap().get("orderSn"));
        assertEquals(1, answer(PluginResult.Status.OK).getInt("code"));
    }

    @Test
    public void baseWxkRouteToAnUnknownRouteFallsBackToTheWebPage() throws Exception {
        recordRoute("wxkrouter://h5");

        plugin(new BasePlugin()).execute("wxkRouteTo", new JSONArray("[{\"name\":\"wxkrouter://no/such_page\"}]"), callback);

        assertEquals("wxkrouter://no/such_page", UrlRouterIntents.getUrl(routed.get(0)));
    }

    @Test
    public void baseRefreshGiftCouponPageReachesTheOpenPagesThroughTheReceiver() throws Exception {
        // registered the way MainActivity registers it
        page.getApplicationContext().registerReceiver(new RefreshGiftCouponReceiver(), new IntentFilter("ACTION_REFRESH_GIFT_COUPON"));
        EventBus.getDefault().register(this);
        try {
            plugin(new BasePlugin()).execute("refreshGiftCouponPage", new JSONArray("[{}]"), callback);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, refreshes);
        assertEquals(1, answer(PluginResult.Status.OK).getInt("code"));
    }

    @Subscribe
    public void onRefreshGiftCoupon(RefreshGiftCouponPageEvent event) {
        refreshes++;
    }

    @Test
    public void baseShowActivityBroadcastsThePagesLoginResult() throws Exception {
        UrlRouteRegistry.registerAll(); // as FinalApplication does at start
        JSONArray args = new JSONArray().put(new JSONObject().put("name", "wxk_login")
                .put("params", "{\"saturn\":\"s-1\",\"vipTank\":\"v-1\",\"clientId\":\"c-1\"}"));

        plugin(new BasePlugin()).execute("showActivity", args, callback);

        assertEquals(1, answer(PluginResult.Status.OK).getInt("code"));
        Intent sent = shadowOf(page.getApplication()).getBroadcastIntents().get(0);
        assertEquals(SessionActions.ACTION_MOBILE_CAPTCHA_LOGIN, sent.getAction());
        assertEquals("s-1", sent.getStringExtra("KEY_MOBILECAPTCHALOGIN_SATURN"));
        assertEquals("v-1", sent.getStringExtra("KEY_MOBILECAPTCHALOGIN_VIPTANK"));
        assertEquals("c-1", sent.getStringExtra("KEY_MOBILECAPTCHALOGIN_CLIENTID"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void shoppingBestSellerRoutesWithThePageParamsOverTheContainerOnes() throws Exception {
        recordRoute("wxkrouter://main/rank_list_page");
        webView.addBusinessParams(Collections.singletonMap("entranceInfo", "from_container"));
        webView.addBusinessParams(Collections.singletonMap("adCode", "container_ad"));

        plugin(new ShoppingPlugin()).execute("wxkGoBestSeller", new JSONArray("[{\"subTitle\":\"Top\",\"adCode\":\"ad-7\"}]"), callback);

        UrlRouterParams params = UrlRouterIntents.getRouterParams(routed.get(0));
        assertEquals("Top", params.getParamMap().get("subTitle"));
        assertEquals("ad-7", params.getParamMap().get("adCode"));
        assertEquals("from_container", params.getParamMap().get("entranceInfo"));
    }

    @Test
    public void shoppingTransferLinkOpensTheTransferRoute() throws Exception {
        recordRoute("wxkrouter://main/link_transfer");

        plugin(new ShoppingPlugin()).execute("wxkGoTransferlink", new JSONArray("[{}]"), callback);

        assertEquals(1, routed.size());
        assertEquals(1, answer(PluginResult.Status.OK).getInt("code"));
    }

    @Test
    public void shoppingGoHomeOpensTheMainScreenAndAnswersSuccess() throws Exception {
        UrlRouteRegistry.registerAll(); // as FinalApplication does at start

        plugin(new ShoppingPlugin()).execute("goHome", new JSONArray("[{\"destUrl\":\"home\"}]"), callback);

        assertEquals(1, answer(PluginResult.Status.OK).getInt("code"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("home", opened.getStringExtra("key_main_page_select_top_tab"));
    }

    @Test
    public void paymentFaceDetectHandsTheIdToTheFaceVerifyRoute() throws Exception {
        recordRoute("viprouter://payment/action/go_face_verify_sdk");
        JSONArray args = new JSONArray("[{\"systemId\":\"s1\",\"requestId\":\"r1\",\"scene\":\"withdraw\","
                + "\"livenessType\":\"1\",\"idName\":\"Li%20Lei\",\"idNumber\":\"110\"}]");

        plugin(new PaymentPlugin()).execute("evokeFaceDetect", args, callback);

        assertEquals("1", answer(PluginResult.Status.OK).getString("code"));
        Intent sent = routed.get(0);
        assertEquals("withdraw", sent.getStringExtra("key_scene"));
        assertEquals("r1", sent.getStringExtra("key_request_id"));
        assertEquals("Li Lei", sent.getStringExtra("key_id_name"));
        assertEquals("110", sent.getStringExtra("key_id_number"));
    }

    @Test
    public void paymentFaceDetectWithoutRequiredParamsAnswersAnError() throws Exception {
        plugin(new PaymentPlugin()).execute("evokeFaceDetect", new JSONArray("[{\"systemId\":\"s1\"}]"), callback);

        assertEquals(0, answer(PluginResult.Status.ERROR).getInt("code"));
    }
}
