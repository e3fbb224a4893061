package com.jalsalia.vswxk.main.ui.fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home tab's goods feed, from the app's start (launcher, Agree, guide, home), answered by the stand-in
 * server from src/test/resources/standin-data/&lt;name&gt;/: its tab list (vsp/goodslist/adlist.json) names the feed's
 * address, whose page (vsp/goodslist/gateway.json) holds the goods.
 */
@RunWith(StandInRunner.class)
public class HomeFeedTest {
    @Test
    @StandInData("home")
    public void homeTabShowsTheFeedsGoods() throws InterruptedException {
        List<String> shown = Screens.textsUntil(Screens.startApp().getWindow().getDecorView(), "Canvas Tote Bag");
        assertTrue(shown.toString(), shown.contains("Blue Linen Shirt"));
        assertTrue(shown.toString(), shown.contains("Canvas Tote Bag"));
    }

    /**
     * A page answered with a code other than 1 holds no result: with no goods loaded yet the feed shows its error
     * state, and a toast tells of the failure.
     */
    @Test
    @StandInData("home-feed-error")
    public void aFeedPageWithAnErrorCodeShowsTheFailure() throws InterruptedException {
        assertTrue(Screens.textsUntil(Screens.startApp().getWindow().getDecorView(), "重试").contains("活动太火爆，请稍后重试"));
        assertEquals("申请失败，请稍后再试", Screens.toastText());
    }

    /** The app is closed again, so that later tests meet it as not running. */
    @After
    public void closeApp() {
        Screens.closeAll();
    }
}
