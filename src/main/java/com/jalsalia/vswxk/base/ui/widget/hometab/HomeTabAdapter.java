/*
 * Turns a list of HomeTabInfo entries into tab views and fragments, keyed by each entry's tabCode.
 * getTabView builds one HomeTabView per position from the matching entry. createFragments walks
 * the same list in order and creates one fragment per recognised code. It adds nothing for a null
 * entry, an empty code or an unknown code, so the fragment list can then be shorter than
 * getCount(). The position getters scan the list for a code and return the index of the first
 * match, which HomeTabLayout uses to find tabs and gate selection.
 */
package com.jalsalia.vswxk.base.ui.widget.hometab;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.synerel.sdk.customui.tablayout.TabAdapter;
import com.synerel.sdk.customui.tablayout.widget.VipTabView;
import com.jalsalia.vswxk.main.model.entity.HomeTabInfo;
import com.jalsalia.vswxk.main.ui.fragment.DiscoveryHomeFragment;
import com.jalsalia.vswxk.main.ui.fragment.NewHomeFragment;
import com.jalsalia.vswxk.main.ui.fragment.UserFragment;
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarFragment;
import com.jalsalia.vswxk.pgc.fragment.PgcComponentFragment;
import com.jalsalia.vswxk.promotion.ui.fragment.CategorySearchFragment;
import com.jalsalia.vswxk.table.ui.fragment.IncomeHomeFragment;
import com.jalsalia.vswxk.timelines.TimelinesFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tab 数据提供 Adapter
 */
public class HomeTabAdapter implements TabAdapter {

    public static final String KEY_DISCOVERY = "discovery";
    public static final String KEY_HOME = "home";
    public static final String KEY_INCOME = "income";
    public static final String KEY_PGC = "material";
    public static final String KEY_TIMELINES = "timelines";
    public static final String KEY_USER = "userCenter";
    public static final String KEY_SEARCH_MERCHANDISE = "searchMerchandise";
    public static final String KEY_CALENDAR = "calendar";

    /**
     * Raw list of HomeTabInfo entries, cast on each read; its order defines tab positions.
     */
    private final List tabInfos = new ArrayList();
    private final Context context;

    /**
     * Copies the caller's entries into this adapter's own list, so later changes to the caller's
     * list do not change tab positions; a null list throws from addAll.
     */
    public HomeTabAdapter(Context context, List tabInfos) {
        this.context = context;
        this.tabInfos.addAll(tabInfos);
    }

    @Override
    public VipTabView getTabView(int position) {
        // Builds a fresh view on every call; an out-of-range position gives setData a null entry.
        HomeTabView tabView = new HomeTabView(context);
        HomeTabInfo tabInfo = getTabInfo(position);
        tabView.setData(tabInfo);
        return tabView;
    }

    /**
     * Fragments follow list order, one per recognised code, for example codes [home, unknown,
     * userCenter] give [NewHomeFragment, UserFragment].
     */
    public List createFragments() {
        List fragments = new ArrayList();
        for (Iterator it = tabInfos.iterator(); it.hasNext(); ) {
            HomeTabInfo info = (HomeTabInfo) it.next();
            // Null entries and entries with an empty code add nothing, which shifts later
            // fragments down by one.
            if (info != null && !TextUtils.isEmpty(info.tabCode)) {
                switch (info.tabCode) {
                    case KEY_DISCOVERY:
                        fragments.add(new DiscoveryHomeFragment());
                        break;
                    case KEY_HOME:
                        fragments.add(new NewHomeFragment());
                        break;
                    case KEY_INCOME:
                        fragments.add(new IncomeHomeFragment());
                        break;
                    case KEY_PGC:
                        fragments.add(new PgcComponentFragment());
                        break;
                    case KEY_USER:
                        fragments.add(new UserFragment());
                        break;
                    case KEY_TIMELINES:
                        fragments.add(new TimelinesFragment());
                        break;
                    case KEY_SEARCH_MERCHANDISE:
                        fragments.add(new CategorySearchFragment());
                        break;
                    case KEY_CALENDAR:
                        fragments.add(new MarketingCalendarFragment());
                        break;
                    // Unrecognised codes are dropped the same way.
                    default:
                        break;
                }
            }
        }
        return fragments;
    }

    /**
     * A new instance each call, used to swap out the home page's fragment.
     */
    public Fragment createHomeFragment() {
        return new NewHomeFragment();
    }

    public int getDiscoveryPosition() {
        return getPosition(KEY_DISCOVERY, -1);
    }

    /**
     * Unlike the other getters, a missing home tab falls back to position 0 rather than -1.
     */
    public int getHomePosition() {
        return getPosition(KEY_HOME, 0);
    }

    public int getIncomePosition() {
        return getPosition(KEY_INCOME, -1);
    }

    public HomeTabInfo getTabInfo(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < this.getCount() ? (HomeTabInfo)
                this.tabInfos.get(position) : null;
    }

    @Override
    public int getCount() {
        return tabInfos.isEmpty() ? 0 : tabInfos.size();
    }

    public int getUserCenterPosition() {
        return getPosition(KEY_USER, -1);
    }

    public int getPgcPosition() {
        return getPosition(KEY_PGC, -1);
    }

    /**
     * Linear scan that skips null entries and returns the first match, so a duplicated code
     * resolves to its lower index. For example, with [home, income], "income" gives 1 and
     * "calendar" gives defaultValue; TextUtils.equals also matches two null codes.
     */
    public int getPosition(String tabFlag, int defaultValue) {
        for (int i = 0; i < tabInfos.size(); i++) {
            HomeTabInfo info = (HomeTabInfo) tabInfos.get(i);
            if (info == null) {
                continue;
            }
            if (TextUtils.equals(info.tabCode, tabFlag)) {
                return i;
            }
        }
        return defaultValue;
    }

    /**
     * Returns the code at position, which may itself be null; a negative position or one at or
     * past the size returns defaultValue.
     */
    public String getTabCode(int position, String defaultValue) {
        for (int i = 0; i < tabInfos.size(); i++) {
            HomeTabInfo info = (HomeTabInfo) tabInfos.get(i);
            if (position == i) {
                return info.tabCode;
            }
        }
        return defaultValue;
    }

    public int getTimelinesPosition() {
        return getPosition(KEY_TIMELINES, -1);
    }

}
