/*
 * Reads and resets ranking-list values in the cross-process store: a click event with exactly the
 * ranking-list name sets the stored times counter to zero, and the switch value defaults to 0 when
 * unset.
 */
package com.jalsalia.vswxk.main.ui.util;

import android.text.TextUtils;

import com.jalsalia.vswxk.commons.utils.KvStore;

/**
 * 热卖榜总开关
 */
public final class RankingListConfig {

    public static final RankingListConfig instance = new RankingListConfig();

    public static final void resetRankingListTimesOnClick(String cpEvent) {
        if (TextUtils.equals("active_weixiangke_ranking_list_click", cpEvent)) {
            KvStore.getCrossProcess().setInt("KEY_ACTIVE_WEIXIANGKE_RANKING_LIST_TIMES", 0);
        }
    }

    public static final int getRankingListSwitch() {
        return KvStore.getCrossProcess().getInt("KEY_REFRESH_WEIXIANGKE_RANKING_LIST_SWITCH", 0);
    }

    private RankingListConfig() {
    }
}
