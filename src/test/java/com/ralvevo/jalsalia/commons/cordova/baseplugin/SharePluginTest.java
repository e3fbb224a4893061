package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.main.ui.activity.ShareInvitedCodeActivity;
import com.ralvevo.jalsalia.commons.webview.tencent.CallbackContext;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.PluginResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 103 (to job 50): share.shareSpecial from an H5 page opens the invite page asking for its mini-program tab, with its source. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    @Test
    public void shareSpecialOpensTheInvitePage() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<PluginResult> answers = new ArrayList<>();
        SharePlugin plugin = new SharePlugin();
        plugin.initialize(() -> page, new CordovaWebView(page));

        plugin.execute("shareSpecial", new JSONArray("[{\"type\":\"showWxSmall\",\"pageSource\":\"income\"}]"),
                new CallbackContext("cb-1", null) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        answers.add(pluginResult);
                    }
                });

        assertEquals(PluginResult.Status.OK.ordinal(), answers.get(0).getStatus());
        assertEquals(1, new JSONObject(answers.get(0).getMessage()).getInt("code"));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareInvitedCodeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("showWxSmall", false));
        assertEquals("income", started.getStringExtra("pageSource"));
    }
}
