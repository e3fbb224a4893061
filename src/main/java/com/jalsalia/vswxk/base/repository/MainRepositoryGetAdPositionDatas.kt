/*
 * Calls getAdPositionDatas inside runCatching, so any exception the request throws is caught
 * instead of reaching the caller.
 */
package com.jalsalia.vswxk.base.repository

internal suspend fun AdPositionApi.fetchAdPositionDatas() {
    runCatching { getAdPositionDatas("", 1) }
        .onSuccess { }
        .onFailure { }
}
