package com.jalsalia.vswxk.main.ui.activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/**
 * Job 38: a browse task's goods-list route shows the served pages under a countdown badge; once the list has been
 * scrolled for the task's seconds the progress is reported and the badge tells the task is done.
 */
@RunWith(StandInRunner.class)
@StandInData("browse-task")
public class GoodsListLandingProActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void browsingForTheTaskSecondsReportsTheTask() throws Exception {
        GoodsListLandingProActivity page = (GoodsListLandingProActivity) Screens.route(
                "wxkrouter://shopping/goodslist_landing_pro?goodsListId=77&browseSeconds=1&subTaskType=1&adCode=ad9");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Skirts");
        assertTrue(shown.toString(), shown.contains("Shirts"));
        assertTrue(shown.toString(), shown.contains("Browse initial 1"));

        // What the goods list's scroll listener hands on while the user scrolls down.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.onSignTaskBrowseScrolled(30);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        Screens.settle();
        page.onSignTaskBrowseScrolled(30);

        shown = Screens.textsUntil(page.getWindow().getDecorView(), "Browse done");
        assertTrue(shown.toString(), shown.contains("Browse done"));
    }
}
