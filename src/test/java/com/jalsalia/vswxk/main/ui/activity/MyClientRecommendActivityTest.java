package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.R;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/**
 * A share page's client-recommendation route (a client's id, goods and ad code) lists the goods the server suggests
 * for that client; sharing them opens the share sheet with those goods.
 */
@RunWith(StandInRunner.class)
public class MyClientRecommendActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    @StandInData("client-recommend")
    public void routeListsTheGoodsSuggestedForTheClient() throws Exception {
        // The route opens the page for a signed-in user only.
        SignedIn.user();
        Activity share = Screens.open(Activity.class, new Intent());
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://user/client_recommend?b2cUserId=b-9&topShowGoodsId=g1&adCode=ad-1&activityId=&fromClientRecommend=1";
        UrlRouterManager.getInstance().startRoute(share, params);
        Activity page = Screens.openStarted(share);
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Canvas Tote Bag");

        assertTrue(shown.toString(), shown.containsAll(List.of("Blue Linen Shirt", "Canvas Tote Bag")));

        // Sharing them opens the share sheet, whose mini-program page shows each goods' price.
        page.findViewById(R.id.ll_bottom_share).performClick();
        Screens.settle();
        Activity sheet = Screens.openStarted(page);
        Screens.tap(sheet.getWindow().getDecorView(), "小程序");
        assertTrue(Screens.textsUntil(sheet.getWindow().getDecorView(), "¥25").containsAll(List.of("¥59", "¥25")));
    }
}
