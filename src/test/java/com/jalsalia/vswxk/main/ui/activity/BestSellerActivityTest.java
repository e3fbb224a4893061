package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
