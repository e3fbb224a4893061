/*
 * Shows a one-time newcomer-zone hint bubble on the home page and keeps all of its shared state in
 * a singleton. Callers set the status to RUNNING and the mode to ZONE_ONLY, then call start. The
 * anchor data comes in through notifyShowNewUserGuideView, either before start, when it is cached,
 * or afterwards, when a stored callback resumes the waiting coroutine. The bubble is shown only if
 * the anchor is on screen and the home page is current. Completion resets every shared field and
 * calls the dismiss listener. How often it may show is controlled by a flag and a last-shown date
 * in the cross-process KvStore.
 */
package com.jalsalia.vswxk.main.ui.util

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import resources.LayoutIds
import com.google.gson.JsonObject
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.DateUtils2
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.view.HintView
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import com.synerel.sdk.base.utils.AndroidUtils
import org.json.JSONObject

/**
 * 严重流失用户引导
 */
object SeverelyChurnedUsersGuideManager {
    /**
     * Callback set by awaitNotifyShowNewUserGuideView while start's coroutine is waiting; cleared
     * when the task completes.
     */
    private var onShowNewUserGuideViewAction: ((data: AdPositionData.AdvertLightArtData?, context: Context, view: View?) -> Unit)? = null
    /**
     * Keeps start from launching a second coroutine while one is in flight; reset on completion.
     */
    private var hasStarted = false
    /**
     * Holds anchor data that arrived before start began waiting, so start can use it without
     * suspending.
     */
    private var newUserGuideViewResult: Triple<AdPositionData.AdvertLightArtData?, Context, View?>? = null
    /**
     * Begins at INIT, is set from outside through updateStatus, and becomes FINISH when the task
     * completes.
     */
    private var status = TaskStatus.INIT
    var guideMode: GuideMode = GuideMode.NONE
        private set

    enum class GuideMode {
        NONE,           // 都不显示
        ZONE_ONLY       // 只显示新人专区引导
    }


    // 模板id
    const val NEW_USER_TEMPLATE_ID = "845266305845042784"

    const val REAL_TIME_SALE_TEMPLATE_ID = "776829247669932593"

    // 埋点失败原因
    const val FAIL_NO_NEW_USER_ZONE = "no_new_user_zone"
    /**
     * Each FAIL_ value is sent as the "data" parameter of the fail event in reportGuideFail.
     */
    const val FAIL_NO_COUPON = "no_coupon"
    const val FAIL_COUPON_ANCHOR_NULL = "coupon_anchor_null"
    const val FAIL_ZONE_ANCHOR_NULL = "zone_anchor_null"
    const val FAIL_NOT_IN_HOME = "not_in_home"
    const val FAIL_NOT_VISIBLE = "not_visible"
    const val FAIL_FREQUENCY_CONTROL = "frequency_control"
    const val FAIL_COUPON_GUIDE_BLOCKED_ZONE = "coupon_guide_blocked_zone"
    /**
     * The SOURCE_ values are sent as the "source" parameter of the same event.
     */
    const val SOURCE_COUPON = "coupon"
    const val SOURCE_ZONE = "zone"
    const val FAIL_NOT_SERIOUS_LOST = "not_serious_lost"

    /**
     * Suspends until notifyShowNewUserGuideView fires. The isActive check means a second
     * notification, or one after cancellation, does not resume the continuation twice.
     */
    private suspend fun awaitNotifyShowNewUserGuideView(): Triple<AdPositionData.AdvertLightArtData?, Context, View?> =
            suspendCancellableCoroutine {
                // 当任务没有结束时，保存回调
                onShowNewUserGuideViewAction = { data, context, view ->
                    if (it.isActive) {
                        it.resume(Triple(data, context, view))
                    }
                }
            }

