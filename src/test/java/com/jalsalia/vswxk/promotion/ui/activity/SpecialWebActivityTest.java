package com.jalsalia.vswxk.promotion.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.utils.ButtonUtils;
import com.jalsalia.vswxk.main.controller.JumpIntentController;
import com.jalsalia.vswxk.main.model.entity.CommonWebStartDataEntity;
import com.jalsalia.vswxk.main.model.entity.DataIDEntity;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import app.res3.SessionUtils;
import app.session.SignedIn;
import share.agent.ShareAgent;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A signed-in user's 推广 on a rebate page whose share is on shares that rebate. */
@RunWith(StandInRunner.class)
public class SpecialWebActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    /** The page is opened with the rebate's id only and loads the rebate from the server. */
    @Test
    @StandInData("rebate-buy")
    public void shareOfARebateLoadedByIdSharesIt() throws Exception {
        SignedIn.user();
        Screens.recordRequests();
        DataIDEntity id = new DataIDEntity();
        id.id = "r-7";
        CommonWebStartDataEntity start = new CommonWebStartDataEntity();
        start.startType = CommonWebStartDataEntity.StartType.START_TYPE_ID;
        start.pageType = CommonWebStartDataEntity.PageType.PAGE_TYPE_REBATE;
        start.data = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialWebActivity.class)
                .putExtra("KEY_CommonWebStartDataEntity", start)
                .putExtra("isSupportShare", "1");
        Activity page = Screens.open(SpecialWebActivity.class, intent);
        Screens.requestsUntil("POST api.rebate-service.example /vsp/spread/getRebateBuyByCode");
        Screens.settle();

        tapShareAndExpect(page, "https://m.shop.example/c/r-7", "Cash back on the Steel Mug");
    }

    /** The page is opened with the rebate itself, as a rebate list opens it. */
    @Test
    public void shareOfARebatePageSharesIt() throws Exception {
        SignedIn.user();
        RebateBuyEntity rebate = new RebateBuyEntity();
        rebate.name = "Oak Tray";
        rebate.cpsUrl = "https://m.shop.example/c/r-8";
        rebate.description = "Cash back on the Oak Tray";
        rebate.shareImgUrl = "https://img.example/r-8.png";
        Intent intent = JumpIntentController.getCommonSpecialWebActivityIntent(RuntimeEnvironment.getApplication(), rebate)
                .putExtra("isSupportShare", "1");
        Activity page = Screens.open(SpecialWebActivity.class, intent);
        Screens.settle();

        tapShareAndExpect(page, "https://m.shop.example/c/r-8", "Cash back on the Oak Tray");
    }

    private static void tapShareAndExpect(Activity page, String link, String description) throws Exception {
        // the app's tap guard keeps its last tap for the whole run; this tap comes a second after any other
        Field lastTap = ButtonUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Screens.tap(page.getWindow().getDecorView(), "推广");

        ShareStartEntity share = ShareAgent.getInstance().getShareStartEntity();
        assertNotNull(share);
        assertEquals(link, share.linkUrl);
        assertEquals(description, share.desc);
    }
}
