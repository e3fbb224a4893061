package com.jalsalia.vswxk.timelines.team.tempgroup;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A team task card's chat route (with its task number, as TaskCardRouter gives it) opens the temporary group:
 * the group's name and size in the title, its messages with their senders.
 */
@RunWith(StandInRunner.class)
public class WxqTempGroupChatActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    private static Activity openChat() throws Exception {
        Activity card = Screens.open(Activity.class, new Intent());
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://main/v_temp_group_chat";
        params.getParamMap().put("taskNo", "T-1");
        UrlRouterManager.getInstance().startRoute(card, params);
        return Screens.openStarted(card);
    }

    @Test
    @StandInData("temp-group")
    public void chatShowsTheGroupAndItsMessages() throws Exception {
        List<String> shown = Screens.textsUntil(openChat().getWindow().getDecorView(), "Count me in");

        assertTrue(shown.toString(), shown.contains("Spring Team(12)"));
        assertTrue(shown.toString(), shown.containsAll(List.of("Captain Wu", "Kick-off at eight", "Lin", "Count me in")));
    }

    /** A task with no group: the page says the group does not exist. */
    @Test
    @StandInData("temp-group-missing")
    public void aTaskWithoutAGroupSaysSo() throws Exception {
        openChat();
        Screens.settle();

        assertEquals("临时群不存在", Screens.toastText());
    }
}
