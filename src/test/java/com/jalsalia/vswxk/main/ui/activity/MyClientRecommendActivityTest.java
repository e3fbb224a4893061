package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** Job 71: a share page's client-recommendation route (a client's id, goods and ad code) lists the goods the server suggests for that client. */
@RunWith(StandInRunner.class)
public class MyClientRecommendActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("client-recommend")
    public void routeListsTheGoodsSuggestedForTheClient() throws Exception {
        Activity share = Screens.open(Activity.class, new Intent());
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://user/client_recommend?b2cUserId=b-9&topShowGoodsId=g1&adCode=ad-1&activityId=&fromClientRecommend=1";
        UrlRouterManager.getInstance().startRoute(share, params);
        List<String> shown = Screens.textsUntil(Screens.openStarted(share).getWindow().getDecorView(), "Canvas Tote Bag");

        assertTrue(shown.toString(), shown.containsAll(List.of("Blue Linen Shirt", "Canvas Tote Bag")));
    }
}
