/*
 * Shows a full-screen, centred, undimmed dialog whose text has its placeholder values coloured,
 * and which offers appeal, confirm and close actions. Each action dismisses the dialog, logs a
 * tracking event carrying the content (plus the destination or appeal URL for some events), then
 * calls the matching DialogCallback method. Display goes through showView, which works only after
 * setFragmentManager has supplied a manager. The registered view-update listener hears onViewShow
 * when the add is committed and onViewDismiss from onDismiss. The show event is logged once per
 * instance, on the first resume.
 */
package com.jalsalia.vswxk.main.ui.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.utils.ViewUtils2

/**
 * contentHolderList supplies the substrings highlighted inside dialogContent; destUrl is read only
 * for event params, and appealUrl is read for event params and handed to onAppeal.
 */
class HomeCommissionAdjustDialog(
    private val dialogContent: String,
    private val contentHolderList: List<String>? = null,
    private val destUrl: String? = null,
    private val appealUrl: String? = null,
    private val callback: DialogCallback
) : DialogFragment(), HomeViewManager.ViewUpdateDialogFragmentDelegate<DialogInterface> {

    /**
     * A button press leads to exactly one of these calls, and only after dismiss has been
     * requested and the event logged.
     */
    interface DialogCallback {
        fun onConfirm()

        fun onAppeal(appealUrl: String?)

        fun onClose()
    }

    /**
     * Null until setFragmentManager is called; while it is null, showView returns without adding
     * the fragment or notifying the listener.
     */
    private var fragmentManagerProxy: FragmentManager? = null

    private var onViewUpdateListener: HomeViewManager.OnViewUpdateListener<DialogInterface>? = null

    /**
     * Guards the show event, so a dialog that resumes several times logs it only once.
     */
    private var hasReportedShow: Boolean = false

    private fun initView(rootView: View) {
        val contentView = rootView.findViewById<TextView>(R.id.vip_alert_content)
        val appealView = rootView.findViewById<TextView>(R.id.vip_alert_cancel)
        val confirmView = rootView.findViewById<TextView>(R.id.vip_alert_confirm)
        val closeView = rootView.findViewById<ImageView>(R.id.vip_alert_close)

        // Colours each placeholder string from contentHolderList inside dialogContent with the
        // commission highlight colour.
        contentView.text = ViewUtils.getFormatColorText(
            dialogContent,
            contentHolderList,
            ContextCompat.getColor(BaseApplication.getAppContext(), R.color.commission_highlight)
        )

        // Dismiss is requested before the callback runs; the appeal event carries appeal_url but
        // not dest_url.
        appealView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                dismiss()
                reportEvent(
                    "active_weixiangke_flow_prompt_alert_appeal",
                    needDestUrl = false,
                    needAppealUrl = true
                )
                callback.onAppeal(appealUrl)
            }
        })

        // The confirm event carries dest_url but not appeal_url.
        confirmView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                dismiss()
                reportEvent(
                    "active_weixiangke_flow_prompt_alert_click",
                    needDestUrl = true,
                    needAppealUrl = false
                )
                callback.onConfirm()
            }
        })

        // The close event carries only the content.
        closeView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                dismiss()
                reportEvent(
                    "active_weixiangke_flow_prompt_alert_close",
                    needDestUrl = false,
                    needAppealUrl = false
                )
                callback.onClose()
            }
        })

        ViewUtils2.setGrayscale(rootView)
    }

    /**
     * Every event carries the content, and a requested URL that is null is sent as an empty string
     * rather than left out; e.g. confirm with a null destUrl logs content plus dest_url "".
     */
    private fun reportEvent(eventCode: String, needDestUrl: Boolean, needAppealUrl: Boolean) {
        val params = JsonObject().apply {
            addProperty("content", dialogContent)
            if (needDestUrl) {
                addProperty("dest_url", destUrl ?: "")
            }
            if (needAppealUrl) {
                addProperty("appeal_url", appealUrl ?: "")
            }
        }
        CpTracker.logEventWithParams(eventCode, params)
    }

    private fun reportShowEventIfNeeded() {
        if (hasReportedShow) return
        hasReportedShow = true
        reportEvent(
            "active_weixiangke_flow_prompt_alert_show",
            needDestUrl = true,
            needAppealUrl = true
        )
    }

    /**
     * Adds the fragment under the class's canonical name as tag and commits allowing state loss,
     * so showing after the host has saved state does not throw; onViewShow fires right after the
     * commit is scheduled, before the dialog is on screen.
     */
    private fun showInternal() {
        val manager = fragmentManagerProxy ?: return
        val trans = manager.beginTransaction()
        trans.add(this, HomeCommissionAdjustDialog::class.java.canonicalName)
        trans.commitAllowingStateLoss()
        onViewUpdateListener?.onViewShow()
    }

    /**
     * Every button path dismisses through here; any exception from dismissAllowingStateLoss is
     * logged as a warning and swallowed instead of reaching the click handler.
     */
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.w(HomeCommissionAdjustDialog::class.java.simpleName, e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window set-up runs only when both the dialog and its window exist; otherwise the layout
        // is still inflated with default window settings.
        if (dialog != null && dialog!!.window != null) {
            val lp = dialog!!.window!!.attributes
            lp.gravity = Gravity.CENTER

            val window = dialog!!.window
            window?.attributes = lp

            window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCanceledOnTouchOutside(false)
            window?.setWindowAnimations(R.style.DialogAnimation)
            window?.setBackgroundDrawableResource(R.drawable.dialog_transparent_bg)
            val params = window?.attributes
            if (params != null) {
                // Full-screen window without background dimming
                params.dimAmount = 0f
                params.width = ScreenUtils.getScreenWidth()
                params.height = ScreenUtils.getScreenHeight()

                window?.attributes = params
            }
        }

        val v = inflater.inflate(R.layout.dialog_home_commission_adjust, container, false)
        initView(v)
        return v
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onViewUpdateListener?.onViewDismiss(dialog)
    }

    /**
     * The screen-size layout is applied again on each resume, and then the one-time show event is
     * logged.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        reportShowEventIfNeeded()
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManagerProxy = fragmentManager
    }

    override fun setOnViewUpdateListener(listener: HomeViewManager.OnViewUpdateListener<DialogInterface>) {
        this.onViewUpdateListener = listener
    }

    override fun showView() {
        showInternal()
    }
}
