/*
 * Fetches WeChat info on the caller's dispatcher, then logs its data on the main thread.
 */
package com.jalsalia.vswxk.base.repository

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WechatInfoApi.fetchWechatInfo() {
    // Exceptions from this request are not caught here, so they propagate to the caller.
    val data = getWechatInfo("123")
    withContext(Dispatchers.Main) {
        Log.d("RepoLog", "onSuccess: ${data.data}")
    }
}
