/*
 * Keeps goods-detail models in a two-level cache: a ConcurrentHashMap in memory and a named
 * KvStore on disk, keyed by flag plus business key. The on/off switch, size cap and lifetime are
 * read from the wxk_data_cache_config dynamic config on each call. Detail requests from
 * fetchGoodsDetailAndCache and from batched prefetches share one inFlight map, so a goods id being
 * loaded is fetched once and other callers await its deferred. Disk writes record each key in a
 * per-flag index set guarded by indexMutex, and trimming and expiry sweeps walk that set. A
 * separate, config-switched path prefetches the home ranking list, picks an L1/L2 tab, and holds
 * its first goods page in an access-ordered LRU and in RankL1L2MemoryStore.
 */
package com.jalsalia.vswxk.main.ui.util

import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.netresult.BizResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.vswxk.base.dynamicconfig.DynamicConfigManager
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.model.reponse.BatchGoodsDetailResult
import com.jalsalia.vswxk.main.model.reponse.GoodsDetailResult
import com.jalsalia.vswxk.main.model.request.GetGoodsGatewayParam
import com.jalsalia.vswxk.main.ui.rankprefetch.RankL1L2MemoryStore
import com.jalsalia.vswxk.main.ui.rankprefetch.RankPrefetchConfigProvider
import com.jalsalia.vswxk.main.ui.repository.GoodsDetailRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.concurrent.ConcurrentHashMap
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import app.gson.GsonHolder
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 通用数据缓存管理（按 flag）：
 * - 开关/有效期/最大数量由动态化配置 `wxk_data_cache_config` 决定
 * - 缓存键：flag + bizKey（如 goodsId）
 * - 详情页：复用 GoodsDetailRepository 拉取数据
 */
object WxkDataCacheManager {
    const val FLAG_GOODS_DETAIL = "GoodsDetail"
    const val FLAG_SEARCH = "Search"
    const val FLAG_BEST_SELLING = "BestSelling"  // 首页榜单 L1/L2 预拉取
    private const val BEST_SELLING_TEMPLATE_ID = "la_wxk_home_rank_goods"
    private const val BEST_SELLING_TEMPLATE_ID_V2 = "la_wxk_home_superAllowance_rankGoods"  // 营销补贴榜单模板ID

    /**
     * Prefix of the per-flag index key. The string set stored under it lists every bizKey written
     * to disk for that flag, and trimToMaxCount and clearExpiredAsync iterate over it.
     */
    private const val KEY_INDEX_SET_PREFIX = "__wxk_data_cache_keys__:"
    private const val MMKV_PAGE = "goods_detail_cache"

    /**
     * Fallbacks used by getPolicy: 600 seconds, which getPolicy turns into 600000 ms, and 100
     * entries.
     */
    private const val DEFAULT_EXPIRE_SECONDS: Long = 10 * 60
    private const val DEFAULT_MAX_COUNT: Int = 100

    /**
     * Lazy, so the named store opens only on first cache access. All disk records and index sets
     * live in it, and clearAllCacheAsync wipes it whole.
     */
    private val kv: KvStore by lazy { KvStore.getNamed(MMKV_PAGE) }
    private val gson: Gson by lazy { GsonHolder.getGson() }

    /**
     * SupervisorJob keeps one failed background job, such as an index update, from cancelling the
     * scope's other jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * In-memory records keyed by diskKey, e.g. "GoodsDetail:123", so memory and disk use the same
     * key form.
     */
    private val memoryCache = ConcurrentHashMap<String, CacheRecord>()
    /**
     * Holds one deferred per diskKey while a fetch runs. The coroutine that puts it here must
     * complete and remove it; every other caller awaits it instead of requesting again.
     */
    private val inFlight = ConcurrentHashMap<String, CompletableDeferred<GoodsDetailModel?>>()

    /**
     * Serializes the read-modify-write of the index string sets. Without it, two concurrent adds
     * could each copy the old set and one key would be lost.
     */
    private val indexMutex = Mutex()

    @Keep
    data class CacheRecord(
        var flag: String = FLAG_GOODS_DETAIL,
        var time: Long = 0L,
        var content: GoodsDetailModel? = null
    )

    /**
     * Shape of the dynamic config after a Gson round trip. Caching turns on only if enable equals
     * 1 and the flag appears in bizConfigs.
     */
    @Keep
    private data class DataCacheConfig(
        @SerializedName("enable") val enable: Int? = null,
        @SerializedName("bizConfigs") val bizConfigs: List<BizConfig>? = null
    )

    @Keep
    private data class BizConfig(
        @SerializedName("flag") val flag: String? = null,
        @SerializedName("cacheMaxCount") val cacheMaxCount: Int? = null,
        @SerializedName("validityPeriod") val validityPeriod: Long? = null
    )

    @Keep
    private data class CachePolicy(
        val enabled: Boolean,
        val maxCount: Int,
        val expireMillis: Long
    )

    /**
     * Retrofit service for the ranking list. The call posts an empty form map and returns a
     * RankListEntity wrapped in BaseResult and BizResult.
     */
    private interface RankingListApi {
        @FormUrlEncoded
        @POST("https://api.shop.example/goodslist/getRankingList")
        suspend fun fetchRankingList(
            @FieldMap params: Map<String, String>
        ): BizResult<BaseResult<RankListEntity>>
    }

