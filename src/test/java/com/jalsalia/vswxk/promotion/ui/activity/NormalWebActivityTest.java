package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalsalia.vswxk.base.utils.ThrottleUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import res.ViewIds;
import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 关闭 closes the web screen even after the user has gone on to a second page inside it. */
@RunWith(StandInRunner.class)
public class NormalWebActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void closeOnASecondPageClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalWebActivity.class)
                .putExtra(NormalWebActivity.NORMAL_WEB_URL, "https://h5.example/help")
                .putExtra(NormalWebActivity.NORMAL_WEB_TITLE, "帮助");
        NormalWebActivity page = Screens.open(NormalWebActivity.class, intent);
        Screens.settle();
        // the user follows a link from the first page to a second one
        WebView web = webView(page.findViewById(ViewIds.web_container));
        shadowOf(web).pushEntryToHistory("https://h5.example/help");
        shadowOf(web).pushEntryToHistory("https://h5.example/help/faq");
        // the app's tap guard keeps its last tap for the whole run; this tap comes a second after any other
        Field lastTap = ThrottleUtils.class.getDeclaredField("lastCallTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        Screens.tap(page.getWindow().getDecorView(), "关闭");

        assertTrue(page.isFinishing());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
