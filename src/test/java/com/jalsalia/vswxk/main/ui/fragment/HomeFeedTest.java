package com.jalsalia.vswxk.main.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.ui.activity.LauncherActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the home tab's goods feed, from the app's start (launcher, Agree, guide, home), answered by the stand-in
 * server from src/test/resources/standin-data/&lt;name&gt;/: its tab list (vsp/goodslist/adlist.json) names the feed's
 * address, whose page (vsp/goodslist/gateway.json) holds the goods.
 */
@RunWith(StandInRunner.class)
public class HomeFeedTest {
    private ActivityController<LauncherActivity> launcher;
    private ActivityController<MainActivity> home;

    @Test
    @StandInData("home")
    public void homeTabShowsTheFeedsGoods() throws InterruptedException {
        List<String> shown = startAppUntilShown("Canvas Tote Bag");
        assertTrue(shown.toString(), shown.contains("Blue Linen Shirt"));
        assertTrue(shown.toString(), shown.contains("Canvas Tote Bag"));
    }

    /**
     * A page answered with a code other than 1 holds no result: with no goods loaded yet the feed shows its error
     * state, and a toast tells of the failure.
     */
    @Test
    @StandInData("home-feed-error")
    public void aFeedPageWithAnErrorCodeShowsTheFailure() throws InterruptedException {
        assertTrue(startAppUntilShown("Retry").contains("活动太火爆，请稍后重试"));
        assertEquals(List.of("申请失败，请稍后再试"), texts(ShadowToast.getLatestToast().getView()));
    }

    /** The app is closed again, so that later tests meet it as not running. */
    @After
    public void closeApp() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        launcher.pause().stop().destroy();
    }

    /**
     * A first start: the launcher's privacy dialog answered with Agree, the guide passed, the home screen opened; then
     * the main looper runs until a text is shown (at most 10 s). Returns the texts on screen.
     */
    private List<String> startAppUntilShown(String text) throws InterruptedException {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", true);
        KvStore.getInstance().putInt("key_new_guide_show", 0);
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup();
        settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.privacy_agree).performClick();
        settle();
        Intent guide = shadowOf(launcher.get()).getNextStartedActivity();
        shadowOf(launcher.get()).receiveResult(guide, Activity.RESULT_OK, null);
        settle();
        Intent main = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivity.class, main).setup();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 20 && !texts.contains(text); i++) {
            settle();
            texts = texts(home.get().getWindow().getDecorView());
        }
        return texts;
    }

    /** Runs the main looper while the app's requests are answered on other threads. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The texts of the visible text views under a view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
