/*
 * Shows a full-screen upgrade lottery dialog that cannot be cancelled, and reports what the user
 * does in it through UpgradeActivityLogger. The VersionUpdateEntity travels in the fragment
 * arguments as a Serializable. It is read lazily and cached in entity, and resolveAppVersionAct
 * prefers its appVersionAct over the repository's. A host calls setFragmentManager and
 * setOnViewUpdateListener, then showView, which adds the fragment in a transaction. Every close
 * path goes through onDismiss, which notifies that listener.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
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
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity
import com.jalsalia.vswxk.main.ui.repository.AppVersionActRepository
import com.jalsalia.vswxk.main.ui.util.UpgradeActivityLogger
import app.res2.ColorRes
import res.CommonParams
import app.res2.ResourceIds2
import app.res2.StringRes

/**
 * 更新活动抽奖弹窗。
 *
 * 首次 onStart 时上报展示；抽奖入口上报点击并跳转 lotteryDetailUrl，稍后按钮上报延迟领取，
 * 关闭按钮上报关闭与延迟领取，三者都会关闭弹窗。
 */
class AppUpgradeLotteryDialogFragment : DialogFragment(), HomeViewManager.ViewUpdateDialogFragmentDelegate<DialogInterface> {

    /**
     * Set only by setFragmentManager; while it is null, showInternal adds nothing and the dialog
     * never appears.
     */
    private var newFragmentManager: FragmentManager? = null
    private var onViewUpdateListener: HomeViewManager.OnViewUpdateListener<DialogInterface>? = null
    private var entity: VersionUpdateEntity? = null
    /**
     * onStart runs again each time the fragment returns to the foreground, so this flag keeps the
     * show event to one log per instance.
     */
    private var showReported: Boolean = false

    companion object {
        private const val TAG = "AppUpgradeLotteryDialog"
        private const val ARG_ENTITY = "arg_entity"

        /**
         * The entity is kept in the arguments so it comes back after fragment recreation;
         * resolveEntity reads it from there.
         */
        fun newInstance(entity: VersionUpdateEntity): AppUpgradeLotteryDialogFragment {
            val fragment = AppUpgradeLotteryDialogFragment()
            val args = Bundle()
            args.putSerializable(ARG_ENTITY, entity)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the entity cache early; later callers of resolveEntity still load it on demand if
        // this found nothing.
        resolveEntity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requestFeature has to run before the dialog gets its content view, so the window is set
        // up here rather than later.
        dialog?.let { dlg ->
            dlg.window?.let { win ->
                win.requestFeature(Window.FEATURE_NO_TITLE)
                val window = win.attributes
                window.gravity = Gravity.CENTER
                // Nothing is dimmed behind the dialog, and the window covers the whole screen as
                // ScreenUtils reports it.
                window.dimAmount = 0f
                window.width = ScreenUtils.getScreenWidth()
                window.height = ScreenUtils.getScreenHeight()
                win.attributes = window
                win.setBackgroundDrawableResource(ColorRes.dialog_background)
            }
        }
        // Together with isCancelable = false, neither back press nor an outside touch closes the
        // dialog, so only its buttons do.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false

        val view = inflater.inflate(CommonParams.dialog_app_upgrade_lottery, container, false)
        initView(view)

        return view
    }

    private fun initView(rootView: View) {
        val tvContent = rootView.findViewById<TextView>(ResourceIds2.tv_lottery_content)
        val content = getString(StringRes.lottery_content)
        val spannable = SpannableString(content)
        // 高亮文案中第一个 "1"
        val idx = content.indexOf("1")
        // If the text has no "1", indexOf gives -1 and no span is set; otherwise exactly one
        // character is coloured, e.g. idx 4 colours range [4, 5).
        if (idx >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.lottery_highlight)),
                idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvContent.text = spannable

        // The URL is read before dismiss and routed after it; a null or empty lotteryDetailUrl
        // only closes the dialog.
        val jumpAction = View.OnClickListener {
            val act = resolveAppVersionAct()
            UpgradeActivityLogger.logClaimClick(act)
            val url = act?.lotteryDetailUrl
            dismiss()
            if (!TextUtils.isEmpty(url)) {
                UrlRouterManager.getInstance().startRoute(context, url)
            }
        }
        // The image and the text of the draw button get this same listener instance.
        object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                jumpAction.onClick(v)
            }
        }.let {
            rootView.findViewById<ImageView>(ResourceIds2.iv_lottery_draw).setOnClickListener(it)
            rootView.findViewById<TextView>(ResourceIds2.tv_lottery_draw).setOnClickListener(it)
        }

        // Logs only the delay event, while the close icon logs a close event before the delay
        // event.
        rootView.findViewById<TextView>(ResourceIds2.tv_lottery_later).setOnClickListener {
            val act = resolveAppVersionAct()
            UpgradeActivityLogger.logClaimDelay(act)
            dismiss()
        }

        rootView.findViewById<ImageView>(ResourceIds2.iv_lottery_close).setOnClickListener {
            val act = resolveAppVersionAct()
            // 先上报关闭，再上报延迟领取
            UpgradeActivityLogger.logPopupClose(act, "close")
            UpgradeActivityLogger.logClaimDelay(act)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!showReported) {
            showReported = true
            UpgradeActivityLogger.logClaimShow(resolveAppVersionAct())
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the full-screen size again on each resume so the window stays full screen after it
        // is shown.
        dialog?.let {
            it.window?.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        }
    }

    /**
     * Each button handler ends in dismiss, so the listener hears about every close here.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onViewUpdateListener?.onViewDismiss(dialog)
    }

    override fun setOnViewUpdateListener(listener: HomeViewManager.OnViewUpdateListener<DialogInterface>) {
        this.onViewUpdateListener = listener
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.newFragmentManager = fragmentManager
    }

    override fun showView() {
        showInternal()
    }

    private fun showInternal() {
        // commitAllowingStateLoss does not throw when the host has already saved its state, but
        // the added fragment can then be lost on restore.
        newFragmentManager?.let {
            val ft = it.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Each button uses this, so closing goes through dismissAllowingStateLoss; any exception is
     * logged as a warning and not rethrown.
     */
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.w(AppUpgradeLotteryDialogFragment::class.java.simpleName, e)
        }
    }

    /** 解析当前弹窗使用的 [VersionUpdateEntity.AppVersionAct]，entity 中没有时取仓库中的。 */
    private fun resolveAppVersionAct(): VersionUpdateEntity.AppVersionAct? {
        // The result can still be null; every logger call passes it on unchanged.
        return resolveEntity()?.appVersionAct ?: AppVersionActRepository.appVersionAct
    }

    private fun resolveEntity(): VersionUpdateEntity? {
        // A missing argument or a value of another type gives null through the safe cast, so the
        // lookup runs again on the next call.
        if (entity == null) {
            entity = (arguments?.getSerializable(ARG_ENTITY) as? VersionUpdateEntity)
        }
        return entity
    }
}
