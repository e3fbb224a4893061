package com.ralvevo.jalsalia.commons.cordova.baseplugin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.ralvevo.jalsalia.commons.webview.tencent.CallbackContext;
import com.ralvevo.jalsalia.commons.webview.tencent.CordovaWebView;
import com.ralvevo.jalsalia.commons.webview.tencent.PluginResult;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The action ui.wxkSetNavRightButton puts a button in the H5 container's title bar that opens its page. */
@RunWith(RobolectricTestRunner.class)
public class UiPluginTest {

    @Test
    public void navRightButtonShowsInTheTitleBarAndOpensItsPage() throws Exception {
        // opened the way TransferLinkActivity opens its rules page
        Intent open = new MainController.CordovaH5ActivityBuilder(RuntimeEnvironment.getApplication(), "https://pages.example/rules")
                .setTitle("Rules").getIntent();
        SpecialCordovaWebActivity page = Robolectric.buildActivity(SpecialCordovaWebActivity.class, open).setup().get();
        List<PluginResult> answers = new ArrayList<>();
        UiPlugin plugin = new UiPlugin();
        plugin.initialize(() -> page, new CordovaWebView(page));

        plugin.execute("wxkSetNavRightButton", new JSONArray("[{\"title\":\"Help\",\"url\":\"https%3A%2F%2Fpages.example%2Fhelp\"}]"),
                new CallbackContext("cb-1", null) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        answers.add(pluginResult);
                    }
                });

        assertEquals(PluginResult.Status.OK.ordinal(), answers.get(0).getStatus());
        TextView button = page.getRightPanel().findViewById(R.id.right_nav_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Help", button.getText().toString());
        button.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SpecialCordovaWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Uri.decode(next.getStringExtra("KEY_VIPLOGIN_CHALLENGE")).startsWith("https://pages.example/help?"));
    }
}
