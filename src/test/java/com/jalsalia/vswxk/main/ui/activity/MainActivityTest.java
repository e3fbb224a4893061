package com.jalsalia.vswxk.main.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabLayout;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.fragment.NewHomeFragment;
import com.jalsalia.vswxk.main.ui.fragment.NoPrivacyFragment;
import com.jalsalia.vswxk.main.ui.util.PrivacyPolicyUtils;
import com.jalsalia.vswxk.table.ui.fragment.IncomeHomeFragment;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.res2.ResourceIds2;
import app.session.SignedIn;
import res.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell's bottom tabs, and the plain goods feed it shows before privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> main;

    @After
    public void closeHome() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private MainActivity openHome(boolean agreed) {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", !agreed);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", !agreed);
        MainController.setAgreedPrivacy(agreed);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static void assertShown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", view != null && view.isShown() && view.getHeight() > 0);
    }

    /** After consent: the home tab with its search bar, sub-tab area and feed above the tab bar. */
    @Test
    public void homeTabShowsSearchBarAndFeed() throws InterruptedException {
        MainActivity activity = openHome(true);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        HomeTabLayout tabs = activity.getTabLayout();
        assertEquals(5, tabs.getTabViewAdapter().getCount());
        assertTrue(tabs.getCurrentFragment() instanceof NewHomeFragment);
        assertShown(activity, R.id.tab_layout);
        assertShown(activity, R.id.vg_searchbar_root);
        assertShown(activity, R.id.search_input);
        assertShown(activity, R.id.home_fragment_container);
        assertShown(activity, R.id.scrollableLayout);
        assertShown(activity, R.id.vp_first_vp);
        View content = activity.findViewById(R.id.fl_content);
        View tabBar = activity.findViewById(R.id.tab_layout);
        assertTrue(content.getBottom() <= tabBar.getTop());
    }

    @Test
    public void incomeRouteWhileHomeIsOpenSwitchesToTheIncomeTab() throws Exception {
        SignedIn.user();
        MainActivity home = openHome(true);
        assertEquals(0, home.getTabLayout().getCurrentPosition());

        UrlRouterManager.getInstance().startRoute(home, "wxkrouter://main/income");
        Intent income = shadowOf(home.getApplication()).getNextStartedActivity();
        // one main screen per task: the system hands the route to the running one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(income.getComponent(), 0).launchMode);
        main.newIntent(income).resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(income.getIntExtra("key_main_page_init", -1), home.getTabLayout().getCurrentPosition());
        assertTrue(home.getTabLayout().getCurrentFragment() instanceof IncomeHomeFragment);
    }

    @Test
    public void beforeConsentHomeShowsThePlainFeedAndOtherTabsAskForConsent() {
        MainActivity home = openHome(false);

        assertEquals(View.GONE, home.findViewById(ResourceIds2.fl_content).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(ResourceIds2.fl_no_privacy).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentById(ResourceIds2.fl_no_privacy) instanceof NoPrivacyFragment);

        home.getTabLayout().getTabAt(2).performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(0, home.getTabLayout().getCurrentPosition());
        consent.findViewById(ResourceIds.btnAgree).performClick();

        assertFalse(consent.isShowing());
        assertTrue(PrivacyPolicyUtils.isPrivacyPolicyAgreed());
    }
}
