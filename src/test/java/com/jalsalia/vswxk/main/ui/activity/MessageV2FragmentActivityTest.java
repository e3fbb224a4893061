package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** Job 91: the message-centre route lists the server's message groups: a group's name over its messages' titles and texts. */
@RunWith(StandInRunner.class)
public class MessageV2FragmentActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("message-centre")
    public void routeListsTheMessageGroups() throws Exception {
        SignedIn.user();
        Activity caller = Screens.open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(caller, "wxkrouter://user/message_center");
        List<String> shown = Screens.textsUntil(Screens.openStarted(caller).getWindow().getDecorView(), "Income posted");

        assertTrue(shown.toString(), shown.containsAll(List.of("Notices", "Order shipped", "Parcel 42 is on its way")));
        assertTrue(shown.toString(), shown.containsAll(List.of("Income posted", "12.50 added this week")));
    }
}
