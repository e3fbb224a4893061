package com.jalsalia.vswxk.timelines;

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

/** A message's post route (as the circle-messages list builds it) opens the post the server returns for its id. */
@RunWith(StandInRunner.class)
@StandInData("timelines")
public class TimeLinesDetailActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void routeShowsThePost() throws Exception {
        Activity messages = Screens.open(Activity.class, new Intent());
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://main/v_share_circle_updates";
        params.getParamMap().put("contentId", "c1");
        params.getParamMap().put("topRootCommentId", "");
        params.getParamMap().put("topChildCommentId", "");
        params.getParamMap().put("messageType", "1");
        UrlRouterManager.getInstance().startRoute(messages, params);
        List<String> shown = Screens.textsUntil(Screens.openStarted(messages).getWindow().getDecorView(), "Linen shirts restocked today");

        assertTrue(shown.toString(), shown.containsAll(List.of("Lin", "Linen shirts restocked today")));
    }
}
