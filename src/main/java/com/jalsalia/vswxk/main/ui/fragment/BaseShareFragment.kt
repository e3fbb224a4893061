/*
 * Base class for share fragments that builds analytics values from the hosting share activity's
 * share info: the gift coupon source, the share code and a discount tag. The properties re-read
 * the host activity on every access, so they reflect its current state, and hosts other than the
 * two share activities yield empty or false values. Those values come back either as a flat map or
 * as a JSON string nested under one key. The permission helpers hand off to the host when it is a
 * ShareGoodsBaseActivity.
 */
package com.jalsalia.vswxk.main.ui.fragment

import coupon.CouponSourceMapper
import com.synerel.sdk.customui.fragment.BaseFragment
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsPosterActivity
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap

abstract class BaseShareFragment : BaseFragment(), ShareGoodsBaseActivity.ShareFragmentActions {

    private val giftCouponSourceLijin: String
        get() {
            // The host's type picks which entity supplies giftCouponSource; any other host passes
            // null to the mapper.
            val sourceType = when (activity) {
                is ShareGoodsActivity -> (activity as? ShareGoodsActivity)?.mShareInfoNewEntity?.giftCouponSource
                is ShareGoodsPosterActivity -> (activity as? ShareGoodsPosterActivity)?.mShareInfoNewEntity?.giftCouponSource
                else -> null
            }
            return CouponSourceMapper.map(sourceType)
        }

    private val shareTag: String
        get() {
            // Gives "superdiscount" only when superPriceDownTag is non-null and non-empty; a null
            // chain or an empty tag gives "".
            return when (activity) {
                is ShareGoodsActivity -> {
                    (activity as? ShareGoodsActivity)?.mShareInfoNewEntity?.priceReductionTag?.superPriceDownTag?.takeIf { it.isNotEmpty() }?.let { "superdiscount" }
                        ?: ""
                }
                is ShareGoodsPosterActivity -> {
                    (activity as? ShareGoodsPosterActivity)?.mShareInfoNewEntity?.priceReductionTag?.superPriceDownTag?.takeIf { it.isNotEmpty() }?.let { "superdiscount" }
                        ?: ""
                }
                else -> ""
            }
        }

    val isQueryGiftCoupon: Boolean
        get() {
            // Asks the host; any other host, or a null activity, reports false.
            return when (activity) {
                is ShareGoodsActivity -> (activity as? ShareGoodsActivity)?.isQueryGiftCoupon() ?: false
                is ShareGoodsPosterActivity -> (activity as? ShareGoodsPosterActivity)?.isQueryGiftCoupon() ?: false
                else -> false
            }
        }

    val shareCode: String
        get() {
            return when (activity) {
                is ShareGoodsActivity -> (activity as? ShareGoodsActivity)?.mShareInfoNewEntity?.shareInfo?.shareCode ?: ""
                is ShareGoodsPosterActivity -> (activity as? ShareGoodsPosterActivity)?.mShareInfoNewEntity?.shareInfo?.shareCode ?: ""
                else -> ""
            }
        }

    /**
     * Checks fragmentActivity, not activity, unlike the properties above.
     */
    protected val isShareStoragePermissionOpen: Boolean
        get() = if (fragmentActivity is ShareGoodsBaseActivity) {
            (fragmentActivity as ShareGoodsBaseActivity).isOpenStoragePermission
        } else false

    protected fun startValidatePermission() {
        // Does nothing when the host is not a ShareGoodsBaseActivity.
        if (fragmentActivity is ShareGoodsBaseActivity) {
            (fragmentActivity as ShareGoodsBaseActivity).startValidatePermission()
        }
    }

    final override fun createExtendEventMap(): MutableMap<String, String> {
        // The LinkedHashMap keeps the keys in insertion order: lijin, share_code, tag. Being
        // final, subclasses cannot change this set.
        val map = LinkedHashMap<String, String>()
        map["lijin"] = this.giftCouponSourceLijin
        map["share_code"] = this.shareCode
        map["tag"] = this.shareTag
        return map
    }

    // The share values are nested under the "NORMAL_SHARE" key.
    fun getExtendEventObject(): String {
        val map = HashMap<String, String>()
        val json = JSONObject()
        map["lijin"] = this.giftCouponSourceLijin
        map["share_code"] = this.shareCode
        map["tag"] = this.shareTag
        // If put throws, the error is only logged and the method returns "{}".
        try {
            json.put("NORMAL_SHARE", JSONObject(map as Map<*, *>))
        } catch (e: JSONException) {
            VSLog.d(e.message)
        }

        return json.toString()
    }
}
