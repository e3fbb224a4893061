package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.request.BaseApiParam;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.screenshotshare.GoodsScreenshotShareManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.api.ParametersUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.evtatro.ScreenshotShareConfigLoader;
import app.res2.ResourceIds2;
import app.res3.SessionUtils;
import app.session.SignedIn;
import res.ViewIds;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;
import user.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen draws its rows, clears the cache once confirmed, turns personal recommendations off,
 * turns the screen share off when the server offers it, and logging out goes home with the login screen on top.
 */
@RunWith(StandInRunner.class)
public class MoreSettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The cache is cleared on a background task that posts back to the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The switches the screen leaves unset sit inside the rows it hides, so drawing the screen draws none of them. */
    @Test
    public void theScreenDrawsItsRows() {
        SignedIn.user(); // the logout row shows to a logged-in user
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();

        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));

        assertTrue(Screens.texts(root).contains("设置")); // its title bar
        assertTrue(settings.findViewById(ResourceIds2.feedback).getHeight() > 0);
        assertTrue(settings.findViewById(ResourceIds2.logout).getHeight() > 0);
    }

    @Test
    public void clearingTheCacheAfterConfirmingEmptiesIt() throws Exception {
        File cached = new File(app.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        KvStore.getCrossProcess().setString("KEY_OPEN_ADVERT_SAVE_CACHE", "advert.jpg");
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();

        settings.findViewById(ResourceIds2.cacheClean).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(cached.exists());
        confirm.findViewById(ResourceIds2.righttxt).performClick();
        settle();

        assertFalse(cached.exists());
        assertEquals("", KvStore.getCrossProcess().getString("KEY_OPEN_ADVERT_SAVE_CACHE", "?"));
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screens opened are closed again, so that no receiver of theirs answers a later test's broadcasts. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private MoreSettingActivity openSettings() {
        MoreSettingActivity settings = open(MoreSettingActivity.class, null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen itself opened
        }
        return settings;
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private Activity openNext() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Settings → privacy → recommendation: the switch, turned off by a tap, makes later requests ask for no recommendation. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the switch's images as a device does
    public void theRecommendationSwitchTurnedOffMarksLaterRequests() throws Exception {
        UserManager.clearUser(); // a user who is not logged in keeps the choice on the device
        openSettings().findViewById(ResourceIds2.privacy).performClick();
        openNext().findViewById(ResourceIds2.recommendView).performClick();
        Activity recommend = openNext();
        View switcher = recommend.findViewById(R.id.recommend_setting_switcher);
        assertTrue(switcher.getWidth() > 0);

        touch(switcher);

        try {
            assertTrue(new ParametersUtils(new BaseApiParam()).getReqURL("https://api.affiliate.example/vsp/goodslist/gateway").contains("sd_tuijian=1"));
        } finally {
            KvStore.getCrossProcess().setBool("KEY_RECOMMEND_SWITCH", true);
        }
    }

    /**
     * With the server's dynamic config turning screen share and the mobile-network choice on (answered from
     * standin-data/screen-share-setting/), the app's start takes it, Settings opens with both switches, and a tap turns
     * each off and draws it otherwise.
     */
    @Test
    @StandInData("screen-share-setting")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the switch's images as a device does
    public void theScreenShareAndMobileNetworkSwitchesShowAndTurnWhenTheServerOffersThem() throws Exception {
        Field inited = MainController.class.getDeclaredField("isAllConfigInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false); // each start here a new process: the start asks for the configs again
        MainActivity home = Screens.startApp();
        for (int i = 0; i < 20 && !ScreenshotShareConfigLoader.INSTANCE.isDynamicEnabled(); i++) {
            Screens.settle();
        }
        try {
            Activity settings = Screens.route(home, "wxkrouter://user/setting");
            View switcher = settings.findViewById(ResourceIds2.screenShareSwitch);
            assertTrue(switcher.isShown() && switcher.getWidth() > 0);
            Bitmap on = drawn(switcher);

            touch(switcher);

            assertTrue(GoodsScreenshotShareManager.INSTANCE.isUserShutdown());
            assertFalse(on.sameAs(drawn(switcher)));

            assertTrue(Screens.texts(settings.getWindow().getDecorView()).contains("使用移动网络"));
            View network = settings.findViewById(ResourceIds2.networkSwitch);
            on = drawn(network);
            touch(network);

            assertFalse(KvStore.getCrossProcess().getBool("KEY_NETWORK_SWITCH", true));
            assertFalse(on.sameAs(drawn(network)));
        } finally {
            KvStore.getCrossProcess().setBool("key_did_shutdown_screenshot_share", false);
            KvStore.getCrossProcess().setBool("KEY_NETWORK_SWITCH", true);
            AppContext.getInstance().setWeakNetworkConfig(null); // this process's later starts have not fetched it
            Screens.closeAll();
        }
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A route that needs login asks for it with nobody logged in; a login on the login page's account form (answered
     * by the stand-in from standin-data/login/) opens the page; once the user logged out here it asks again.
     */
    @Test
    @StandInData("login")
    public void loginGateAsksUntilALoginAndAgainAfterLoggingOutHere() throws Exception {
        UserManager.clearUser(); // nobody logged in, though an earlier test's user stays cached in this process
        MoreSettingActivity page = openSettings();
        UrlRouterManager.getInstance().startRoute(page, "wxkrouter://user/personal_info");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(VipAccountLoginActivity.class.getName(), login.getComponent().getClassName());
        VipAccountLoginActivity loginPage = open(VipAccountLoginActivity.class, login);
        loginPage.switchFragment(VipAccountLoginActivity.TAG_3, VipAccountLoginActivity.TAG_1, null); // "more" → account login
        settle();
        ((EditText) loginPage.findViewById(ViewIds.user_name_edit)).setText("shopper");
        ((EditText) loginPage.findViewById(ViewIds.password_edit)).setText("secret");
        loginPage.findViewById(ViewIds.vip_login_button).performClick();
        settle();
        assertEquals(PersonalInforActivity.class.getName(), nextScreen());
        MoreSettingActivity settings = openSettings();

        settings.findViewById(ResourceIds2.logout).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(VipAccountLoginActivity.class.getName(), nextScreen());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("", SessionUtils.getCurrentUser().getUserToken());
        UrlRouterManager.getInstance().startRoute(page, "wxkrouter://user/personal_info");
        assertEquals(VipAccountLoginActivity.class.getName(), nextScreen());
    }

    /** A finger's press and lift on the view, as a user taps it. */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
