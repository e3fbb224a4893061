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

/** Job 26: the reminders route lists the goods the user subscribed to. */
@RunWith(StandInRunner.class)
@StandInData("remind-goods")
public class SubscribeGoodsListActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void remindRouteListsTheSubscribedGoods() throws Exception {
        SignedIn.user();
        Activity page = Screens.route("wxkrouter://main/my_remind");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Silk Tie");
        assertTrue(shown.toString(), shown.contains("Wool Scarf"));
        assertTrue(shown.toString(), shown.contains("Silk Tie"));
    }
}
