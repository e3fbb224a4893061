package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 17: the tabbed goods landing (Pro) a route opens: one tab per page info, the first tab's goods. */
@RunWith(StandInRunner.class)
@Config(qualifiers = "h780dp") // a phone's height, with room for the list below the banner and tabs
@StandInData("goods-landing")
public class GoodsListLandingProActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void routeShowsOneTabPerPageAndTheFirstTabsGoods() throws Exception {
        Activity page = Screens.route("wxkrouter://shopping/goodslist_landing_pro?goodsListPageId=p1");

        assertEquals(GoodsListLandingProActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Nylon Backpack");
        assertTrue(shown.toString(), shown.containsAll(List.of("Shoes", "Bags")));
        assertTrue(shown.toString(), shown.contains("Canvas Sneaker"));
        assertTrue(shown.toString(), shown.contains("Nylon Backpack"));
    }
}
