/*
 * Shows a timed image popup above a given view on the main screen, fed by a user-data request.
 * checkStartShowDialogIfNeed is the entry point: for a remembered session that passes the
 * inherited isCanShowDialog check, it fetches an AdpWorkWeixinPopupModel, replaces any queued
 * HomeViewManager module carrying that model, and asks HomeViewManager to start showing when the
 * current tab allows it. showWorkWeChatPopDialog, given the model, builds the popup and loads its
 * image through Fresco. It then places the popup, closes it after a configured number of seconds,
 * and logs expose, click and close events. The object shares state across calls through isRunning
 * and a weak reference to the popup on screen, which the next start closes first.
 */
package com.jalsalia.vswxk.main.manager

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.netresult.BizResult
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.SessionUtils
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AdpWorkWeixinPopupModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.manager.PopupLimitController
import com.jalsalia.vswxk.main.ui.repository.UserRepository
import com.jalsalia.vswxk.utils.MainTab
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * A single shared instance, so isRunning and popupWindowRef hold across every caller and activity.
 */
object WorkWeChatPopupManager : PopupLimitController() {
    /**
     * True from the start of checkStartShowDialogIfNeed until its coroutine completes, so a second
     * call made meanwhile returns without queuing a second module.
     */
    private var isRunning = false

    /**
     * Reads showInterval from the stored JSON config: with no config it is 3, and a config without
     * that key gives 0 from optInt. The first element is fixed at 1.
     */
    override val dynamicConfig: Pair<Int, Int>
        get() {
            val config = KvStore.getInstance().getString("wxk_addweichat_floatwindow_times")
            val showInterval = if (!TextUtils.isEmpty(config)) {
                JSONObject(config).optInt("showInterval")
            } else {
                3
            }
            return Pair(1, showInterval)
        }

    override val isNeedDifferentUcode: Boolean
        get() = false
    /**
     * The close-date and close-timer keys return the same string, so both name one stored entry.
     */
    override val closeDateKey: String
        get() = "key_work_wei_chat_close_date_5"
    override val closeTimerKey: String
        get() = "key_work_wei_chat_close_date_5"

    override fun hitLimitSwitch(adCode: String?) {
        //No-Op
    }


    fun checkStartShowDialogIfNeed(lifecycleOwner: LifecycleOwner) {
        if (!SessionUtils.isRemembered()) {
            return
        }

        if (isRunning) {
            return
        }
        // Set before launch and cleared in invokeOnCompletion, which runs whether the coroutine
        // finishes, returns early or is cancelled with the lifecycle.
        isRunning = true
        dismissWorkWeChatPopupWidowIfShowing()
        lifecycleOwner.lifecycleScope.launch {
            if (!isCanShowDialog()){
                return@launch
            }
            // A failed request or empty data ends the coroutine here, after the limit check but
            // before anything is queued.
            val model = queryWorkWeixinPopupUrl()?:return@launch
            // Earlier queued modules carrying the same model type are removed first, so only the
            // new one remains.
            filterDuplicatesViewModule()
            val entity = HomeViewManager.ViewModule<AdpWorkWeixinPopupModel>()
            entity.onlyShowMainTabList = mutableListOf(
                MainTab.INCOME,
                MainTab.USER
            )
            entity.data = model
            HomeViewManager.getInstance().addView(entity)

            val activityOrNull = AppContext.getInstance().getCurrentActivity() as? MainActivity?
            val mainTab = HomeViewManager.getInstance().getMainTab()
            // Display starts right away on the USER tab, or on the INCOME tab when the current
            // activity is a MainActivity. On any other tab the module stays queued, limited to
            // those two tabs by onlyShowMainTabList.
            if ((activityOrNull != null && mainTab == MainTab.INCOME) || mainTab == MainTab.USER) {
                HomeViewManager.getInstance().startShowView()

            }
        }.invokeOnCompletion {
            isRunning = false
        }

    }










    /**
     * Weak, so this long-lived object does not keep the popup or its context alive; set just
     * before showing and cleared on dismiss.
     */
    private var popupWindowRef: WeakReference<PopWinWithAnimationNormal>? = null

    fun dismissWorkWeChatPopupWidowIfShowing() {
        val popupWindow = popupWindowRef?.get()
        // The reference is cleared here only when a showing popup is dismissed; the dismiss
        // listener clears it too.
        if (popupWindow != null && popupWindow.isShowing) {
            popupWindow.dismiss()
            popupWindowRef = null
        }
    }

