/*
 * Reads share-page extras from an Intent into fields that only this class can set, then answers
 * share-type and middle-page material questions from that state. Call parseIntentExtras first,
 * because every other method reads the fields it fills. When a coupon is chosen,
 * applyCouponShareData replaces the share param and model, moves curCouponIndex to the matching
 * coupon, and caches the model by activeId for getCachedCouponModel. The material getters all read
 * through material(), so they return null when the model or its middle page is missing.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import android.content.Intent
import android.text.TextUtils
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.helper.ClientRecommendPrams

/**
 * 聚合承接页的入参解析、状态持有与可复用数据读取助手。
 */
class ShareSubjectPanelDataHelper(private val intent: Intent?) {

    var shareInfoV2Param: ShareInfoV2Param? = null
        private set
    var adpCommonShareModel: AdpCommonShareModel? = null
        private set
    var couponData: AdpCommonShareModel.CouponData? = null
        private set
    var entranceInfo: String? = null
        private set
    var returnSpecifyId: Int = 0
        private set
    var isFromClientRecommend: Boolean = false
        private set
    var clientRecommendPrams: ClientRecommendPrams? = null
        private set
    /**
     * Used only as the fallback for goodsList when the middle-page material has no goods.
     */
    private var rawGoodsList: List<AdpCommonShareModel.GoodsResult>? = null

    /**
     * 运行时可变的优惠券承接数据
     */
    val couponModelList = mutableListOf<ListWxkCouponRspModel.ListItemWxkCouponModel>()
    /**
     * Only applyCouponShareData moves this index, and resetCouponData sets it back to 0; it is not
     * checked against the size of couponModelList.
     */
    var curCouponIndex: Int = 0
    /**
     * Keyed by activeId, so applying the same activeId again overwrites the entry; resetCouponData
     * does not clear this cache.
     */
    private val couponModelCache = linkedMapOf<String, AdpCommonShareModel>()

    // --- 解析 & 派生状态 ---

    fun parseIntentExtras() {
        // A null intent leaves every field at its default.
        val data = intent ?: return
        // Any exception is swallowed, so fields read before the failure keep their new values and
        // later ones stay at their defaults. A missing or wrong-typed serializable extra leaves
        // its field unchanged.
        try {
            (data.getSerializableExtra("tag_share_param") as? ShareInfoV2Param)?.let {
                shareInfoV2Param = it
            }
            (data.getSerializableExtra("tag_share_model") as? AdpCommonShareModel)?.let {
                adpCommonShareModel = it
            }
            (data.getSerializableExtra("BEST_SELL_GOODS_LIST") as? List<AdpCommonShareModel.GoodsResult>)
                ?.let { rawGoodsList = it }
            (data.getSerializableExtra("SHARE_COUPON") as? AdpCommonShareModel.CouponData)?.let {
                couponData = it
            }
            // Assigned directly, so a missing extra sets this to null.
            entranceInfo = data.getStringExtra("entranceInfo")
            (data.getSerializableExtra("CLIENT_RECOMMEND_PARMS") as? ClientRecommendPrams)?.let {
                clientRecommendPrams = it
            }
            // Only the exact value 1 counts; 0, 2 or a missing extra give false.
            isFromClientRecommend = data.getIntExtra("fromClientRecommend", 0) == 1
            returnSpecifyId = data.getIntExtra("tag_return_specify_id_param", 0)
        } catch (e: Exception) {
        }
    }

    fun hasOutSideParams() =
        shareInfoV2Param?.let {
            // All three values must be non-empty, and a null param gives false.
            !TextUtils.isEmpty(it.adCode) && !TextUtils.isEmpty(it.shareId) && !TextUtils.isEmpty(it.landUrl)
        } ?: false

    fun isEntranceInfoDirect(): Boolean = shareInfoV2Param == null && !TextUtils.isEmpty(entranceInfo)

    /**
     * Any shareType other than "user_customer", including null, maps to "coupon".
     */
    fun requestShareType(): String {
        return if (shareInfoV2Param?.shareType == "user_customer") {
            "user_customer"
        } else {
            "coupon"
        }
    }

    fun displayShareType(): String {
        val requestShareType = shareInfoV2Param?.shareType
        // The "coupon" branch needs a null param, because a non-null param makes
        // isEntranceInfoDirect false. Example: param null with entranceInfo "x" gives "coupon"; a
        // param whose shareType is null gives "".
        return if (TextUtils.isEmpty(requestShareType) && isEntranceInfoDirect()) {
            "coupon"
        } else {
            requestShareType ?: ""
        }
    }

    fun applyCouponShareData(
        activeId: String,
        couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel,
        commonShareInfo: AdpCommonShareModel?
    ) {
        // A null model leaves all state unchanged, including the cache.
        if (commonShareInfo == null) {
            return
        }
        // buildShareParam calls requestShareType before this assignment, so it reads the previous
        // param: "user_customer" carries over and anything else becomes "coupon".
        shareInfoV2Param = buildShareParam(couponModel)
        adpCommonShareModel = commonShareInfo
        // If no coupon matches activeId, curCouponIndex keeps its old value.
        couponModelList.indexOfFirst { TextUtils.equals(it.activeId, activeId) }
            .takeIf { it >= 0 }
            ?.let { curCouponIndex = it }
        couponModelCache[activeId] = commonShareInfo
    }

    fun getCachedCouponModel(activeId: String): AdpCommonShareModel? = couponModelCache[activeId]

    fun resetCouponData() {
        couponModelList.clear()
        curCouponIndex = 0
    }

    fun isCouponShareType(): Boolean {
        val curShareType = shareInfoV2Param?.shareType
        // Uses the same rule as displayShareType: a null param with non-empty entranceInfo counts
        // as coupon.
        return if (TextUtils.isEmpty(curShareType) && isEntranceInfoDirect()) {
            true
        } else {
            TextUtils.equals(curShareType, "coupon")
        }
    }

    val hasMiddlePageData: Boolean
        get() = material() != null

    val goodsList: List<AdpCommonShareModel.GoodsResult>?
        get() = material()?.goodsList?.takeIf { it.isNotEmpty() } ?: rawGoodsList

    fun shareText(): String? = material()?.shareText

    /**
     * Empty strings become null here and in the two getters below.
     */
    fun shareUrl(): String? = material()?.shareUrl?.takeIf { it.isNotEmpty() }

    fun shortLink(): String? = material()?.shortLink?.takeIf { it.isNotEmpty() }

    fun onlyCommand(): String? = material()?.onlyCommand?.takeIf { it.isNotEmpty() }

    val isCouponSingMode: Boolean
        get() = returnSpecifyId == 1
                || !TextUtils.isEmpty(shareInfoV2Param?.onlyActivityId)

    // --- 转发 & 展示 ---

    fun material(): AdpCommonShareModel.AdpCommonShareMaterialModel? =
        adpCommonShareModel?.middlePageInfo?.material

    fun middlePageInfo(): AdpCommonShareModel.AdpCommonShareMiddlePageModel? =
        adpCommonShareModel?.middlePageInfo

    private fun buildShareParam(item: ListWxkCouponRspModel.ListItemWxkCouponModel) =
        ShareInfoV2Param().apply {
            adCode = item.adCode
            shareId = item.activeId
            landUrl = item.vivaUrl
            shareType = requestShareType()
            localShareOwner = SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
            localOriginId = "26"
            // The coupon's own entranceInfo wins, otherwise the value from the intent is used.
            entranceInfo = item.entranceInfo ?: this@ShareSubjectPanelDataHelper.entranceInfo
        }

}
