package com.jalsalia.vswxk.main.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalsalia.vswxk.commons.utils.KvStore;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 90: the settings screen draws its rows, clears the cache once confirmed, and logging out goes home with the login screen on top. */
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

    /** The switches the screen leaves unset sit inside the rows it hides, so drawing the screen draws none of them. */
    @Test
    public void theScreenDrawsItsRows() {
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();

        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));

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

    @Test
    public void loggingOutGoesHomeThenToLoginAndCloses() {
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen itself opened
        }

        settings.findViewById(ResourceIds2.logout).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(VipAccountLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
