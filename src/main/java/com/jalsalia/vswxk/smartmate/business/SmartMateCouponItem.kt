/*
 * Holds one coupon envelope as a flat record built from a server list item, with its share and
 * bind times turned into epoch milliseconds. fromList hands the whole list to
 * SmartMateCouponMatchMapper.mapEnvelopes, while fromListItem builds a single record from one
 * model, its index and its details. Both time strings go through parseLastShareTimeMs, which uses
 * a per-thread date formatter.
 */
package com.jalsalia.vswxk.smartmate.business

import androidx.annotation.Keep
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Keep
data class SmartMateCouponItem(
    val active_id: String?,
    val ad_code: String?,
    val name: String?,
    val amount: String?,
    val left_num: Long,
    val share_status: String?,
    val coupon_status: Int,
    val pre_show: Int,
    val is_reward: Int,
    val envelope_code: String?,
    val pos: Int,
    val last_share_time_ms: Long,
    val bind_time_ms: Long,
    val expire_time_ms: Long,
    val fav_yuan: Int,
    val details: List<SmartMateCouponDetailItem>
) {
    companion object {
        // Accepts either a numeric millisecond value or a "yyyy-MM-dd HH:mm:ss" date; returns 0 when unparsable.
        @JvmStatic
        fun parseLastShareTimeMs(raw: String?): Long {
            // A null or blank input trims to an empty string and returns 0.
            val value = raw?.trim().orEmpty()
            if (value.isEmpty()) return 0L

            // A plain number such as "123" is returned as is, taken as milliseconds.
            value.toLongOrNull()?.let { return it }

            return try {
                // The formatter is non-lenient, so an out-of-range field such as month 13 throws
                // and gives 0.
                LAST_SHARE_TIME_FORMAT.get()?.parse(value)?.time ?: 0L
            } catch (_: Exception) {
                0L
            }
        }

        @JvmStatic
        fun fromListItem(
            model: ListWxkCouponRspModel.ListItemWxkCouponModel,
            index: Int,
            details: List<SmartMateCouponDetailItem>
        ): SmartMateCouponItem {
            // Only details with coupon_type 2 count, and their largest fav_value goes through
            // toInt. For example, values 3 and 8 give 8, and no matching detail gives 0.
            val favYuan = details
                .filter { it.coupon_type == 2 }
                .maxOfOrNull { it.fav_value }
                ?.toInt()
                ?: 0

            // expire_time_ms is copied unchanged, while lastShareTime and bindTime are both
            // parsed.
            return SmartMateCouponItem(
                active_id = model.activeId,
                ad_code = model.adCode,
                name = model.name,
                amount = model.amount,
                left_num = model.leftNum,
                share_status = model.shareStatus,
                coupon_status = model.couponStatus,
                pre_show = model.preShow,
                is_reward = model.isReward,
                envelope_code = model.envelopeCode,
                pos = index,
                last_share_time_ms = parseLastShareTimeMs(model.lastShareTime),
                bind_time_ms = parseLastShareTimeMs(model.bindTime),
                expire_time_ms = model.expireTime,
                fav_yuan = favYuan,
                details = details
            )
        }

        @JvmStatic
        fun fromList(items: List<ListWxkCouponRspModel.ListItemWxkCouponModel>?): List<SmartMateCouponItem> {
            return SmartMateCouponMatchMapper.mapEnvelopes(items)
        }

        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
         */
        private val LAST_SHARE_TIME_FORMAT: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                isLenient = false
            }
        }
    }
}
