/*
 * Offers a notification-permission tips dialog through the home view queue when notifications are
 * off, and reports push permission state. checkStartShowDialogIfNeed runs synchronous guards, then
 * in the owner's lifecycle coroutine it asks the inherited limit check and loads the advert image.
 * It then removes any queued tips dialog and enqueues a new one that is shown only on home.
 * isRunning rejects overlapping runs until the coroutine finishes. The overridden properties give
 * PopupLimitController its storage keys and its close-count and interval settings.
 */
package com.jalsalia.vswxk.table.manager

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.base.ui.widget.dialog.NotificationTipsDialog
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.ui.manager.PopupLimitController
import com.jalsalia.vswxk.main.ui.repository.UserRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONObject

object NotificationDialogManager: PopupLimitController() {

    /**
     * While true, checkStartShowDialogIfNeed returns at once.
     */
    var isShowed: Boolean = false

    var isCheckNotificationPermission = false

    /**
     * This is cleared in invokeOnCompletion, so it resets after normal completion, an early
     * return, cancellation or an exception.
     */
    private var isRunning = false

    fun checkStartShowDialogIfNeed(lifecycleOwner: LifecycleOwner, childFragmentManager: FragmentManager, advert: Advert) {
        // If the key is absent it reads as false and nothing is shown.
        if (!KvStore.getCrossProcess().getBool("checked-notify_status", false)) {
            return
        }

        if (isShowed) {
            return
        }

        // The dialog is only offered when notifications are disabled for the app.
        if (hasNotification()) {
            return
        }

        if (isRunning) {
            return
        }

        // This is set before launch, so a second call made before the coroutine body runs is
        // rejected.
        isRunning = true

        lifecycleOwner.lifecycleScope.launch {
            if (!isCanShowDialog()) {
                return@launch
            }

            // Suspends until the image callback fires; a failed or recycled image ends the flow
            // without showing anything.
            val bitmap = loadBitmap(advert)

            if (bitmap == null) {
                return@launch
            }

            // Clears earlier queued tips dialogs so repeated calls do not stack several copies in
            // the home queue.
            filterDuplicatesViewModule()

            val dialog = NotificationTipsDialog()
            dialog.mImageBitmap = bitmap
            dialog.mAdvert = advert
            dialog.mFragmentManager = childFragmentManager

            // The module carries the dialog, and onlyShowInHome restricts where HomeViewManager
            // may display it.
            HomeViewManager.ViewModule<Any>().let {
                it.onlyShowInHome = true
                it.view = dialog
                HomeViewManager.getInstance().addView(it)
            }

            HomeViewManager.getInstance().startShowView()
        }.invokeOnCompletion {
            isRunning = false
        }
    }

    private fun hasNotification(): Boolean {
        return NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled()
    }

    /**
     * Bridges the callback-based loader to a coroutine; each listener path resumes exactly once,
     * with a bitmap or null.
     */
    private suspend fun loadBitmap(advert: Advert): Bitmap? = suspendCancellableCoroutine { cont ->
        FrescoHelper.urlRequest(advert.imgUrl)
            .asBitmap()
            .setListener(object : ImageSuccessListener() {
                override fun onSuccess(result: ImageLoadListener.ImageResult) {
                    val bitmap = result.bitmap

                    if (bitmap == null || bitmap.isRecycled) {
                        cont.resume(null)
                        return
                    }

                    // Gives the dialog its own mutable ARGB_8888 copy rather than the loader's
                    // instance.
                    val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

                    val param = JsonObject().apply {
                        addProperty("ad_code", advert.adCode)
                        addProperty("type", "automation")
                        addProperty("rule_id", advert.ruleId)
                        addProperty("result", "success")
                    }

                    // Success and failure log the same event name with the same fields and differ
                    // only in "result".
                    CpTracker.logEventWithParams("active_weixiangke_popup_image_load", param)

                    cont.resume(mutableBitmap)
                }

                override fun onFailure() {
                    val param = JsonObject().apply {
                        addProperty("ad_code", advert.adCode)
                        addProperty("type", "automation")
                        addProperty("rule_id", advert.ruleId)
                        addProperty("result", "failed")
                    }

                    CpTracker.logEventWithParams("active_weixiangke_popup_image_load", param)

                    cont.resume(null)
                }
            })
            .build().load()
    }

    /**
     * Removing through the iterator avoids the ConcurrentModificationException that a remove on
     * the list itself would cause during this loop.
     */
    private fun filterDuplicatesViewModule() {
        val moduleList = HomeViewManager.getInstance().viewModuleList
        val iterator = moduleList.iterator()
        while (iterator.hasNext()) {
            val module = iterator.next()
            if (module.view is NotificationTipsDialog) {
                iterator.remove()

            }
        }
    }

    /**
     * Sends "1" or "0" for the current permission; the launch is tied to the owner's lifecycle and
     * is cancelled when that lifecycle is destroyed.
     */
    fun requestUploadPushPermission(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            val isGranted = hasNotification()
            val repository = UserRepository
            repository.updatePushPermission(if(isGranted) "1" else "0")
        }
    }

    override val closeDateKey: String get() {
        return "key_notification_pop_close_date"
    }

    override val closeTimerKey: String get() {
        return "key_notification_pop_close"
    }

    /**
     * The defaults (1, 7) are kept only when the stored string is empty or unparseable. A missing
     * key reads as 0 through optInt, so {"advertCloseTimes":2} yields (2, 0), not (2, 7).
     */
    override val dynamicConfig: Pair<Int, Int> get() {
        val config = KvStore.getCrossProcess().getString("wxk_push_negative_feedback_times_home")
        val jsonStr = config
        var time = 1
        var interval = 7

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                val json = JSONObject(jsonStr)
                time = json.optInt("advertCloseTimes")
                interval = json.optInt("advertShowInterval")
            } catch (ex: Exception) {
            }
        }

        return Pair(time, interval)
    }

    override val tagName: Class<Any> get() {
        // The manager's own class serves as its tag.
        return NotificationDialogManager::class.java as Class<Any>
    }

    override fun hitLimitSwitch(adCode: String?) {
    }
}
