package com.jalsalia.vswxk.main.ui.activity;

import android.view.View;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabLayout;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.fragment.NewHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home after consent: MainActivity shows the home tab with its search bar, sub-tab area and feed above the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void assertShown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", view != null && view.isShown() && view.getHeight() > 0);
    }

    @Test
    public void homeTabShowsSearchBarAndFeed() throws InterruptedException {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        MainController.setAgreedPrivacy(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
}
