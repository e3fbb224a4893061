package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.ui.util.GoodsHelper;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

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
 * Find similar, routed as a goods card's share button does for goods that can no longer be bought (the card's
 * goods as {@code goodsInfo}): the goods on top, the similar goods the server finds below.
 */
@RunWith(StandInRunner.class)
@StandInData("find-similar")
public class FindSimilarActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void soldOutGoodsShowTheirSimilarGoods() throws Exception {
        GoodsListQueryEntity.GoodsListItemVo card = new GoodsListQueryEntity.GoodsListItemVo();
        card.targetId = "g31";
        card.name = "Cotton Hoodie";
        card.vipPrice = "89";
        card.statusName = "Sold out";
        card.smallImage = "https://img.example/hoodie.jpg";
        card.brandStoreSn = "b31";
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/find_similar";
        params.getParamMap().put("goodsInfo", GoodsHelper.INSTANCE.getSimpleGoodsInfoByList(card));

        Activity page = Screens.route(Screens.startApp(), params);

        assertEquals(FindSimilarActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Zip Hoodie");
        assertTrue(shown.toString(), shown.containsAll(List.of("Cotton Hoodie", "Sold out")));
        assertTrue(shown.toString(), shown.contains("Fleece Hoodie"));
        assertTrue(shown.toString(), shown.contains("Zip Hoodie"));
    }
}
