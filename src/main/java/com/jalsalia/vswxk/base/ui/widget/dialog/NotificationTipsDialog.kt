/*
 * Shows an advert image that asks the user to enable notifications, as a dialog fragment driven
 * through HomeViewManager's delegate interface. The caller sets mAdvert, mImageBitmap and
 * mFragmentManager and then calls showView. showView either reports itself dismissed to the
 * listener, when NotificationDialogManager.isShowed is set, or shows the fragment. onCreateDialog
 * sizes the window, binds the image and tells the listener the view is showing, and onDestroyView
 * reports the dismissal. Impressions, clicks and closes are each logged through CpTracker with the
 * advert's code and rule id.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentManager
import appres.IdRes
import appres.LayoutRes
import app.res3.StyleRes
import com.google.gson.JsonObject
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.ui.fragment.BaseDialogFragment
import com.jalsalia.vswxk.main.ui.manager.PushPermissionHelper
import com.jalsalia.vswxk.main.ui.util.HomeAdvertDialogUtil
import com.jalsalia.vswxk.table.manager.NotificationDialogManager

class NotificationTipsDialog : BaseDialogFragment(),
    HomeViewManager.ViewUpdateDialogFragmentDelegate<NotificationTipsDialog> {

    /**
     * mAdvert and mImageBitmap must both be set before the dialog is built, or initView dismisses
     * at once; showView needs mFragmentManager.
     */
    var mAdvert: Advert? = null
    var mImageBitmap: Bitmap? = null
    var mFragmentManager: FragmentManager? = null

    /**
     * Opens notification settings from the current activity with request code 444 and raises
     * NotificationDialogManager's isCheckNotificationPermission flag.
     */
    private fun clickOpenNotification() {
        val activity = AppContext.getInstance().currentActivity
        PushPermissionHelper.openNotifySettingsForResult(activity, 444)
        NotificationDialogManager.isCheckNotificationPermission = true
    }

    @SuppressLint("SetTextI18n")
    private fun initView(rootView: View, screenWidth: Int) {
        val bitmap = mImageBitmap
        val advert = mAdvert
        if (bitmap == null || advert == null) {
            dismiss()
            return
        }
        val notificationImageView = rootView.findViewById<View>(IdRes.notificationImage)
        val closeView = rootView.findViewById<View>(IdRes.closeView)
        val w = bitmap.width
        val h = bitmap.height
        // The height is only changed when both bitmap sides are non-zero, using ScreenSizeUtils
        // with the screen width and the bitmap size.
        if (w != 0 && h != 0) {
            val scaleHeight = ScreenSizeUtils.getScaledSizeOrDefault(screenWidth, w, h)
            notificationImageView.layoutParams.height = scaleHeight
        }
        // The bitmap becomes the view's background, wrapped with the current activity's resources.
        val drawable = BitmapDrawable(
            AppContext.getInstance().currentActivity.resources,
            bitmap
        )
        notificationImageView.background = drawable
        // A click opens settings and logs the event before dismissing. A close dismisses first and
        // then logs, which still works because sendTrig reads only mAdvert.
        notificationImageView.setOnClickListener {
            clickOpenNotification()
            sendTrig("active_weixiangke_popup_click")
            dismiss()
        }
        closeView.setOnClickListener {
            dismiss()
            sendTrig("active_weixiangke_popup_close")
        }
        //自增
        NotificationDialogManager.autoAddedRecordDismissTimes()
    }

    /**
     * Returns without logging when mAdvert is null. Otherwise it sends the event name with
     * ad_code, type automation, rule_id and the fields HomeAdvertDialogUtil adds from the advert.
     */
    private fun sendTrig(trigName :String){
        val advert = mAdvert ?: return
        val params = JsonObject()
        params.addProperty("ad_code", advert.adCode)
        params.addProperty("type", "automation")
        params.addProperty("rule_id", advert.ruleId)
        HomeAdvertDialogUtil.addAdvertParams(params, advert)
        CpTracker.logEventWithParams(trigName, params)
    }


    /**
     * Logs the impression each time the fragment resumes, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        sendTrig("active_weixiangke_popup")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView =
            LayoutInflater.from(context).inflate(LayoutRes.dialogNotificationTips, null)
        val dialog = Dialog(requireActivity(), StyleRes.dialogStyle)
        dialog.setCanceledOnTouchOutside(true)
        val screenWidth = ScreenSizeUtils.getWidthOrDefault()
        dialog.window?.let {
            it.setContentView(rootView)
            val lp = it.attributes
            lp.width = screenWidth
            it.attributes = lp
        }
        initView(rootView, screenWidth)
        // The listener is told the view is showing once the dialog is built.
        onViewUpdateListener?.onViewShow()
        return dialog
    }

    override fun getTagName(): String {
        return "NotificationTipsDialog"
    }

    override fun showView() {
        val notificationDialogManager = NotificationDialogManager
        // If a notification dialog has already been shown, this one never appears and the listener
        // gets onViewDismiss at once. If mFragmentManager is null, nothing is shown and no
        // callback fires.
        if (notificationDialogManager.isShowed) {
            onViewUpdateListener?.onViewDismiss(this)
            return
        }
        mFragmentManager?.let {
            show(it, getTagName())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reports the dismissal on every view teardown, whichever control closed the dialog.
        onViewUpdateListener?.onViewDismiss(this)
    }

    /**
     * Set through setOnViewUpdateListener; while it is null, show and dismiss go unreported.
     */
    private var onViewUpdateListener: HomeViewManager.OnViewUpdateListener<NotificationTipsDialog>? = null

    override fun setOnViewUpdateListener(listener: HomeViewManager.OnViewUpdateListener<NotificationTipsDialog>?) {
        onViewUpdateListener = listener
    }
}
