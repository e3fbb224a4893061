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
import static org.junit.Assert.assertTrue;

/** A brand channel reopened on its cached pages keeps at most 450 brands, dropping whole pages from the head, and offers a last part page. */
@RunWith(RobolectricTestRunner.class)
public class VipChannelBrandListFragmentTest {
    @After
    public void clearCache() {
        StoreManager.getInstance().clearCachedChannelBrandData(1, "VIP_NH", 104104);
    }

    @Test
    public void sixteenCachedPagesShowFourteen() throws Exception {
        ListView rows = openOnCachedBrands(16 * 30, 0).getRefreshableView();
        assertEquals(14 * 30, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }

    @Test
    public void aLastPartPageIsStillOffered() throws Exception {
        PullToRefreshListView list = openOnCachedBrands(30, 35);
        Field hasMore = PullToRefreshListView.class.getDeclaredField("mHasMoreData");
        hasMore.setAccessible(true);
        assertTrue(hasMore.getBoolean(list));
    }

    /** Opens the channel's brands on a fresh cache of that many brands (no timestamp: kept as fresh). */
    @SuppressWarnings("unchecked")
    private static PullToRefreshListView openOnCachedBrands(int count, int totalCount) throws Exception {
        BrandResultEntity cached = new BrandResultEntity();
        cached.warehouse = "VIP_NH";
        cached.provinceId = 104104;
        cached.updateTimeStmp = 0;
        cached.totalCount = totalCount;
        cached.list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            cached.list.add(new BrandEntity());
        }
        Field cache = StoreManager.class.getDeclaredField("mChannelBrandDataMap");
        cache.setAccessible(true);
        ((Map<String, BrandResultEntity>) cache.get(StoreManager.getInstance())).put("vip_channle_brand:1:", cached);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VipChannelBrandListFragment brands = VipChannelBrandListFragment.newFragment(true, 1, 104104, "VIP_NH");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, brands).commitNow();
        return brands.getView().findViewById(R.id.pull_refresh_list);
    }
}
