package com.jalsalia.vswxk.timelines;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.WxkRouterVShareCirclePublishAction;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.res2.ResourceIds2;
import app.res3.SessionUtils;
import app.session.SignedIn;
import broadcast.ResIds;
import res.R;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publish page the publish sheet routes to (experience share) refuses to post an empty text, before any
 * upload; a team post that earns a reward (activityId 2) ends in the success dialog's reward mode.
 */
@RunWith(StandInRunner.class)
public class TimelinesPublishActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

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

    @Test
    @StandInData("publish-reward")
    public void rewardModeConfirmOpensTheRewardPageAndCancelTheTimelinesTab() throws Exception {
        Activity publish = publishRewardedPost();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(dialog).toString(), Screens.texts(dialog).contains("审核通过后发放奖励"));
        Screens.tap(dialog, "确认");
        Intent reward = shadowOf(publish).getNextStartedActivity();
        assertEquals(SpecialCordovaWebActivity.class.getName(), reward.getComponent().getClassName());
        String page = String.valueOf(reward.getExtras());
        assertTrue(page, page.contains("https://m.shop.example/reward?"));

        publish = publishRewardedPost();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        Intent tab = shadowOf(publish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("timelines", tab.getStringExtra("tab"));
    }

    /**
     * Loads the timelines config (its team group holds the post's tag), routes to the publish page for a team recruit
     * post (activityId 2), types its text and publishes it.
     */
    private static Activity publishRewardedPost() throws Exception {
        SignedIn.user();
        TimeLinesConfig.INSTANCE.requestTimelinesDataConfig();
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://main/v_share_circle_publish";
        params.getParamMap().put("activityId", "2");
        params.getParamMap().put("scene", "TEAM_RECRUIT");
        Activity publish = Screens.route(Screens.open(Activity.class, new Intent()), params);
        Screens.textsUntil(publish.getWindow().getDecorView(), "招募");
        ((EditText) publish.findViewById(R.id.input_text)).setText("招募队友");
        Screens.recordRequests();
        publish.findViewById(ResourceIds2.title_right_iv).performClick();
        Screens.requestsUntil("POST api.shop.example /api/wxq/content/publish 200");
        Screens.settle();
        return publish;
    }
}
