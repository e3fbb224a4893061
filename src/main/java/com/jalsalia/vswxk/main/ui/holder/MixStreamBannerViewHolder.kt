/*
 * Shows a carousel of adverts in the mixed stream. On each bind the adverts are filtered down to
 * those with a usable image URL (the vertical URL in test mode, otherwise imgUrl). The first
 * advert's declared image size then fixes the banner's size, and a page loader and a click handler
 * are registered. A click builds a jump entity, navigates, and logs a click event. doExpose logs
 * an exposure event with the same identifying fields. advert, itemData and pos are set in
 * onBindView and read by the size getters, the click handler and doExpose, so those depend on a
 * previous bind.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.entity.MixStreamBannerItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.widget.IconImageView
import com.jalsalia.vswxk.xbanner.XBanner
import app.image.FrescoHelper
import app.gson.GsonHolder
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import kotlin.math.roundToInt

class MixStreamBannerViewHolder: AbsMixStreamViewHolder<MixStreamBannerItem> {
    /**
     * Inflates the banner layout and caches its views before the first bind.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.bannerItem, parent, false)) {
        this.initView(this.itemView)
    }

    constructor(context: Context, view: View) : super(context, view) {}

    /**
     * First advert with a usable image from the last successful bind. It is not cleared when a
     * later bind finds no adverts.
     */
    private var advert: Advert? = null
    private var itemData: MixStreamBannerItem? = null
    private var pos = 0


    /**
     * Computed once per holder: half the screen after three 9dp gaps. On a 1080 px screen at
     * density 3: (1080 - 81) / 2 = 499.5, which rounds to 500.
     */
    val maxWidth: Int by lazy {
        ((AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) -
                (AndroidUtils.dipToPxContext(BaseApplication.getAppContext(), 9.0f) * 3)) / 2.0f).roundToInt()
    }

    /**
     * Uses the first advert's horizontal image dimensions, passing 604 by 242 as defaults and
     * using the same values when no advert is set.
     */
    private val horizontalImageSize: Size
        get() {
            val w = (advert?.let {
                NumberUtils.parseInt(it.imageWidth, 604)
            } ?: 604)
            val h = advert?.let {
                NumberUtils.parseInt(it.imageHeight, 242)
            } ?: 242
            return Size(w, h)
        }

    /**
     * Scales the image to maxWidth, keeping its aspect ratio: maxWidth divided by (width /
     * height). With the vertical defaults and maxWidth 500: 500 / (174 / 292) ≈ 839. A zero height
     * gives 0, and a zero width gives Int.MAX_VALUE.
     */
    private fun getImageZoomHeight(urlWidth: Int, urlHeight: Int): Int {
        return maxWidth.div(urlWidth.toFloat().div(urlHeight)).toInt()
    }

    /**
     * Vertical image dimensions of the first advert, passing 174 by 292 as defaults.
     */
    private val verticalImageSize: Size
        get() {
            val w = (advert?.let {
                NumberUtils.parseInt(it.verticalImgWidth, 174)
            } ?: 174)
            val h = advert?.let {
                NumberUtils.parseInt(it.verticalImgHeight, 292)
            } ?: 292
            return Size(w, h)
        }

    /**
     * Fills the jump entity from the clicked advert, applies the advert's login flag, then
     * navigates before logging the click.
     */
    private fun onBannerClick(bannerData: Advert) {
        val jumpEntry = MainJumpEntity()
        jumpEntry.positionId = 1
        jumpEntry.adCode = bannerData.adCode
        jumpEntry.destUrlType = bannerData.destUrlType
        jumpEntry.destUrl = bannerData.destUrl
        jumpEntry.isSupportShare = bannerData.isSupportShare
        jumpEntry.productId = bannerData.goodsId
        jumpEntry.entranceInfo = entranceInfo
        AdJumpUtils.applyAdLoginFlag(jumpEntry, bannerData)
        MainJumpController.pageJump(context, jumpEntry)
        var params = JsonObject()
        // ads_id is the holder's stream position plus one, not the index of the clicked carousel
        // page.
        params.addProperty("ads_id", pos?.plus(1))
        params.addProperty("ad_code", adCode)
        params.addProperty("rule_id", itemData?.__ruleId)
        params.addProperty("banner_code", bannerData.adCode)
        params.addProperty("ui_style", AppGlobalConfig.getChannelType())
        if (itemData?.extData != null) {
            // ext_data is serialized and parsed back, so it is added as a nested JSON element
            // rather than as a string.
            params.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(itemData?.extData)))
        }
        EventTracker.logActivityWithParam("active_weixiangke_mix_banner_click", params.toString())
    }

    /**
     * Exposure reports the first advert's code as banner_code, whichever page is visible.
     */
    override fun doExpose() {
        var params = JsonObject()
        params.addProperty("ad_code", adCode)
        params.addProperty("ads_id", pos+ 1)
        params.addProperty("rule_id", itemData?.__ruleId)
        params.addProperty("banner_code", advert?.adCode)
        if (itemData?.extData != null) {
            params.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(itemData?.extData)))
        }
        params.addProperty("ui_style", AppGlobalConfig.getChannelType())
        EventTracker.logActivityWithParam("active_weixiangke_mix_banner_expose", params.toString())
    }

    override fun initView(convertView: View) {
        // Only the banner view id is cached; every lookup in onBindView goes through this cache.
        cacheViews(convertView, viewIds)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        // Inflates the same banner layout as the constructor and caches its views before returning
        // it.
        return inflater.inflate(ResourceIds3.bannerItem, parent, false).also {
            initView(it)
        }
    }

    override fun onBindView(data: MixStreamBannerItem, position: Int, view: View) {
        itemData = data
        pos = position
        val advertData = mutableListOf<Advert>()
        // Adverts with a null or empty URL for the current mode are dropped; in test mode only the
        // vertical URL counts.
        itemData?.homePageBannerData?.advertList?.forEach { advert ->
            if(AppGlobalConfig.isTestMode){
                advert.verticalImgUrl?.let {
                    if (it.length > 0) {
                        advertData.add(advert)
                    }
                }
            } else {
                advert.imgUrl?.let {
                    if (it.length > 0) {
                        advertData.add(advert)
                    }
                }
            }
        }
        val cacheViews = getCacheViews(view)
        val banner = findViewById(cacheViews, ResourceIds2.mixStreamBanner) as XBanner
        // With no usable advert the banner is hidden and binding stops before listeners or data
        // are set.
        if (advertData.isEmpty()) {
            banner.visibility = View.GONE
            return
        } else {
            advert = advertData[0]
        }
        banner.visibility = View.VISIBLE
        banner.setClipChildrenLeftRightMargin(0)
        val layoutParams = banner.layoutParams
        // Test mode fills the parent width, and the height comes from the vertical ratio scaled to
        // maxWidth. Otherwise the width is the screen minus 12dp per side, and the height follows
        // the horizontal ratio. For example, 1080 - 72 = 1008, and 1008 / (604 / 242) ≈ 403.
        val size = if (AppGlobalConfig.isTestMode) {
            val vertical = verticalImageSize
            val imageHeight = getImageZoomHeight(vertical.width, vertical.height)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = imageHeight
            Size(maxWidth, imageHeight)
        } else {
            val horizontal = horizontalImageSize
            val imageRatio = horizontal.width.toFloat() / horizontal.height
            layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12f) * 2
            layoutParams.height = (layoutParams.width / imageRatio).toInt()
            Size(layoutParams.width, layoutParams.height)
        }
        banner.layoutParams = layoutParams
        // Every carousel model is cast to Advert, since only adverts are passed to setBannerData.
        banner.setOnItemClickListener { banner, model, itemView, position ->
            onBannerClick(model as Advert)
        }
        banner.loadImage{ banner, model, itemView, position ->
            val imageView = itemView.findViewById<View>(ResourceIds2.bannerImage) as VipImageView
            if (model is Advert) {
                model.xBannerUrl
                // A null vertical URL becomes an empty string in test mode.
                val imgUrl = if (AppGlobalConfig.isTestMode) {
                    model.verticalImgUrl ?: ""
                } else {
                    model.xBannerUrl
                }
                FrescoHelper.urlRequest(imgUrl).defaultOptions().build().into(imageView)
                val iconImageView = itemView.findViewById<IconImageView>(ResourceIds2.bannerIcons)
                // Orientation 1 in test mode, 0 otherwise; the icons receive the banner size
                // computed above.
                iconImageView.setOrientation(if (AppGlobalConfig.isTestMode) 1 else 0)
                iconImageView.setIconImageList(model.iconImageList, size)
            }
        }

        // The page layout follows the same test-mode switch as the image URL and the size.
        val itemId = if (AppGlobalConfig.isTestMode) {
            ResourceIds3.bannerPageVertical
        } else {
            ResourceIds3.bannerPageHorizontal
        }
        // Auto-play is enabled only when there is more than one advert.
        banner.setAutoPlayAble(advertData.size > 1)
        banner.setBannerData(itemId, advertData)
    }

    companion object {
        /**
         * View ids that initView caches for this holder.
         */
        private val viewIds = intArrayOf(
                ResourceIds2.mixStreamBanner
        )
    }
}
