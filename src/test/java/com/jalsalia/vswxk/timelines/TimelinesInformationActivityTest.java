package com.jalsalia.vswxk.timelines;

import android.app.Activity;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** The circle-messages route lists the server's messages: a system notice by its title, a user's message by the sender. */
@RunWith(StandInRunner.class)
public class TimelinesInformationActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("circle-messages")
    public void routeListsTheMessages() throws Exception {
        Activity feed = Screens.open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(feed, "wxkrouter://main/v_share_circle_message");
        List<String> shown = Screens.textsUntil(Screens.openStarted(feed).getWindow().getDecorView(), "Great find!");

        assertTrue(shown.toString(), shown.containsAll(List.of("Post approved", "Your spring post is live", "05-01 10:00")));
        assertTrue(shown.toString(), shown.containsAll(List.of("Lin", "liked your post", "Great find!")));
    }
}
