package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The state-subsidy price sheet: the route asks the server for the goods' subsidy prices and opens one row per
 * price; a tap on a row shows the areas that price holds in.
 */
@RunWith(StandInRunner.class)
public class SubsidyPriceActivityTest {
    private static final String ROUTE = "wxkrouter://shopping/subsidy_price_pop?goodsId=g51&price=2099";

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("subsidy-price")
    public void routeShowsEachSubsidyPriceAndATapItsAreas() throws Exception {
        Activity page = Screens.route(Screens.startApp(), ROUTE);
        View root = page.getWindow().getDecorView();

        assertEquals(SubsidyPriceActivity.class, page.getClass());
        List<String> shown = Screens.texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("1899", "1999")));
        assertFalse(shown.toString(), shown.contains("Beijing、Tianjin"));

        Screens.tap(root, "1899");
        assertTrue(Screens.texts(root).contains("Beijing、Tianjin"));
    }

    /** An answer with no prices opens no sheet; a toast says the subsidy could not be had. */
    @Test
    @StandInData("subsidy-price-empty")
    public void noPricesOpenNoSheet() throws Exception {
        assertNull(Screens.startRoute(Screens.startApp(), ROUTE));
        assertEquals("获取国补信息失败，请稍后重试", Screens.toastText());
    }
}
