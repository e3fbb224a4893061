package com.jalsalia.vswxk.main.ui.fragment;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/**
 * Job 11: the discovery tab, from the app's start: its channel tabs, and on the recommended one the goods of the first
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

        Screens.tap(home, "Discovery");

        List<String> shown = Screens.textsUntil(home, "Linen Throw");
        assertTrue(shown.toString(), shown.containsAll(List.of("推荐", "收藏", "分类")));
        assertTrue(shown.toString(), shown.contains("Oak Desk Lamp"));
        assertTrue(shown.toString(), shown.contains("Linen Throw"));
    }
}
