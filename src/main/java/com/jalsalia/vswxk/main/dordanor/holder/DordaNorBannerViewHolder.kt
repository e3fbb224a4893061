/*
 * Shows a horizontally paging banner of adverts using XBanner, sized from the screen width.
 * onBindView records the item, its position and an ad code, sets margins and size, and hands the
 * advert list to the banner together with an image-loading adapter and a click listener. Clicking
 * an advert turns it into a MainJumpEntity for MainJumpController. Clicks and exposure are logged
 * to EventTracker under module "Banner".
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.image.FrescoHelper
import res.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.entity.DordaNorBannerItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.xbanner.XBanner
import org.json.JSONObject

class DordaNorBannerViewHolder : AbsDordaNorViewHolder<DordaNorBannerItem> {

    constructor(context: Context, itemView: View) : super(context, itemView)

    /**
     * Inflates and caches the banner view immediately, since onBindView fetches it from the cache
     * with a forced unwrap.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context, inflater.inflate(R.layout.item_big_day_banner, parent, false)) {
        initView(itemView)
    }

    private var bannerData: DordaNorBannerItem ?= null
    private var position : Int = 0
    /**
     * First advert of the bound list; used only to pick the ad code.
     */
    private var advert: Advert ?= null

    companion object {
        private val bannerViewIds = intArrayOf (
                  R.id.bannerview
        )
    }

    override fun doExpose() {
        cpExpose(position)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater) : View {
        val view : View = inflater.inflate(R.layout.item_big_day_banner, parent, false)!!
        initView(view)
        return view
    }

    override fun onBindView(data: DordaNorBannerItem, position: Int, view: View) {
        this.bannerData = data
        this.position = position
        this.advert = data?.bannerAdvertData?.advertList?.firstOrNull()
        // Ad code preference is the first advert's code, then the banner item's, then empty. Both
        // tracking events report this holder-level value, even for clicks on later adverts.
        this.adCode = advert?.adCode ?: bannerData?.adCode ?: ""

        val bannerView = findViewById(getCacheViews(view), R.id.bannerview)!! as XBanner
        bannerView.setClipChildrenLeftRightMargin(ScreenUtils.dpToPx(15f))
        bannerView.setViewPagerMargin(ScreenUtils.dpToPx(4f))
        val lyCacheWith = ScreenUtils.getScreenWidth()
        val params = bannerView.layoutParams
        params.width = lyCacheWith
        // Height keeps a 2.7:1 ratio plus the top and bottom clip margins; for example, a 1080 px
        // wide screen gives 400 px plus twice that margin.
        params.height = (lyCacheWith * 1.0f / 2.7f).toInt() + 2 * bannerView.clipChildrenTopBottomMargin
        if (params is ViewGroup.MarginLayoutParams) {
            (params as ViewGroup.MarginLayoutParams).bottomMargin = ScreenUtils.dpToPx(15f)
        }
        bannerView.layoutParams = params
        // Models are the entries of the advert list passed to setBannerData below, which is why
        // the cast to Advert holds.
        bannerView.setOnItemClickListener(XBanner.OnItemClickListener { _, model, _, _ -> onBannerClick(model as Advert) })
        bannerView.loadImage(XBanner.XBannerAdapter { _, model, view, _ ->
            val imgEntity = model as? Advert ?: return@XBannerAdapter
            val imageView = view.findViewById(R.id.banner_view_id) as VipImageView
            FrescoHelper.urlRequest(imgEntity.xBannerUrl)
                    .getDisplayOptions()
                    .setImageLoadCallback(AspectRatioSubscriber(imageView))
                    .builder()
                    .loadInto(imageView)
        })
        // Auto-play is enabled only with at least two adverts, so a single advert stays still.
        bannerView.setAutoPlayAble(data.bannerAdvertData!!.advertList!!.size > 1)
        bannerView.setBannerData(R.layout.item_big_day_banner_image, data.bannerAdvertData!!.advertList!!)
    }

    private fun onBannerClick(advert: Advert) {
        val entity = MainJumpEntity()
        // positionId is fixed at 1 for every banner click, and login-flag handling is left to
        // AdJumpUtils before the jump.
        entity.positionId = 1
        entity.adCode = advert.adCode
        entity.destUrlType = advert.destUrlType
        entity.destUrl = advert.destUrl
        entity.isSupportShare = advert.isSupportShare
        entity.productId = advert.goodsId

        AdJumpUtils.applyAdLoginFlag(entity, advert)

        MainJumpController.pageJump(context, entity)
        cpClick(position)
    }

    /**
     * Click and expose send the same fields and differ only in event id; index is the module's
     * list position, not the advert's page.
     */
    private fun cpClick(pos : Int) {
        val activityId = "active_weixiangke_greatebrandday_module_click"
        val extraJson = JSONObject().put("ad_code", adCode).put("module", "Banner").put("index", pos)
        EventTracker.logActivityWithParam(activityId, extraJson)
    }

    private fun cpExpose(pos : Int) {
        val activityId = "active_weixiangke_greatebrandday_module_expose"
        val extraJson = JSONObject().put("ad_code", adCode).put("module", "Banner").put("index", pos)
        EventTracker.logActivityWithParam(activityId, extraJson)
    }

    override fun initView(view: View) {
        cacheViews(view, bannerViewIds)
    }
}
