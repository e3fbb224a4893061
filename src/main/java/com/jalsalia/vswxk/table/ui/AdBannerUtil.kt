/*
 * Builds an ad banner from the advert list in the first row of the first group of an
 * AdPositionData, inflating a container whose first child is an XBanner. createBannerView wires
 * two callbacks into the banner. loadBannerImage sizes each item and loads the advert image
 * through Fresco. onBannerClick adds the ad code to the destination URL and hands a MainJumpEntity
 * to MainJumpController. Banner width and height are computed once, when the object is first used.
 */
package com.jalsalia.vswxk.table.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image.FrescoHelper
import res.LayoutIds
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.xbanner.XBanner
import kotlin.math.roundToInt

object AdBannerUtil {

    /**
     * Screen width minus a 15 dp margin on each side, read once at object initialization, so later
     * screen-size changes are not picked up.
     */
    private val bannerWidth =
        AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(15f) * 2

    // Height follows a fixed aspect ratio of the banner width
    private val bannerHeight = (bannerWidth / 5.9167f).roundToInt()

    private fun loadBannerImage(
        banner: XBanner?,
        model: Any?,
        view: View?,
        position: Int
    ) {
        // Models that are not Advert are ignored; for an Advert the view must be non-null and a
        // SimpleDraweeView, or the !! or the cast throws.
        if (model is Advert) {
            view!!.minimumWidth = bannerWidth
            view.minimumHeight = bannerHeight
            FrescoHelper.urlRequest(model.xBannerUrl)
                .loadInto(view as SimpleDraweeView)
        }
    }

    private fun onBannerClick(
        adPositionData: AdPositionData?,
        frameLayout: ViewGroup,
        banner: XBanner,
        model: Any?,
        view: View?,
        position: Int
    ) {
        if (model is Advert) {
            val urlStr = model.destUrl
            // destUrl must be non-null; "/page?a=1" becomes "/page?a=1&entry_id=" plus adCode,
            // while "/page" becomes "/page?entry_id=" plus adCode.
            val separator = if (urlStr!!.contains("?")) {
                "&entry_id="
            } else {
                "?entry_id="
            }
            val url = urlStr + separator + model.adCode
            val mainJumpEntity = MainJumpEntity()
            // Falls back to -1 when no position data was passed.
            mainJumpEntity.positionId = adPositionData?.positionId ?: -1
            mainJumpEntity.adCode = model.adCode
            mainJumpEntity.destUrlType = model.destUrlType
            mainJumpEntity.destUrl = url
            mainJumpEntity.isSupportShare = model.isSupportShare
            mainJumpEntity.productId = model.goodsId
            AdJumpUtils.applyAdLoginFlag(mainJumpEntity, model)
            MainJumpController.pageJump(frameLayout.context, mainJumpEntity)
        }
    }

    fun createBannerView(adPositionData: AdPositionData?, parent: ViewGroup): View? {
        // Returns null when any level of the path is missing or the group or row list is empty; an
        // empty advertList still builds a banner.
        val advertList =
            adPositionData?.advertGroupList?.getOrNull(0)?.adGroupRowList?.getOrNull(0)?.advertList ?: return null

        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.adBannerContainer, parent, false)

        val frameLayout = view as ViewGroup
        // The container layout must hold the XBanner as child 0, or the cast throws.
        val banner = frameLayout.getChildAt(0) as XBanner

        banner.setClipChildrenLeftRightMargin(0)
        banner.setViewPagerMargin(0)

        banner.loadImage { banner, model, view, position ->
            loadBannerImage(banner, model, view, position)
        }

        banner.setOnItemClickListener { banner, model, view, position ->
            onBannerClick(adPositionData, frameLayout, banner, model, view, position)
        }

        AndroidUtils.setViewSize(banner, bannerWidth, bannerHeight)
        banner.setAutoPlayAble(true)
        banner.forceStopAutoPlay()
        banner.setBannerData(LayoutIds.adBannerItem, advertList)
        return frameLayout
    }
}
