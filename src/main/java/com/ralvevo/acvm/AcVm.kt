/*
 * Runs bytecode in a native library and returns its ciphertext, falling back to native CBC
 * encryption of a small JSON with the build fingerprint when the VM yields nothing. runSafely and
 * runCustomAll hold the same lock, so one run proceeds at a time, and each native execution goes
 * through runWithTimeout on its own thread. A thread still alive after its timeout and grace wait
 * is kept in worker, and while it lives later runs skip native execution and report busy.
 * runCustomAll decodes each base64 segment, reads a template id from its header, retries once,
 * then records per-segment timings and reasons for getLastReasonsJson.
 */
package com.ralvevo.acvm

import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.ralvevo.acsdk.SegmentDecoder
import com.ralvevo.acsdk.SegmentReason
import com.ralvevo.acsdk.VmResult
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

/**
 * 客制化 VM 入口：native 执行字节码并加密，VM 无结果时走设备信息 CBC 兜底。
 */
object AcVm {

    /**
     * Held by runSafely and runCustomAll for their whole run, so two native runs from this object
     * never overlap.
     */
    private val lock = Any()

    /**
     * Replaced as a whole list at the end of runCustomAll, so a reader on another thread sees
     * either the old or the new list, never a partial one.
     */
    @Volatile
    private var lastReasons: List<SegmentReason> = emptyList()
    @Volatile
    private var lastStatus: String = ""

    /**
     * Set only when a thread outlives both its timeout and the grace wait; the next run that
     * finishes in time clears it.
     */
    @Volatile
    private var worker: Thread? = null

    init {
        // loadLibrary 失败只记日志，不让对象初始化抛出
        runCatching { System.loadLibrary("acsdk") }
            .onFailure { Log.e("ACVM", "loadLibrary failed", it) }
    }

    /**
     * 默认运行：走 native runDefault，无入参。
     * 无结果、超时或有遗留工作线程时返回设备信息 CBC 密文。
     */
    fun runSafely(): String = synchronized(lock) {
        // True when no worker was recorded or the recorded one has since ended.
        if (worker?.isAlive != true) {
            // On timeout, busy or a thrown error the input "" comes back, so an empty r means no
            // VM result.
            val (r, s) = runWithTimeout("runDefault", "", 3_000L) { runDefaultPlain() }
            if (r.isNotEmpty()) { lastStatus = "ok"; r } else {
                // A clean finish that still returned empty is recorded as "vm", not "ok".
                lastStatus = if (s == "ok") "vm" else s
                buildDeviceInfoCipher()
            }
        } else {
            lastStatus = "busy"
            buildDeviceInfoCipher()
        }
    }

    /**
     * 查找首个 "vx_m" + 1..4 位数字 + '_' 的片段 -> 返回 "m"+digits；无匹配返回空串。
     */
    private fun findTemplateId(bytes: ByteArray): String {
        var i = 0
        // Needs i+5 inside the array; arrays shorter than 6 bytes make end negative and return "".
        val end = bytes.size - 6 // name "vx_m"(4) + 至少 1 个数字 + 至少 1 个终止
        while (i <= end) {
            // "vx_m" = 118 120 95 109
            if (bytes[i] == 118.toByte() && bytes[i + 1] == 120.toByte()
                && bytes[i + 2] == 95.toByte() && bytes[i + 3] == 109.toByte()
            ) {
                var k = i + 4
                var value = 0
                var digitCount = 0
                // 连续数字：ASCII '0'=48 .. '9'=57
                while (k < bytes.size) {
                    // Masks to 0..255 so bytes above 127 don't compare as negative.
                    val b = bytes[k].toInt() and 0xFF
                    if (b in 48..57) {
                        value = value * 10 + (b - 48)
                        digitCount++
                        k++
                    } else {
                        break
                    }
                    // A fifth digit stops the scan with digitCount 5, which the check below
                    // rejects, e.g. "vx_m12345_".
                    if (digitCount > 4) break // 防超大数字溢出
                }
                // 至少 1 位数字，之后必须是 '_'=95（如 "vx_m107_"）
                if (digitCount in 1..4 && k < bytes.size && bytes[k] == 95.toByte() && value > 0) {
                    return "m$value"
                }
            }
            i++
        }
        return ""
    }

