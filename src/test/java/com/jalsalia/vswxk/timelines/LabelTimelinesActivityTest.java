package com.jalsalia.vswxk.timelines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.LabelTimelinesRouteAction;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterKeys;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res2.ResourceIds2;
import res.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's unread bar routes to the label page, which shows the routed title and lists only unread posts of the label scene. */
@RunWith(RobolectricTestRunner.class)
public class LabelTimelinesActivityTest {

    @Test
    public void unreadRouteShowsTitleAndAsksForUnreadPosts() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_timelines", new LabelTimelinesRouteAction());
        UrlRouterParams param = new UrlRouterParams();
        param.getParamMap().put(UrlRouterKeys.QUERY_UNREAD_KEY, "1");
        param.getParamMap().put(UrlRouterKeys.TITLE_KEY, "未读动态");
        param.pageUrl = "wxkrouter://main/v_share_circle_timelines";
        UrlRouterManager.getInstance().startRoute(feed, param);
        Intent opened = shadowOf(feed).getNextStartedActivity();
        LabelTimelinesActivity label = Robolectric.buildActivity(LabelTimelinesActivity.class, opened).setup().get();

        assertEquals("未读动态", ((TextView) label.findViewById(ResourceIds2.title_tv)).getText().toString());
        Fragment list = label.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        assertTrue(list instanceof TimelinesUpdateListFragment);
        Bundle args = list.getArguments();
        assertEquals("1", args.getString(UrlRouterKeys.QUERY_UNREAD_KEY));
        assertEquals("1", args.getString("sceneType"));
    }
}
