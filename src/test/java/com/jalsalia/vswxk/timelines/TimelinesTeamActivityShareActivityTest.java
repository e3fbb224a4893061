package com.jalsalia.vswxk.timelines;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterVTeamActivityShareAction;
import com.jalsalia.vswxk.timelines.team.share.TimelinesTeamActivityShareActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recruit share page, routed with a team number, shows the copy card and copies the leader number. */
@RunWith(RobolectricTestRunner.class)
public class TimelinesTeamActivityShareActivityTest {

    @Test
    public void copiesTheLeaderNumber() {
        Activity team = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_team_activity_share", new WxkRouterVTeamActivityShareAction());
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://main/v_team_activity_share";
        params.getParamMap().put("scene", "TEAM_RECRUIT");
        params.getParamMap().put("teamNo", "T1024");
        UrlRouterManager.getInstance().startRoute(team, params);
        Intent opened = shadowOf(team).getNextStartedActivity();
        TimelinesTeamActivityShareActivity share = Robolectric.buildActivity(TimelinesTeamActivityShareActivity.class, opened).setup().get();

        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_copy_card).getVisibility());
        share.findViewById(R.id.tv_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("T1024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
