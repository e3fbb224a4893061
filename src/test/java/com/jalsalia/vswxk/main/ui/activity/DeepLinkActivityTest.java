package com.jalsalia.vswxk.main.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.DeepLinkJumpController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.activity.ProductFilterListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.res3.SessionUtils;
import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deep link reaches its screen, at once when home is open, else after the launcher has brought home up. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    private Application app;
    private ActivityController<MainActivity> main;

    /** Privacy agreed earlier, as the launcher finds it on a later start, by a signed-in user. */
    @Before
    public void agreed() {
        SignedIn.user();
        app = RuntimeEnvironment.getApplication();
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", false);
        MainController.setAgreedPrivacy(true);
    }

    @After
    public void closeHome() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** The link as a browser hands it on: the system resolves it to the deep-link screen. */
    private DeepLinkActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(DeepLinkActivity.class.getName(), found.activityInfo.name);
        return Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
    }

    @Test
    public void linkWhileTheAppIsClosedWaitsForHomeThenOpensTheSearch() {
        DeepLinkActivity link = open("jalsalia://showSearchProductlist?" + Uri.encode("{\"keyword\":\"dress\"}"));

        assertTrue(link.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductFilterListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("dress", ((FindProductModel) search.getSerializableExtra(ProductFilterListActivity.TAG)).keyWord);
    }

    @Test
    public void webLinkWhileHomeIsOpenGoesStraightToTheOrders() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home itself opened
        }

        DeepLinkActivity link = open("https://m.shop.example/dl?schemeUrl=" + Uri.encode("jalsalia://showMyOrder"));

        assertEquals(OrderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(link.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(link.isFinishing());
    }

    /** Guards that a signed-out personal-info link handed an application context falls back to home. */
    @Test
    public void personalInfoLinkSignedOutWithoutAnActivityFallsBackToHome() {
        SessionUtils.setRemembered(false);

        DeepLinkJumpController.pageJump(app, "showPersonalInfo", null);

        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