    /**
     * Re-reads and re-parses the config on every call, so isEnabled, maxCount and expireMillis
     * each see the latest config. A disabled policy with defaults results from any of these:
     * missing config, a parse error, enable other than 1, or no bizConfig for the flag.
     */
    private fun getPolicy(flag: String): CachePolicy {
        return try {
            val configData = DynamicConfigManager.getConfigByCode("wxk_data_cache_config")
            if (configData != null) {
                val config = gson.fromJson(
                    gson.toJson(configData),
                    DataCacheConfig::class.java
                )
                val enable = config.enable == 1
                val bizConfig = config.bizConfigs?.firstOrNull { it.flag == flag }
                val enabled = enable && bizConfig != null
                if (enabled) {
                    // Non-positive or missing values fall back to the defaults. For example,
                    // cacheMaxCount 0 and no validityPeriod give 100 entries and 600000 ms. A
                    // positive validityPeriod is used as milliseconds, exactly as given.
                    val maxCount = (bizConfig?.cacheMaxCount).takeIf { it != null && it > 0 } ?: DEFAULT_MAX_COUNT
                    val expireMillis = (bizConfig?.validityPeriod).takeIf { it != null && it > 0L } ?: (DEFAULT_EXPIRE_SECONDS * 1000)
                    CachePolicy(enabled = true, maxCount = maxCount, expireMillis = expireMillis)
                } else {
                    CachePolicy(false, DEFAULT_MAX_COUNT, DEFAULT_EXPIRE_SECONDS * 1000)
                }
            } else {
                CachePolicy(false, DEFAULT_MAX_COUNT, DEFAULT_EXPIRE_SECONDS * 1000)
            }
        } catch (e: Throwable) {
            CachePolicy(false, DEFAULT_MAX_COUNT, DEFAULT_EXPIRE_SECONDS * 1000)
        }
    }

    /**
     * diskKey("Search", "42") gives "Search:42". That key names the disk entry, the memory entry
     * and the inFlight entry, while the index set stores the bare bizKey.
     */
    private fun diskKey(flag: String, bizKey: String): String = "$flag:$bizKey"
    private fun indexKey(flag: String): String = KEY_INDEX_SET_PREFIX + flag

    fun isEnabled(flag: String = FLAG_GOODS_DETAIL): Boolean = getPolicy(flag).enabled
    private fun maxCount(flag: String): Int = getPolicy(flag).maxCount
    private fun expireMillis(flag: String): Long = getPolicy(flag).expireMillis

    /**
     * A save time of zero or below counts as expired. With the 600000 ms default, a record saved
     * at 1000 and read at 601000 is still valid, since the difference equals the limit. Read at
     * 601001, it is expired.
     */
    private fun isExpired(flag: String, saveTimeMillis: Long): Boolean {
        if (saveTimeMillis <= 0L) return true
        val now = System.currentTimeMillis()
        return now - saveTimeMillis > expireMillis(flag)
    }

    /**
     * Looks under the GoodsDetail flag first and falls back to the Search flag, so a detail
     * prefetched under either flag is served.
     */
    fun getValidCache(goodsId: String): GoodsDetailModel? {
        return getValidCache(FLAG_GOODS_DETAIL, goodsId)
            ?: getValidCache(FLAG_SEARCH, goodsId)
    }

    /**
     * Returns null at once if the flag is disabled or the key is blank, without touching either
     * store.
     */
    private fun getValidCache(flag: String, bizKey: String): GoodsDetailModel? {
        if (!isEnabled(flag)) return null
        if (bizKey.isBlank()) return null

        val key = diskKey(flag, bizKey)
        // A memory entry that is expired or has null content is dropped here, and the lookup goes
        // on to disk.
        memoryCache[key]?.let { mem ->
            val cachedModel = mem.content
            if (!isExpired(flag, mem.time) && cachedModel != null) {
                return cachedModel
            }
            memoryCache.remove(key)
        }

        val record = getFromDisk(flag, bizKey)
        val model = record?.content
        // A record stored under this key must also carry the same flag; a disk hit is copied to
        // memory keeping the disk record's time.
        if (model != null && record.flag == flag && !isExpired(flag, record.time)) {
            saveToMemory(flag, bizKey, model)
            memoryCache[key]?.time = record.time
            return model
        }

        // Reached on a disk miss, unreadable JSON, a flag mismatch or expiry. In each of these
        // cases the disk entry and its index key are removed.
        removeFromDisk(flag, bizKey)
        return null
    }

    /**
     * 预拉取商品详情（复用 GoodsDetailRepository 批量接口）。
     */
    @JvmStatic
    @JvmOverloads
    fun prefetchGoodsDetail(
        goodsIds: List<String>?,
        flag: String = FLAG_GOODS_DETAIL,
        fetchScene: String? = null
    ) {
        // These checks run on the caller's thread; the id filtering and requests run on the IO
        // scope.
        if (!isEnabled(flag)) return
        if (goodsIds.isNullOrEmpty()) return

        scope.launch {
            val unique = goodsIds.filter { it.isNotBlank() }.distinct()
            if (unique.isEmpty()) return@launch

            // Ids already being fetched, or already valid in the cache, are skipped before
            // batching.
            val missing = unique.filter { goodsId ->
                !inFlight.containsKey(diskKey(flag, goodsId)) && getValidCache(flag, goodsId) == null
            }
            if (missing.isEmpty()) return@launch

            // Ids are requested six at a time. For 14 missing ids the chunks are 6, 6 and 2,
            // requested one after another.
            val batchSize = 6
            for (chunk in missing.chunked(batchSize)) {
                // Rechecked per chunk, because a request may have started for an id since the
                // first filter.
                val actually = chunk.filter { goodsId -> !inFlight.containsKey(diskKey(flag, goodsId)) }
                if (actually.isEmpty()) continue

                val deferredMap = actually.mapNotNull { goodsId ->
                    val key = diskKey(flag, goodsId)
                    val created = CompletableDeferred<GoodsDetailModel?>()
                    // Only ids this batch registers itself are kept; an id another caller
                    // registered meanwhile is left to that caller.
                    if (inFlight.putIfAbsent(key, created) == null) goodsId to created else null
                }.toMap()
                if (deferredMap.isEmpty()) continue

                try {
                    // The registered ids are joined with commas into one batch request, and
                    // fetchScene is passed through.
                    val batchResult = GoodsDetailRepository.getGoodsBatchDetail(deferredMap.keys.joinToString(","), fetchScene)
                    val batchData = (batchResult as? BizResult.SuccessResult)?.data as? BatchGoodsDetailResult
                    // Each returned detail is stored in memory and on disk, and its first image is
                    // warmed. A null detail still completes its deferred, with null.
                    batchData?.data?.forEach { (goodsId, detail) ->
                        if (detail != null) {
                            saveToMemory(flag, goodsId, detail)
                            saveToDisk(flag, goodsId, detail)
                            prefetchFirstImage(detail, flag)
                        }
                        deferredMap[goodsId]?.complete(detail)
                    }
                } catch (_: Throwable) {
                } finally {
                    // Every id registered by this batch is completed here, including ids absent from the batch
                    // response or left over after an exception, so callers waiting in
                    // fetchGoodsDetailAndCache never hang; an uncompleted deferred gets null.
                    deferredMap.forEach { (goodsId, deferred) ->
                        if (!deferred.isCompleted) deferred.complete(null)
                        inFlight.remove(diskKey(flag, goodsId))
                    }
                }
            }
        }
    }