    fun showWorkWeChatPopDialog(
        model: AdpWorkWeixinPopupModel,
        activity: AppCompatActivity,
        view: View,
        onDismissListener: PopupWindow.OnDismissListener
    ) {
        activity.lifecycleScope.launch {
            val work = PopWinWithAnimationNormal(
                BaseApplication.getAppContext(),
                {},
                ResourceIds3.popupLayoutId
            ).apply {
                // Clears the shared reference and forwards to the caller, whether the popup closed
                // by image tap, close button or timer.
                setOnDismissListener {
                    popupWindowRef = null
                    onDismissListener.onDismiss()
                }
            }
            val showFrequency = getShowFrequency()

            val contentView = work.view
            val closeImageView = contentView.findViewById<View>(ResourceIds2.closeButtonId)
            val imageView = contentView.findViewById<ImageView>(ResourceIds2.imageId)
            val bitmap = loadBitmap(model)
            // A failed or recycled image still notifies the caller through onDismiss, so it is
            // never left waiting for a popup that will not appear. The image load suspends, so the
            // activity may have finished by now; a popup must not be shown on a dead window.
            if (bitmap == null || activity.isFinishing || activity.isDestroyed) {
                onDismissListener.onDismiss()
                return@launch
            }
            // The image spans the screen less 16dp and keeps a 4.07:1 ratio: a 1080px screen where
            // 16dp is 48px gives 1032 by 253 (1032 / 4.07 = 253.56, truncated).
            val width = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(16)
            imageView.layoutParams.width = width
            imageView.layoutParams.height = (width / 4.07f).toInt()
            imageView.setImageBitmap(bitmap)
            // Image tap closes the popup, opens destUrl of type destUrlType through
            // MainJumpController, then logs a click event.
            imageView.setOnClickListener {
                work.dismiss()

                val entity = MainJumpEntity()
                entity.destUrl = model.destUrl
                entity.destUrlType = model.destUrlType
                MainJumpController.pageJump(
                    activity,
                    entity
                )
                sendWorkWeChatPopDialogCpEvent(model,"active_weixiangke_income_pop_click")
            }
            closeImageView.setOnClickListener {
                work.dismiss()
                sendWorkWeChatPopDialogCpEvent(model,"active_weixiangke_income_pop_close")

            }
            // Stored before showing so dismissWorkWeChatPopupWidowIfShowing can reach this popup.
            popupWindowRef = WeakReference(work)

            // A 0 from the config, as when showFrequency is missing, falls back to 30 seconds; no
            // config at all also gives 30 through getShowFrequency.
            val showFrequencyThis = if (showFrequency == 0) {
                30
            } else {
                showFrequency
            }

            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Zero specs are UNSPECIFIED, so measuredHeight is the content's natural height,
            // needed to place the popup above the anchor.
            contentView.measure(0, 0)
            // Outside taps do not close the popup and it takes no focus.
            work.setOutsideTouchable(false)
            work.setFocusable(false)
            work.setTouchable(true)
            work.elevation = 7f
            work.setBackgroundDrawable(null)
            // Shown 8dp from the left with its bottom 18dp above the anchor's top: anchor top
            // 2000px, content 300px and 18dp = 54px give y = 1646.
            work.showAtLocation(
                view,
                Gravity.NO_GRAVITY,
                DensityUtils.dpToPx(8),
                location[1] - contentView.measuredHeight - DensityUtils.dpToPx(18)
            )
            // Recorded only once the popup is actually shown, after every early exit has passed.
            autoAddedRecordDismissTimes()
            sendWorkWeChatPopDialogCpEvent(model,"active_weixiangke_income_pop_expose")
            // Auto-dismisses after the configured number of seconds. If the activity's scope is
            // cancelled during the delay, the popup is dismissed right away.
            try {
                delay(showFrequencyThis * 1000L)
            } finally {
                work.dismiss()
            }
        }
    }

    private fun sendWorkWeChatPopDialogCpEvent(
        it: AdpWorkWeixinPopupModel,
        active:String
    ) {
        // Parameters sent with each event: population_id from userGroupId and img_code from
        // imageCode.
        val extralEntity = JsonObject()
        extralEntity.addProperty(
            "population_id",
            it.userGroupId
        )
        extralEntity.addProperty("img_code", it?.imageCode)
        CpTracker.logEventWithParams(
            active,
            extralEntity
        )
    }

    /**
     * Turns Fresco's callback into a suspend call. Failure, a null bitmap or a recycled bitmap
     * resumes with null, and a usable one resumes with a mutable ARGB_8888 copy held by this popup
     * rather than by the image pipeline. If neither callback fires, the caller stays suspended
     * until its scope is cancelled.
     */
    private suspend fun loadBitmap(model: AdpWorkWeixinPopupModel): Bitmap? {
        return suspendCancellableCoroutine { continuation ->
            FrescoHelper.urlRequest(model.imageUrl).asBitmap().setCallback(object :ImageSuccessListener() {

                override fun onFailure() {
                    continuation.resume(null)
                }

                override fun onSuccess(data: ImageLoadListener.ImageResult) {
                    val rawBitmap = data.bitmap
                    if (rawBitmap != null && !rawBitmap.isRecycled) {
                        continuation.resume(rawBitmap.copy(Bitmap.Config.ARGB_8888, true))
                    } else {
                        continuation.resume(null)
                    }
                }
            }).build().load()
        }
    }

    private fun getShowFrequency(): Int {
        // Seconds the popup stays up; a config lacking showFrequency gives 0 from optInt, which
        // the caller turns into 30.
        val showFrequencyConfigJsonStr = KvStore.getInstance().getString("wxk_addweichat_floatwindow_times")
        return if (!TextUtils.isEmpty(showFrequencyConfigJsonStr)) {
            JSONObject(showFrequencyConfigJsonStr).optInt("showFrequency")
        } else {
            30 //单位S
        }
    }

    private suspend fun queryWorkWeixinPopupUrl(): AdpWorkWeixinPopupModel? {
        // Any result other than SuccessResult, or a success with null inner data, gives null.
        return when (val result = UserRepository.fetchUserData()) {
            is BizResult.SuccessResult -> result.data?.data
            else -> null
        }
    }

    private fun filterDuplicatesViewModule() {
        // Removes through the iterator so the list can change while it is walked; modules with
        // other data stay in place.
        val iterator = HomeViewManager.getInstance().viewModuleList.iterator()
        while (iterator.hasNext()) {
            val model = iterator.next()
            val data = model.data
            if (data is AdpWorkWeixinPopupModel) {
                iterator.remove()
            }
        }
    }
}
