package com.ralvevo.acsdk

/** Report URL: the stored override, else the built-in one. */
internal object BaseUrlHolder {
    fun getBaseUrl(defaultUrl: String): String =
        KeyValueStore.getString("ac_report_url").ifEmpty { defaultUrl }
}
