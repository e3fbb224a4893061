package com.jalsalia.vswxk.promotion.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** The favourites route lists the user's favourite goods. */
@RunWith(StandInRunner.class)
@StandInData("favourite-goods")
public class FavouriteActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void collectionRouteListsTheFavouriteGoods() throws Exception {
        SignedIn.user();
        Activity page = Screens.route("wxkrouter://user/my_collection");

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Bamboo Tray");
        assertTrue(shown.toString(), shown.contains("Ceramic Mug"));
        assertTrue(shown.toString(), shown.contains("Bamboo Tray"));
    }
}
