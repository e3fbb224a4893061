/*
 * Shows one promotional text at a time in an editable field, lets the user cycle through the texts
 * and copy the current one, and logs each action. initData must run first: it hides the view when
 * there are no entries, stores the entry list and wires both buttons. Both click handlers pick
 * their entry through mRefreshNum and log its content id. When no contentId is passed in,
 * refreshShortUrlList sends every entry to the repository and, on success, overwrites each entry's
 * content in place. The copy click also sends a share-panel event built by sendSharePanelCp.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.logger.EventTracker
import com.synerel.sdk.logger.LogParams
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.model.entity.MaterialShortUrlReqVO
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.main.ui.repository.ShareCreateRepository
import com.jalsalia.vswxk.utils.ShareCopyUtil
import coupon.CouponSourceMapper
import app.gson.GsonHolder
import app.res2.ResourceIds2
import app.res2.ResourceIds3

/**
 * 智能营销组件
 * */
class IntelligentPromotionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Index into promoList of the entry on screen, shared by getContentId, both click listeners
     * and the short-URL callback; it starts at 0 and wraps back to 0 after the last entry.
     */
    private var mRefreshNum = 0
    private val mRootView = View.inflate(context, ResourceIds3.intelligentPromotionLayout, this)
    private val mRefreshBtn = mRootView.findViewById<View>(ResourceIds2.refreshBtn)
    private val mCopyTv = mRootView.findViewById<View>(ResourceIds2.copyTv)
    internal val mEditPromotion = mRootView.findViewById<EditText>(ResourceIds2.editPromotion)
    private val mTipsTv = mRootView.findViewById<TextView>(ResourceIds2.tipsTv)
    private var mSmartPromoDocVo: ShareInfoNewEntity.SmartPromoDocVo? = null
    private var mContentId: String = ""

    fun getContentId(): String {
        // getOrNull turns missing data or an out-of-range index into an empty string rather than
        // an exception.
        return mSmartPromoDocVo?.promoList?.getOrNull(mRefreshNum)?.contentId ?: ""
    }

    fun initData(
        smartPromoDocVo: ShareInfoNewEntity.SmartPromoDocVo?,
        adCode: String,
        productId: String,
        shareInfoNewEntity: ShareInfoNewEntity,
        promotion: String,
        isQueryGiftCoupon: Boolean = false,
        contentId: String = ""
    ) {
        // A null or empty list hides the whole view and returns before any stored state or
        // listener is replaced.
        if (smartPromoDocVo == null || smartPromoDocVo.promoList.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        mContentId = contentId
        mSmartPromoDocVo = smartPromoDocVo
        val promoList = smartPromoDocVo.promoList
        // With a single entry there is nothing to switch to, so the refresh button is hidden.
        if (promoList?.size == 1) {
            mRefreshBtn.visibility = View.GONE
        } else {
            mRefreshBtn.visibility = View.VISIBLE
        }
        visibility = View.VISIBLE
        mTipsTv.text = smartPromoDocVo.tip
        // Shows the entry at the current index, which is 0 on the first call.
        mEditPromotion.setText(promoList?.get(mRefreshNum)?.content ?: "")
        mRefreshBtn.setOnClickListener {
            // The index advances before logging, so content_id names the newly shown entry; with 3
            // entries clicks go 0, 1, 2, 0.
            mRefreshNum++
            if (mRefreshNum >= smartPromoDocVo.promoList.size) {
                mRefreshNum = 0
            }
            //点击换一句/换个理由cp
            val refreshParams = LogParams()
            refreshParams.putString(
                "content_id", smartPromoDocVo.promoList.get(mRefreshNum).contentId
            )
            refreshParams.putString("share_code", shareInfoNewEntity.shareInfo?.shareCode)
            EventTracker.logActivityWithParam(
                "active_weixiangke_share_aitext_exchange_click", refreshParams
            )
            mEditPromotion.setText(smartPromoDocVo.promoList.get(mRefreshNum).content ?: "")
        }

        mCopyTv.setOnClickListener {
            // Copies the field's current text, including any edits the user made, not the stored
            // entry content.
            StringUtils.copyText(BaseApplication.getAppContext(), mEditPromotion.text.toString())
            ShareCopyUtil.showCopySuccessToast("复制文案成功，快去分享！", adCode, productId)
            val copyParams = LogParams()
            copyParams.putString(
                "content_id", smartPromoDocVo.promoList.get(mRefreshNum).contentId
            )
            copyParams.putString("share_code", shareInfoNewEntity.shareInfo?.shareCode)
            EventTracker.logActivityWithParam("active_weixiangke_share_aitext_click", copyParams)
            sendSharePanelCp(shareInfoNewEntity, adCode, isQueryGiftCoupon, promotion)
        }
        // 如果上游没传 contentId，则调用生成短连接接口
        if (TextUtils.isEmpty(contentId)) {
            // Runs only when upstream supplied no contentId.
            refreshShortUrlList(smartPromoDocVo.promoList)
        }
    }

    private fun refreshShortUrlList(promoList: List<ShareInfoNewEntity.PromoItem>) {
        if (promoList.isEmpty()) return
        // One request item per entry, in the same order, because the response is mapped back to
        // the entries by position.
        val materialShortUrlReqList = ArrayList<MaterialShortUrlReqVO>(promoList.size)
        promoList.forEach { item ->
            materialShortUrlReqList.add(
                MaterialShortUrlReqVO(
                    shareText = item.content ?: "",
                    wxXiaochengxuLandingPageUrl = item.wxXiaochengxuLandingPageUrl ?: ""
                )
            )
        }

        // If the host context is not a LifecycleOwner, no request is made and the original texts
        // stay.
        val hostOwner = this.context as? LifecycleOwner ?: return

        // Writing shareText back into the shared entries means later refresh clicks also show the
        // updated texts; the field is then reset to the current entry, replacing any user edits.
        ShareCreateRepository.queryMaterialLandShortUrlAsync(hostOwner, materialShortUrlReqList,
            onSuccess = { shortUrlList ->
                promoList.forEachIndexed { index, item ->
                    item.content = shortUrlList[index].shareText
                }
                mEditPromotion.setText(promoList[mRefreshNum].content ?: "")
            },
            onCompletion = {
            })
    }

    /**
     * 智能营销分享组件复制文案点击，分享面板曝光cp
     * */
    private fun sendSharePanelCp(
        shareInfoNewEntity: ShareInfoNewEntity,
        adCode: String,
        isQueryGiftCoupon: Boolean,
        promotion: String
    ) {
        //分享面板曝光cp
        val sharePanelJson = JsonObject()
        sharePanelJson.addProperty("product_id", shareInfoNewEntity.goodsId)
        sharePanelJson.addProperty("ad_code", adCode)
        sharePanelJson.addProperty("promotion_type", promotion)
        sharePanelJson.addProperty(
            "lijin",
            CouponSourceMapper.mapGiftCouponSource(shareInfoNewEntity.giftCouponSource),
        )
        //ai_link_whole：智能营销分享面板
        sharePanelJson.addProperty("promotion_channel", "ai_link_whole")
        sharePanelJson.addProperty("type", shareInfoNewEntity.govCp)
        sharePanelJson.addProperty("share_code", shareInfoNewEntity.shareInfo?.shareCode)
        // Missing spu and tid values are sent as empty strings rather than being left out.
        sharePanelJson.addProperty("spu_id", shareInfoNewEntity.spuId ?: "")
        sharePanelJson.addProperty("mr", shareInfoNewEntity.tid ?: "")
        //如果商品列表页携带过来的卡片信息，在这里传出去
        val realCard = RealTimeCardManager.getClickProductRealCard()
        // Card details are attached only when the remembered card belongs to this goods and has a
        // style; the card is then cleared, so it goes with at most one panel event.
        if (realCard != null && realCard.targetId == shareInfoNewEntity.goodsId && realCard._cardStyle != null) {
            sharePanelJson.addProperty("cardid", realCard.targetId)
            sharePanelJson.addProperty("cardstyle", realCard._cardStyle.name)
            sharePanelJson.addProperty("scene", realCard._cardScene)
            sharePanelJson.addProperty("event", realCard._cardEvent)
            if (realCard._exData != null) {
                // Serialising with Gson and parsing back gives a JSON tree, so ext_data nests as
                // an object instead of a quoted string.
                val json =
                    JsonParser.parseString(GsonHolder.getGson().toJson(realCard._exData))
                sharePanelJson.add("ext_data", json)
            }
            //用完后重置
            RealTimeCardManager.setRealCardClickProduct(null)
        }
        EventTracker.logActivityWithParam(
            "active_weixiangke_share_panel", sharePanelJson
        )
    }
}
