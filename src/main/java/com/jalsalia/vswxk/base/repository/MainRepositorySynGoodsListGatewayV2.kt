/*
 * Requests the given URL and query map through fetchByUrl, then logs the whole result.
 */
package com.jalsalia.vswxk.base.repository

import android.util.Log

internal suspend fun MixStreamApi.synGoodsListGatewayV2(url: String, map: Map<String, String>) {

    val res = fetchByUrl(url, map)

    Log.d("RepoLog", "onSuccess: $res")
}