    /** runDefault 的 no-arg 包装。 */
    private fun runDefaultPlain(): String = runDefault("")

    /** 返回最近一次 runCustomAll 各段的 reason JSON 数组（无段/异常 -> ""） */
    fun getLastReasonsJson(): String {
        // Reads the volatile field once so the loop works on one consistent list.
        val reasons = lastReasons
        if (reasons.isEmpty()) return ""
        return try {
            val arr = JSONArray()
            for (r in reasons) {
                val o = JSONObject()
                o.put("id", r.id)
                o.put("r", r.reason)
                val t1 = r.t1; val t2 = r.t2
                // t1 and t2 are written only when both are present and non-empty.
                if (!t1.isNullOrEmpty() && !t2.isNullOrEmpty()) { o.put("t1", t1); o.put("t2", t2) }
                arr.put(o)
            }
            arr.toString()
        } catch (e: Throwable) { Log.e("ACVM", "lastCustomAllReasonsJson failed", e); "" }
    }

    private fun parseBytecodeId(bytecode: ByteArray): String {
        // The fixed header is 48 bytes, so anything shorter cannot hold the fields read below.
        if (bytecode.size < 48) return ""
        return try {
            val bb = ByteBuffer.wrap(bytecode).order(ByteOrder.LITTLE_ENDIAN)
            // 头大小为 @0x02 的 16 位值，须为 48
            val hdr = bb.getShort(2).toInt() and 0xffff
            if (hdr != 48) return ""
            val fl = bb.getInt(8); val bc = bb.getInt(16)
            val od = bb.getShort(36).toInt() and 0xffff
            // Checks that od plus bc fits in fl without adding them, so large values cannot wrap
            // past the check.
            if (fl <= 0 || bc <= 0 || od > fl || bc > fl - od) return ""
            // Example: od=16, bc=10 rounds to 12, so pos=48+16+12=76; with fl=58,
            // tlen=(58-16-10)/4=8 ints.
            val pos = hdr + od + ((bc + 3) and 3.inv()) // bc 按 4 字节对齐
            val tlen = (fl - od - bc) ushr 2
            if (pos < 0 || tlen <= 0 || pos + tlen * 4 > bytecode.size) return ""
            // 按 int 就地解扰后再匹配模板 id
            val tb = bytecode.copyOfRange(pos, pos + tlen * 4)
            val ib = ByteBuffer.wrap(tb).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
            for (i in 0 until ib.capacity()) { val k = (388350 * i + 88888); ib.put(i, ib.get(i) xor k) }; findTemplateId(tb)
        } catch (ignored: Throwable) { return "" }
    }

    /** 同步运行一次客制化（原始字节），返回密文 + guest 计时 + 状态（ok/vm）。 */
    fun runCustomResult(bytecode: ByteArray): VmResult {
        val ct = runCustom(bytecode, "", "")
        // Read right after runCustom on the same thread; a missing element becomes -1.
        val gt: LongArray = lastGuestTiming()
        val tt = if (gt.size > 0) gt[0] else -1L
        val te = if (gt.size > 1) gt[1] else -1L
        // Status is "ok" only when a ciphertext came back; the timings are returned either way.
        val status = if (ct.isNotEmpty()) "ok" else "vm"
        return VmResult(ct, tt, te, status)
    }

    /** 最近一次 runSafely 的状态：ok/vm/busy/timeout。 */
    fun getLastStatus(): String = lastStatus

