package com.jalsalia.vswxk.marketingcalendar;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The marketing calendar route shows the day's activities the server lists, leaving out the hidden ones; its
 * switch flips between the calendar and the activity view with its status tabs.
 */
@RunWith(StandInRunner.class)
public class MarketingCalendarActivityTest {

    @Before
    public void privacyDecided() {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("marketing-calendar")
    public void routeShowsTheDaysVisibleActivities() throws Exception {
        SignedIn.user();
        MarketingCalendarActivity page = (MarketingCalendarActivity) Screens.route("wxkrouter://main/marketing_calendar");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Shoe Clearance");
        assertTrue(shown.toString(), shown.contains("Spring Brand Day"));
        assertTrue(shown.toString(), shown.contains("Shoe Clearance"));
        assertFalse(shown.toString(), shown.contains("Hidden Preview"));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static View indicatorOf(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_indicator);
    }

    @Test
    public void switchShowsTheActivityViewAndBack() throws InterruptedException {
        MarketingCalendarActivity activity = Robolectric.buildActivity(MarketingCalendarActivity.class).setup().get();
        settle();
        Fragment calendar = activity.getSupportFragmentManager().findFragmentByTag("MarketingCalendarFragment");
        assertNotNull(calendar);
        View root = calendar.getView();
        TextView label = root.findViewById(R.id.marketing_calendar_view_switch_text);
        assertEquals(activity.getString(R.string.marketing_calendar_view_activity), label.getText().toString());

        root.findViewById(R.id.marketing_calendar_view_switch).performClick();
        settle();
        Fragment view = calendar.getChildFragmentManager().findFragmentByTag("MarketingActivityViewFragment");
        assertNotNull(view);
        assertEquals(View.VISIBLE, root.findViewById(R.id.marketing_activity_view_container).getVisibility());
        assertEquals(activity.getString(R.string.marketing_calendar_view_calendar), label.getText().toString());

        TabLayout tabs = view.getView().findViewById(R.id.tab_status);
        assertEquals(3, tabs.getTabCount());
        TextView second = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text);
        assertEquals(activity.getString(R.string.status_tab_second), second.getText().toString());
        assertEquals(View.VISIBLE, indicatorOf(tabs, 0).getVisibility());

        tabs.getTabAt(1).select();
        settle();
        assertEquals(1, ((ViewPager) view.getView().findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.INVISIBLE, indicatorOf(tabs, 0).getVisibility());
        assertEquals(View.VISIBLE, indicatorOf(tabs, 1).getVisibility());

        root.findViewById(R.id.marketing_calendar_view_switch).performClick();
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.marketing_activity_view_container).getVisibility());
        assertTrue(view.isHidden());
        assertFalse(activity.isFinishing());
    }
}
