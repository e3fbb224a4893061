/*
 * Holds one best-selling prefetch record in memory, replaced by set, read by get and dropped by
 * clear, each under one shared lock.
 */
package com.jalsalia.vswxk.main.ui.rankprefetch

import com.jalsalia.vswxk.main.ui.util.WxkDataCacheManager

object RankL1L2MemoryStore {
    private val lock = Any()

    /**
     * Null until set is called or after clear.
     */
    @Volatile
    private var record: WxkDataCacheManager.BestSellingPrefetchRecord? = null

    fun set(record: WxkDataCacheManager.BestSellingPrefetchRecord) {
        synchronized(lock) {
            this.record = record
        }
    }

    fun get(): WxkDataCacheManager.BestSellingPrefetchRecord? {
        synchronized(lock) {
            return record
        }
    }

    fun clear() {
        synchronized(lock) {
            record = null
        }
    }
}