    private fun warnIfMainThread() {
        // Only logs; the run still goes ahead on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("ACVM", "runCustomAll on main thread; long join may ANR")
        }
    }

    /**
     * 兜底加密：Java 预构建设备信息 JSON，native CBC 加密。
     */
    private fun buildDeviceInfoCipher(): String {
        val json = JSONObject().apply {
            put("vx_ab1", Build.FINGERPRINT ?: "")
        }.toString()
        return encryptPlain(json)
    }

    /** 明文→CBC 密文；空/"{}"直接返回空，加密失败也返回空。 */
    private fun encryptPlain(plain: String): String {
        // Native exceptions also yield "", which callers treat as no result.
        if (plain.isEmpty() || plain == "{}") return ""
        return runCatching { fallbackCbcEncrypt(plain) }.getOrDefault("")
    }

    /** 把各段密文打包成 JSON 数组字符串；无段/异常返回空串。 */
    private fun packSegmentsJson(segmentCiphers: ArrayList<String>): String {
        if (segmentCiphers.isEmpty()) return ""
        return try {
            val arr = JSONArray()
            for (s in segmentCiphers) arr.put(s)
            arr.toString()
        } catch (e: Throwable) { Log.e("ACVM", "packHostSegments failed", e); "" }
    }

    /** 在独立工作线程上执行 f：超时→requestAbort→再等 3000ms→仍活则记为 orphan，之后跳过 native 调用。
     *  结果经 array 外传，绝不抛；失败回 input。 */
    private fun <T> runWithTimeout(tag: String, input: T, timeoutMs: Long, f: () -> T): Pair<T, String> {
        // Returns input as the result, so callers see their own default plus "busy".
        if (worker?.isAlive == true) { Log.w("ACVM", "$tag skip, orphan worker alive"); return Pair(input, "busy") }
        // The lambda writes its result here; starting from input means a throwing f leaves the
        // default in place.
        val box = arrayOfNulls<Any>(1)
        box[0] = input
        val vmFault = booleanArrayOf(false)
        val t = Thread(null, Runnable {
            try { box[0] = f() }
            catch (u: Throwable) { Log.e("ACVM", "$tag failed", u); vmFault[0] = true }
        }, "acvm", 8L shl 20) // 8 MB 栈
        try {
            t.start()
            t.join(timeoutMs)
            if (t.isAlive) {
                Log.w("ACVM", "$tag timeout ${timeoutMs}ms, grace 3000ms")
                // Abort is only requested; a thread that ignores it stays alive and is recorded as
                // worker.
                runCatching { requestAbort() }
                t.join(3000L)
                if (t.isAlive) { worker = t; Log.w("ACVM", "$tag orphan, skip further native") }
                return Pair(input, "timeout")
            }
            // Clears any earlier orphan that has since ended.
            worker = null
            val r = box[0]
            @Suppress("UNCHECKED_CAST")
            return Pair(if (r == null) input else r as T, if (vmFault[0]) "vm" else "ok")
        } catch (e: Throwable) {
            // Covers failures of the calling thread itself, such as an interrupted join.
            Log.e("ACVM", "$tag thread failed", e); return Pair(input, "vm")
        }
    }

    /** 尝试单段客制化，失败统一给 status（empty/busy/timeout/vm），不抛异常。 */
    private fun attemptDynamic(bytes: ByteArray): VmResult {
        return try {
            if (bytes.isEmpty()) return VmResult("", -1L, -1L, "empty")
            // Checked here too so busy comes back without timings instead of going through
            // runWithTimeout.
            this.worker?.let { if (it.isAlive) return VmResult("", -1L, -1L, "busy") }
            val (v, s) = runWithTimeout("runCustom", VmResult("", -1L, -1L, "vm"), 10_000L) {
                runCustomResult(bytes)
            }
            // Keeps any timings but turns every other status, including a clean finish with no
            // cipher, into "vm".
            if (v.cipher.isEmpty()) VmResult("", v.execMs, v.encMs, if (s == "timeout" || s == "busy") s else "vm") else v
        } catch (e: Throwable) {
            Log.e("ACVM", "attemptDynamic failed", e)
            VmResult("", -1L, -1L, "vm")
        }
    }

    /** 多段：逐段解码并执行，失败重试一次，仍失败走 CBC 兜底；返回各段密文的 JSON 数组。
     *  各段明细存入 lastReasons。无 base64 直接返回空。 */
    fun runCustomAll(base64List: List<String>): String = synchronized(lock) {
        warnIfMainThread()
        // Clears the earlier reasons so getLastReasonsJson returns "".
        if (base64List.isEmpty()) { lastReasons = emptyList(); return "" }
        val segs = ArrayList<String>(base64List.size)
        val sr = ArrayList<SegmentReason>(base64List.size)
        val reasonList = ArrayList<Any?>(base64List.size)
        // okEnc goes false as soon as any segment lacks an encryption time, which turns the total
        // into n/a.
        var totalEnc = 0L; var okEnc = true; var sumExec = 0L
        for ((idx, c) in base64List.withIndex()) {
            // An empty string or a failed decode both give empty bytes, which attemptDynamic
            // reports as "empty".
            val b = if (c.isEmpty()) ByteArray(0) else runCatching { SegmentDecoder.decode(c, signKey()) }.getOrElse { ByteArray(0) }
            val m = parseBytecodeId(b)
            // Taken before the first attempt, so in the retry path the wall time covers both
            // attempts.
            val segT0 = SystemClock.elapsedRealtime()
            val r = attemptDynamic(b)
            val ct: String; val r2: SegmentReason
            if (r.cipher.isNotEmpty()) {
                ct = r.cipher
                val wall = SystemClock.elapsedRealtime() - segT0
                // 有 guest 计时用 guest，否则降级墙钟
                if (r.execMs >= 0 && r.encMs >= 0) {
                    r2 = SegmentReason(m, r.execMs, r.encMs, "guest")
                } else {
                    r2 = SegmentReason(m, wall, -1L, "wall")
                    okEnc = false
                }
            } else {
                // 首次无密文：再试一次
                val retry = attemptDynamic(b)
                var wall = SystemClock.elapsedRealtime() - segT0
                if (retry.cipher.isEmpty()) {
                    // 仍无密文：Java 拼模板 id + 设备指纹，native CBC 加密兜底；enc 记 CBC 墙钟
                    val ccs = SystemClock.elapsedRealtime()
                    // The template id is added only when one was found; an encryption failure
                    // leaves ct as "".
                    ct = runCatching {
                        val json = JSONObject()
                        if (m.isNotEmpty()) json.put("vx_a0", m)
                        json.put("vx_ab1", Build.FINGERPRINT ?: "")
                        encryptPlain(json.toString())
                    }.getOrDefault("")
                    val cbcMs = SystemClock.elapsedRealtime() - ccs
                    // Uses the retry's guest exec time, then the first attempt's, and only then
                    // the wall time since segT0.
                    if (retry.execMs >= 0L) wall = retry.execMs else if (r.execMs >= 0L) wall = r.execMs
                    // Passes on the retry's status and both attempts' statuses, so the record
                    // shows why each attempt failed.
                    r2 = SegmentReason(m, wall, cbcMs, "cbc", retry.status, r.status, retry.status)
                } else {
                    ct = retry.cipher
                    if (retry.execMs >= 0L && retry.encMs >= 0L) {
                        r2 = SegmentReason(m, retry.execMs, retry.encMs, "guest", "ok", r.status, "ok")
                    } else {
                        r2 = SegmentReason(m, wall, -1L, "wall", "ok", r.status, "ok")
                        okEnc = false
                    }
                }
            }
            // Each input gives exactly one entry, even an empty cipher, so the output array lines
            // up with base64List.
            segs += ct; sr += r2; reasonList += r2.reason
            // Negative exec times count as zero in the sum.
            sumExec += r2.execMs.coerceAtLeast(0L)
            if (r2.encMs >= 0L) totalEnc += r2.encMs else okEnc = false
            // 逐段 exec/enc 明细日志
            Log.i("ACVM", "[$idx] id=$m exec=${r2.execMs}ms enc=${if (r2.encMs >= 0) "${r2.encMs}ms" else "n/a"} (${r2.source} r=${r2.reason} t1=${r2.t1} t2=${r2.t2})")
        }
        lastReasons = sr
        Log.i("ACVM", "runCustomAll total exec=${sumExec}ms enc=${if (okEnc) "${totalEnc}ms" else "n/a"} n=${sr.size}")
        // Returns "" only when there were no segments or JSON building threw.
        return packSegmentsJson(segs)
    }

    // ==================== native ====================
    private external fun runDefault(input: String): String
    /**
     * Receives empty input and template id from runCustomResult.
     */
    private external fun runCustom(bytecode: ByteArray, input: String, templateId: String): String
    private external fun fallbackCbcEncrypt(plain: String): String
    /**
     * Called right after runCustom so it reflects that run.
     */
    private external fun lastGuestTiming(): LongArray
    /**
     * Supplies the key that SegmentDecoder.decode gets for each segment.
     */
    private external fun signKey(): ByteArray
    /** 请求中止当前 VM 执行。 */
    private external fun requestAbort()

}
