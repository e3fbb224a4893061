package com.ralvevo.jalsalia.commons.urlrouter;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Routing: a registered key gets the call with its query as parameters; any other URL goes to the H5 route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UrlRouterManagerTest {
    private static class Recorder implements ActionHandler {
        Intent intent;

        @Override
        public Object callAction(Context context, Intent intent) {
            this.intent = intent;
            return null;
        }
    }

    @After
    public void clear() {
        UrlRouterManager.getInstance().destroy();
    }

    @Test
    public void registeredRouteGetsItsQueryAsParameters() {
        Recorder search = new Recorder();
        Recorder h5 = new Recorder();
        UrlRouterManager.getInstance().registerModule("wxkrouter://search/result", search);
        UrlRouterManager.getInstance().registerModule("wxkrouter://h5", h5);

        UrlRouterManager.getInstance().startRoute(RuntimeEnvironment.getApplication(), "wxkrouter://search/result?keyword=dress&page=2");

        UrlRouterParams params = UrlRouterIntents.getRouterParams(search.intent);
        assertEquals("wxkrouter://search/result", params.pageUrl);
        assertEquals("dress", params.getParamMap().get("keyword"));
        assertEquals("2", params.getParamMap().get("page"));
        assertNull(h5.intent);
    }

    @Test
    public void unknownUrlFallsBackToTheH5Route() {
        Recorder h5 = new Recorder();
        UrlRouterManager.getInstance().registerModule("wxkrouter://h5", h5);

        UrlRouterManager.getInstance().startRoute(RuntimeEnvironment.getApplication(), "https://m.shop.example/act.html?id=7");

        assertEquals("https://m.shop.example/act.html?id=7", UrlRouterIntents.getUrl(h5.intent));
    }
}
