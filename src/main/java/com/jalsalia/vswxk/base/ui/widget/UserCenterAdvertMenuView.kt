/*
 * Builds the user-center advert banner from a module's menu entries, or returns null when there
 * are none. Each entry is wrapped in a BannerMenuItem, and its image is loaded through Fresco at a
 * fixed size. Taps log the entry's ad_code and are passed to the JumpControl. Page selections
 * after the first are logged as slides. The width and height are computed once, when the object is
 * first used, and are shared by every banner it creates.
 */
package com.jalsalia.vswxk.base.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.image.FrescoHelper
import app.res2.ResourceIds3
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.ModuleMenuEntity
import com.jalsalia.vswxk.xbanner.XBanner
import kotlin.math.roundToInt
import org.json.JSONObject

object UserCenterAdvertMenuView {
    /**
     * Screen width minus 15 dp of margin on each side.
     */
    val w = AndroidUtils.getScreenWidth().minus(AndroidUtils.dipToPxApplication(15.0f) * 2)

    /**
     * The height keeps a width-to-height ratio of 5.9167. For example, w = 1020 px gives 1020 /
     * 5.9167 ≈ 172.39, which rounds to 172 px.
     */
    val h = (w / 5.9167f).roundToInt()

    fun create(entity: ModuleMenuEntity, parent: ViewGroup, jump: UserMenuView.JumpControl): View? {

        // A null menuList becomes an empty list, so create returns null and nothing is inflated.
        val banners = entity.menuList?.map {
            BannerMenuItem(it)
        }?.toMutableList() ?: listOf()
        if (banners.isNotEmpty()) {
            val bannerView = LayoutInflater.from(parent.context).inflate(ResourceIds3.view_user_center_banner, parent, false) as ViewGroup
            val xBanner = bannerView.getChildAt(0) as XBanner
            xBanner.setClipChildrenLeftRightMargin(0)
            xBanner.setViewPagerMargin(0)
            // Models that are not BannerMenuItem are ignored, so only menu images get the minimum
            // size and a Fresco request.
            xBanner.loadImage { _, model, view, _ ->
                if (model is BannerMenuItem) {
                    view.minimumWidth = w
                    view.minimumHeight = h
                    FrescoHelper.urlRequest(model.xBannerUrl).loadInto(view as SimpleDraweeView)
                }
            }

            xBanner.setOnItemClickListener { _, model, _, _ ->
                if (model is BannerMenuItem) {
                    val param = JSONObject().put("ad_code", model.menuEntity.adCode).toString()
                    EventTracker.logActivityWithParam("active_weixiangke_my_ad", param)
                    jump.onMenuClick(model.menuEntity)
                }
            }

            // The first selection event is skipped and not reported
            var isXBannerFirstInit = false
            xBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    if (!isXBannerFirstInit) {
                        isXBannerFirstInit = true
                        return
                    }
                    // The guard keeps out-of-range positions from throwing, because banners is
                    // indexed directly.
                    if (position < 0 || position >= banners.size) {
                        return
                    }
                    val model = banners[position]
                    val param = JSONObject().put("ad_code", model.menuEntity.adCode).toString()
                    EventTracker.logActivityWithParam("active_weixiangke_my_ad_slide", param)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            // The banner view is sized to the same w by h that each image is given.
            AndroidUtils.setViewSize(xBanner, w, h)
            xBanner.setAutoPlayAble(true)
            xBanner.forceStopAutoPlay()
            // The same banners list is indexed by onPageSelected, so a page position maps straight
            // to its menu entry.
            xBanner.setBannerData(ResourceIds3.memecore_view_user_banner_imageview, banners)
            return bannerView
        }
        return null
    }
}
