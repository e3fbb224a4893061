/*
 * Shows a full-screen signup dialog for an upgrade activity that cannot be cancelled. Depending on
 * the activity status, the primary button either enrolls the user through AppVersionActRepository
 * and then starts the upgrade, or starts the upgrade at once via VersionManager. The entity comes
 * from Serializable arguments and is cached; resolveAppVersionAct falls back to the repository's
 * act when the entity has none. The enrolling flag allows one enrollment request at a time, and
 * the request runs in lifecycleScope. showView does nothing until setFragmentManager has been
 * called, and onDismiss forwards every close to the view-update listener.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.manager.VersionManager
import com.jalsalia.vswxk.main.model.entity.VersionUpdateEntity
import com.jalsalia.vswxk.main.ui.repository.AppVersionActRepository
import com.jalsalia.vswxk.main.ui.util.UpgradeActivityLogger
import kotlinx.coroutines.launch
import app.netresult.BizResult
import app.res2.ColorRes
import res.CommonParams
import app.res2.ResourceIds2
import app.res2.StringRes

/**
 * 更新活动报名弹窗。
 *
 * 首次 onStart 时上报展示；点击主按钮时，状态为 0 先调报名接口，成功后关闭并升级，
 * 其他情况直接关闭并升级；次按钮上报关闭后 dismiss。
 */
class AppUpgradeSignupDialogFragment : DialogFragment(), HomeViewManager.ViewUpdateDialogFragmentDelegate<DialogInterface> {

    /**
     * Set only by setFragmentManager; while it is null, showInternal adds nothing.
     */
    private var newFragmentManager: FragmentManager? = null
    private var onViewUpdateListener: HomeViewManager.OnViewUpdateListener<DialogInterface>? = null
    private var entity: VersionUpdateEntity? = null
    /**
     * Keeps the show event to one log per instance, though onStart runs again on each return to
     * the foreground.
     */
    private var showReported: Boolean = false
    /**
     * True while an enrollment request is pending; primary clicks in that time return early from
     * enrollThenUpgrade.
     */
    private var enrolling: Boolean = false

    companion object {
        private const val TAG = "AppUpgradeSignupDialog"
        private const val ARG_ENTITY = "arg_entity"

        /**
         * Stores the entity in the arguments so it comes back after fragment recreation.
         */
        fun newInstance(entity: VersionUpdateEntity): AppUpgradeSignupDialogFragment {
            val fragment = AppUpgradeSignupDialogFragment()
            val args = Bundle()
            args.putSerializable(ARG_ENTITY, entity)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the entity cache early; resolveEntity retries later if nothing was found.
        resolveEntity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requestFeature has to run before the dialog gets its content view, so the window is set
        // up here: no dim, full-screen size from ScreenUtils.
        dialog?.let { dlg ->
            dlg.window?.let { win ->
                win.requestFeature(Window.FEATURE_NO_TITLE)
                val window = win.attributes
                window.gravity = Gravity.CENTER
                window.dimAmount = 0f
                window.width = ScreenUtils.getScreenWidth()
                window.height = ScreenUtils.getScreenHeight()
                win.attributes = window
                win.setBackgroundDrawableResource(ColorRes.dialog_background)
            }
        }
        // Together with isCancelable = false, back press and outside touches do nothing; only the
        // two buttons close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false

        val view = inflater.inflate(CommonParams.dialog_app_upgrade_signup, container, false)
        initView(view)

        return view
    }

    private fun initView(rootView: View) {
        // This act is read once for the labels and the secondary handler; onPrimaryClick reads it
        // again when clicked.
        val act = resolveAppVersionAct()

        // A null act or an empty pubSubTitle shows the default subtitle string instead.
        rootView.findViewById<TextView>(ResourceIds2.tv_signup_subtitle).text =
            if (TextUtils.isEmpty(act?.pubSubTitle)) {
                getString(StringRes.signup_default_subtitle)
            } else {
                act?.pubSubTitle
            }

        val upgradeView = rootView.findViewById<TextView>(ResourceIds2.tv_signup_primary)
        // When resolveStaus() returns 0 the enroll label is shown; any other value or a null act
        // shows the upgrade label, matching the branch in onPrimaryClick.
        upgradeView.setText(if (act?.resolveStaus() == 0) StringRes.signup_primary_enroll else StringRes.signup_primary_upgrade)

        // The image and the label of the primary button share this one listener instance.
        val upgradeAction = object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                onPrimaryClick()
            }
        }
        rootView.findViewById<ImageView>(ResourceIds2.iv_signup_primary).setOnClickListener(upgradeAction)
        upgradeView.setOnClickListener(upgradeAction)

