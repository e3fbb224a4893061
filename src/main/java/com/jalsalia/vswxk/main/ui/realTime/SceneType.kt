/*
 * Each scene type carries a name string equal to its constant name, and can be looked up by that
 * string.
 */
package com.jalsalia.vswxk.main.ui.realTime

enum class SceneType(val sceneName: String) {
    HOME("HOME"),
    INCOME("INCOME"),
    INCOME_APPLY_SUCCESS("INCOME_APPLY_SUCCESS"),
    SEARCHLIST_NOT_CLICK_SHARE("SEARCHLIST_NOT_CLICK_SHARE"),
    SIGN_IN("SIGN_IN"),
    SIGN_IN_SUCCESS("SIGN_IN_SUCCESS"),
    MIXFLOW_NOT_CLICK_SHARE("MIXFLOW_NOT_CLICK_SHARE"),
    PRODUCTDETAIL_NOT_SHARE("PRODUCTDETAIL_NOT_SHARE"),
    MY_ACCOUNT("MY_ACCOUNT"),
    CATEGRORYLIST_NOT_CLICK_SHARE("CATEGRORYLIST_NOT_CLICK_SHARE"),
    BARANLIST_NOT_CLICK_SHARE("BARANLIST_NOT_CLICK_SHARE"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Exact, case-sensitive match. Any name not found, such as "home", gives UNKNOWN rather
         * than null.
         */
        fun fromSceneName(name: String): SceneType {
            return values().find { it.sceneName == name } ?: UNKNOWN
        }
    }
}
