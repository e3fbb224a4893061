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

/** The discovery channel's second-level list, routed from the running app, shows its goods lists' goods. */
@RunWith(StandInRunner.class)
@StandInData("discovery")
public class DiscoveryRecommendListActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void secondaryRouteShowsTheGoodsOfItsLists() throws Exception {
        Activity page = Screens.route(Screens.startApp(), "wxkrouter://main/discovery_channel_secondary?adCode=travel&clickedGoodsId=g12");

        assertEquals(DiscoveryRecommendListActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Linen Throw");
        assertTrue(shown.toString(), shown.contains("Oak Desk Lamp"));
        assertTrue(shown.toString(), shown.contains("Linen Throw"));
    }
}
