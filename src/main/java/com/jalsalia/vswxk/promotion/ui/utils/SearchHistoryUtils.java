/*
 * Keeps a most-recent-first list of search keywords in preferences, stored as JSON under
 * "key_search_world_list". Every change reads the whole list through getSearchHistoryLimit, edits
 * it in memory and writes it back. As a result, stored entries that fail the read filter (empty,
 * or display length over 20) disappear from storage on the next write. The list is capped at 50
 * items and holds each keyword once.
 */
package com.jalsalia.vswxk.promotion.ui.utils;

import android.text.TextUtils;

import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.JsonUtils;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.promotion.model.entity.BatchShareListModel;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchHistoryUtils {
    public static class SearchHistoryItem {
        public String keyword;
        /**
         * Set when an item is constructed, so a newly added keyword carries the elapsed time at
         * which addSearchHistory created it.
         */
        public long timestamp = SignedParams.getElapsedMillis();
    }

    public static BatchShareListModel batchShareList;

    public static void addSearchHistory(String keyword) {
        // The same limit is applied when reading, so a keyword rejected here could never be listed
        // anyway.
        if (TextUtils.isEmpty(keyword) || StringUtils.getDisplayLength(keyword) > 20) {
            return;
        }

        // Removing an equal keyword before inserting at index 0 moves a repeated search to the
        // front instead of duplicating it. Example: ["b","a"] plus "a" becomes ["a","b"].
        List searchHistory = getSearchHistory();
        SearchHistoryItem deprecated = null;
        for (int i = 0, size = searchHistory.size();
             i < size; i++) {
            SearchHistoryItem currItem = (SearchHistoryItem) searchHistory.get(i);
            if (currItem != null && TextUtils.equals(currItem.keyword, keyword)) {
                deprecated = currItem;
                break;
            }
        }

        if (deprecated != null) {
            searchHistory.remove(deprecated);
        }

        SearchHistoryItem newItem = new SearchHistoryItem();
        newItem.keyword = keyword;

        searchHistory.add(0, newItem);

        try {
            // The new item brings the list to at most 51 entries, and removing index 50 drops the
            // oldest one.
            while (searchHistory.size() > 50) {
                searchHistory.remove(50);
            }
        } catch (Exception e) {
            VSLog.d(e.getMessage());
        }

        String searchKeys = JsonUtils.toJson(searchHistory);
        PrefConfigStore.addConfig(BaseApplication.getAppContext(),
                "key_search_world_list", searchKeys);
    }

    public static void removeSearchHistory(String keywordRemove) {
        if (TextUtils.isEmpty(keywordRemove)) return;

        List searchHistory = getSearchHistory();
        if (searchHistory == null || searchHistory.isEmpty()) return;

        for (int i = 0, size = searchHistory.size();
             i < size; i++) {
            SearchHistoryItem currItem = (SearchHistoryItem) searchHistory.get(i);
            if (currItem != null && TextUtils.equals(currItem.keyword, keywordRemove)) {
                // Removes only the first matching entry, then breaks, so the loop never keeps
                // indexing a list that has shrunk.
                searchHistory.remove(currItem);
                break;
            }
        }
        String searchKeys = JsonUtils.toJson(searchHistory);

        PrefConfigStore.addConfig(BaseApplication.getAppContext(),
                "key_search_world_list", searchKeys);

    }

    /**
     * Writes a single space instead of removing the key. getSearchHistoryLimit then returns an
     * empty list, either because nothing parses or because the parse throws and is caught.
     */
    public static void clearSearchHistory () {
        PrefConfigStore.addConfig(BaseApplication.getAppContext(),
                "key_search_world_list", " ");
    }


    public static List getSearchHistory() {
        return getSearchHistoryLimit(Integer.MAX_VALUE);
    }

    /**
     * Read or parse errors are logged and return whatever was collected so far, so the result is
     * never null. Items are skipped by the same rules addSearchHistory applies. The limit is
     * checked after each add, so a maxCount of 0 or less still returns the first valid item.
     */
    public static List getSearchHistoryLimit(int maxCount) {
        List historyList = new ArrayList();

        try {
            String searchKeys = PrefConfigStore.getString(BaseApplication.getAppContext(),
                    "key_search_world_list");
            ArrayList<SearchHistoryItem> keysJson =
                    JsonUtils.jsonArrayToList(searchKeys, SearchHistoryItem.class);
            if (keysJson == null || keysJson.isEmpty()) {
                return historyList;
            }
            for (SearchHistoryItem historyItem : keysJson) {
                if (TextUtils.isEmpty(historyItem.keyword)
                        || StringUtils.getDisplayLength(historyItem.keyword) > 20) {
                    continue;
                }
                historyList.add(historyItem);
                if (historyList.size() >= maxCount) {
                    break;
                }
            }
        } catch (Exception e) {
            VSLog.d(e.getMessage());
        }

        return historyList;
    }

    /**
     * Example: stored history ["shoes","bag"] gives "shoes,bag", most recent first; an empty
     * history gives "".
     */
    public static String getKeywordsJoined() {
        List<SearchHistoryItem> historyList = getSearchHistory();
        if (historyList == null || historyList.isEmpty()) return "";

        StringBuilder builder = new StringBuilder();
        for (SearchHistoryItem item : historyList) {
            if (item != null && !TextUtils.isEmpty(item.keyword)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }

                builder.append(item.keyword);
            }
        }

        return builder.toString();
    }
}
