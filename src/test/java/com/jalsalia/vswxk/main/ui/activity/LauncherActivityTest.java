package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.util.PrivacyPolicyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's Application, then the launcher's privacy dialog, then home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** A first start: no privacy decision and no guide shown yet (the stores outlive one test's Application). */
    @Before
    public void firstStart() {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", true);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", false);
        KvStore.getInstance().putInt("key_new_guide_show", 0);
    }

    private LauncherActivity launch() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The privacy decision is read on a background task that posts back to the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void click(int id) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        settle();
    }

    /** First start: the guide opens; once it returns OK the launcher goes home and finishes. */
    private static void passGuideToHome(LauncherActivity activity) throws InterruptedException {
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(NewGuideActivity.class.getName(), guide.getComponent().getClassName());
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null);
        settle();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void agreeingGoesThroughTheGuideToHome() throws InterruptedException {
        LauncherActivity activity = launch();
        click(R.id.privacy_agree);
        assertTrue(MainController.isAgreedPrivacy());
        assertTrue(PrivacyPolicyUtils.isPrivacyPolicyAgreed());
        passGuideToHome(activity);
    }

    @Test
    public void decliningTwiceGoesHomeWithoutConsent() throws InterruptedException {
        LauncherActivity activity = launch();
        click(R.id.privacy_disagree);
        click(R.id.btnDisagree);
        assertFalse(MainController.isAgreedPrivacy());
        passGuideToHome(activity);
    }
}
