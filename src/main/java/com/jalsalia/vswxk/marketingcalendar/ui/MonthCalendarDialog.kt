/*
 * Shows the month calendar as a full-screen transparent dialog fragment and shares the activity's
 * MarketingCalendarViewModel. MonthCalendarPanelBinder draws the panel and reports confirm, close
 * and date-tap events back through lambdas. A top spacer is sized so the panel starts at the
 * screen position of an anchor view. That anchor comes from the parent fragment or the activity.
 * When the calendar LiveData changes, the panel list is refreshed. Every dismissal ends in
 * onMonthCalendarDismissed. show is overridden so the fragment is added with a commit that
 * tolerates saved state.
 */
package com.jalsalia.vswxk.marketingcalendar.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import res.Ids
import res.Layouts
import res.Styles
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarAnalytics
import com.jalsalia.vswxk.marketingcalendar.MarketingCalendarViewModel

internal class MonthCalendarDialog : AppCompatDialogFragment() {

    /**
     * The confirm path only notifies through this listener and does not dismiss the dialog itself.
     */
    interface MonthCalendarListener {
        fun onMonthCalendarConfirmed()
        fun onMonthCalendarDismissed()
    }

    /**
     * Implemented by the parent fragment or the host activity. The returned view's top edge on
     * screen is where the panel starts.
     */
    interface WeekAnchorProvider {
        fun getWeekAnchorView(): View?
    }

    private val viewModel by lazy {
        // Scoped to the activity, so the dialog and its host share one instance. The lazy lookup
        // means requireActivity runs only on first use.
        ViewModelProvider(requireActivity()).get(MarketingCalendarViewModel::class.java)
    }
    private var panelBinder: MonthCalendarPanelBinder? = null
    /**
     * Kept so that onStart can recompute the offset after the window is resized.
     */
    private var rootContentView: View? = null
    var listener: MonthCalendarListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, Styles.monthCalendarDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(Layouts.monthCalendarDialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootContentView = view
        // The lambdas are, in order: confirm, close, and date tap for analytics.
        panelBinder = MonthCalendarPanelBinder(
            view.findViewById<View>(Ids.calendarPanel),
            viewModel,
            { dt, actType ->
                viewModel.confirmMonthSelection(dt, actType)
                // The view model is updated first, so the listener sees the confirmed selection.
                listener?.onMonthCalendarConfirmed()
            },
            {
                dismissSafely()
            },
            { dt ->
                val day = viewModel.calendarListLiveData.value
                    ?.find { it.dt == dt }
                // day is null when no list entry matches the tapped date, and it is passed on
                // unchanged.
                MarketingCalendarAnalytics.trackMonthDateClick(day)
            }
        )
        // 点击该区域关闭弹窗
        view.findViewById<View>(Ids.outsideArea).setOnClickListener {
            dismissSafely()
        }
        panelBinder?.bind()

        // Posted so that layout has finished before any screen positions are read.
        view.post { applyTopOffset(view) }

        // Observing with the view lifecycle stops refreshes once the view is destroyed.
        viewModel.calendarListLiveData.observe(viewLifecycleOwner) {
            panelBinder?.refreshCalendarList()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window has no animation, no dim and a transparent background, and it fills the
        // screen, so outsideArea and the spacer cover the whole display.
        dialog?.window?.apply {
            setWindowAnimations(0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        // The window has just been resized to full screen, which can move the root, so the offset
        // is recomputed.
        rootContentView?.let { applyTopOffset(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reached on every dismissal route, including cancel, outside taps and dismissSafely.
        listener?.onMonthCalendarDismissed()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 通过反射重置 DialogFragment 的 mDismissed/mShownByMe 状态，
        // 再以 commitAllowingStateLoss 添加。
        try {
            // Sets the same two DialogFragment flags that show normally sets, mDismissed to false
            // and mShownByMe to true, and then adds the fragment directly.
            val mDismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissedField.isAccessible = true
            mDismissedField.setBoolean(this, false)

            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField.setBoolean(this, true)

            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // Unlike a plain commit, this does not throw if the manager's state has already been
            // saved.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            // If a field lookup or the commit throws, the standard show is used and the error is
            // logged.
            super.show(manager, tag)
            AppLog.errorWithCause(MonthCalendarDialog::class.java, "show error", e)
        }
    }

    private fun dismissSafely() {
        try {
            // Dismissing while allowing state loss avoids an exception after state is saved, and
            // any remaining exception is logged instead of propagating.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            AppLog.errorWithCause(MonthCalendarDialog::class.java, "dismiss error", e)
        }
    }

    private fun applyTopOffset(root: View) {
        val provider = findWeekAnchorProvider() ?: return
        val anchorView = provider.getWeekAnchorView() ?: return
        val anchorLocation = IntArray(2)
        val rootLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        root.getLocationOnScreen(rootLocation)
        // For example, an anchor at screen y 300 and a root at y 100 give a spacer 200 pixels
        // tall. An anchor above the root gives 0.
        val targetHeight = (anchorLocation[1] - rootLocation[1]).coerceAtLeast(0)
        val viewport = root.findViewById<View>(Ids.topSpacer)
        val params = viewport.layoutParams
        // Layout params are reassigned only when the height changes, which avoids an extra layout
        // request.
        if (params.height != targetHeight) {
            params.height = targetHeight
            viewport.layoutParams = params
        }
    }

    private fun findWeekAnchorProvider(): WeekAnchorProvider? {
        (parentFragment as? WeekAnchorProvider)?.let { return it }
        return activity as? WeekAnchorProvider
    }

    companion object {
        const val TAG = "MonthCalendarDialog"

        fun newInstance(): MonthCalendarDialog = MonthCalendarDialog()
    }
}