    /**
     * Ignored unless the task is RUNNING in ZONE_ONLY mode. Otherwise it caches the data for a
     * later start and wakes a start that is already waiting, so the order of the notify and start
     * calls does not matter.
     */
    fun notifyShowNewUserGuideView(data: AdPositionData.AdvertLightArtData? = null,
                                   context: Context,
                                   view: View? = null) {
        AppLog.debug(HomeViewGuideManager::class.java, "notifyShowNewUserGuideView $status")

        if (status == TaskStatus.RUNNING) {
            when (guideMode) {
                GuideMode.ZONE_ONLY -> {
                    newUserGuideViewResult = Triple(data, context, view)
                    onShowNewUserGuideViewAction?.invoke(data, context, view)
                    Unit
                }
                else -> {}
            }
        }
    }

    fun updateStatus(status: TaskStatus) {
        this.status = status
    }

    fun updateGuideMode(mode: GuideMode) {
        guideMode = mode
    }

    fun isRunning(): Boolean {
        return status == TaskStatus.RUNNING
    }

    fun start(lifecycleOwner: LifecycleOwner, onDismissListener: () -> Unit) {
        AppLog.debug(HomeViewGuideManager::class.java, "running........ $status")
        // Reads the mode into a local once, so the check uses one value even if updateGuideMode
        // runs concurrently.
        val mode = guideMode
        // Proceeds only once per task: it must be RUNNING, not yet started, and in zone-only mode.
        if (status == TaskStatus.RUNNING && !hasStarted && mode == GuideMode.ZONE_ONLY) {
            hasStarted = true
            // 调用业务逻辑
            lifecycleOwner.lifecycleScope.launch {
                // 只有新人任务时才走业务逻辑
                // 如果任务结果未返回前，先进行等待通知
                val (data, context, view) = newUserGuideViewResult
                        ?: awaitNotifyShowNewUserGuideView()
                // Shown at most once per task. The returned Boolean is not needed, because cleanup
                // runs in the completion handler.
                showNewUserGuideViewIfNeed(data, context, view)
            }.invokeOnCompletion {
                // 重置任务状态及数据
                updateStatus(TaskStatus.FINISH)
                newUserGuideViewResult = null
                onShowNewUserGuideViewAction = null
                guideMode = GuideMode.NONE
                hasStarted = false
                // 任务结束，进行引导提示逻辑
                onDismissListener.invoke()
                AppLog.debug(HomeViewGuideManager::class.java, "task finish")
            }
        }
    }




    /**
     * Returns the interval in days from the stored JSON's guideShowInterval, for example 30 for
     * {"guideShowInterval":30}. If the key is empty or the field is missing, it returns 180.
     */
    private fun getDynamicConfig(): Int {
        var result = 180
        val jsonStr = KvStore.getCrossProcess().getString("wxk_newcomer_guide_frequency_control_times")
        if (!TextUtils.isEmpty(jsonStr)){
            val jsonObj  = JSONObject(jsonStr)
            result = jsonObj.optInt("guideShowInterval", 180)
            AppLog.debug(SeverelyChurnedUsersGuideManager::class.java,"zzzz guideShowInterval $result")
        }
        return result
    }

