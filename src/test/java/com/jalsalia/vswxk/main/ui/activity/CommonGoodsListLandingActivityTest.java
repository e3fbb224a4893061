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

/** The common goods list a route opens with a goods list id: the routed title over the list's goods. */
@RunWith(StandInRunner.class)
@StandInData("goods-landing")
public class CommonGoodsListLandingActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void routeShowsTheTitleAndTheListsGoods() throws Exception {
        Activity page = Screens.route("wxkrouter://shopping/common_goods_list?goodsListId=5&title=WarmPicks");

        assertEquals(CommonGoodsListLandingActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Leather Satchel");
        assertTrue(shown.toString(), shown.contains("WarmPicks"));
        assertTrue(shown.toString(), shown.contains("Suede Loafer"));
        assertTrue(shown.toString(), shown.contains("Leather Satchel"));
    }
}
