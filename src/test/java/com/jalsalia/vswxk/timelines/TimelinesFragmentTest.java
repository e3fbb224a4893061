package com.jalsalia.vswxk.timelines;

import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabLayout;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** From the app's start, the timelines tab shows the circle's posts from the server: each post's text and publisher. */
@RunWith(StandInRunner.class)
@StandInData("timelines")
public class TimelinesFragmentTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void timelinesTabShowsThePosts() throws Exception {
        MainActivity home = Screens.startApp();
        HomeTabLayout tabs = home.getTabLayout();
        tabs.getTabAt(tabs.getTabViewAdapter().getTimelinesPosition()).performClick();
        List<String> shown = Screens.textsUntil(home.getWindow().getDecorView(), "Tote bags half price");

        assertTrue(shown.toString(), shown.containsAll(List.of("关注", "动态", "Lin", "Linen shirts restocked today", "Wu", "Tote bags half price")));
    }

    /** A post without text, by a publisher whose grade (8) is above the seven grade badges, is shown with its publisher. */
    @Test
    @StandInData("timelines-graded")
    public void timelinesTabShowsATextlessPostOfAHighGradePublisher() throws Exception {
        MainActivity home = Screens.startApp();
        HomeTabLayout tabs = home.getTabLayout();
        tabs.getTabAt(tabs.getTabViewAdapter().getTimelinesPosition()).performClick();
        List<String> shown = Screens.textsUntil(home.getWindow().getDecorView(), "Zhao");

        assertTrue(shown.toString(), shown.containsAll(List.of("Zhao", "Gold")));
    }
}