    /**
     * 判断新人引导是否可以展示
     * @return false 不能展示， true 可以展示
     */
    fun isCanShow(): Boolean {
        // The in-memory flag blocks a second showing within the same process before any stored
        // value is checked.
        if (hasDisplayedGuide) {
            return false
        }

        val lastClickSelectedDate = KvStore.getCrossProcess().getString("KEY_NAV_NEW_USER_GUIDE_BY_SEVERELY_CHURNED_USERS")
        // Having no stored date means the guide was never shown from here. The generic flag can
        // still say it appeared elsewhere.
        if (TextUtils.isEmpty(lastClickSelectedDate)) {
            // 日期为空，需要判断其他位置是否弹出过
            val hasAppearedGuide = hasAppearedGuide()
            if (hasAppearedGuide) {
                // 弹出过不在弹出，同时补率日期
                markGuideShown()
                AppLog.debug(SeverelyChurnedUsersGuideManager::class.java, "zzzz isCanShowDialog 已展示过但缺频控日期，补齐后不再弹出")
                return false
            }
            AppLog.debug(SeverelyChurnedUsersGuideManager::class.java, "zzzz isCanShowDialog 本地没有限制时间，说明当前弹窗没有被限制，可以弹起")
            return true
        }

        // The current date comes from SignedParams elapsed time, not the device clock, and is
        // formatted the same way as the stored date.
        val nowTimeMills = SignedParams.getElapsedTime()
        // 当前日期
        val currentDate = HomeAdvertDialogUtil.formatDate(nowTimeMills)
        //相差的天数
        val daysBetween = DateUtils2.daysBetween(currentDate, lastClickSelectedDate)
        AppLog.debug(
            SeverelyChurnedUsersGuideManager::class.java,
            "zzzz isCanShowDialog daysBetween:$daysBetween current:$currentDate lastClickDate：$lastClickSelectedDate"
        )

        //从配置中心获取的频控时差,单位天  默认180
        if (daysBetween > getDynamicConfig()) {
            AppLog.debug(
                SeverelyChurnedUsersGuideManager::class.java,
                "zzzz isCanShowDialog 超过了限制时间，可以弹起了"
            )
            //超过频控限定的天数
            return true
        }
        AppLog.debug(SeverelyChurnedUsersGuideManager::class.java, "zzzz 不符合条件")
        return false
    }


    /**
     * 如果需要，则展示新人气泡
     *
     * @param data      气泡展示时所需参数
     * @param context
     * @param centerView 气泡位置
     *
     * @return false：没有弹出气泡，true：弹出气泡
     */
    private suspend fun showNewUserGuideViewIfNeed(data: AdPositionData.AdvertLightArtData?,
                                                   context: Context,
                                                   centerView: View?): Boolean {
        // Without layout data or an anchor view, nothing can be placed. It reports
        // zone_anchor_null and shows nothing.
        if (data == null || centerView == null) {
            reportGuideFail(FAIL_ZONE_ANCHOR_NULL, SOURCE_ZONE)
            return false
        }
        return suspendCancellableCoroutine {
            // Only the newcomer template shows a bubble. Any other template resumes true without
            // showing anything.
            if (data.templateId == NEW_USER_TEMPLATE_ID) {
                val contentView =
                    LayoutInflater.from(context).inflate(LayoutIds.new_user_guide_hint_content, null, false)
                //延迟200ms后再检查锚点并展示气泡
                centerView.postDelayed({
                    if (!isViewInScreenVisible(centerView)) {
                        AppLog.debug(
                            SeverelyChurnedUsersGuideManager::class.java,
                            "showNewUserGuideViewIfNeed 没有在屏幕上"
                        )
                        reportGuideFail(FAIL_NOT_VISIBLE, SOURCE_ZONE)
                        it.resume(false)
                        return@postDelayed
                    }

                    // Both the home-view state and the current activity must match; see
                    // checkInMainHomePage.
                    if (!checkInMainHomePage()) {
                        AppLog.debug(
                                SeverelyChurnedUsersGuideManager::class.java,
                                "showNewUserGuideViewIfNeed 没有在首页"
                        )
                        reportGuideFail(FAIL_NOT_IN_HOME, SOURCE_ZONE)
                        it.resume(false)
                        return@postDelayed
                    }
                    // Taken at show time, so the click event can report the time from showing to
                    // clicking in milliseconds.
                    val showTime = System.currentTimeMillis()
                    HintView.Builder.create(context)
                        .anchor(centerView)
                        .content(contentView)
                        .offset(0, AndroidUtils.dipToPxContext(context, 10f))
                        .direction(HintView.Direction.CENTER_BOTTOM)
                        .shape(HintView.MyShape.RECTANGULAR)
                        .radius(AndroidUtils.dipToPxContext(context, 10f))
                        .clickListener(object : HintView.HintClickListener {
                            override fun onClick() {
                                val clickTime = System.currentTimeMillis()
                                val mParmas = JsonObject()
                                //展示到点击的时长
                                mParmas.addProperty("show_time", clickTime - showTime)
                                CpTracker.logEventWithParams("active_weixiangke_newcomer_guide_one_click", mParmas)
                                markGuideShown()
                                //跳转新人专区
                                goToNewUserActivity(context)
                                // True is only resumed on click; a hint that closes without a
                                // click resumes false.
                                it.resume(true)
                            }
                        }).setOnDismissListener { _ -> if (it.isActive) it.resume(false) }.build()
                        .show()
                    // The exposure is logged and frequency control recorded right after show(),
                    // whether or not the user clicks.
                    CpTracker.logEvent("active_weixiangke_newcomer_guide_one_expose")
                    markGuideShown()
                }, 200)
            } else {
                it.resume(true)
            }
        }
    }



