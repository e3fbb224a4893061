package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.purchase.shareagent.ui.activity.ShareAgentActivity;
import com.jalsalia.vswxk.R;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The poster route turns the page's bizData image into a poster share; at a small phone's window (320x470) the
 * channels and 关闭 lie in the window under the poster, and a channel's cell, found by its word, takes the tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterShareActionTest {

    @Test
    public void posterRouteOpensTheShareWithTheSavedPoster() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://user/share_poster";
        params.getParamMap().put("bizData", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        params.getParamMap().put("title", "Spring sale");
        params.getParamMap().put("miniPath", "pages/index");
        UrlRouterManager.getInstance().startRoute(page, params);

        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(ShareAgentActivity.class.getName(), started.getComponent().getClassName());
        ShareAgentActivity panel = Robolectric.buildActivity(ShareAgentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // a poster (style 1) hides the icon row and shows the decoded poster over the channel grid
        assertEquals(View.GONE, panel.findViewById(R.id.share_icon_view_layout).getVisibility());
        ImageView poster = panel.findViewById(R.id.share_friend_imgview);
        assertEquals(View.VISIBLE, poster.getVisibility());
        assertNotNull(poster.getDrawable());
        GridView channels = panel.findViewById(R.id.share_apps_grid_view);
        assertTrue(channels.getAdapter().getCount() > 0);

        // at 320x470 the channels and 关闭 lie in the window under the poster; a channel is tapped on its cell, found by its word
        View root = panel.getWindow().getDecorView();
        Screens.settle();
        View weChatFriend = (View) Screens.find(root, "微信好友").getParent();
        TextView close = Screens.find(root, "关闭");
        int[] at = new int[2];
        weChatFriend.getLocationInWindow(at);
        assertTrue(at[1] + weChatFriend.getHeight() <= root.getHeight());
        close.getLocationInWindow(at);
        assertTrue(at[1] + close.getHeight() <= root.getHeight());
        int position = channels.getPositionForView(weChatFriend);
        assertTrue(channels.performItemClick(weChatFriend, position, channels.getItemIdAtPosition(position)));
    }
}
