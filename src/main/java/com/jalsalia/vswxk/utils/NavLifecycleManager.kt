/*
 * Shows a promotional coupon to a remembered user in two ways: inline in a container the caller
 * supplies, and as a popup above MainActivity's tab bar when the user comes back to MainActivity
 * from another activity. Both paths fetch the coupon through requestCouponData, using scene "2"
 * inline and "11" for the popup. Both render it with MixStreamCountdownCouponHolder and log an
 * exposure event. On click, they log a click event and open the common share panel. The popup path
 * is driven by the callbacks registered in init, which share the notOnMainPage flag, and
 * HomeViewManager decides when the popup actually appears.
 */
package com.jalsalia.vswxk.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseResult
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants.SHARE_OWNER_ENUM
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.item.view.MixStreamCountdownCouponHolder
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel.ListItemWxkCouponModel
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.repository.LifeRightRepository
import com.jalsalia.vswxk.main.ui.repository.UserLifeProfit
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil
import com.jalsalia.vswxk.main.ui.view.PlaceholderBaseFinalV2
import app.gson.EventBusUtils
import kotlinx.coroutines.launch
import app.netresult.BizResult
import app.res3.SessionUtils
import app.config.PermissionConfig

object NavLifecycleManager {
    private var notOnMainPage = false

    // 获取推广券数据
    private suspend fun requestCouponData(scene: String): ListItemWxkCouponModel? {
        // Suspends until the repository answers for the given scene.
        val response = LifeRightRepository.fetchLifeRights(scene)
        // A non-success result, or success data that is not a BaseResult, makes result null, so
        // the function returns null.
        val result = (response as? BizResult.SuccessResult<*>)?.data as? BaseResult<*>
        // A missing tid becomes an empty string, so this function never leaves _tid null.
        val tid = result?.tid.orEmpty()
        // The outer tid is stamped onto the coupon model so later expose and click events can
        // report it as "mr". The result is null when the data is not a UserLifeProfit or has no
        // coupon model.
        return (result?.data as? UserLifeProfit)?.wxkCouponModel?.apply { _tid = tid }
    }

    /**
     * 展示主页蒙层
     */
    private fun showCouponDialog(
        mainActivity: MainActivity,
        scene: String,
        couponModel: ListItemWxkCouponModel
    ) {
        // Inflates the popup layout; the coupon card itself is built by the holder below and added
        // into the container inside that layout.
        val discoveryTipsPop =
            PopWinWithAnimationNormal(mainActivity, { onPopupClick(it) }, R.layout.view_mix_stream_countdown_coupon)
        val container = discoveryTipsPop.view.findViewById<FrameLayout>(R.id.fancy_cast_coupon_container)
        val couponHolder = MixStreamCountdownCouponHolder(mainActivity, container)
        val realCoupon = MixStreamRealTmeCardCoupon()
        val couponItemView = couponHolder.createView().also(couponHolder::initView)
        // The card gets a fixed 338 by 104 dp size, converted to pixels for the current screen
        // density.
        container.addView(
            couponItemView,
            DensityUtils.dp2px(338),
            DensityUtils.dp2px(104)
        )
        realCoupon.couponItem = couponModel
        // Card clicks go to onCouponClick with the same scene, so the click event carries the same
        // fields as the exposure event.
        couponHolder.bindCoupon(realCoupon, 0, couponItemView) {
            onCouponClick(couponModel, scene, it)
        }
        // The popup takes no key focus and is not outside-touchable, while the card itself still
        // receives touches.
        discoveryTipsPop.isOutsideTouchable = false
        discoveryTipsPop.isFocusable = false
        discoveryTipsPop.isTouchable = true

        val pos = IntArray(2)
        val tabLayout = mainActivity.getTabLayout()
        // The tab bar's screen position is read here, when the popup is built, not when it is
        // later shown.
        tabLayout.getLocationOnScreen(pos)
        discoveryTipsPop.width = ScreenUtils.getScreenWidth()
        // Measuring with UNSPECIFIED specs gives the content's natural height before any layout
        // pass. That height is used to place the popup's bottom edge on the tab bar's top.
        discoveryTipsPop.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val measureHeight = discoveryTipsPop.contentView.measuredHeight

        // The popup is queued with HomeViewManager instead of being shown directly. It appears
        // only when the manager calls onViewShow.
        HomeViewManager.getInstance().addViewAndShow(HomeViewManager.ViewModule<PopupWindow>().apply {
            view = discoveryTipsPop
            uCode = SessionUtils.getUcode()
            level = 70
            onlyShowInHome = false
            viewUpdateListener = object : HomeViewManager.OnViewUpdateListener<PopupWindow> {
                override fun onViewDismiss(view: PopupWindow?) {
                }

                // The exposure event is logged before the finishing check, so it is recorded even
                // if the popup is then not shown.
                override fun onViewShow() {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("ad_code", couponModel.adCode)
                    jsonObject.addProperty("coupon_code", couponModel.envelopeCode)
                    val couponsIds = couponModel.details?.joinToString(",") { it.couponNo }.orEmpty()
                    jsonObject.addProperty("pms_coupon_id", couponsIds)
                    jsonObject.addProperty("scene", scene)
                    jsonObject.addProperty("mr", couponModel._tid)
                    jsonObject.addProperty("sr", "0")
                    EventTracker.logActivityWithParam("active_weixiangke_promo_pop_expose", jsonObject)
                    try {
                        if (!mainActivity.isFinishing) {
                            // The y offset is the tab top minus the popup height. For example, a
                            // tab top at 2200 px and a measured height of 320 px give y 1880,
                            // directly above the tabs.
                            discoveryTipsPop.showAtLocation(
                                tabLayout,
                                0,
                                0,
                                pos[1] - measureHeight,
                            )
                            // Auto-dismisses after 3 seconds; a popup already closed stays closed.
                            tabLayout.postDelayed({ discoveryTipsPop.dismiss() }, 3000L)
                        }
                    } catch (exception: Exception) {
                        // Exceptions from showing are logged under HomeTabPopupUtil's class and
                        // are not rethrown.
                        AppLog.errorWithThrowable(HomeTabPopupUtil::class.java, exception)
                    }
                }
            }
        })
    }


