package com.jalsalia.vswxk.timelines;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterVShareCirclePublishAction;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res2.ResourceIds2;
import broadcast.ResIds;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 79: the publish page the publish sheet routes to (experience share) refuses to post an empty text, before any upload. */
@RunWith(RobolectricTestRunner.class)
public class TimelinesPublishActivityTest {

    @Test
    public void emptyTextIsNotPosted() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_share_circle_publish", new WxkRouterVShareCirclePublishAction());
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://main/v_share_circle_publish";
        params.getParamMap().put("activityId", "exp_share");
        UrlRouterManager.getInstance().startRoute(feed, params);
        Intent opened = shadowOf(feed).getNextStartedActivity();
        TimelinesPublishActivity publish = Robolectric.buildActivity(TimelinesPublishActivity.class, opened).setup().get();

        assertEquals("添加标题（必填）", ((EditText) publish.findViewById(R.id.title_edit)).getHint().toString());
        ((EditText) publish.findViewById(R.id.title_edit)).setText("Title");
        publish.findViewById(ResourceIds2.title_right_iv).performClick();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage);
        assertEquals("内容不能为空！", toast.getText().toString());
    }
}
