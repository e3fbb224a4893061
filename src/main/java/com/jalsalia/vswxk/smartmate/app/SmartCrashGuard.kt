/*
 * Decides whether SmartMate native initialization may run, using a crash count kept in
 * cross-process KvStore. recordNativeCrash counts native crashes whose stack names a listed
 * library, skipping serial ids it has already seen. markInitStart and markInitDone bracket init,
 * so a process that dies between them is counted on the next shouldInit. shouldInit first resets
 * state when the stored version string differs, then counts any leftover init crash, then compares
 * the count with the threshold. It also records the reason that callers can read and pass to
 * reportInitBlocked. Methods that touch storage or reporting wrap their work in runCatching, so
 * their errors are swallowed.
 */
package com.jalsalia.vswxk.smartmate.app

import android.text.TextUtils
import com.jalsalia.smartmate.SmartMate
import com.jalsalia.vswxk.commons.utils.KvStore

/**
 * 崩溃降级策略：native 库（libsmartmate.so / libpython3.8.so / libMNN.so 等）相关崩溃命中即上报并累计次数，
 * 累计达到 [CRASH_DISABLE_THRESHOLD] 次后 [shouldInit] 返回 false，阻断初始化，直到记录的版本号变化时清空计数。
 *
 * 同一 serialId 在最近 [MAX_DEDUP_SERIALS] 个内重复时不再累加计数。
 */
object SmartCrashGuard {

    /**
     * Once three crashes have been counted, shouldInit returns false; the count drops only on a
     * version change or the debug clear.
     */
    private const val CRASH_DISABLE_THRESHOLD = 3

    private const val KEY_CRASH_COUNT = "key_smart_guard_crash_count"
    private const val KEY_CRASH_SERIALS = "key_smart_guard_crash_serials"
    private const val KEY_VERSION = "key_smart_guard_version"
    private const val KEY_IN_INIT = "key_smart_guard_in_init"

    /** 仅做去重窗口，不作 crash 计数来源 */
    private const val MAX_DEDUP_SERIALS = 32

    /**
     * Serial ids are stored joined by this delimiter; readSerials splits on it and discards blank
     * pieces.
     */
    private const val SERIAL_DELIMITER = ","

    /** 崩溃堆栈中需要匹配的 so 名称 */
    private val SO_KEYWORDS = listOf(
        "libsmartmate.so",
        "libpython3.8.so",
        "libMNN.so",
        "libMNN_Express.so",
        "libMNNOpenCV.so",
    )

    /** 最近一次初始化被阻断的原因 */
    @Volatile
    private var lastBlockReason: String = BLOCK_REASON_OVER_THRESHOLD

    /**
     * Holds the value shouldInit stored when it last blocked; a later passing check leaves it
     * unchanged.
     */
    private const val BLOCK_REASON_OVER_THRESHOLD = "over_threshold"
    private const val BLOCK_REASON_IN_INIT_RECOVERY = "in_init_recovery"

    /** 通用附带参数 */
    private fun buildCommonParams(crashCount: Int): MutableMap<String, String> {
        // in_init is read from storage at report time, so reports sent while init is running carry
        // 1.
        val inInit = KvStore.getCrossProcess().getBool(KEY_IN_INIT, false)
        return mutableMapOf(
            "app_version" to "7.19.5",
            "crash_count" to crashCount.toString(),
            "threshold" to CRASH_DISABLE_THRESHOLD.toString(),
            "in_init" to if (inInit) "1" else "0",
        )
    }

    /**
     * 仅调试用：清空所有崩溃降级相关持久化状态（version/crash_count/serials/in_init）。
     * 版本号清空后下次检查只重新记录版本号，**不会触发版本变更流程**（也就不会发 `smart_guard_version_reset` CP）
     */
    @JvmStatic
    fun clearGuardStateForDebug() {
        runCatching {
            KvStore.getCrossProcess().apply {
                setString(KEY_VERSION, "")
                setInt(KEY_CRASH_COUNT, 0)
                setString(KEY_CRASH_SERIALS, "")
                setBool(KEY_IN_INIT, false)
            }
        }
    }

