package com.jalsalia.vswxk.promotion.ui.activity;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.ResourceIds2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The category route opens the goods list under the category's name, with the goods the server lists in it. */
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

    /** Guards that scrolling to the end adds page 2's goods below page 1's: each product shown once, in order. */
    @Test
    @StandInData("category-goods-more")
    public void scrollingToTheEndAddsTheSecondPageOnce() throws Exception {
        Activity list = Screens.route("wxkrouter://search/category_goodslist?categoryId=12&categoryName=Shoes");
        View root = list.getWindow().getDecorView();
        Screens.textsUntil(root, "Canvas Sneaker");
        RecyclerView goods = root.findViewById(ResourceIds2.productList);

        StandInRunner.serve("category-goods"); // the last page: Trail Running Shoe, Leather Loafer
        goods.smoothScrollToPosition(goods.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 20 && goods.getAdapter().getItemCount() < 17; i++) {
            Screens.settle(); // until page 2's answer is in: 16 products and the footer
        }

        List<String> names = List.of("Canvas Sneaker", "Suede Boot", "Rain Boot", "Ballet Flat", "Hiking Boot",
                "Slip-On", "Derby Shoe", "Chelsea Boot", "Espadrille", "Mule", "Oxford Shoe", "Court Shoe", "Clog",
                "Sandal", "Trail Running Shoe", "Leather Loafer");
        List<String> rows = new ArrayList<>(); // from the end up, as the list stands after loading
        for (int i = goods.getAdapter().getItemCount() - 2; i >= 0; i--) {
            goods.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            List<String> texts = Screens.texts(goods.getLayoutManager().findViewByPosition(i));
            texts.retainAll(names);
            rows.add(String.join("|", texts));
        }
        Collections.reverse(rows);
        assertEquals(names, rows);
    }
}
