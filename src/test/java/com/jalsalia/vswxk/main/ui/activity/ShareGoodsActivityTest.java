package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 39: the goods share route (as the share buttons build it) opens the share panel for the goods, which shows the
 * commission the server names and the image-and-text, mini-program and link tabs.
 */
@RunWith(StandInRunner.class)
public class ShareGoodsActivityTest {
    @Before
    public void logIn() {
        SignedIn.user();
    }

    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    private Activity openPanel() throws ClassNotFoundException, InterruptedException {
        Activity panel = Screens.route("wxkrouter://shopping/product_share?productId=6918&adCode=ad-1");
        assertEquals(ShareGoodsActivity.class, panel.getClass());
        return panel;
    }

    @Test
    @StandInData("share-goods")
    public void routeOpensThePanelWithTheGoodsCommissionAndTabs() throws Exception {
        Activity panel = openPanel();
        List<String> shown = Screens.textsUntil(panel.getWindow().getDecorView(), "分享本商品佣金比例为12%");
        assertTrue(shown.toString(), shown.contains("分享本商品佣金比例为12%"));
        assertTrue(shown.toString(), shown.containsAll(List.of("图文", "小程序", " 链接")));
        assertFalse(shown.toString(), shown.contains("素材"));
    }

    /** Goods the server no longer shares: its message is shown and no tab is. */
    @Test
    @StandInData("share-goods-error")
    public void anErrorCodeShowsTheServersMessage() throws Exception {
        Activity panel = openPanel();
        Screens.settle();
        Screens.settle();
        assertEquals("Goods is off the shelf", Screens.toastText());
        assertFalse(Screens.texts(panel.getWindow().getDecorView()).contains("图文"));
    }
}
