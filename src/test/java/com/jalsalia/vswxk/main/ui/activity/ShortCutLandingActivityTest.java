package com.jalsalia.vswxk.main.ui.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A home-screen shortcut opens its page, at once while home is open, else once the launcher has brought home up. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutLandingActivityTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private Application app;
    private ActivityController<MainActivity> main;

    /** A signed-in user who agreed to the privacy policy earlier. */
    @Before
    public void agreedAndSignedIn() {
        app = RuntimeEnvironment.getApplication();
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", false);
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
    }

    @After
    public void closeHome() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** The launcher activity's static shortcut of this type, started as the home screen starts it. */
    private ShortCutLandingActivity open(String type) throws Exception {
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(new ComponentName(app, LauncherActivity.class), PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        Intent intent = null;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && "intent".equals(xml.getName()) && type.equals(xml.getAttributeValue(ANDROID, "data"))) {
                intent = new Intent(xml.getAttributeValue(ANDROID, "action"), Uri.parse(type))
                        .setClassName(xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
            }
        }
        assertEquals(ShortCutLandingActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ShortCutLandingActivity.class, intent).setup().get();
    }

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void couponShortcutWhileTheAppIsClosedOpensTheCouponsOnceHomeIsUp() throws Exception {
        assertTrue(open(ShortCutLandingActivity.SURPRISED_COUPON).isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        openHome();

        assertEquals(SurprisedCouponActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomeShortcutWhileHomeIsOpenSwitchesHomeToTheIncomeTab() throws Exception {
        openHome();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home itself opened
        }

        assertTrue(open(ShortCutLandingActivity.INCOME_TAB).isFinishing());

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int tab = home.getIntExtra("key_main_page_init", -1);
        assertEquals("income", AppStartupManager.getInstance().getTabList().get(tab).tabCode);
    }
}
