/*
 * Binds a mixed-feed item that shows one brand-calendar advert image, sizes it, opens the advert's
 * destination on tap and logs click and exposure events. onBindView stores the item and position,
 * then picks the image URL and size from the advert. Test mode uses the vertical fields and every
 * other mode uses the regular ones, and non-positive sizes fall back to dp or screen-width
 * defaults. In test mode the image spans its parent and its height comes from calculateImageHeight
 * against maxWidth; otherwise the decode size is the advert's own. jumpToAdvert, reportAdClick and
 * doExpose read the stored item and position, so they reflect the last bind.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.gson.GsonHolder
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.MixStreamBigBrandCalendarDataItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import kotlin.math.roundToInt

class MixStreamBigBrandCalendarDataViewHolder : AbsMixStreamViewHolder<MixStreamBigBrandCalendarDataItem> {
    constructor(context: Context, view: View) : super(context, view)

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(R.layout.layout_mix_stream_big_brand_calendar_data_item, parent, false)
    ) {
        // Caches the img view so onBindView can find it through getCacheViews.
        initView(itemView)
    }

    // Half of the screen width minus three 9dp gaps
    val maxWidth by lazy {
        ((AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) - AndroidUtils.dipToPxContext(
            BaseApplication.getAppContext(), 9f
        ) * 3) / 2f).roundToInt()
    }

    /**
     * Last bound item and its adapter position; the click handler and doExpose read these later,
     * so they always reflect the most recent onBindView.
     */
    private var item: MixStreamBigBrandCalendarDataItem? = null
    private var position = 0

    override fun onBindView(data: MixStreamBigBrandCalendarDataItem, position: Int, view: View) {
        item = data
        this.position = position
        val imageView = findViewById(getCacheViews(view), R.id.img)!! as VipImageView
        // When there is no advert, the image view is hidden and has no click listener.
        imageView.visibility = View.GONE
        // Holders are reused, so without this reset a previous item's visible image and click
        // listener would survive into an item with no advert.
        imageView.setOnClickListener(null)
        data.bigBrandCalendarData?.advert?.let {
            val widthPx: Int
            val heightPx: Int
            val urlImg: String?

            if (AppGlobalConfig.isTestMode) {
                // A non-positive size means unknown; test mode then falls back to 174x292 dp, the
                // same ratio calculateImageHeight defaults to.
                widthPx =
                    if (it.verticalImageWidth <= 0) DensityUtils.dpToPx(174) else it.verticalImageWidth
                heightPx =
                    if (it.verticalImageHeight <= 0) DensityUtils.dpToPx(292) else it.verticalImageHeight
                urlImg = data?.bigBrandCalendarData?.advert?.verticalImgUrl
            } else {
                // Outside test mode an unknown width becomes the full screen width and an unknown
                // height becomes 170 dp.
                widthPx = if (it.imageWidth <= 0) ScreenUtils.getScreenWidth() else it.imageWidth
                heightPx = if (it.imageHeight <= 0) DensityUtils.dpToPx(170) else it.imageHeight
                urlImg = data?.bigBrandCalendarData?.advert?.imgUrl
            }

            // An advert with no URL for the chosen mode stays hidden and unclickable.
            if (urlImg.isNullOrEmpty()) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                val resizeConfig = FrescoHelper.urlRequest(urlImg).resizeConfig
                if (AppGlobalConfig.isTestMode) {
                    // -1 is MATCH_PARENT, so the image fills the row width while its height
                    // follows the advert's ratio.
                    imageView.layoutParams.width = -1
                    imageView.layoutParams.height = calculateImageHeight(widthPx, heightPx)
                    // The decode size is capped at maxWidth and the computed height, not the
                    // advert's own pixel size.
                    resizeConfig.setSizeWithScale(
                        maxWidth,
                        imageView.layoutParams.height,
                        false
                    )
                } else {
                    resizeConfig.setSizeWithScale(widthPx, heightPx, false)
                }
                resizeConfig.imageRequestBuilder.displayOptions.setSuccessListener(object :
                    ImageSuccessListener() {
                    override fun onSuccess(imageResult: ImageLoadListener.ImageResult) {
                        // The aspect ratio is set only after a successful load, from the chosen
                        // width and height; a failed load leaves it unchanged.
                        imageView.aspectRatio = widthPx.toFloat() / heightPx.toFloat()
                    }

                    override fun onFailure() {
                    }
                }).loadInto(imageView)

                // Navigation runs before the click event is logged.
                imageView.setOnClickListener {
                    jumpToAdvert()
                    reportAdClick()
                }
            }
        }
    }

    // Falls back to a 174:292 ratio when the size is unknown
    private fun calculateImageHeight(imgWidth: Int?, imgHeight: Int?): Int {
        val scale = if (imgWidth != null && imgHeight != null) imgWidth.toFloat() / imgHeight else (174f / 292f)
        // Integer truncation drops the fraction: with maxWidth 500 and a 600x800 advert, scale is
        // 0.75 and 500 / 0.75 = 666.67 becomes 666.
        return (maxWidth / scale).toInt()
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.layout_mix_stream_big_brand_calendar_data_item, parent, false)!!.also {
            initView(it)
        }
    }

    override fun initView(convertView: View) {
        cacheViews(convertView, cacheIds)
    }

    private fun jumpToAdvert() {
        val mainJumpEntity = MainJumpEntity()
        mainJumpEntity.destUrl = item?.bigBrandCalendarData?.advert?.destUrl
        mainJumpEntity.destUrlType = item?.bigBrandCalendarData?.advert?.destUrlType!!
        mainJumpEntity.adCode = adCode
        mainJumpEntity.entranceInfo = entranceInfo
        // adCode and entranceInfo come from the base holder and travel with the jump.
        MainJumpController.pageJump(context, mainJumpEntity)
    }

    private fun reportAdClick() {
        val json = JsonObject()
        json.addProperty("ad_code", adCode)
        // Reports a one-based slot: position 0 is sent as 1.
        json.addProperty("ads_id", position + 1)
        json.addProperty("rule_id", item?.__ruleId)
        json.addProperty("calendar_id", item?.bigBrandCalendarData?.calendarId)
        json.addProperty("ui_style", AppGlobalConfig.getChannelType())
        if (item?.extData != null)
            // extData is serialised with the shared Gson and parsed back, so it nests as a JSON
            // value rather than as an escaped string.
            json.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(item?.extData)))
        EventTracker.logActivityWithParam("active_weixiangke_brand_ad_click", json.toString())
    }

    /**
     * Sends the same fields as reportAdClick, under the expose event name.
     */
    override fun doExpose() {
        val json = JsonObject()
        json.addProperty("ad_code", adCode)
        json.addProperty("ads_id", position + 1)
        json.addProperty("rule_id", item?.__ruleId)
        json.addProperty("calendar_id", item?.bigBrandCalendarData?.calendarId)
        json.addProperty("ui_style", AppGlobalConfig.getChannelType())
        if (item?.extData != null)
            json.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(item?.extData)))
        EventTracker.logActivityWithParam("active_weixiangke_brand_ad_expose", json.toString())
    }

    companion object {
        /**
         * Only R.id.img is cached; onBindView looks it up from this cache.
         */
        private val cacheIds = intArrayOf(
            R.id.img
        )
    }
}
