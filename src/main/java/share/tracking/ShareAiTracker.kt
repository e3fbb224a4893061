/*
 * Builds analytics payloads for the share screen's tab types and its SVIP checkbox, and sends them
 * through EventTracker. Optional fields go through putIfNotEmpty, so absent values are left out of
 * the JSON rather than sent as empty strings. The checkbox state is always sent, as "1" or "0".
 */
package share.tracking

import android.text.TextUtils
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiPromoTabCopy
import com.jalsalia.vswxk.main.ui.share.aicopy.ShareAiPromoTabType

/**
 * 分享 Tab 类型映射 + SVIP 复选框相关埋点
 * 事件：
 *  - active_weixiangke_svip_checkbox_show
 *  - active_weixiangke_svip_checkbox_toggle
 */
object ShareAiTracker {

    /**
     * Skips null and empty values alike, since TextUtils.isEmpty treats both as empty.
     */
    private fun putIfNotEmpty(obj: JsonObject, key: String, value: String?) {
        if (!TextUtils.isEmpty(value)) obj.addProperty(key, value)
    }

    /**
     * Delegates to ShareAiPromoTabCopy, so the reported tab code is defined in one place.
     */
    fun getTabTypeName(tabType: ShareAiPromoTabType): String {
        return ShareAiPromoTabCopy.getTabShortCode(tabType)
    }

    /**
     * Tab 中文名转为上报用的类型码，未匹配时返回原值
     */
    fun mapTabLabelToCode(label: String?): String {
        // Trimming is used only for matching. An unmatched label is returned untrimmed, and a null
        // label becomes "".
        return when (label?.trim().orEmpty()) {
            "\u56fe\u6587" -> "poster"
            "\u7d20\u6750" -> "material"
            "\u94fe\u63a5" -> "link"
            "\u5c0f\u7a0b\u5e8f" -> "miniprogram"
            else -> label.orEmpty()
        }
    }

    /**
     * SVIP 复选框展示埋点，没有 SVIP 价格时不上报
     */
    fun reportSvipCheckboxShow(infoNewEntity: ShareInfoNewEntity?, adCode: String?, svipChecked: Boolean) {
        // A null entity or an empty SVIP price sends nothing, so the show event only covers items
        // that have an SVIP price.
        if (infoNewEntity == null || TextUtils.isEmpty(infoNewEntity.svipPrice)) return
        val extra = JsonObject()
        putIfNotEmpty(extra, "product_id", infoNewEntity.goodsId)
        putIfNotEmpty(extra, "ad_code", adCode)
        extra.addProperty("switch_status", if (svipChecked) "1" else "0")
        putIfNotEmpty(extra, "vip_price", infoNewEntity.vipPrice)
        putIfNotEmpty(extra, "svip_price", infoNewEntity.svipPrice)
        EventTracker.logActivityWithParam("active_weixiangke_svip_checkbox_show", extra)
    }

    /**
     * SVIP 复选框切换埋点
     */
    fun reportSvipCheckboxToggle(goodsId: String?, tabType: String?, checkedStatus: Boolean, svipPrice: String?) {
        // Unlike the show event, this is sent even when every optional field is empty;
        // check_status is then the only key present.
        val extra = JsonObject()
        putIfNotEmpty(extra, "product_id", goodsId)
        putIfNotEmpty(extra, "tab_type", tabType)
        extra.addProperty("check_status", if (checkedStatus) "1" else "0")
        putIfNotEmpty(extra, "svip_price", svipPrice)
        EventTracker.logActivityWithParam("active_weixiangke_svip_checkbox_toggle", extra)
    }
}
