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

/** Job 29: the hot-activities route lists the campaigns the server runs. */
@RunWith(StandInRunner.class)
@StandInData("hot-activities")
public class HotCommentActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void hotCommentRouteListsTheCampaigns() throws Exception {
        SignedIn.user();
        Activity page = Screens.route("wxkrouter://user/hot_comment");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Summer Bag Fair");
        assertTrue(shown.toString(), shown.contains("热门活动"));
        assertTrue(shown.toString(), shown.contains("Spring Shoe Week"));
        assertTrue(shown.toString(), shown.contains("Summer Bag Fair"));
    }
}
