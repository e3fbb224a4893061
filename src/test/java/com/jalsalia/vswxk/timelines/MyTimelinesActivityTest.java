package com.jalsalia.vswxk.timelines;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TimelinesInformationRouteAction;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.UserTimelinesRouteAction;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res2.ResourceIds2;
import res.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With no profile access configured, the my-timelines route opens "my posts" with its own list, and its message icon opens all circle messages. */
@RunWith(RobolectricTestRunner.class)
public class MyTimelinesActivityTest {

    @Test
    public void routeOpensMyPostsAndTheMessageIconOpensAllMessages() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager router = UrlRouterManager.getInstance();
        router.registerModule("wxkrouter://main/v_share_circle_my_timelines", new UserTimelinesRouteAction());
        router.registerModule("wxkrouter://main/v_share_circle_message", new TimelinesInformationRouteAction());
        router.startRoute(feed, "wxkrouter://main/v_share_circle_my_timelines");
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(MyTimelinesActivity.class.getName(), opened.getComponent().getClassName());
        MyTimelinesActivity mine = Robolectric.buildActivity(MyTimelinesActivity.class, opened).setup().get();

        assertEquals("我的动态", ((TextView) mine.findViewById(ResourceIds2.title_tv)).getText().toString());
        assertTrue(mine.getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) instanceof TimelinesUpdateListFragment);

        mine.findViewById(ResourceIds2.title_right_iv).performClick();
        Intent messages = shadowOf(mine).getNextStartedActivity();
        assertEquals(TimelinesInformationActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("0", messages.getStringExtra("onlyUnread"));
    }
}
