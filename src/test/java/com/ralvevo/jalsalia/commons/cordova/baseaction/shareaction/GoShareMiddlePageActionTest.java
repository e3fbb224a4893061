package com.ralvevo.jalsalia.commons.cordova.baseaction.shareaction;

import android.app.Activity;

import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A web page's share.shareGoodsItem opens the share creation panel for the goods it names; with materials in
 * the share info the panel adds the material tab to the image-and-text, mini-program and link tabs.
 */
@RunWith(StandInRunner.class)
public class GoShareMiddlePageActionTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    @StandInData("share-goods-material")
    public void shareGoodsItemOpensThePanelWithTheMaterialTab() throws Exception {
        SignedIn.user();
        SpecialCordovaWebActivity page = Screens.openWebPage("https://h5.example/sale");
        Screens.callFromPage(page, "share", "shareGoodsItem", "[{\"targetId\":\"6918\",\"adCode\":\"ad-1\"}]");

        Activity panel = Screens.openStarted(page);
        assertEquals(ShareGoodsActivity.class, panel.getClass());
        List<String> shown = Screens.textsUntil(panel.getWindow().getDecorView(), "素材");
        assertTrue(shown.toString(), shown.containsAll(List.of("图文", "小程序", " 链接", "素材")));
    }
}