    private fun findHitSoKeyword(nativeDetail: String): String? {
        // Keywords are tried in list order and case is ignored; a stack naming several libraries
        // reports only the earliest listed one.
        return SO_KEYWORDS.firstOrNull { nativeDetail.contains(it, ignoreCase = true) }
    }

    private fun getCrashCount(): Int = KvStore.getCrossProcess().getInt(KEY_CRASH_COUNT, 0)

    /** 仅调试用：读取当前 crash_count，读取失败时返回 0 */
    @JvmStatic
    fun getCrashCountForDebug(): Int = runCatching { getCrashCount() }.getOrDefault(0)

    @JvmStatic
    fun getLastBlockReason(): String = lastBlockReason

    private fun incrementCrashCount(): Int {
        val kv = KvStore.getCrossProcess()
        // Returns the new count so callers can put it in the report.
        return (kv.getInt(KEY_CRASH_COUNT, 0) + 1).also { kv.setInt(KEY_CRASH_COUNT, it) }
    }

    /** serialId 在最近 [MAX_DEDUP_SERIALS] 个内重复则返回 true，同时把新 serialId 写入去重窗口 */
    private fun isSerialDedup(serialId: String?): Boolean {
        // Null or blank ids are never stored and never count as duplicates, so each such crash
        // increments the count.
        if (serialId.isNullOrBlank()) return false
        val kv = KvStore.getCrossProcess()
        val list = readSerials(kv)
        if (list.contains(serialId)) return true
        list.add(serialId)
        // The oldest ids go first; e.g. with 32 stored, adding a 33rd drops the first one.
        while (list.size > MAX_DEDUP_SERIALS) list.removeAt(0)
        kv.setString(KEY_CRASH_SERIALS, list.joinToString(SERIAL_DELIMITER))
        return false
    }

    /**
     * init 方法入口调用：置 in_init 为 true；init 正常结束调 [markInitDone]。
     * 若进程在两者之间崩溃，下次 [shouldInit] 会把这次崩溃计入 crash_count。
     */
    @JvmStatic
    fun markInitStart() {
        runCatching { KvStore.getCrossProcess().setBool(KEY_IN_INIT, true) }
    }

    @JvmStatic
    fun markInitDone() {
        runCatching { KvStore.getCrossProcess().setBool(KEY_IN_INIT, false) }
    }

    /** 版本号变更时清空计数与去重记录并上报，首次运行只记录版本号不发 CP */
    private fun migrateVersionIfNeeded() {
        val kv = KvStore.getCrossProcess()
        val saved = kv.getString(KEY_VERSION, "")
        val current = "7.19.5"
        // On first run, or after the debug clear, only the version is written; count and serials
        // are left as they are.
        if (saved.isNullOrEmpty()) {
            kv.setString(KEY_VERSION, current)
            return
        }
        if (TextUtils.equals(saved, current)) return

        // The old count is captured before the reset so the report can carry it as prev_count.
        val prevCount = kv.getInt(KEY_CRASH_COUNT, 0)
        kv.setInt(KEY_CRASH_COUNT, 0)
        kv.setString(KEY_CRASH_SERIALS, "")
        // 也清掉 in_init 残留，避免误入"重启恢复计数"路径
        kv.setBool(KEY_IN_INIT, false)
        kv.setString(KEY_VERSION, current)

        val params = buildCommonParams(crashCount = 0).apply {
            put("prev_version", saved)
            put("prev_count", prevCount.toString())
        }
        sendCp("smart_guard_version_reset", params)
    }

