package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.res2.ResourceIds2;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainJumpController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recommendations page a goods card opens for its goods lists the goods the server recommends. */
@RunWith(StandInRunner.class)
@StandInData("recommend-goods")
public class RecommendProductActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void listsTheRecommendedGoods() throws Exception {
        Activity card = Screens.open(Activity.class, new Intent());
        Intent intent = MainJumpController.getRecommendProductActivityIntent(card);
        intent.putExtra("goodsId", "g1");
        intent.putExtra("entranceInfo", "history");
        Activity page = Screens.open(RecommendProductActivity.class, intent);

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Denim Jacket");
        assertTrue(shown.toString(), shown.contains("精选推荐"));
        assertTrue(shown.toString(), shown.contains("Linen Shirt"));
        assertTrue(shown.toString(), shown.contains("Denim Jacket"));
    }

    /** Guards that a refresh after the next pages were loaded asks for page 1 again, from offset -1. */
    @Test
    @StandInData("recommend-goods-more")
    public void refreshAfterTheSecondPageAsksForTheFirstPageAgain() throws Exception {
        String list = "POST gateway.mall.example /vsp/route/goodslist form ";
        Activity card = Screens.open(Activity.class, new Intent());
        Intent intent = MainJumpController.getRecommendProductActivityIntent(card);
        intent.putExtra("goodsId", "g1");
        Screens.recordRequests();
        Activity page = Screens.open(RecommendProductActivity.class, intent);
        List<String> asked = Screens.requestsUntil(list + "actualOffset=2&");
        assertTrue(asked.toString(), asked.stream().anyMatch(line -> line.contains("&page=2&")));
        StandInRunner.serve("recommend-goods"); // the next answer is the last page
        Screens.settle();

        Screens.recordRequests();
        page.findViewById(ResourceIds2.errorRetryLoadBtn).performClick(); // the page's refresh (retry)
        String refresh = Screens.requestsUntil(list).stream().filter(line -> line.startsWith(list)).findFirst().orElse("none");
        assertTrue(refresh, refresh.startsWith(list + "actualOffset=-1&") && refresh.contains("&page=1&"));
    }

    /** Guards that a two-column goods card (displayStyle 4) shows its goods picture with no white veil over it. */
    @Test
    @StandInData("recommend-goods-style4")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and draws the goods picture as a device does
    public void twoColumnCardShowsItsGoodsPicture() throws Exception {
        int goodsColour = 0xff1e5ac8; // the colour of the served goods/g5 picture
        Activity card = Screens.open(Activity.class, new Intent());
        Intent intent = MainJumpController.getRecommendProductActivityIntent(card);
        intent.putExtra("goodsId", "g1");
        Activity page = Screens.open(RecommendProductActivity.class, intent);

        Screens.textsUntil(page.getWindow().getDecorView(), "Linen Shirt");
        View goods = (View) Screens.find(page.getWindow().getDecorView(), "Linen Shirt").getParent();
        VipImageView picture = goods.findViewById(R.id.product_image);
        for (int i = 0; i < 20 && !picture.getHierarchy().hasImage(); i++) {
            Screens.settle();
        }
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        assertEquals(Integer.toHexString(goodsColour), Integer.toHexString(drawn.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)));
    }
}
