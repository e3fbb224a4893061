package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the best-seller ranking a route opens: one tab per ranking, the first ranking's goods. */
@RunWith(StandInRunner.class)
@StandInData("best-seller")
public class BestSellerActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void routeShowsTheRankingsAndTheFirstRankingsGoods() throws Exception {
        Activity page = Screens.route("wxkrouter://main/rank_list_page?adCode=hot");

        assertEquals(BestSellerActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Bamboo Towel");
        assertTrue(shown.toString(), shown.containsAll(List.of("Hot Sellers", "Rising")));
        assertTrue(shown.toString(), shown.contains("Silk Pillowcase"));
        assertTrue(shown.toString(), shown.contains("Bamboo Towel"));
    }

    /** The share-command guide: a tap on the ranking tab its first hint points at shows the second hint. */
    @Test
    public void tapOnTheFirstGuidesTabShowsTheSecondGuide() throws Exception {
        View window = Screens.route("wxkrouter://main/rank_list_page?adCode=hot").getWindow().getDecorView();
        Screens.textsUntil(window, "点这个榜单，一键复制口令分享给好友");
        View tab = Screens.find(window, "Rising");
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tab.getWidth() / 2f, at[1] + tab.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Screens.textsUntil(window, "这个榜单也能复制口令，点击切换看看").contains("这个榜单也能复制口令，点击切换看看"));
    }
}
