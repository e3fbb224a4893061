package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.view.View;

import com.jalsalia.vswxk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tabbed goods landing (Pro) a route opens: one tab per page info, the first tab's goods (a row with a size
 * under the page's banner).
 * A browse task's goods-list route shows the served pages under a countdown badge; once the list has been
 * scrolled for the task's seconds the progress is reported and the badge tells the task is done.
 */
@RunWith(StandInRunner.class)
public class GoodsListLandingProActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("goods-landing")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the banner decodes at its real size
    public void routeShowsOneTabPerPageAndTheFirstTabsGoods() throws Exception {
        Activity page = Screens.route("wxkrouter://shopping/goodslist_landing_pro?goodsListPageId=p1");

        assertEquals(GoodsListLandingProActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Canvas Sneaker");
        assertTrue(shown.toString(), shown.containsAll(List.of("Shoes", "Bags")));
        // Once the first page's banner (taller than wide) is in, the goods list still has its height under it.
        View banner = page.findViewById(R.id.bannerImage);
        for (int i = 0; i < 20 && banner.getHeight() <= banner.getWidth(); i++) {
            Screens.settle();
        }
        Screens.find(page.getWindow().getDecorView(), "Canvas Sneaker");
    }

    @Test
    @StandInData("browse-task")
    public void browsingForTheTaskSecondsReportsTheTask() throws Exception {
        GoodsListLandingProActivity page = (GoodsListLandingProActivity) Screens.route(
                "wxkrouter://shopping/goodslist_landing_pro?goodsListId=77&browseSeconds=1&subTaskType=1&adCode=ad9");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Skirts");
        assertTrue(shown.toString(), shown.contains("Shirts"));
        assertTrue(shown.toString(), shown.contains("浏览1秒可完成任务"));

        // What the goods list's scroll listener hands on while the user scrolls down.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.onSignTaskBrowseScrolled(30);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        Screens.settle();
        page.onSignTaskBrowseScrolled(30);

        shown = Screens.textsUntil(page.getWindow().getDecorView(), "浏览完成");
        assertTrue(shown.toString(), shown.contains("浏览完成"));
    }

    @Test
    public void shareTappedWhileThePagesHaveNotLoadedKeepsThePageOpen() throws Exception {
        // No stand-in data: the page info request fails, so the pager never gets its pages.
        Activity page = Screens.route("wxkrouter://shopping/goodslist_landing_pro?goodsListPageId=p1");

        Screens.tap(page.getWindow().getDecorView(), "一键分享");

        assertFalse(page.isFinishing());
    }
}
