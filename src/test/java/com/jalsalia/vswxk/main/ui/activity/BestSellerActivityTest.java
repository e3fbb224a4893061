package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The best-seller ranking a route opens: one tab per ranking, the first ranking's goods. */
@RunWith(StandInRunner.class)
@StandInData("best-seller")
public class BestSellerActivityTest {
    private static final String GOODS = "POST api.shop.example /vsp/goodslist/gateway";

    /**
     * The app is closed and starts again as newly installed: the guide not yet shown, the start config's multi-goods
     * switch off (the stored values and the switch outlast a test).
     */
    @After
    public void close() throws ReflectiveOperationException {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
        KvStore.getCrossProcess().remove("KEY_SHARE_COMMAND_GUIDE");
        KvStore.getCrossProcess().remove("KEY_HOME_STARTUP_DATA");
        Field multiGoods = AppStartupManager.class.getDeclaredField("multiGoodsSwitch");
        multiGoods.setAccessible(true);
        multiGoods.set(AppStartupManager.getInstance(), null);
    }

    @Test
    public void routeShowsTheRankingsAndTheFirstRankingsGoods() throws Exception {
        Activity page = Screens.route("wxkrouter://main/rank_list_page?adCode=hot");

        assertEquals(BestSellerActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Bamboo Towel");
        assertTrue(shown.toString(), shown.containsAll(List.of("Hot Sellers", "Rising")));
        assertTrue(shown.toString(), shown.contains("Silk Pillowcase"));
        assertTrue(shown.toString(), shown.contains("Bamboo Towel"));
    }

    /** The share-command guide: a tap on the ranking tab its first hint points at shows the second hint. */
    @Test
    public void tapOnTheFirstGuidesTabShowsTheSecondGuide() throws Exception {
        View window = Screens.route("wxkrouter://main/rank_list_page?adCode=hot").getWindow().getDecorView();
        Screens.textsUntil(window, "点这个榜单，一键复制口令分享给好友");
        View tab = Screens.find(window, "Rising");
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tab.getWidth() / 2f, at[1] + tab.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Screens.textsUntil(window, "这个榜单也能复制口令，点击切换看看").contains("这个榜单也能复制口令，点击切换看看"));
    }

    /** The ranking's batch share: its goods list, whose first answer failed, asks again on "重试" and lists the goods. */
    @Test
    @Config(qualifiers = "h780dp") // a phone's height, with room for the error view below the share bar
    public void retryOnTheBatchShareErrorViewLoadsTheGoods() throws Exception {
        SignedIn.user();
        // the start config turns the multi-goods switch on, which shows the ranking's "批量分享"
        Activity home = Screens.startApp();
        Activity ranking = Screens.route(home, "wxkrouter://main/rank_list_page?adCode=hot");
        View rankingRoot = ranking.getWindow().getDecorView();
        Screens.textsUntil(rankingRoot, "Bamboo Towel");
        StandInRunner.serve("best-seller-error");
        Screens.tap(rankingRoot, "批量分享");
        View list = Screens.openStarted(ranking).getWindow().getDecorView();
        assertTrue(Screens.textsUntil(list, "重试").contains("重试"));

        StandInRunner.serve("best-seller");
        Screens.recordRequests();
        // the button itself: the error tip "活动太火爆，请稍后重试" holds the word too
        Screens.find(list, "重试").performClick();
        List<String> requests = Screens.requestsUntil(GOODS);
        assertTrue(requests.toString(), requests.contains(GOODS + " 200"));
        List<String> shown = Screens.textsUntil(list, "Silk Pillowcase");
        assertTrue(shown.toString(), shown.contains("Silk Pillowcase"));
    }
}
