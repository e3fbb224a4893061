package com.jalsalia.vswxk.main.ui.util

import com.google.gson.Gson
import com.synerel.sdk.api.VipAPICallback
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.commons.utils.KeyValueStore
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import app.gson.GsonHolder
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object WxkDataCacheManager {

    // 按时间戳倒序
    private class ClearExpiredComparator : Comparator<Pair<*, Long>> {
        override fun compare(a: Pair<*, Long>, b: Pair<*, Long>): Int = compareValues(b.second, a.second)
    }

    // 按时间戳倒序
    private class TrimToMaxCountComparator : Comparator<Pair<*, Long>> {
        override fun compare(a: Pair<*, Long>, b: Pair<*, Long>): Int = compareValues(b.second, a.second)
    }

    // 按缓存记录时间正序
    private class SaveToMemoryComparator : Comparator<Map.Entry<*, CacheRecord>> {
        override fun compare(
            a: Map.Entry<*, CacheRecord>,
            b: Map.Entry<*, CacheRecord>
        ): Int = compareValues(a.value.time, b.value.time)
    }

    // 优先白底图，为空时取小图
    private fun imageOf(vo: GoodsListItemVo?) =
        vo?.whiteImage?.takeIf { it.isNotBlank() } ?: vo?.smallImage

    private fun isNotBlankUrl(url: String) = !url.isBlank()

    private fun idOf(vo: GoodsListItemVo?) = vo?.targetId?.takeIf { it.isNotBlank() }

    private suspend fun prefetchBestSellingForHome(target: BestSellingHomeTarget) {
        doPrefetchBestSelling(target)
    }

    // 并发预取一批榜单二级页首页，已缓存的跳过
    private suspend fun prefetchRankL2PagesBatched(chunk: List<Pair<String, String>>) {
        coroutineScope {
            // coroutineScope returns only after every pair finishes, and an exception in one
            // cancels the rest of the chunk.
            chunk.map { (gid, fl) ->
                async {
                    if (getRankL2Cached(gid, fl) != null) {
                        return@async
                    }
                    // A failed or empty request caches nothing and prefetches nothing for that
                    // pair.
                    val firstPage = requestBestSellingGoodsFirstPage(gid, fl) ?: return@async
                    // Store the page before prefetching images and detail, so a failure there does
                    // not lose the cached page.
                    putRankL2FirstPage(gid, fl, firstPage)
                    prefetchBestSellingFirstPageImages(firstPage)
                    prefetchRankListFirstPageGoodsDetail(firstPage)
                }
            }.awaitAll()
        }
    }

    private val kv: KeyValueStore by lazy { KeyValueStore.getNamed("goods_detail_cache") }

    private val gson: Gson by lazy { GsonHolder.getGson() }

    private suspend fun saveToDisk(flag: String, bizKey: String) {
        // Trim runs after the key is added, so the new entry counts toward the limit.
        addIndexKey(flag, bizKey)
        trimToMaxCount(flag)
    }

    private suspend fun removeFromDisk(flag: String, bizKey: String) {
        removeIndexKey(flag, bizKey)
    }

    /**
     * 接口回调桥接：成功时以结果恢复协程，失败或网络错误时以 null 恢复
     */
    private class ApiResumeCallback(
        private val cont: CancellableContinuation<GoodsListQueryEntity?>
    ) : VipAPICallback() {
        override fun onSuccess(result: Any?) {
            // Skip if the coroutine was cancelled or already resumed, since a second resume would
            // throw.
            if (!cont.isActive) return
            // A result that is not a GoodsListQueryEntity resumes with null, the same as a
            // failure.
            cont.resume(result as? GoodsListQueryEntity)
        }

        override fun onFailed(status: VipAPIStatus?) {
            if (!cont.isActive) return
            cont.resume(null)
        }

        override fun onNetWorkError(error: VipAPIStatus?) {
            if (!cont.isActive) return
            cont.resume(null)
        }
    }
}
