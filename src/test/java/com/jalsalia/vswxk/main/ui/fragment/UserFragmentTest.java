package com.jalsalia.vswxk.main.ui.fragment;

import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabLayout;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** Job 88: from the app's start, a signed-in user's centre tab shows the profile header from the server: WeChat name and the signed-in user's id. */
@RunWith(StandInRunner.class)
public class UserFragmentTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("personal-info")
    public void userCentreTabShowsTheProfile() throws Exception {
        SignedIn.user();
        MainActivity home = Screens.startApp();
        HomeTabLayout tabs = home.getTabLayout();
        tabs.getTabAt(tabs.getTabViewAdapter().getUserCenterPosition()).performClick();
        List<String> shown = Screens.textsUntil(home.getWindow().getDecorView(), "Lin Shop");

        assertTrue(shown.toString(), shown.containsAll(List.of("Lin Shop", "ID：u-1")));
    }
}
