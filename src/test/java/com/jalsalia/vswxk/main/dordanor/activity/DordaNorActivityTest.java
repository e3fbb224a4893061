package com.jalsalia.vswxk.main.dordanor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dordanor.ranking.DordaNorRankingBinder;
import app.res2.ResourceIds;
import app.res2.ResourceIds3;

import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem.GoodsItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The brand-day channel a push or web page opens through the home route with {@code destUrl=dordaNor}, from
 * the running app; its super-brand answer of type "list" is a sale calendar: the days in the date strip, the first
 * day's sale in the list.
 */
@RunWith(StandInRunner.class)
@StandInData("dordanor-calendar")
public class DordaNorActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void homeRouteToTheBrandDayShowsTheSaleCalendar() throws Exception {
        Activity page = Screens.route(Screens.startApp(), "wxkrouter://main/home?destUrl=dordaNor");

        assertEquals(DordaNorActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Linen brands on sale");
        assertTrue(shown.toString(), shown.contains("特卖日历"));
        assertTrue(shown.toString(), shown.contains("Linen Week"));
        assertTrue(shown.toString(), shown.contains("Denim Day"));
        assertTrue(shown.toString(), shown.contains("Linen brands on sale"));
    }

    /** Guards that a brand day whose ranking module holds only the commission list shows its goods instead of crashing. */
    @Test
    @StandInData("dordanor-ranking")
    public void brandDayWithOnlyTheCommissionRankingShowsItsGoods() throws Exception {
        Activity page = Screens.route(Screens.startApp(), "wxkrouter://main/home?destUrl=dordaNor");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Ranked by commission");
        assertTrue(shown.toString(), shown.contains("Ranked by commission"));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.endsWith("Commission 8 yuan")));
    }

    /** Guards that a ranking page bound again with fewer goods hides the slot the third goods left. */
    @Test
    public void rankingPageReboundWithTwoGoodsHidesTheThirdSlot() {
        Activity page = Screens.open(Activity.class, new Intent());
        ViewGroup rankingPage = (ViewGroup) LayoutInflater.from(page).inflate(ResourceIds3.PRODUCT_PAGE_LAYOUT, null);
        DordaNorRankingBinder binder = new DordaNorRankingBinder(rankingPage);
        binder.bind(goods("g1", "g2", "g3"), "ad1", 0, 1);
        binder.bind(goods("g4", "g5"), "ad1", 0, 1);

        assertEquals(View.VISIBLE, rankingPage.findViewById(ResourceIds.item2).getVisibility());
        assertEquals(View.GONE, rankingPage.findViewById(ResourceIds.item3).getVisibility());
    }

    private static List<GoodsItem> goods(String... ids) {
        List<GoodsItem> goods = new ArrayList<>();
        for (String id : ids) {
            GoodsItem item = new GoodsItem();
            item.targetId = id;
            item.vipPrice = "59";
            goods.add(item);
        }
        return goods;
    }
}