    private fun onPopupClick(it: View) {

    }

    /**
     * Handles a click on the popup's coupon by logging the click event first and then opening the
     * share panel on the current activity. If there is no current activity, only the click is
     * logged.
     */
    private fun onCouponClick(
        couponModel: ListItemWxkCouponModel,
        scene: String,
        it: View
    ) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", couponModel.adCode)
        jsonObject.addProperty("coupon_code", couponModel.envelopeCode)
        val couponsIds = couponModel.details?.joinToString(",") { it.couponNo }.orEmpty()
        jsonObject.addProperty("pms_coupon_id", couponsIds)
        jsonObject.addProperty("scene", scene)
        jsonObject.addProperty("mr", couponModel._tid)
        jsonObject.addProperty("sr", "0")
        EventTracker.logActivityWithParam("active_weixiangke_promo_pop_click", jsonObject)
        val curActivity = AppContext.getInstance().getCurrentActivity() ?: return
        // The share ID and the activity ID both come from the coupon's activeId, and the landing
        // URL comes from vivaUrl.
        val shareInfoV2Param = ShareInfoV2Param().apply {
            adCode = couponModel.adCode
            shareId = couponModel.activeId
            landUrl = couponModel.vivaUrl
            shareType = PermissionConfig.channelTypes[7]
            localShareOwner = SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
            localOriginId = "26"
            _isNeedHideCouponList = false
            onlyActivityId = couponModel.activeId
            entranceInfo = couponModel.entranceInfo
        }

