/*
 * Maps an activity's actType to a display color and a label, and gives the fixed order used for
 * type filters. Fixed types take their color and label from the tables below. The custom type and
 * unknown types fall back to the item's own actIconColor and actTypeDesc. Any blank or unparsable
 * color ends as FALLBACK_COLOR. The object holds no mutable state, so calls may happen in any
 * order.
 */
package com.jalsalia.vswxk.marketingcalendar

import android.graphics.Color
import androidx.annotation.ColorInt
import com.jalsalia.vswxk.marketingcalendar.model.MarketingActivityItem

/**
 * 营销日历：活动类型与颜色/文案映射及筛选项。
 */
object ActivityTypeMapper {

    /**
     * 营销活动 actType 类型，与 [getLabel]、[getColor] 对应。
     * superBrand=超级大牌日(CF54CA)、promotion=大促(FF2020)、reward=联盟奖励活动(FF7D12)、
     * flash=狂秒(FF2020)、explosion=超级爆款日(CF54CA)、category=超级品类日(CF54CA)、
     * today=今日大牌(FF11A0)、mini=mini(CF54CA)、crazy=3折疯抢大牌(FAAB00)、
     * limit=限时秒杀(FF11A0)、custom=其他(颜色取 actIconColor，文案取 actTypeDesc，单独处理)。
     */
    const val ACT_TYPE_CUSTOM = "custom"
    /** 筛选「全部」 */
    const val FILTER_ALL = ""

    /** 类型固定顺序，「其他」在最后 */
    private val TYPE_ORDER = listOf(
        "superBrand", "promotion", "reward", "flash", "explosion",
        "category", "today", "mini", "crazy", "limit", ACT_TYPE_CUSTOM
    )

    /** 所有类型对应的中文文案 */
    private val LABEL_MAP = mapOf(
        "superBrand" to "超级大牌日",
        "promotion" to "示例商城大促",
        "reward" to "联盟奖励活动",
        "flash" to "狂秒",
        "explosion" to "超级爆款日",
        "category" to "超级品类日",
        "today" to "今日大牌",
        "mini" to "mini",
        "crazy" to "3折疯抢大牌",
        "limit" to "限时秒杀",
        ACT_TYPE_CUSTOM to "其他"
    )

    /** 各 actType 的默认色；custom 不在此表，使用 actIconColor */
    private val COLOR_MAP = mapOf(
        "superBrand" to "#CF54CA",
        "explosion" to "#CF54CA",
        "category" to "#CF54CA",
        "mini" to "#CF54CA",
        "promotion" to "#FF2020",
        "flash" to "#FF2020",
        "reward" to "#FF7D12",
        "today" to "#FF11A0",
        "limit" to "#FF11A0",
        "crazy" to "#FAAB00"
    )

    private const val FALLBACK_COLOR = "#CF54CA" // 颜色为空或解析失败时的兜底

    /**
     * 根据 actType 与可选的 actIconColor 解析颜色；无可用颜色时兜底为 CF54CA
     */
    @ColorInt
    fun getColor(actType: String?, actIconColor: String? = null): Int {
        // For example, ("custom", "#123456") uses the icon color, ("flash", "#123456") ignores it
        // and gives #FF2020, and ("unknownX", null) gives the fallback.
        return when {
            actType == ACT_TYPE_CUSTOM -> parseColorOrFallback(actIconColor)
            COLOR_MAP[actType] != null -> parseColorOrFallback(COLOR_MAP[actType])
            else -> parseColorOrFallback(actIconColor)
        }
    }

    @ColorInt
    fun getColorForItem(item: MarketingActivityItem): Int {
        return getColor(item.actType, item.actIconColor)
    }

    @ColorInt
    private fun parseColorOrFallback(colorStr: String?): Int {
        // Color.parseColor throws on an unknown format, and the catch turns that into the
        // fallback. Trimming lets " #FF0000 " parse.
        if (colorStr.isNullOrBlank()) return Color.parseColor(FALLBACK_COLOR)
        return try {
            Color.parseColor(colorStr.trim())
        } catch (e: Exception) {
            Color.parseColor(FALLBACK_COLOR)
        }
    }

    /**
     * 文案：actType 在 Map 内用固定文案；否则用 actTypeDesc，其为空时用 actType；actType 为空时用 actTypeDesc
     */
    fun getLabel(actType: String?, actTypeDesc: String? = null): String {
        return when {
            // A null or empty actType returns actTypeDesc as is, so an empty desc stays empty, and
            // a null desc gives "".
            actType.isNullOrEmpty() -> actTypeDesc ?: ""
            // Known types ignore actTypeDesc, custom included, so getLabel alone always shows the
            // fixed custom label.
            LABEL_MAP[actType] != null -> LABEL_MAP[actType]!!
            else -> actTypeDesc?.takeIf { it.isNotEmpty() } ?: actType
        }
    }

    fun getLabelForItem(item: MarketingActivityItem): String {
        // The custom case is checked first because LABEL_MAP holds custom and getLabel would hide
        // the desc. A whitespace-only desc falls through to the fixed label.
        return if (item.actType == ACT_TYPE_CUSTOM && !item.actTypeDesc.isNullOrBlank()) {
            item.actTypeDesc!!
        } else {
            getLabel(item.actType, item.actTypeDesc)
        }
    }

    /**
     * 固定的类型筛选顺序
     */
    fun getFixedFilterTypes(): List<String> = TYPE_ORDER

    /**
     * 按 TYPE_ORDER 排序活动类型列表
     */
    fun sortActTypes(types: Collection<String>): List<String> {
        return types.sortedWith(compareBy { t ->
            val i = TYPE_ORDER.indexOf(t)
            // Known types get keys 0 to 10. The shifted hash spans 0 to 2^32-1, so an unknown key
            // is at least 11; for example, hashCode Int.MIN_VALUE gives 11. Long keeps that sum
            // from overflowing. Duplicates are kept.
            if (i >= 0) i.toLong() else TYPE_ORDER.size + (t.hashCode().toLong() - Int.MIN_VALUE) // 未知类型排在已知类型之后，按 hashCode 排序
        })
    }
}