    /**
     * 1.当前正在首页
     */
    private fun checkInMainHomePage(): Boolean {
        // Requires the home tab to be active and MainActivity to be the current foreground
        // activity.
        return HomeViewManager.getInstance().isInHomePage() && AppContext.getInstance().getCurrentActivity() is MainActivity
    }


    /**
     * 跳转新人专场
     */
    private fun goToNewUserActivity(context: Context) {
        val clickParam = UrlRouterParams()
        clickParam.pageUrl = "wxkrouter://user/new_user_section"
        UrlRouterManager.getInstance().startRoute(context, clickParam)
    }

    /**
     * 查看指定View是否在屏幕上可见
     * @param view 要查看的View
     */
    private fun isViewInScreenVisible(view: View): Boolean {
        // Index 1 of the screen location is the view's top y coordinate in pixels.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Reserves 109.5 dp plus the status bar above the view for the bubble area. If those come
        // to 400 px, a view whose top is at y = 390 fails.
        val rectTop =
            location[1] - ScreenUtils.dpToPx(109.5f) - ScreenUtils.getStatusBarHeight(BaseApplication.getAppContext())

        // Also needs 60 dp below the view's bottom to fit within the screen height.
        val rectBottom = location[1] + view.height + ScreenUtils.dpToPx(60f)

        return rectTop >= 0 && rectBottom <= ScreenUtils.getScreenHeight()
    }


    /**
     * 是否已经显示过引导
     * @return 已经显示过返回true，没展示过返回false
     */
    fun hasAppearedGuide(): Boolean {
        if (hasDisplayedGuide) {
            return true
        }
        val hasShowNewUserGuide = KvStore.getCrossProcess().getInt("KEY_NAV_NEW_USER_GUIDE")
        if (hasShowNewUserGuide != 0) {
            return true
        }
        val lastClickSelectedDate = KvStore.getCrossProcess().getString("KEY_NAV_NEW_USER_GUIDE_BY_SEVERELY_CHURNED_USERS")
        if (!TextUtils.isEmpty(lastClickSelectedDate)) {
            return true
        }
        return false
    }


    /**
     * 当前单log周期，新人引导是否已经展示过
     */
    private var hasDisplayedGuide = false

    fun hasDisplayedGuide(): Boolean {
        return hasDisplayedGuide
    }

    /**
     * Sets all three markers checked by hasAppearedGuide. The date written here is what isCanShow
     * measures the interval from. A click calls it again after exposure, which rewrites the date.
     */
    private fun markGuideShown() {
        // 在单次用批资源中，打上标记后续再展示不生效
        hasDisplayedGuide = true
        KvStore.getCrossProcess().setInt("KEY_NAV_NEW_USER_GUIDE", 1)

        KvStore.getCrossProcess().setString(
            "KEY_NAV_NEW_USER_GUIDE_BY_SEVERELY_CHURNED_USERS",
            HomeAdvertDialogUtil.todayDateString()
        )
    }


    /**
     * Sends one fail event per call, pairing a FAIL_ reason with a SOURCE_ value.
     */
    fun reportGuideFail(reason: String, source: String) {
        val params = JsonObject()
        params.addProperty("data", reason)
        params.addProperty("source", source)
        CpTracker.logEventWithParams("active_weixiangke_newcomer_guide_fail_expose", params)
    }

}
