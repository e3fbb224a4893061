package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.ResourceIds2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reminders route lists the goods the user subscribed to, or tells that there are none. */
@RunWith(StandInRunner.class)
@StandInData("remind-goods")
public class SubscribeGoodsListActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void remindRouteListsTheSubscribedGoods() throws Exception {
        SignedIn.user();
        Activity page = Screens.route("wxkrouter://main/my_remind");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Silk Tie");
        assertTrue(shown.toString(), shown.contains("Wool Scarf"));
        assertTrue(shown.toString(), shown.contains("Silk Tie"));
    }

    @Test
    @StandInData("remind-goods-empty")
    public void noRemindersShowTheEmptyTipWithoutRetry() throws Exception {
        SignedIn.user();
        Activity page = Screens.route("wxkrouter://main/my_remind");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "暂无订阅提醒的商品");
        assertTrue(shown.toString(), shown.contains("暂无订阅提醒的商品"));
        assertFalse(shown.toString(), shown.contains("重试"));
    }

    /**
     * Guards that scrolling to the end of a full first page asks for page 2 (not page 1 again) and adds its goods
     * below the first page's.
     */
    @Test
    @StandInData("remind-goods-more")
    public void scrollingToTheEndLoadsTheSecondPageOfGoods() throws Exception {
        String list = "POST api.affiliate.shop.example /vsp/message/subscribedActGoodsList form ";
        SignedIn.user();
        Activity page = Screens.route("wxkrouter://main/my_remind");
        View root = page.getWindow().getDecorView();
        Screens.textsUntil(root, "Wool Scarf");
        Screens.settle();

        StandInRunner.serve("remind-goods-page2"); // the server's answer for the next page
        Screens.recordRequests();
        RecyclerView goods = root.findViewById(ResourceIds2.rvProductList);
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        String more = Screens.requestsUntil(list).stream().filter(line -> line.startsWith(list)).findFirst().orElse("none");
        assertTrue(more, more.contains("&pageNo=2&"));
        List<String> shown = Screens.textsUntil(root, "Leather Gloves");
        assertTrue(shown.toString(), shown.containsAll(List.of("Tweed Vest", "Leather Gloves")));
    }
}
