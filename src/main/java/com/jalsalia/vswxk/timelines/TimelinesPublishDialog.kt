/*
 * Shows a small popup anchored at the top end of the screen, below the status bar, with two
 * entries: share and question. The titles, formatted descriptions and click actions for these
 * entries come from TimeLinesConfig's activity list. Tapping an entry closes the popup and routes
 * to the publish page, passing that entry's activityId. show and dismiss are overridden so that
 * showing and closing still go through when the host's state has already been saved.
 */
package com.jalsalia.vswxk.timelines

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import commonres.Colors
import resources.Ids
import resources.Layouts
import resources.Styles

class TimelinesPublishDialog : AppCompatDialogFragment {

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Sets the two private DialogFragment flags that the base show would set, then adds
            // the fragment with commitAllowingStateLoss. If looking up or writing either field
            // throws, the code falls back to the normal super.show.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.setBoolean(this, false)
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe.setBoolean(this, true)
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            super.show(manager, tag)
            e.printStackTrace()
        }
    }

    constructor()

    /**
     * Every dismiss, including the ones from the entry clicks, goes through
     * dismissAllowingStateLoss; failures are logged, not thrown.
     */
    override fun dismiss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            AppLog.errorWithCause(TimelinesPublishDialog::class.java, "dismiss error", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog builds the dialog, which is why it sits in
        // onCreate.
        setStyle(STYLE_NORMAL, Styles.common_dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The gravity, offset and size are applied when the dialog is shown, because the window is
        // ready by then.
        dialog.setOnShowListener {
            dialog.window?.apply {
                setWindowAnimations(0)
                val lp = attributes
                lp.gravity = Gravity.TOP or Gravity.END
                // The offset is the status bar height plus 28dp. For example, with a 72 px status
                // bar and 28dp converting to 84 px, the popup's top edge sits 156 px down from the
                // end corner.
                lp.y = ScreenUtils.getStatusBarHeight(this@TimelinesPublishDialog.context) + DensityUtils.dip2px(28)
                attributes = lp
                setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(Layouts.fragment_timelines_publish_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitleShare = view.findViewById<TextView>(Ids.share_title)
        val tvSubTitleShare = view.findViewById<TextView>(Ids.share_subtitle)
        val llAreaShare = view.findViewById<View>(Ids.share_area)

        val tvTitleQuestion = view.findViewById<TextView>(Ids.question_title)
        val tvSubTitleQuestion = view.findViewById<TextView>(Ids.question_subtitle)
        val llAreaQuestion = view.findViewById<View>(Ids.question_area)

        // If the config or its list is null, nothing is bound, and both areas keep their layout
        // text and have no click listener. Ids other than the two matched are ignored. If an id
        // appears twice, the later entry overwrites the text and listener.
        val dataConfig = TimeLinesConfig.getDataConfig()
        dataConfig?.activityInfoList?.forEach {
            val activityId = it.activityId
            if (TextUtils.equals("exp_share", activityId)) {
                tvTitleShare.text = it.title
                tvSubTitleShare.text = ViewUtils.getFormatColorText(it.desc, it.placeholders,
                        ContextCompat.getColor(view.context, Colors.highlight_text))
                // The popup is dismissed before routing, and the route uses the view's context.
                llAreaShare.setOnClickListener { _ ->
                    dismiss()
                    val knUrlParams = UrlRouterParams()
                    knUrlParams.pageUrl = "wxkrouter://main/v_share_circle_publish"
                    // Both entries open the same page; only the activityId passed here tells the
                    // two apart.
                    knUrlParams.paramMap["activityId"] = activityId
                    UrlRouterManager.getInstance().startRoute(view.context, knUrlParams)
                }
            } else if (TextUtils.equals("qa_reward", activityId)) {
                // 答疑悬赏
                tvTitleQuestion.text = it.title
                tvSubTitleQuestion.text = ViewUtils.getFormatColorText(it.desc, it.placeholders,
                        ContextCompat.getColor(view.context, Colors.highlight_text))
                llAreaQuestion.setOnClickListener { _ ->
                    dismiss()
                    val knUrlParams = UrlRouterParams()
                    knUrlParams.pageUrl = "wxkrouter://main/v_share_circle_publish"
                    knUrlParams.paramMap["activityId"] = activityId
                    UrlRouterManager.getInstance().startRoute(view.context, knUrlParams)
                }
            }
        }
    }
}
