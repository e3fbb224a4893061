package com.jalsalia.vswxk.main.ui.activity;

import android.app.Application;
import android.app.Dialog;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.res2.ResourceIds2;
import app.res3.SessionUtils;
import app.session.SignedIn;
import user.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 90: the settings screen clears the cache once confirmed, and logging out goes home with the login screen on top. */
@RunWith(RobolectricTestRunner.class)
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

    private MoreSettingActivity openSettings() {
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen itself opened
        }
        return settings;
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** A route that needs login asks for it with nobody logged in, and again once the user logged out here. */
    @Test
    public void loggingOutEndsTheSessionGoesHomeThenToLoginAndCloses() {
        UserManager.clearUser(); // nobody logged in, though an earlier test's user stays cached in this process
        MoreSettingActivity page = openSettings();
        UrlRouterManager.getInstance().startRoute(page, "wxkrouter://user/personal_info");
        assertEquals(VipAccountLoginActivity.class.getName(), nextScreen());
        SignedIn.user();
        MoreSettingActivity settings = openSettings();

        settings.findViewById(ResourceIds2.logout).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(VipAccountLoginActivity.class.getName(), nextScreen());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("", SessionUtils.getCurrentUser().getUserToken());
        UrlRouterManager.getInstance().startRoute(page, "wxkrouter://user/personal_info");
        assertEquals(VipAccountLoginActivity.class.getName(), nextScreen());
    }
}
