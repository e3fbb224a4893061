/*
 * Throttles a popup by counting user dismissals in the cross-process key-value store and, once the
 * count reaches a configured maximum, storing the day the limit began. autoAddedRecordDismissTimes
 * counts dismissals and calls the subclass hook hitLimitSwitch when the maximum is reached.
 * isCanShowDialog blocks showing until more than the configured number of days have passed since
 * that date, then clears both stored values.
 */
package com.jalsalia.vswxk.main.ui.manager

import android.text.TextUtils
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.DateUtils2
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.ui.util.HomeAdvertDialogUtil

/**
 * 弹窗关闭次数与时间限制器，
 * 主要用于处理弹窗限制逻辑，避免频繁弹出。
 */
abstract class PopupLimitController {

    @Suppress("UNCHECKED_CAST")
    open val tagName: Class<Any> get() = javaClass as Class<Any>

    // 用户维度使用（记录用户关闭弹窗时间）
    abstract val closeTimerKey: String
    abstract val closeDateKey: String
    // 动态配置 Pair(最大次数, 时间间隔)
    abstract val dynamicConfig: Pair<Int, Int>
    // 是否区分不同用户
    open val isNeedDifferentUcode: Boolean get() = true

    /**
     * 获取 KV 存储 key 的 ucode 后缀
     */
    private fun getUcodeSuffix(): String {
        // With the suffix, each user key gets its own counter and date; without it, all users
        // share one pair of entries.
        return if (isNeedDifferentUcode) HomeAdvertDialogUtil.currentUserKey() else ""
    }

    /**
     * 持久化关闭次数（带 ucode 后缀）。
     */
    private fun saveCloseTimer(value: Int) {
        KvStore.getCrossProcess().setInt(closeTimerKey + getUcodeSuffix(), value)
    }

    /**
     * 判断是否当前时间可以弹出。
     *
     * @return true 表示可以弹出，false 表示仍在限制时间内。
     */
    fun isCanShowDialog(): Boolean {
        val lastClickDate = KvStore.getCrossProcess().getString(closeDateKey + getUcodeSuffix())
        if (TextUtils.isEmpty(lastClickDate)) {
            AppLog.debug(tagName, "isCanShowDialog 本地没有限制时间，说明当前弹窗没有被限制，可以弹起")
            return true
        }
        val (maxValue, timeInterval) = dynamicConfig
        val now = SignedParams.getElapsedTime()
        val nowFormatDate = HomeAdvertDialogUtil.formatDate(now);
        val daysBetween = DateUtils2.daysBetween(nowFormatDate, lastClickDate)
        AppLog.debug(
            tagName,
            "isCanShowDialog daysBetween:" + daysBetween + " current:" + now + " lastClickDate：" + lastClickDate
        )
        // 间隔天数超过配置的时间间隔时解除限制
        if (daysBetween > timeInterval) {
            AppLog.debug(tagName, "isCanShowDialog 超过了限制时间，可以弹起了")
            resetLimitTimerStatus()
            return true
        }
        AppLog.debug(tagName, "isCanShowDialog false")
        return false
    }

    /**
     * 重置时间限制状态，清空关闭次数与最后关闭时间。
     */
    fun resetLimitTimerStatus() {
        AppLog.debug(tagName, "resetLimitTimerStatus")
        saveCloseTimer(0)
        KvStore.getCrossProcess().setString(closeDateKey + getUcodeSuffix(), null)
    }

    //限制逻辑入口
    abstract fun hitLimitSwitch(adCode: String?)

    /**
     * 累加关闭弹窗次数（内部统计）。满足上限后触发 [hitLimitSwitch]。
     */
    fun autoAddedRecordDismissTimes(adCode: String? = "") {
        val lastClickDate = KvStore.getCrossProcess().getString(closeDateKey + getUcodeSuffix())

        val (maxValue, timeInterval) = dynamicConfig

        // Counting only happens while no limit date is stored, so dismissals during an active
        // limit are ignored.
        if (TextUtils.isEmpty(lastClickDate)) {
            // 没有记录才累加的逻辑
            var closeTimer = KvStore.getCrossProcess().getInt(closeTimerKey + getUcodeSuffix())
            AppLog.debug(tagName, "autoAddedRecordDismissTimes 当前：" + closeTimer + " 上限: " + maxValue)
            closeTimer++
            if (closeTimer >= maxValue) {
                AppLog.debug(tagName, "满足条件，不再弹起")
                saveCloseTimer(0)
                // 调用子类限制逻辑
                hitLimitSwitch(adCode)
                KvStore.getCrossProcess().setString(closeDateKey + getUcodeSuffix(), HomeAdvertDialogUtil.todayDateString())
            } else {
                AppLog.debug(tagName, "继续累加")
                saveCloseTimer(closeTimer)
                // 清空记录的关闭日期
                KvStore.getCrossProcess().setString(closeDateKey + getUcodeSuffix(), null)
            }
        }

    }
}
