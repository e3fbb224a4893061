package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.ui.adapt.DiscoveryRecommendAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The discovery channel's second-level list, routed from the running app, shows its goods lists' goods. */
@RunWith(StandInRunner.class)
@StandInData("discovery")
public class DiscoveryRecommendListActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void secondaryRouteShowsTheGoodsOfItsLists() throws Exception {
        Activity page = Screens.route(Screens.startApp(), "wxkrouter://main/discovery_channel_secondary?adCode=travel&clickedGoodsId=g12");

        assertEquals(DiscoveryRecommendListActivity.class, page.getClass());
        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Linen Throw");
        assertTrue(shown.toString(), shown.contains("Oak Desk Lamp"));
        assertTrue(shown.toString(), shown.contains("Linen Throw"));
    }

    /** A further page appended to the goods list is reported as inserted after the rows already shown. */
    @Test
    public void anAppendedPageIsInsertedAfterTheShownRows() {
        DiscoveryRecommendAdapter adapter = new DiscoveryRecommendAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(new ArrayList<>(List.of(new MixStreamGoodsItem(), new MixStreamGoodsItem())));
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.appendData(List.of(new MixStreamGoodsItem()));
        assertArrayEquals(new int[] {2, 1}, inserted);
    }
}