    /**
     * Warms the image pipeline with the first image, resized to 828 by 828. A missing image list
     * and any Fresco error are ignored.
     */
    private fun prefetchFirstImage(model: GoodsDetailModel?, flag: String) {
        if (!isEnabled(flag)) return
        val url = model?.imageList?.getOrNull(0) ?: return
        try {
            FrescoHelper.urlRequest(url)
                .options()
                .resize(828, 828, false)
                .finishOptions()
                .defaultSettings()
                .targetSize(828, 828)
                .build()
                .submit()
        } catch (_: Throwable) {
        }
    }

    /**
     * Loads one goods detail and stores a successful model in both caches. It does not read the
     * stored cache; it either joins a fetch already in flight for the same key or starts one. With
     * caching disabled it is a plain repository call.
     */
    suspend fun fetchGoodsDetailAndCache(goodsId: String, goodsUrl: String, whiteImage: String? = ""): BizResult<GoodsDetailResult> {
        if (goodsId.isBlank()) {
            return BizResult.ErrorResult(-1, "goodsId 为空")
        }
        val flag = FLAG_GOODS_DETAIL

        val key = diskKey(flag, goodsId)
        if (!isEnabled(flag)) {
            return GoodsDetailRepository.getGoodsDetail(goodsId, goodsUrl, whiteImage)
        }

        // Fast path: a fetch already in flight is awaited, whether it came from this method or
        // from prefetchGoodsDetail, and its model is rewrapped by inflightResult.
        inFlight[key]?.let { existing ->
            val inflightModel = existing.await()
            return inflightResult(inflightModel)
        }

        val created = CompletableDeferred<GoodsDetailModel?>()
        // putIfAbsent closes the gap between the check above and registration. If another caller
        // registered first, its deferred is awaited instead.
        val prev = inFlight.putIfAbsent(key, created)
        if (prev != null) {
            val inflightModel = prev.await()
            return inflightResult(inflightModel)
        }

        // The owner returns the repository result itself; waiting callers receive only the model,
        // through the deferred.
        return try {
            val result = GoodsDetailRepository.getGoodsDetail(goodsId, goodsUrl, whiteImage)
            val detail = (result as? BizResult.SuccessResult)?.data
            val model = (detail as? GoodsDetailResult)?.data
            if (model != null) {
                saveToMemory(flag, goodsId, model)
                saveToDisk(flag, goodsId, model)
                prefetchFirstImage(model, flag)
            }
            created.complete(model)
            result
        } catch (t: Throwable) {
            // Any throwable, cancellation included, completes the deferred with null so that
            // waiters get inflight_failed. The throwable is returned as a ThrowableResult.
            created.complete(null)
            BizResult.ThrowableResult(t)
        } finally {
            // Removing the key after completion lets the next call start a fresh fetch.
            inFlight.remove(key)
        }
    }

    /**
     * Callers that joined a fetch get a synthesized GoodsDetailResult with code 1 and msg
     * cache_inflight around the shared model. If the owner produced no model, they get
     * ErrorResult(0, inflight_failed).
     */
    private fun inflightResult(model: GoodsDetailModel?): BizResult<GoodsDetailResult> {
        if (model == null) {
            return BizResult.ErrorResult(0, "inflight_failed")
        }
        val wrapper = GoodsDetailResult().apply {
            code = 1
            msg = "cache_inflight"
            data = model
        }
        return BizResult.SuccessResult(wrapper, null)
    }

    /**
     * Each save stamps the current time. The map is trimmed only once it exceeds twice maxCount,
     * and then the oldest entries by time are removed until maxCount remain.
     */
    private fun saveToMemory(flag: String, bizKey: String, model: GoodsDetailModel) {
        if (!isEnabled(flag)) return
        val key = diskKey(flag, bizKey)
        memoryCache[key] = CacheRecord(flag = flag, time = System.currentTimeMillis(), content = model)

        val max = maxCount(flag)
        if (max <= 0 || memoryCache.size <= max * 2) return
        try {
            // Example with max 100: at 201 entries the 101 oldest are removed, leaving 100. At 200
            // entries nothing is removed.
            val removeCount = (memoryCache.size - max).coerceAtLeast(0)
            memoryCache.entries
                .sortedBy { it.value.time }
                .take(removeCount)
                .forEach { memoryCache.remove(it.key) }
        } catch (_: Throwable) {
        }
    }

    /**
     * The JSON record is written synchronously. Indexing and trimming to maxCount then run on the
     * IO scope, through the suspend overload of the same name.
     */
    private fun saveToDisk(flag: String, bizKey: String, model: GoodsDetailModel) {
        if (!isEnabled(flag)) return
        try {
            val record = CacheRecord(flag = flag, time = System.currentTimeMillis(), content = model)
            kv.setString(diskKey(flag, bizKey), gson.toJson(record))
            scope.launch {
                saveToDisk(flag, bizKey)
            }
        } catch (t: Throwable) {
            AppLog.errorWithThrowable(WxkDataCacheManager::class.java, t)
        }
    }

