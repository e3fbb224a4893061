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

/**
 * The goods landing page a route opens with a list page id: one tab per goods list of the page, the routed
 * title (URL-decoded), and the first list's goods.
 */
@RunWith(StandInRunner.class)
@Config(qualifiers = "h780dp") // a phone's height, with room for the list below the banner and tabs
@StandInData("goods-landing")
public class GoodsListLandingActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void routeShowsTheTabsAndTheFirstListsGoods() throws Exception {
        Activity page = Screens.route("wxkrouter://shopping/goodslist_landing?goodsListPageId=p1&title=Brand%20Week");

        assertEquals(GoodsListLandingActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Leather Satchel");
        assertTrue(shown.toString(), shown.containsAll(List.of("Shoes", "Bags", "Brand Week")));
        assertTrue(shown.toString(), shown.contains("Suede Loafer"));
        assertTrue(shown.toString(), shown.contains("Leather Satchel"));
    }
}
