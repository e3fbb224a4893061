/*
 * Hot-word request on WareHouseUcodeParams with an optional productId; historySearchWords is final
 * and fixed from search history when each instance is made.
 */
package com.jalsalia.vswxk.main.model.request;

import com.jalsalia.vswxk.promotion.ui.utils.SearchHistoryUtils;

public class GetHotWordsParam extends WareHouseUcodeParams {
    public String productId;
    /**
     * 搜索历史关键词
     */
    public final String historySearchWords = SearchHistoryUtils.getKeywordsJoined();

    public GetHotWordsParam() {

    }

    public GetHotWordsParam(String productId) {
        this.productId = productId;
    }
}
