package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.ui.util.AdvertUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cached launch advert is shown at start and counts down to home; a tap opens home and then its target. */
@RunWith(RobolectricTestRunner.class)
public class OpenAdvertActivityTest {
    private Application app;
    private final Advert advert = new Advert();

    /** A later start of a signed-in user, with one advert in its time window (as the opening-ad request leaves it). */
    @Before
    public void laterStart() {
        app = RuntimeEnvironment.getApplication();
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", false);
        KvStore.getInstance().putInt("key_new_guide_show", 1);
        SignedIn.user();
        long now = FinalApplication.getExactlyCurrentTime();
        advert.imgUrl = "https://img.example/open.jpg";
        advert.adCode = "ad-open";
        advert.startTime = now - 60_000;
        advert.endTime = now + 3_600_000;
        advert.destUrlType = 2;
        advert.destUrl = "wxkrouter://user/setting";
    }

    /** The launcher reads the advert cache on background tasks that post back to the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cachedAdvertOpensAtStartAndCountsDownToHome() throws Exception {
        KvStore.getCrossProcess().setString("KEY_OPEN_ADVERT_SAVE_CACHE", "");
        AdvertUtils.preloadAdverts(Collections.singletonList(advert));
        settle();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        settle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenAdvertActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        OpenAdvertActivity page = Robolectric.buildActivity(OpenAdvertActivity.class, shown).setup().get();
        TextView left = page.findViewById(R.id.tv_go_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1s", left.getText().toString());
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void tappingTheAdvertOpensHomeThenItsTarget() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        MainController.startOpenAdvertActivity(launcher, advert);
        OpenAdvertActivity page = Robolectric.buildActivity(OpenAdvertActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.iv_launcher).performClick();

        assertTrue(page.isFinishing());
        assertEquals(MoreSettingActivity.class.getName(), nextScreen());
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
