package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hot-activities route lists the campaigns the server runs, or its empty or error view. */
@RunWith(StandInRunner.class)
@StandInData("hot-activities")
public class HotCommentActivityTest {
    private static final String LIST = "GET api.shop.example /vsp/activity/list";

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

    @Test
    @StandInData("hot-activities-empty")
    public void emptyListAsksOnceAndShowsTheEmptyView() throws Exception {
        SignedIn.user();
        Screens.recordRequests();
        Activity page = Screens.route("wxkrouter://user/hot_comment");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "暂无数据");
        assertTrue(shown.toString(), shown.contains("暂无数据"));
        assertTrue(shown.toString(), shown.contains("刷新"));
        assertFalse(shown.toString(), shown.contains("重新加载"));
        Screens.settle(); // time for a next page request, which an empty first page must not send
        List<String> requests = Screens.requestsUntil(LIST);
        assertEquals(requests.toString(), 1, requests.stream().filter(line -> line.startsWith(LIST)).count());
    }

    @Test
    @StandInData("hot-activities-error")
    public void errorAnswerAsksOnceAndRetryAsksOnceMore() throws Exception {
        SignedIn.user();
        Screens.recordRequests();
        Activity page = Screens.route("wxkrouter://user/hot_comment");
        View root = page.getWindow().getDecorView();

        Screens.textsUntil(root, "重新加载");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.settle();
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("重新加载"));
        assertEquals(1, Screens.requestsUntil(LIST).stream().filter(line -> line.startsWith(LIST)).count());
        Screens.tap(root, "重新加载");
        Screens.textsUntil(root, "重新加载"); // the retry's answer shows the error view again
        assertEquals(2, Screens.requestsUntil(LIST).stream().filter(line -> line.startsWith(LIST)).count());
    }
}
