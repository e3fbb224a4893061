package com.jalsalia.vswxk.promotion.ui.activity;

import app.session.SignedIn;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.activity.CbViewActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web URL routed through wxkrouter opens the H5 container with its share button and no load-fail view over
 * the page; a host off the white list is not loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialCordovaWebActivityTest {

    @Test
    public void routedUrlOpensTheContainerWhichGuardsTheHost() {
        // The route opens its page for a signed-in user.
        SignedIn.user();
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://pages.example/act?isSupportShare=1&adCode=ad-9";
        UrlRouterManager.getInstance().startRoute(app, url);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialCordovaWebActivity.class.getName(), started.getComponent().getClassName());
        SpecialCordovaWebActivity page = Robolectric.buildActivity(SpecialCordovaWebActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        assertFalse(page.isFinishing());
        assertEquals("ad-9", page.getAdCode());
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_btn).getVisibility());
        // the container's 网络不给力 view waits for a load error
        assertFalse(Screens.texts(page.getWindow().getDecorView()).contains("网络不给力，请检查网络后重试"));
        // pages.example is not on the host white list, so the container loads its local warning page instead
        assertEquals("file:///android_asset/untrusted-page.html",
                shadowOf(page.getRefreshWebview().getRefreshableView()).getLastLoadedUrl());
    }

    @Test
    public void cbViewWithoutDelegateClassClosesItself() {
        // guards: a CbViewActivity started with no delegate_class closes itself instead of crashing the start
        Application app = RuntimeEnvironment.getApplication();
        CbViewActivity page = Robolectric.buildActivity(CbViewActivity.class, new Intent(app, CbViewActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }
}