    /**
     * An empty or absent string and JSON that Gson can't parse both read as no record.
     */
    private fun getFromDisk(flag: String, bizKey: String): CacheRecord? {
        val json = kv.getString(diskKey(flag, bizKey), "") ?: ""
        if (json.isEmpty()) return null
        return try {
            gson.fromJson(json, CacheRecord::class.java)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * The value is removed at once; its index entry is removed later, under indexMutex.
     */
    private fun removeFromDisk(flag: String, bizKey: String) {
        kv.remove(diskKey(flag, bizKey))
        scope.launch {
            removeIndexKey(flag, bizKey)
        }
    }

    /**
     * The stored set is copied into a new HashSet, the key is added, and the whole set is written
     * back.
     */
    private suspend fun addIndexKey(flag: String, bizKey: String) {
        indexMutex.withLock {
            val idxKey = indexKey(flag)
            val cur = kv.getStringSet(idxKey, emptySet()) ?: emptySet()
            val next = HashSet<String>(cur)
            next.add(bizKey)
            kv.setStringSet(idxKey, next)
        }
    }

    private suspend fun removeIndexKey(flag: String, bizKey: String) {
        indexMutex.withLock {
            val idxKey = indexKey(flag)
            val cur = kv.getStringSet(idxKey, emptySet()) ?: emptySet()
            // An empty index needs no write. Returning from inside withLock still releases the
            // mutex.
            if (cur.isEmpty()) return
            val next = HashSet<String>(cur)
            if (next.remove(bizKey)) {
                kv.setStringSet(idxKey, next)
            }
        }
    }

    /**
     * Keeps only the max newest disk records of a flag, reading each indexed key's record to get
     * its save time. A key with no readable record counts as time 0 and is dropped first. Example:
     * with max 100 and 103 indexed keys, the 100 newest stay and the other 3 are removed from disk
     * and memory.
     */
    private suspend fun trimToMaxCount(flag: String) {
        val max = maxCount(flag)
        if (max <= 0) return
        indexMutex.withLock {
            val idxKey = indexKey(flag)
            val cur = kv.getStringSet(idxKey, emptySet()) ?: emptySet()
            if (cur.size <= max) return

            val items = cur.map { k ->
                val rec = getFromDisk(flag, k)
                k to (rec?.time ?: 0L)
            }.sortedByDescending { it.second }

            val keep = items.take(max).map { it.first }.toSet()
            val removeKeys = cur.filter { it !in keep }

            removeKeys.forEach {
                kv.remove(diskKey(flag, it))
                memoryCache.remove(diskKey(flag, it))
            }

            // The index is replaced by exactly the kept keys.
            kv.setStringSet(idxKey, keep)
        }
    }

    /**
     * 收集当前视口内完全可见的商品 ID。
     * extractor 用于从 RecyclerView.ViewHolder 中提取 goodsId。
     */
    fun collectFullyVisibleGoodsIds(
        rv: RecyclerView,
        limit: Int = 6,
        extractor: (RecyclerView.ViewHolder) -> String?
    ): List<String> {
        // Returns at most limit ids, in child order. Returns an empty list if the view has no
        // children.
        val result = ArrayList<String>(limit)
        val childCount = rv.childCount
        if (childCount <= 0) return result
        // 精确判定：完全可见矩形 globalVisibleRect.height() >= 视图高度
        val rect = Rect()
        for (i in 0 until childCount) {
            val child = rv.getChildAt(i) ?: continue
            val vh = rv.getChildViewHolder(child) ?: continue
            val gid = extractor(vh)
            if (gid.isNullOrBlank()) continue
            // 必须完全可见：visibleHeight == itemHeight 且 visibleWidth == itemWidth
            val vis = child.getGlobalVisibleRect(rect)
            // getGlobalVisibleRect fills rect with the on-screen part of the child. A child
            // clipped by its parent or the screen has a smaller rect and is skipped, as is one
            // with no visible part at all (vis false).
            if (vis && rect.height() >= child.height && rect.width() >= child.width) {
                result.add(gid)
                if (result.size >= limit) break
            }
        }
        return result
    }

    /**
     * RV 滚动空闲时：收集已完全可见的 goodsId，检查缓存并批量拉取到本地（仅 GoodsDetail）。
     * extractor: 从 RV.ViewHolder 提取商品ID
     */
    @JvmStatic
    fun prefetchGoodsDetailForRankListOnScrollIdle(
        recyclerView: RecyclerView?,
        limit: Int = 6,
        extractor: (RecyclerView.ViewHolder) -> String?
    ) {
        // Both the ranking-prefetch switch and the detail-prefetch switch must be on. Ids are
        // fetched under the GoodsDetail flag, with GoodsDetail as the fetch scene.
        if (recyclerView == null) return
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return
        if (!RankPrefetchConfigProvider.isDetailPrefetchEnabled()) return
        val ids = collectFullyVisibleGoodsIds(recyclerView, limit, extractor)
        if (ids.isEmpty()) return
        prefetchGoodsDetail(ids, FLAG_GOODS_DETAIL, FLAG_GOODS_DETAIL)
    }
    /**
     * 首页预拉取调度：解析 AdPositionData 定位目标榜单 L1/L2，
     * 按顺序拉取榜单和商品第一页，缓存到内存。
     * 并对第一页商品预拉取 GoodsDetail（仅前 6 个）。
     */
    fun prefetchBestSellingForHome(adPositionDataList: List<AdPositionData>?) {
        AppLog.info(WxkDataCacheManager::class.java, "prefetchBestSellingForHome")
        // An existing snapshot is reused while it is valid. Its age comes from goodsFirstPageTime
        // when that is set, and from time otherwise.
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return
        val memCache = getBestSellingPrefetchCache()
        if (memCache != null && !isRankPrefetchSnapshotExpired(if (memCache.goodsFirstPageTime > 0L) memCache.goodsFirstPageTime else memCache.time)) {
            AppLog.info(WxkDataCacheManager::class.java, "prefetchBestSellingForHome skip, cache still valid")
            return
        }
        // If the ad data has no matching ranking module, nothing is fetched.
        val target = findBestSellingHomeTarget(adPositionDataList) ?: return
        scope.launch {
            doPrefetchBestSelling(target)
        }
    }

    /**
     * Only the first ad position whose lightArtData uses one of the two ranking template ids is
     * used.
     */
    private fun findBestSellingHomeTarget(adPositionDataList: List<AdPositionData>?): BestSellingHomeTarget? {
        if (adPositionDataList == null || adPositionDataList.isEmpty()) return null
        for (p in adPositionDataList) {
            val article = p.lightArtData ?: continue
            if (article.templateId != BEST_SELLING_TEMPLATE_ID
                && article.templateId != BEST_SELLING_TEMPLATE_ID_V2
            ) continue
            return parseBestSellingTarget(article.data)
        }
        return null
    }

    /**
     * Reads rankGoods.destUrl and rankGoods.type from the template data. type may be a number or a
     * numeric string: 2.0 gives 2, "3" gives 3 and "x" gives null. Missing data yields a target
     * with both fields null.
     */
    private fun parseBestSellingTarget(data: Map<String?, Any?>?): BestSellingHomeTarget {
        if (data == null || data.isEmpty()) return BestSellingHomeTarget(null, null)
        @Suppress("UNCHECKED_CAST")
        val rankGoods = (data["rankGoods"] as? Map<String?, Any?>) ?: emptyMap<String?, Any?>()
        val rawType = rankGoods["type"]
        val type = (rawType as? Number)?.toInt() ?: (rawType as? String)?.toIntOrNull()
        val destUrl = rankGoods["destUrl"]?.toString()
        return BestSellingHomeTarget(destUrl, type)
    }

    /**
     * Runs strictly in order: ranking list, tab selection, first goods page, then image warming,
     * the L2 cache, detail prefetch, and finally the snapshot in RankL1L2MemoryStore. A null
     * result at any step ends the run without saving a snapshot.
     */
    private suspend fun doPrefetchBestSelling(target: BestSellingHomeTarget) {
        val rankResult = requestRankingListData()
        val rankListEntity = (rankResult as? BizResult.SuccessResult)?.data?.data ?: return
        val rankList = rankListEntity.rankList ?: return
        val selection = selectRankingContent(rankList, target)
        val selectedContent = selection.first ?: return
        val filterFieldList = selection.second
        val goodsListId = selectedContent.id ?: return

        val goodsResult = requestBestSellingGoodsFirstPage(goodsListId, filterFieldList)
            ?: return

        prefetchBestSellingFirstPageImages(goodsResult)
        putRankL2FirstPage(goodsListId, filterFieldList, goodsResult)
        prefetchRankListFirstPageGoodsDetail(goodsResult)

        // time and goodsFirstPageTime get the same value, so the snapshot and its page expire
        // together.
        val now = System.currentTimeMillis()
        val record = BestSellingPrefetchRecord(
            flag = "RankV2",
            time = now,
            rankListEntity = rankListEntity,
            selectedGoodsListId = goodsListId,
            selectedDsType = selectedContent.dsType,
            selectedAdCode = selectedContent.adCode,
            filterFieldList = filterFieldList,
            goodsFirstPage = goodsResult,
            goodsFirstPageTime = now
        )
        RankL1L2MemoryStore.set(record)
    }

    /**
     * Creates the Retrofit service on each call, from NetCenter's Retrofit instance.
     */
    private suspend fun requestRankingListData(): BizResult<BaseResult<RankListEntity>> {
        return NetCenter.getMRetrofit().create(RankingListApi::class.java).fetchRankingList(emptyMap())
    }

    /**
     * Turns the callback-based gateway call into a suspend function that resumes with the page, or
     * with null, through ApiResumeCallback. Only page 1, with 14 items, is requested.
     */
    private suspend fun requestBestSellingGoodsFirstPage(goodsListId: String?, filterFieldList: String?): GoodsListQueryEntity? {
        return suspendCancellableCoroutine { cont ->
            val param = GetGoodsGatewayParam().apply {
                actualOffset = -1
                pageNo = 1
                pageSize = 14
                this.goodsListId = goodsListId
                this.filterFieldList = filterFieldList
                fetchScene = "RankV2"
            }
            MainController.getGoodsListGateway(
                "https://api.shop.example/goodslist/gateway",
                param,
                ApiResumeCallback(cont)
            )
        }
    }

    /**
     * Chooses the L2 tab in three steps. First, if destUrl has both dsType and adCode query
     * parameters, the first content whose adCode equals the URL's adCode wins. Next, target.type
     * maps 1, 2 or 3 to a dsType string, and the first L1 that holds a content of that dsType
     * supplies its first content. Otherwise the first content of the first L1 is used. The second
     * value of the pair is that content's filter JSON.
     */
    private fun selectRankingContent(rankList: List<RankListEntity.RankingVo>, target: BestSellingHomeTarget): Pair<RankListEntity.RankingContent?, String?> {
        val destUrl = target.destUrl
        if (!destUrl.isNullOrBlank()) {
            try {
                val url = Uri.parse(destUrl)
                val dsType = url.getQueryParameter("dsType")
                val adCode = url.getQueryParameter("adCode")
                if (!dsType.isNullOrBlank() && !adCode.isNullOrBlank()) {
                    rankList.forEach { vo ->
                        vo.contentList?.forEach { content ->
                            if (content != null && adCode == content.adCode) {
                                return content to buildFilterFieldList(content)
                            }
                        }
                    }
                }
            } catch (_: Throwable) {
                // ignore
            }
        }
        val targetDsType = when (target.type) {
            1 -> "NORMORL_COMMISSION"
            2 -> "MUSH_SHARE"
            3 -> "HIGH_COMMISSION"
            else -> null
        }
        if (!targetDsType.isNullOrBlank()) {
            rankList.forEach { vo ->
                vo.contentList?.forEach { content ->
                    if (content?.dsType == targetDsType) {
                        // The L1's first content is returned, whichever of its contents matched.
                        val first = vo.contentList?.firstOrNull()
                        if (first != null) return first to buildFilterFieldList(first)
                    }
                }
            }
        }
        val firstRank = rankList.firstOrNull()
        val firstContent = firstRank?.contentList?.firstOrNull()
        return firstContent to buildFilterFieldList(firstContent)
    }

    /**
     * Guards rankL2Lru, since LinkedHashMap does no synchronization of its own.
     */
    private val rankL2Lock = Any()

    private data class RankL2ListEntry(
        val timeMs: Long,
        val entity: GoodsListQueryEntity
    )

    /**
     * With accessOrder true, both get and put move an entry to the end. The iterator therefore
     * starts at the least recently used entry, which putRankL2FirstPage evicts.
     */
    private val rankL2Lru = object : LinkedHashMap<String, RankL2ListEntry>(32, 0.75f, true) {}

    /**
     * A null filter and a whitespace-only filter both normalize to an empty string, so they share
     * a cache key.
     */
    private fun normalizeFilter(filterFieldList: String?): String = filterFieldList?.trim().orEmpty()

    /**
     * Example: id "7" with no filter gives "7|".
     */
    private fun rankL2CacheKey(goodsListId: String, filterFieldList: String?): String =
        goodsListId + "|" + normalizeFilter(filterFieldList)

    /**
     * With ranking prefetch disabled, every snapshot counts as expired.
     */
    private fun isRankPrefetchSnapshotExpired(cacheTimeMs: Long): Boolean {
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return true
        val validityMs = RankPrefetchConfigProvider.validityPeriodMs()
        val now = System.currentTimeMillis()
        return now - cacheTimeMs > validityMs
    }

    /**
     * An expired entry is removed when read. A hit is returned as a Gson deep copy, so callers can
     * change it without altering the cached page. A copy failure reads as a miss.
     */
    private fun getRankL2Cached(goodsListId: String?, filterFieldList: String?): GoodsListQueryEntity? {
        if (goodsListId.isNullOrBlank()) return null
        val key = rankL2CacheKey(goodsListId, filterFieldList)
        synchronized(rankL2Lock) {
            val e = rankL2Lru[key] ?: return null
            if (isRankPrefetchSnapshotExpired(e.timeMs)) {
                rankL2Lru.remove(key)
                return null
            }
            return try {
                gson.fromJson(gson.toJson(e.entity), GoodsListQueryEntity::class.java)
            } catch (_: Throwable) {
                null
            }
        }
    }

    /**
     * Stores a Gson copy of the page, so later changes to the caller's object don't reach the
     * cache. If copying fails, nothing is stored.
     */
    private fun putRankL2FirstPage(goodsListId: String, filterFieldList: String?, entity: GoodsListQueryEntity) {
        val key = rankL2CacheKey(goodsListId, filterFieldList)
        val json = try {
            gson.fromJson(gson.toJson(entity), GoodsListQueryEntity::class.java)
        } catch (_: Throwable) {
            return
        }
        val now = System.currentTimeMillis()
        synchronized(rankL2Lock) {
            rankL2Lru[key] = RankL2ListEntry(now, json)
            val max = RankPrefetchConfigProvider.cacheMaxCount()
            // Evicts from the least recently used end until the size is within cacheMaxCount. A
            // max of 0 or less empties the map, including the entry just added.
            while (rankL2Lru.size > max) {
                val it = rankL2Lru.entries.iterator()
                if (!it.hasNext()) break
                it.next()
                it.remove()
            }
        }
    }

    private fun clearRankL2ListCache() {
        synchronized(rankL2Lock) { rankL2Lru.clear() }
    }

    /**
     * Warms up to six distinct first-page images at 456 by 456. Each uses the white-background
     * image when present and the small image otherwise.
     */
    private fun prefetchBestSellingFirstPageImages(firstPage: GoodsListQueryEntity?) {
        val list = firstPage?.list ?: return
        list.asSequence()
            .mapNotNull { imageOf(it) }
            .filter { isNotBlankUrl(it) }
            .distinct()
            .take(6)
            .forEach { url ->
                try {
                    FrescoHelper.urlRequest(url)
                        .options()
                        .resize(456, 456, false)
                        .finishOptions()
                        .defaultSettings()
                        .targetSize(456, 456)
                        .build()
                        .submit()
                } catch (_: Throwable) {
                }
            }
    }

    /**
     * Builds the one-element JSON array sent as filterFieldList. For example, filterType A and
     * fieldValue B give [{"fieldValue":"B","filterType":"A"}]. If either value is blank, the
     * result is null, meaning no filter.
     */
    private fun buildFilterFieldList(content: RankListEntity.RankingContent?): String? {
        val filterType = content?.filterType
        val fieldValue = content?.filterFieldValue
        if (filterType.isNullOrBlank() || fieldValue.isNullOrBlank()) return null
        val filterField = JsonObject().apply {
            addProperty("fieldValue", fieldValue)
            addProperty("filterType", filterType)
        }
        return "[$filterField]"
    }

    /**
     * Snapshot held in RankL1L2MemoryStore. This manager writes it with the flag RankV2, and
     * getBestSellingPrefetchCache discards any record with another flag.
     */
    @Keep
    data class BestSellingPrefetchRecord(
        var flag: String = FLAG_BEST_SELLING,
        var time: Long = 0L,
        var rankListEntity: RankListEntity? = null,
        var selectedGoodsListId: String? = null,
        var selectedDsType: String? = null,
        var selectedAdCode: String? = null,
        var filterFieldList: String? = null,
        var goodsFirstPage: GoodsListQueryEntity? = null,
        var goodsFirstPageTime: Long = 0L
    )

    @Keep
    internal data class BestSellingHomeTarget(
        val destUrl: String? = null,
        val type: Int? = null
    )

    /**
     * 返回榜单预取缓存（L1+L2+商品），若有效。
     * 返回 null 表示无缓存或已过期。
     */
    fun getBestSellingPrefetchCache(): BestSellingPrefetchRecord? {
        /**
         * Returns the stored snapshot only if its flag is RankV2 and it hasn't expired. Failing
         * either check also clears the store.
         */
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return null
        val memCache = RankL1L2MemoryStore.get() ?: return null
        if ("RankV2" != memCache.flag) {
            RankL1L2MemoryStore.clear()
            return null
        }
        val cacheTime = if (memCache.goodsFirstPageTime > 0) memCache.goodsFirstPageTime else memCache.time
        if (isRankPrefetchSnapshotExpired(cacheTime)) {
            RankL1L2MemoryStore.clear()
            return null
        }
        return memCache
    }

    /**
     * 若榜单 L2 缓存或预取缓存有效，返回第一页商品数据
     */
    fun getBestSellingCachedFirstPage(
        goodsListId: String?, filterFieldList: String?
    ): GoodsListQueryEntity? {
        // The L2 LRU is checked first. The snapshot is used only if its selected list id and
        // normalized filter match the request, and its page is returned as a Gson copy.
        if (goodsListId.isNullOrBlank()) return null
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return null
        val l2 = getRankL2Cached(goodsListId, filterFieldList)
        if (l2 != null) return l2
        val memCache = getBestSellingPrefetchCache() ?: return null
        if (goodsListId != memCache.selectedGoodsListId) return null
        if (normalizeFilter(filterFieldList) != normalizeFilter(memCache.filterFieldList)) return null
        val goodsTime = if (memCache.goodsFirstPageTime > 0) memCache.goodsFirstPageTime else memCache.time
        if (isRankPrefetchSnapshotExpired(goodsTime)) return null
        val page = memCache.goodsFirstPage ?: return null
        return try {
            gson.fromJson(gson.toJson(page), GoodsListQueryEntity::class.java)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 榜单第一页获取成功后回写：更新 L2 缓存及内存记录中的商品数据、dsType、adCode
     */
    fun saveBestSellingFirstPageCache(
        goodsListId: String?,
        filterFieldList: String?,
        dsType: String?,
        adCode: String?,
        goodsFirstPage: GoodsListQueryEntity?
    ) {
        // Takes a page loaded elsewhere: writes it into the L2 cache, starts detail prefetch for
        // it, and updates the snapshot in place. If no record is stored, a RankV2 record is
        // created.
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return
        if (goodsListId.isNullOrBlank() || goodsFirstPage == null) return
        putRankL2FirstPage(goodsListId, filterFieldList, goodsFirstPage)
        prefetchRankListFirstPageGoodsDetail(goodsFirstPage)
        val current = RankL1L2MemoryStore.get() ?: BestSellingPrefetchRecord(flag = "RankV2")
        val now = System.currentTimeMillis()
        current.selectedGoodsListId = goodsListId
        current.filterFieldList = filterFieldList
        current.selectedDsType = dsType
        current.selectedAdCode = adCode
        current.goodsFirstPage = goodsFirstPage
        // Both timestamps move to now, which restarts the snapshot's validity.
        current.goodsFirstPageTime = now
        current.time = now
        RankL1L2MemoryStore.set(current)
    }

    /**
     * Takes the first six items with a non-blank targetId and prefetches their details, but only
     * if the detail switch is on.
     */
    private fun prefetchRankListFirstPageGoodsDetail(firstPage: GoodsListQueryEntity?) {
        if (!RankPrefetchConfigProvider.isDetailPrefetchEnabled()) return
        val items = firstPage?.list ?: return
        val ids = items.asSequence()
            .mapNotNull { idOf(it) }
            .take(6)
            .toList()
        if (ids.isEmpty()) return
        prefetchGoodsDetail(ids, FLAG_GOODS_DETAIL, FLAG_GOODS_DETAIL)
    }

    @JvmStatic
    fun prefetchRankListGoodsDetailForFirstPage(firstPage: GoodsListQueryEntity?) {
        prefetchRankListFirstPageGoodsDetail(firstPage)
    }

    /**
     * Removes duplicates by L2 cache key, keeping first occurrences in order. It then handles
     * chunks of four one after another, and within a chunk prefetchRankL2Chunk sends the requests
     * one by one.
     */
    private suspend fun prefetchRankL2PagesBatched(pairs: List<Pair<String, String?>>) {
        val seen = HashSet<String>()
        val unique = ArrayList<Pair<String, String?>>()
        for ((id, filter) in pairs) {
            val k = rankL2CacheKey(id, filter)
            if (seen.add(k)) unique.add(id to filter)
        }
        for (chunk in unique.chunked(4)) {
            coroutineScope {
                prefetchRankL2Chunk(chunk)
            }
        }
    }

    /**
     * Skips blank ids and pairs already in the L2 cache. A failed request skips only its own pair.
     */
    private suspend fun prefetchRankL2Chunk(chunk: List<Pair<String, String?>>) {
        for ((goodsListId, filterFieldList) in chunk) {
            if (goodsListId.isBlank()) continue
            if (getRankL2Cached(goodsListId, filterFieldList) != null) continue
            try {
                val result = requestBestSellingGoodsFirstPage(goodsListId, filterFieldList) ?: continue
                putRankL2FirstPage(goodsListId, filterFieldList, result)
                prefetchRankListFirstPageGoodsDetail(result)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Warms L2 pages around the ranking page in two rounds. First it fetches the first tab of
     * every L1 except selectedL1Index. Then, after 500 ms, it fetches the neighbours of the
     * selected L1's default L2 tab.
     */
    @JvmStatic
    fun scheduleRankListSurroundingPrefetch(
        rankListEntity: RankListEntity?,
        selectedL1Index: Int,
        paramsAdCode: String,
        dsTypeFromIntent: String
    ) {
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return
        val rankList = rankListEntity?.rankList ?: return
        if (rankList.isEmpty()) return
        scope.launch {
            try {
                val firstOfEachL1 = ArrayList<Pair<String, String?>>()
                rankList.indices.forEach { i ->
                    if (i == selectedL1Index) return@forEach
                    val vo = rankList[i]
                    val c = vo?.contentList?.firstOrNull()
                    addContentPair(firstOfEachL1, c)
                }
                prefetchRankL2PagesBatched(firstOfEachL1)
                delay(500)
                val l1 = rankList.getOrNull(selectedL1Index) ?: return@launch
                val cl = l1.contentList.orEmpty()
                if (cl.isEmpty()) return@launch
                val defaultL2 = resolveDefaultL2Index(cl, paramsAdCode, dsTypeFromIntent)
                val adjacent = ArrayList<Pair<String, String?>>()
                // Example: for default tab 0, index -1 becomes null through getOrNull and
                // addContentPair ignores it, so only tab 1 is queued.
                addContentPair(adjacent, cl.getOrNull(defaultL2 - 1))
                addContentPair(adjacent, cl.getOrNull(defaultL2 + 1))
                prefetchRankL2PagesBatched(adjacent)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * After a 500 ms delay, finds the selected tab in contentList and queues the tabs just before
     * and after it.
     */
    @JvmStatic
    fun scheduleRankL2AdjacentPrefetch(
        contentList: List<RankListEntity.RankingContent?>?,
        selected: RankListEntity.RankingContent?
    ) {
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return
        if (contentList.isNullOrEmpty() || selected == null) return
        scope.launch {
            try {
                delay(500)
                val idx = indexOfL2TabInList(contentList, selected)
                if (idx < 0) return@launch
                val pairs = ArrayList<Pair<String, String?>>()
                addContentPair(pairs, contentList.getOrNull(idx - 1))
                addContentPair(pairs, contentList.getOrNull(idx + 1))
                prefetchRankL2PagesBatched(pairs)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Matches on id plus normalized filter and returns the first such index. Failing that, it
     * matches on id alone. A blank selected id matches on filter alone. -1 means not found.
     */
    private fun indexOfL2TabInList(
        contentList: List<RankListEntity.RankingContent?>,
        selected: RankListEntity.RankingContent
    ): Int {
        val targetId = selected.id
        val targetFilter = normalizeFilter(buildFilterFieldList(selected))
        if (targetId.isNullOrBlank()) {
            return contentList.indexOfFirst {
                it != null && normalizeFilter(buildFilterFieldList(it)) == targetFilter
            }
        }
        var pairIdx = -1
        contentList.forEachIndexed { i, c ->
            if (c == null) return@forEachIndexed
            if (TextUtils.equals(targetId, c.id) &&
                normalizeFilter(buildFilterFieldList(c)) == targetFilter
            ) {
                if (pairIdx < 0) pairIdx = i
            }
        }
        if (pairIdx >= 0) return pairIdx
        contentList.forEachIndexed { i, c ->
            if (c != null && TextUtils.equals(targetId, c.id)) return i
        }
        return -1
    }

    /**
     * An adCode match wins over a dsType match. An empty parameter skips its check, and no match
     * gives 0.
     */
    private fun resolveDefaultL2Index(
        contentList: List<RankListEntity.RankingContent?>?,
        paramsAdCode: String,
        dsTypeFromIntent: String
    ): Int {
        if (contentList == null) return 0
        if (paramsAdCode.isNotEmpty()) {
            contentList.forEachIndexed { i, c ->
                if (c != null && TextUtils.equals(paramsAdCode, c.adCode)) return i
            }
        }
        if (dsTypeFromIntent.isNotEmpty()) {
            contentList.forEachIndexed { i, c ->
                if (c != null && TextUtils.equals(dsTypeFromIntent, c.dsType)) return i
            }
        }
        return 0
    }

    /**
     * Contents without an id are not added.
     */
    private fun addContentPair(pairs: MutableList<Pair<String, String?>>, c: RankListEntity.RankingContent?) {
        val id = c?.id ?: return
        pairs.add(id to buildFilterFieldList(c))
    }

    /**
     * Replaces only the ranking list in the snapshot and resets time. goodsFirstPage and
     * goodsFirstPageTime are kept.
     */
    fun saveBestSellingRankListCache(rankListEntity: RankListEntity?) {
        if (!RankPrefetchConfigProvider.isRankPrefetchEnabled()) return
        if (rankListEntity == null) return
        val current = RankL1L2MemoryStore.get() ?: BestSellingPrefetchRecord(flag = "RankV2")
        current.rankListEntity = rankListEntity
        current.time = System.currentTimeMillis()
        RankL1L2MemoryStore.set(current)
    }

    /**
     * Sweeps one flag's indexed disk records. Entries with no content, another flag, or an expired
     * time are deleted from disk and memory. Survivors beyond maxCount are dropped oldest first,
     * and the index is rewritten to the survivors.
     */
    private fun clearExpiredAsync(flag: String) {
        if (!isEnabled(flag)) return
        // Runs in this manager's scope, like the other index changes that hold indexMutex.
        scope.launch { indexMutex.withLock {
            try {
                val max = maxCount(flag)
                val idxKey = indexKey(flag)
                val cur = kv.getStringSet(idxKey, emptySet()) ?: emptySet()
                if (cur.isEmpty()) return@withLock

                val alive = ArrayList<Pair<String, Long>>()
                cur.forEach { k ->
                    val rec = getFromDisk(flag, k)
                    if (rec?.content == null || rec.flag != flag || isExpired(flag, rec.time)) {
                        kv.remove(diskKey(flag, k))
                        memoryCache.remove(diskKey(flag, k))
                    } else {
                        alive.add(k to rec.time)
                    }
                }

                // Example with max 100 and 120 live records: the 100 newest are kept and the other
                // 20 are removed below.
                val keep = if (max > 0 && alive.size > max) {
                    alive.sortedByDescending { it.second }.take(max).map { it.first }.toSet()
                } else {
                    alive.map { it.first }.toSet()
                }

                cur.forEach { k ->
                    if (k !in keep) {
                        kv.remove(diskKey(flag, k))
                        memoryCache.remove(diskKey(flag, k))
                    }
                }

                kv.setStringSet(idxKey, keep)
            } catch (t: Throwable) {
                AppLog.errorWithThrowable(WxkDataCacheManager::class.java, t)
            }
        } }
    }

    /**
     * Sweeps both flags that getValidCache reads, each as its own job.
     */
    @JvmStatic
    fun clearExpiredAsync() {
        clearExpiredAsync(FLAG_GOODS_DETAIL)
        clearExpiredAsync(FLAG_SEARCH)
    }

    /**
     * On a TaskUtils worker, clears the ranking snapshot, the L2 LRU, the memory map and the whole
     * KvStore. inFlight entries are left as they are.
     */
    @JvmStatic
    fun clearAllCacheAsync() {
        TaskUtils.execTask(Runnable {
            try {
                RankL1L2MemoryStore.clear()
                clearRankL2ListCache()
                memoryCache.clear()
                kv.clear()
                // 索引 key 已在 clear() 中一起删除
            } catch (t: Throwable) {
                AppLog.errorWithThrowable(WxkDataCacheManager::class.java, t)
            }
        })
    }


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

    /**
     * Called from the non-suspend saveToDisk once the record is written. It registers the key,
     * then trims the flag to maxCount.
     */
    private suspend fun saveToDisk(flag: String, bizKey: String) {
        addIndexKey(flag, bizKey)
        trimToMaxCount(flag)
    }

    /**
     * 接口回调桥接：成功时以结果恢复协程，失败或网络错误时以 null 恢复
     */
    private class ApiResumeCallback(
        private val cont: CancellableContinuation<GoodsListQueryEntity?>
    ) : BaseApiCallback() {
        /**
         * Each callback resumes only while the continuation is active, so a cancelled or
         * already-resumed continuation is not resumed again. A result of another type resumes with
         * null.
         */
        override fun onSuccess(result: Any?) {
            if (!cont.isActive) return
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
