/*
 * Lists seven scene codes; the enum has no behaviour of its own.
 */
package com.jalsalia.vswxk.main.ui.realTime

enum class SceneCode {
    INDEX_RECO_MIXFLOW,
    INDEX_TAB_GOODS_LIST,
    USER_CENTER_GOODS_LIST,
    COMMON_GOODS_LIST,
    SEARCH_LIST,
    SHARE_GOODS_POPUP,
    DISCOVERY_RECOMMEND
}
