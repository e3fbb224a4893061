package com.jalsalia.vswxk.main.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalsalia.vswxk.R;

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
 * The discovery tab, from the app's start: its channel tabs, and on the recommended one the goods of the first
 * goods list the server names (its feed address in {@code datasourceUrl}).
 */
@RunWith(StandInRunner.class)
@StandInData("discovery")
public class DiscoveryHomeFragmentTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void discoveryTabShowsTheRecommendedGoods() throws Exception {
        View home = Screens.startApp().getWindow().getDecorView();

        Screens.tap(home, "发现");

        List<String> shown = Screens.textsUntil(home, "Linen Throw");
        assertTrue(shown.toString(), shown.containsAll(List.of("推荐", "收藏", "分类")));
        assertTrue(shown.toString(), shown.contains("Oak Desk Lamp"));
        assertTrue(shown.toString(), shown.contains("Linen Throw"));
    }

    @Test
    @StandInData("discovery-coupon")
    public void aCouponCardWithTwoGoodsShowsBothGoods() throws Exception {
        View home = Screens.startApp().getWindow().getDecorView();

        Screens.tap(home, "发现");

        List<String> shown = Screens.textsUntil(home, "\u00a520");
        assertTrue(shown.toString(), shown.contains("\u00a520"));
        // The card's rows below the coupon value are clipped by its fixed height, so the goods' prices are read from
        // their slots.
        View card = (View) Screens.find(home, "\u00a520").getParent();
        assertEquals("\u00a5129", priceIn(card, R.id.productItemView1Id));
        assertEquals("\u00a579", priceIn(card, R.id.productItemView2Id));
    }

    private static String priceIn(View card, int slot) {
        return ((TextView) card.findViewById(slot).findViewById(R.id.itemPriceId)).getText().toString();
    }
}
