package com.jalsalia.vswxk.store.ui.fragment;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;
import com.jalsalia.vswxk.store.manager.StoreManager;
import com.jalsalia.vswxk.store.model.entity.BrandResultEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A brand channel reopened on its cached pages keeps at most 450 brands, dropping whole pages from the head. */
@RunWith(RobolectricTestRunner.class)
public class VipChannelBrandListFragmentTest {
    @After
    public void clearCache() {
        StoreManager.getInstance().clearCachedChannelBrandData(1, "VIP_NH", 104104);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sixteenCachedPagesShowFourteen() throws Exception {
        // What sixteen pages of 30 brands leave in the channel's cache (no timestamp: kept as fresh).
        BrandResultEntity cached = new BrandResultEntity();
        cached.warehouse = "VIP_NH";
        cached.provinceId = 104104;
        cached.updateTimeStmp = 0;
        cached.list = new ArrayList<>();
        for (int i = 0; i < 16 * 30; i++) {
            cached.list.add(new BrandEntity());
        }
        Field cache = StoreManager.class.getDeclaredField("mChannelBrandDataMap");
        cache.setAccessible(true);
        ((Map<String, BrandResultEntity>) cache.get(StoreManager.getInstance())).put("vip_channle_brand:1:", cached);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipChannelBrandListFragment brands = VipChannelBrandListFragment.newFragment(true, 1, 104104, "VIP_NH");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, brands).commitNow();

        ListView rows = ((PullToRefreshListView) brands.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(14 * 30, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }
}