    /**
     * 冷启时调用：处理上次 init 中崩溃的残留。
     *
     * 上次进程 markInitStart 后未 markInitDone 即崩溃——本次冷启证明上次已死，在这里直接计数。
     *
     * @return 是否检测到"上次 init 中崩溃"残留，供 [shouldInit] 填充 [lastBlockReason]
     */
    private fun recoverInitCrashIfNeeded(): Boolean {
        val kv = KvStore.getCrossProcess()
        val inInit = kv.getBool(KEY_IN_INIT, false)
        if (!inInit) return false

        // The flag is cleared and the count is persisted before reporting, so a failure while
        // reporting does not count the same crash again on the next check.
        kv.setBool(KEY_IN_INIT, false)
        sendCp("smart_guard_init_crash", buildCommonParams(incrementCrashCount()))
        return true
    }

    /**
     * SmartMate native 初始化是否可执行。
     *
     * 累计崩溃次数达到 [CRASH_DISABLE_THRESHOLD] 时返回 false 并记录阻断原因；检查出错时默认返回 true。
     */
    @JvmStatic
    fun shouldInit(): Boolean = runCatching {
        // Migration runs first because it clears a stale in_init flag left by an older version, so
        // that flag is not counted. Recovery may then push the count over the threshold within
        // this same call.
        migrateVersionIfNeeded()
        val recovered = recoverInitCrashIfNeeded()
        if (getCrashCount() >= CRASH_DISABLE_THRESHOLD) {
            // E.g. a stored count of 2 plus a recovered init crash makes 3, giving
            // in_init_recovery. A count already at 3 with no leftover flag gives over_threshold.
            lastBlockReason = if (recovered) BLOCK_REASON_IN_INIT_RECOVERY else BLOCK_REASON_OVER_THRESHOLD
            false
        } else {
            true
        }
    }.getOrDefault(true)

    /** 阻断时调用：上报 smart_guard_init_blocked，带上 reason，区分"重启恢复"与"累积阈值"两种来源 */
    @JvmStatic
    fun reportInitBlocked(blockReason: String) {
        runCatching {
            // The count is read fresh, so it includes any increment made by a preceding
            // shouldInit.
            val params = buildCommonParams(getCrashCount()).apply { put("block_reason", blockReason) }
            sendCp("smart_guard_init_blocked", params)
        }
    }

    /**
     * native 崩溃时调用：堆栈命中 SO_KEYWORDS 则上报 smart_guard_so_crash，
     * serialId 未重复时累加 crash_count。
     *
     * @param serialId native 日志 serialId
     * @param stackDetail stack_detail（用于匹配 SO 关键字）
     */
    @JvmStatic
    fun recordNativeCrash(serialId: String?, stackDetail: String?) {
        runCatching {
            if (stackDetail == null) return@runCatching
            // Stacks that name no listed library return without touching the count or the serial
            // window.
            val hitKeyword = findHitSoKeyword(stackDetail) ?: return@runCatching
            val isDedup = isSerialDedup(serialId)
            // A duplicate serial is still reported, with the unchanged count and is_dedup set to
            // 1.
            val count = if (isDedup) getCrashCount() else incrementCrashCount()
            val params = buildCommonParams(count).apply {
                put("serial_id", serialId.orEmpty())
                put("hit_so", hitKeyword)
                put("is_dedup", if (isDedup) "1" else "0")
            }
            sendCp("smart_guard_so_crash", params)
        }
    }

    private fun readSerials(kv: KvStore): MutableList<String> {
        val raw = kv.getString(KEY_CRASH_SERIALS, "")
        // An empty stored value yields an empty mutable list, which isSerialDedup then appends to.
        if (raw.isNullOrBlank()) return mutableListOf()
        return raw.split(SERIAL_DELIMITER).filter { it.isNotBlank() }.toMutableList()
    }

    /** 调试用：返回当前 crash_count，读取失败时返回 0 */
    @JvmStatic
    fun simulateSoNativeCrashForDebug(): Int = runCatching { getCrashCount() }.getOrDefault(0)

    /** 直接通过 [com.jalsalia.smartmate.SmartMate.sendCp] 发送 CP */
    private fun sendCp(businessCode: String, params: Map<String, String>) {
        SmartMate.sendCp(businessCode, params)
    }

    @JvmStatic
    fun simulateInitPhaseCrashForDebug() {
    }
}
