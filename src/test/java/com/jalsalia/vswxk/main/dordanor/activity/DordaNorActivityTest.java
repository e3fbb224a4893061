package com.jalsalia.vswxk.main.dordanor.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 10: the brand-day channel a push or web page opens through the home route with {@code destUrl=dordaNor}, from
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
}