        // Sets share panel 2 with an empty middle-page model; checkShowCouponView builds the same
        // setup.
        val commonShareVo = CommonShareVo().apply {
            sharePanel = 2
            commonShareInfo = AdpCommonShareModel().apply {
                middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
            }
        }
        ShareController.getInstance().startCommonShare(
            curActivity,
            commonShareVo,
            shareInfoV2Param,
        )
    }

    /**
     * Fills couponViewContainer with the scene "2" coupon, or empties and hides it when no coupon
     * is returned. For a session that is not remembered, the container is left untouched. The
     * fetch runs in the caller's lifecycle scope, so nothing happens if that scope is cancelled
     * first.
     */
    fun checkShowCouponView(lifecycleCoroutineScope: LifecycleCoroutineScope, couponViewContainer: FrameLayout) {
        if (!SessionUtils.isRemembered()) {
            return
        }
        lifecycleCoroutineScope.launch {
            val scene = "2"
            val couponItem = requestCouponData(scene) ?: run {
                couponViewContainer.removeAllViews()
                couponViewContainer.visibility = View.GONE
                return@launch
            }

            val couponHolder = MixStreamCountdownCouponHolder(couponViewContainer.context, couponViewContainer)
            val realCoupon = MixStreamRealTmeCardCoupon()
            val couponItemView = couponHolder.createView().also(couponHolder::initView)

            // Existing children are removed right before the add, so repeated calls leave exactly
            // one card in the container.
            couponViewContainer.removeAllViews()
            couponViewContainer.addView(
                couponItemView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            realCoupon.couponItem = couponItem
            couponViewContainer.visibility = View.VISIBLE
            // Unlike onCouponClick, this handler opens the share panel before logging the click.
            // With no current activity, it returns without logging.
            couponHolder.bindCoupon(realCoupon, 0, couponItemView) {
                //1.弹分享面板
                val curActivity = AppContext.getInstance().getCurrentActivity() ?: return@bindCoupon
                val shareInfoV2Param = ShareInfoV2Param().apply {
                    adCode = couponItem.adCode
                    shareId = couponItem.activeId
                    landUrl = couponItem.vivaUrl
                    shareType = PermissionConfig.channelTypes[7]
                    localShareOwner = SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
                    localOriginId = "26"
                    _isNeedHideCouponList = false
                    onlyActivityId = couponItem.activeId
                    entranceInfo = couponItem.entranceInfo
                }

                val commonShareVo = CommonShareVo().apply {
                    sharePanel = 2
                    commonShareInfo = AdpCommonShareModel().apply {
                        middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
                    }
                }
                ShareController.getInstance().startCommonShare(
                    curActivity,
                    commonShareVo,
                    shareInfoV2Param,
                )

                //2.上报点击
                val jsonObject = JsonObject()
                jsonObject.addProperty("ad_code", couponItem.adCode)
                jsonObject.addProperty("coupon_code", couponItem.envelopeCode)
                val couponsIds = couponItem.details?.joinToString(",") { it.couponNo }.orEmpty()
                jsonObject.addProperty("pms_coupon_id", couponsIds)
                jsonObject.addProperty("scene", scene)
                jsonObject.addProperty("mr", couponItem._tid)
                jsonObject.addProperty("sr", "0")
                EventTracker.logActivityWithParam("active_weixiangke_promo_pop_click", jsonObject)
            }

            //3.上报曝光
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", couponItem.adCode)
            jsonObject.addProperty("coupon_code", couponItem.envelopeCode)
            val couponsIds = couponItem.details?.joinToString(",") { it.couponNo }.orEmpty()
            jsonObject.addProperty("pms_coupon_id", couponsIds)
            jsonObject.addProperty("scene", scene)
            jsonObject.addProperty("mr", couponItem._tid)
            jsonObject.addProperty("sr", "0")
            EventTracker.logActivityWithParam("active_weixiangke_promo_pop_expose", jsonObject)
        }
    }

    /**
     * Registers app-wide activity callbacks. Each call adds another registration, so calling it
     * twice would run every callback twice.
     */
    fun init() {
        BaseApplication.getAppContext().registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Set on every activity creation and cleared when MainActivity resumes, so only
                // the first resume of MainActivity after a non-main activity has been created
                // triggers processEvent.
                notOnMainPage = activity !is MainActivity
                if (notOnMainPage) {
                    // Posted each time a non-main activity is created.
                    EventBusUtils.post(PlaceholderBaseFinalV2())
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // For example, MainActivity is created (flag false), then another activity is
                // created (flag true). Going back resumes MainActivity, which runs processEvent
                // once and clears the flag. A later resume with no new activity in between does
                // nothing.
                if (notOnMainPage && activity is MainActivity) {
                    AppLog.debug(javaClass, "从上一级界面回到首页了")
                    // The flag is cleared even when the session is not remembered, so that return
                    // is used up without showing a coupon.
                    notOnMainPage = false
                    if (SessionUtils.isRemembered()) {
                        processEvent(activity)
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
            }

        })
    }

    /**
     * Fetches the scene "11" coupon in MainActivity's lifecycleScope and hands it to
     * showCouponDialog. That scope is cancelled when the activity is destroyed, and no coupon
     * means nothing is shown.
     */
    fun processEvent(mainActivity: MainActivity) {
        mainActivity.lifecycleScope.launch {
            val scene = "11"
            val couponItem = requestCouponData(scene) ?: run {
                return@launch
            }
            showCouponDialog(mainActivity = mainActivity, scene, couponModel = couponItem)
        }
    }
}
