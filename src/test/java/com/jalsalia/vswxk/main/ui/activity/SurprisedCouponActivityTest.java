package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.main.controller.MainController;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res2.ResourceIds2;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;

/**
 * The surprise-coupon route opens the coupon page with the first three valid tabs the server lists (a tab
 * without its parameter is dropped); stand-in data: standin-data/surprise-coupons.
 */
@RunWith(StandInRunner.class)
@StandInData("surprise-coupons")
public class SurprisedCouponActivityTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void routeShowsTheFirstThreeValidTabs() throws Exception {
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
        Activity page = Screens.open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(page, "wxkrouter://main/surprised_coupon");
        Activity coupons = Screens.openStarted(page);

        List<String> tabs = Screens.textsUntil(coupons.findViewById(ResourceIds2.tabLayout), "Beauty");
        assertEquals(List.of("Today", "Food", "Beauty"), tabs);
    }
}
