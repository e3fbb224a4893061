/*
 * Routes launcher-shortcut taps to the right screen and offers helpers that open the check-in,
 * coupon and income pages. initData reads a code from the shortcut intent's data URI and stores it
 * in ShortcutRouter.shortCutFrom. It then passes the code to openByShortcutData, which either
 * reuses a running MainActivity or starts LauncherActivity, and this activity finishes.
 * ShortcutRouter is a process-wide singleton, so shortCutFrom keeps its value until the next
 * shortcut launch overwrites it.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.UserInfoController
import com.jalsalia.vswxk.main.manager.UserInfoManager
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity
import resources.LayoutIds

class ShortCutLandingActivity : BaseCommonActivity(){

    /**
     * These codes are compared against the string form of the shortcut intent's data URI, and any
     * other value is routed as "".
     */
    companion object {
        const val SURPRISED_COUPON = "1" //超值红包
        const val INCOME_TAB = "2"       //微赚
        const val CHECK_IN = "3"         //签到
    }

//  快捷方式对应页面的跳转
    object ShortcutRouter{
        /**
         * Holds the raw data-URI string of the latest shortcut launch, even one that matches no
         * code, and stays empty until a shortcut intent arrives.
         */
        var shortCutFrom: String = "" //launcher from, 快捷方式来源标识

        fun checkinWithLogin(context: Context) {
            // Only works from a BaseCommonActivity; with any other context it returns without
            // doing anything.
            val activity = context as? BaseCommonActivity ?: return
            activity.requestLoginForCallback({ _ ->
                EventTracker.logActivity("active_weixiangke_my_checkin")//签到按钮点击埋点
                val userInfo = UserInfoManager.getInstance().userInfo
                // A cached check-in URL opens the page with no network request, while a null user
                // or a blank URL falls through to a fresh fetch.
                if (userInfo != null && !userInfo.userCheckinUrl.isNullOrEmpty()) {
                    //已有签到地址，直接打开签到页
                    MainController.CordovaH5ActivityBuilder(context, userInfo.userCheckinUrl)
                        .setTitle("签到")
                        .startActivity()
                } else {
                    //没有用户信息时重新请求一次
                    UserInfoController.getInstance().getUserInfo(CheckinUserInfoCallback(context))
                }
            }, true)
        }

        /**
         * Finishes the check-in flow after a user-info fetch: a failure shows the status message
         * as a toast, and a success opens the check-in page and refreshes the cache.
         */
        class CheckinUserInfoCallback(private val context: Context) : BaseApiCallback() {
            override fun onFailed(status: VipAPIStatus) {
                ToastUtils.showLongToast(status.message)
            }

            override fun onNetWorkError(status: VipAPIStatus) {
                ToastUtils.showLongToast(status.message)
            }

            override fun onSuccess(data: Any?) {
                // Only null or a UserInfoEntity is handled; any other payload type is ignored, so
                // nothing opens and the cache is left untouched.
                if(data == null || data is UserInfoEntity){
                    val userInfo = data as UserInfoEntity?
                    userInfo?.let {
                        if (!it.userCheckinUrl.isNullOrEmpty()) {
                            MainController.CordovaH5ActivityBuilder(context, it.userCheckinUrl)
                                .setTitle("签到")
                                .startActivity()
                        }
                   }
                    // Runs even when no check-in URL came back, so the cache holds the result of
                    // the latest fetch.
                    UserInfoManager.getInstance().cacheUserInfoEntity(userInfo)
                }
            }
        }

        fun openSurprisedCouponPage(context: Context){
            val urlRouterParams = UrlRouterParams()
            urlRouterParams.isNeedLogin = true
            urlRouterParams.pageUrl = "wxkrouter://main/surprised_coupon"
            UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
        }

        fun openIncomePage(context: Context){
            UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/income")
        }
    }

    override fun provideLayoutResId(): Int {
        return LayoutIds.activityShortCutLanding
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {
            if (intent != null) {

                val uri = intent.data
                // Both the custom action and a non-null URI are required; a plain launch skips
                // routing and leaves this activity open on its layout.
                if ("android.intent.action.VIEW_FROM_SHORTCUT" == intent.action && uri != null) {
                    val openShortcutDataParam = uri.toString()
                    ShortcutRouter.shortCutFrom = openShortcutDataParam
                    // Example: data "2" matches INCOME_TAB and passes "2" on, while data "9" is
                    // still stored above but is routed with "".
                    when(openShortcutDataParam){
                        SURPRISED_COUPON -> openByShortcutData(openShortcutDataParam)
                        INCOME_TAB -> openByShortcutData(openShortcutDataParam)
                        CHECK_IN -> openByShortcutData(openShortcutDataParam)
                        else -> openByShortcutData("")
                    }
                }
            }
    }

    private fun openLauncherActivity(shortCutFrom: String) {
        val intent = Intent()
        intent.setClass(this, LauncherActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun openByShortcutData(shortCutFrom: String) {
        if(MainActivity.isAlive){
            // Only the income code with privacy already agreed goes through handleShortCut; every
            // other case just brings MainActivity forward.
            if(MainController.isAgreedPrivacy() && shortCutFrom == ShortCutLandingActivity.INCOME_TAB) {
                MainController.handleShortCut(this)
            }else {
                val intent = Intent(application, MainActivity::class.java)
                // NEW_TASK is needed because the start goes through the application context, which
                // is not an activity.
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                application.startActivity(intent)
            }
            finish()
        } else openLauncherActivity(shortCutFrom)
    }

}
