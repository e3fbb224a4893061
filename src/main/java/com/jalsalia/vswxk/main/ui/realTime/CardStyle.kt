/*
 * Lists the card styles and turns a style name string back into its constant.
 */
package com.jalsalia.vswxk.main.ui.realTime

enum class CardStyle {
    GOODS_LIST,
    PRICE_CUT_GOODS,

    STOCK_UP_GOODS,

    SAME_CATE_LOW_PRICE,

    SAME_CATE_HIGH_COMM,

    MATCH_CATE,

    SEARCH_LIST_SIMILAR,

    WXK_TOP_SALE,
    SEARCH_LIST_SUGGEST_WORD,
    WXK_SURPRISE_COUPON ;

    companion object {
        /**
         * Matches the exact constant name, so case counts: "MATCH_CATE" gives MATCH_CATE, while
         * "match_cate", an unknown string or null gives null.
         */
        fun from(type: String?): CardStyle? {
            var targetType: CardStyle? = null
            for (temp in values()) {
                if (temp.name == type) {
                    targetType = temp
                    break
                }
            }
            return targetType
        }
    }
}
