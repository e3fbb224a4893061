package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ApiDataEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import app.res2.ResourceIds2;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hidden tools: the router tool fires a typed route; the API float lists the requests made while on. */
@RunWith(StandInRunner.class)
public class RouterTestActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void typedRouteOpensItsScreen() {
        SignedIn.user();
        Activity userCenter = Robolectric.buildActivity(Activity.class).setup().get();
        RouterTestActivity tool = Robolectric.buildActivity(RouterTestActivity.class,
                MainController.getRouterTestActivityIntent(userCenter)).setup().get();

        ((EditText) tool.findViewById(ResourceIds2.inputEdit)).setText("wxkrouter://user/feedback");
        tool.findViewById(ResourceIds2.routeButton).performClick();

        assertEquals(OpinionActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @StandInData("remind-goods")
    public void requestsAnsweredWhileTheApiFloatIsOnAreListed() throws Exception {
        SignedIn.user();
        List<ApiDataEntity> listed = MainController.getInstance().getApiDataList();
        MainController.getInstance().clearApiDataList(); // the app's one MainManager outlives a test
        Activity from = Screens.open(Activity.class, new Intent());
        View eggs = Screens.open(UserCenterHiddenEggsActivity.class,
                new Intent(from, UserCenterHiddenEggsActivity.class)).getWindow().getDecorView();
        Screens.tap(eggs, "接口数据：关"); // 显示api提示

        Screens.textsUntil(Screens.route("wxkrouter://main/my_remind").getWindow().getDecorView(), "Silk Tie");
        ApiDataEntity first = listed.stream().filter(entity -> entity.url.contains("/vsp/message/subscribedActGoodsList"))
                .findFirst().orElseThrow(() -> new AssertionError(listed.size() + " listed, none of the reminders"));
        assertEquals(200, first.status.getStatusCode());

        Screens.tap(eggs, "接口跟踪：关"); // tracing, on since the float's start, is turned off with its own toggle
        Screens.tap(eggs, "接口跟踪：开");
        int before = listed.size();
        List<String> again = Screens.textsUntil(Screens.route("wxkrouter://main/my_remind").getWindow().getDecorView(), "Silk Tie");
        assertTrue(again.toString(), again.contains("Silk Tie"));
        assertEquals(before, listed.size());
    }
}
