/*
 * Shows a share command with a copy button, and stays hidden until it gets a non-empty command.
 * Each of the two `initData` overloads either hides the view or shows the command and sets a new
 * click listener. The listener copies the displayed text, shows a toast and logs a tracking event.
 * The entity overload can also load a subsidy image scaled to a 16dp height. When the clicked
 * product matches the pending real-time card, it adds that card's fields to the event and clears
 * the card.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coupon.CouponSourceMapper
import app.gson.GsonHolder
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.utils.ShareCopyUtil

/**
 * 口令展示外露view
 */
class PromotionCommandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mContentView: View
    private val mCopyView: TextView
    private val mCommandEdit: TextView
    private val mSubsidyImage: VipImageView?

    init {
        // Starts hidden, so nothing appears before `initData` has checked for a command.
        visibility = View.GONE
        // With `this` as root, the layout is attached here and the returned view is this
        // container, so the lookups below search the inflated children.
        mContentView = inflate(context, ResourceIds3.promotionCommandLayout, this)
        mCopyView = mContentView.findViewById(ResourceIds2.commandCopyButton)
        mCommandEdit = mContentView.findViewById(ResourceIds2.commandText)
        // Declared nullable, and every later use is null-checked.
        mSubsidyImage = mContentView.findViewById(ResourceIds2.subsidyImage)
    }

    @JvmOverloads
    fun initData(shareInfoNewEntity: ShareInfoNewEntity?, adCode: String?, promotion: String, isQueryGiftCoupon: Boolean = false, extendEventMap: MutableMap<String, String> = mutableMapOf()) {
        // A null entity or an empty command hides the view and returns before any text or listener
        // is set.
        if (shareInfoNewEntity?.command.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        mCommandEdit.text = shareInfoNewEntity?.command
        // The image is loaded only when there is no government subsidy tag text and an image URL
        // exists; otherwise the image view's visibility is left as it is.
        if (shareInfoNewEntity?.govSubsidyTagDesc.isNullOrEmpty() && !TextUtils.isEmpty(shareInfoNewEntity?.stateSubsidyShareImage)) {
            FrescoHelper.urlRequest(shareInfoNewEntity?.stateSubsidyShareImage)
                .builder()
                .setListener(object : ImageSuccessListener() {
                    override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                        // A zero width or height would make the width calculation below divide by
                        // zero or give an empty view, so such results are ignored.
                        if (result == null || result.width == 0 || result.height == 0) {
                            return
                        }
                        val layoutParams = mSubsidyImage?.layoutParams
                        if (mSubsidyImage != null && layoutParams != null) {
                            // Keeps the aspect ratio at a fixed 16dp height. For example, a 96x32
                            // image at 3x density gives 96 * 48 / 32 = 144px. Multiplying before
                            // dividing keeps integer precision.
                            layoutParams.width =
                                result.width * DensityUtils.dpToPx(16) / result.height
                            layoutParams.height = DensityUtils.dpToPx(16)
                        }
                        mSubsidyImage?.setLayoutParams(layoutParams)
                    }

                    // Load failures are ignored, and the image keeps its current size.
                    override fun onFailure() {

                    }
                })
                .build()
                .into(mSubsidyImage)
            // Shown as soon as the request starts, before the load finishes.
            mSubsidyImage?.visibility = View.VISIBLE
        }

        // Each call replaces the previous listener, which captures this call's entity and
        // arguments.
        mCopyView.setOnClickListener {
            StringUtils.copyText(BaseApplication.getAppContext(), mCommandEdit.text.toString())
            ShareCopyUtil.showCopySuccessToast("复制口令成功，快去分享！", adCode, shareInfoNewEntity?.goodsId)

            // Without a goods id, only the ad code and channel are logged under the share-to
            // event; otherwise the share-panel event carries the product details.
            if (shareInfoNewEntity?.goodsId == null) {
                EventTracker.logActivityWithParam("active_weixiangke_share_to",JsonObject().apply {
                    addProperty("ad_code", adCode ?: "")
                    addProperty("promotion_channel", "password_whole")
                })
            } else {
                EventTracker.logActivityWithParam("active_weixiangke_share_panel",JsonObject().apply {
                    addProperty("product_id",shareInfoNewEntity?.goodsId)
                    addProperty("ad_code", adCode ?: "")
                    addProperty("promotion_type", promotion)
                    addProperty("lijin", CouponSourceMapper.toLijinValue(shareInfoNewEntity?.giftCouponSource))
                    addProperty("promotion_channel", "password_whole")
                    addProperty("type",shareInfoNewEntity?.govCp)
                    addProperty("share_code",shareInfoNewEntity?.shareInfo?.shareCode)
                    val cardStyle = RealTimeCardManager.getClickProductRealCard()
                    // The stored real-time card is reported only when it targets this same goods
                    // and has a style.
                    if (cardStyle!=null && cardStyle.targetId == shareInfoNewEntity?.goodsId && cardStyle._cardStyle!=null) {
                        //cardid	string	实时券子卡片id
                        addProperty("cardid",cardStyle.targetId)
                        //cardstyle	string	实时券子卡片样式
                        addProperty("cardstyle",cardStyle._cardStyle.name)
                        //scene	string	实时券子卡片场景key
                        addProperty("scene",cardStyle._cardScene)
                        //event	string	实时券子卡片事件key
                        addProperty("event",cardStyle._cardEvent)
                        //ext_data	JsonObject	实时券子卡片扩展参数（无则不传）
                        if (cardStyle._exData!=null){
                            // Serialized with Gson and parsed back into a JSON element, so
                            // `ext_data` is nested as an object rather than a string.
                            add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(cardStyle._exData)))
                        }
                        // Clears the stored card, so its fields are attached to at most one click.
                        RealTimeCardManager.setRealCardClickProduct(null)
                    }
                    //extendEventMap 中的扩展埋点参数
                    extendEventMap.forEach {
                        // Added after the fixed keys, so an entry with the same key replaces the
                        // earlier value.
                        addProperty(it.key,it.value)
                    }
                    // Added last, so these two keys override any `extendEventMap` entries with the
                    // same names.
                    addProperty("spu_id",shareInfoNewEntity?.spuId ?: "")
                    addProperty("mr",shareInfoNewEntity?.tid ?: "")
                })
            }
        }
    }

    @JvmOverloads
    fun initData(command: String?, adCode: String?, promotion: String, shareCode: String?) {
        // Same visibility rule as the entity overload, but there is no image and the goods id is
        // always null.
        if (command.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        mCommandEdit.text = command
        mCopyView.setOnClickListener {
            StringUtils.copyText(BaseApplication.getAppContext(), mCommandEdit.text.toString())
            ShareCopyUtil.showCopySuccessToast("复制口令成功，快去分享！", adCode, null)
            // This overload always logs the share-to event, adding `promotion_type` and
            // `share_code`.
            EventTracker.logActivityWithParam("active_weixiangke_share_to", JsonObject().apply {
                addProperty("ad_code", adCode ?: "")
                addProperty("promotion_channel", "password_whole")
                addProperty("promotion_type", promotion)
                addProperty("share_code", shareCode)
            })
        }
    }
}
