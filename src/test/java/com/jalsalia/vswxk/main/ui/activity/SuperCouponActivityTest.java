package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** The super-coupon route lists the red envelopes on offer. */
@RunWith(StandInRunner.class)
@StandInData("super-coupons")
public class SuperCouponActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void superCouponRouteListsTheEnvelopes() throws Exception {
        SignedIn.user();
        Activity page = Screens.route("wxkrouter://main/super_coupon");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Tea 5 off");
        assertTrue(shown.toString(), shown.contains("Coffee 10 off"));
        assertTrue(shown.toString(), shown.contains("Tea 5 off"));
    }
}