        // Repeats the status test so the secondary label matches the primary one; the logged
        // cancel action comes from getPopupCancelAction for the same act.
        val isSignup = act?.resolveStaus() == 0
        rootView.findViewById<TextView>(ResourceIds2.tv_signup_secondary).run {
            setText(if (isSignup) StringRes.signup_secondary_enroll else StringRes.signup_secondary_upgrade)
            setOnClickListener {
                UpgradeActivityLogger.logPopupClose(act, UpgradeActivityLogger.getPopupCancelAction(act))
                dismiss()
            }
        }
    }

    /** 主按钮点击：状态为 0 时先报名，否则直接关闭并升级；都会上报点击。 */
    private fun onPrimaryClick() {
        // Without an entity the click does nothing, not even the click log, because the upgrade
        // call needs the entity.
        val current = resolveEntity() ?: return
        val act = resolveAppVersionAct()
        UpgradeActivityLogger.logPopupClick(act, UpgradeActivityLogger.getPopupConfirmAction(act))
        if (act?.resolveStaus() == 0) {
            enrollThenUpgrade(current)
        } else {
            // The dialog is closed before the market or download starts.
            dismiss()
            VersionManager.getInstance().openMarketOrDownload(requireContext(), current)
        }
    }

    /** 调报名接口，成功后关闭弹窗并升级；失败时 toast 提示。 */
    private fun enrollThenUpgrade(current: VersionUpdateEntity) {
        if (enrolling) {
            return
        }
        val act = resolveAppVersionAct()
        val activityId = act?.resolveActivityId()
        // A null or empty id is logged and shown as a failure toast with no request sent;
        // enrolling stays false, so the user can tap again.
        if (TextUtils.isEmpty(activityId)) {
            UpgradeActivityLogger.logSignupFail(act, "activityId empty")
            ToastUtils.showLongToastResId(StringRes.signup_failed)
            return
        }
        enrolling = true
        lifecycleScope.launch {
            // The non-null assertion holds because the empty check above has already returned on
            // null.
            val result = AppVersionActRepository.enrollActivity(activityId!!)
            // Only SuccessResult closes the dialog and starts the upgrade. ErrorResult shows the
            // server message, or the generic failure text when it is empty. ThrowableResult logs
            // the exception message, and any other result type only clears the flag.
            if (result is BizResult.SuccessResult) {
                UpgradeActivityLogger.logSignupSuccess(act)
                ToastUtils.showLongToastResId(StringRes.signup_success)
                dismiss()
                VersionManager.getInstance().openMarketOrDownload(requireContext(), current)
            } else if (result is BizResult.ErrorResult) {
                val pair = result.errorMsg
                UpgradeActivityLogger.logSignupFail(act, pair)
                if (TextUtils.isEmpty(pair)) {
                    ToastUtils.showLongToastResId(StringRes.signup_failed)
                } else {
                    ToastUtils.showLongToast(pair)
                }
            } else if (result is BizResult.ThrowableResult) {
                UpgradeActivityLogger.logSignupFail(act, result.throwable.message)
                ToastUtils.showLongToastResId(StringRes.signup_failed)
            }
            // Cleared after every branch so a failed enrollment can be tried again from the
            // primary button.
            enrolling = false
        }
    }

    override fun onStart() {
        super.onStart()
        // Logs the popup show once per instance, with whatever act resolveAppVersionAct finds at
        // that moment.
        if (!showReported) {
            showReported = true
            UpgradeActivityLogger.logPopupShow(resolveAppVersionAct())
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the full-screen window size again on each resume so the dialog stays full screen.
        dialog?.let {
            it.window?.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Every button path ends in dismiss, so the listener is told about each close here.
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
        // commitAllowingStateLoss avoids an exception after the host saved its state, at the cost
        // that the added fragment may be lost on restore.
        newFragmentManager?.let {
            val ft = it.beginTransaction()
            ft.add(this, TAG)
            ft.commitAllowingStateLoss()
        }
    }

    /**
     * Each button closes through this; any exception from dismissAllowingStateLoss is logged as a
     * warning and not rethrown.
     */
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.w(AppUpgradeSignupDialogFragment::class.java.simpleName, e)
        }
    }

    /** 解析当前弹窗使用的 [VersionUpdateEntity.AppVersionAct]，entity 中没有时取仓库中的。 */
    private fun resolveAppVersionAct(): VersionUpdateEntity.AppVersionAct? {
        // The result may still be null; logger calls and the status checks take null as not status
        // 0.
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
