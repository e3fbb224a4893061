package com.jalsalia.vswxk.promotion.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** Job 22: the category route opens the goods list under the category's name, with the goods the server lists in it. */
@RunWith(StandInRunner.class)
@StandInData("category-goods")
public class FindGoodsListActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void categoryRouteListsTheCategorysGoods() throws Exception {
        Activity list = Screens.route("wxkrouter://search/category_goodslist?categoryId=12&categoryName=Shoes");

        List<String> shown = Screens.textsUntil(list.getWindow().getDecorView(), "Leather Loafer");
        assertTrue(shown.toString(), shown.contains("Shoes"));
        assertTrue(shown.toString(), shown.contains("Trail Running Shoe"));
        assertTrue(shown.toString(), shown.contains("Leather Loafer"));
    }
}
