/*
 * Shows a one-off dialog after a post is published, picks one of three layouts from the launch
 * arguments, and posts a PublishSuccessEvent when its view is torn down. show adds the fragment
 * with a commit that tolerates lost state. onViewCreated reads the "preview_data", "activityId"
 * and "tag" arguments, and activityId picks which setup method wires the buttons. The setup
 * methods read successData and selectTag, so those fields must be filled before any mode is set
 * up. Every button close goes through dismiss, which skips the state check and only logs a
 * failure.
 */
package com.jalsalia.vswxk.timelines

import app.gson.EventBusUtils
import app.model.PublishSuccessEvent
import res.R
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class TimelinesPublishSuccessDialog : AppCompatDialogFragment() {
    //话题标签，拼接在确认按钮文案后
    private var selectTag: String? = null

    //发布成功弹窗数据，包含提示文案与跳转地址
    private var successData: PublishSuccessData? = null

    override fun dismiss() {
        try {
            // Dismissing without the state check lets this run after the host has saved its state;
            // any exception is logged here rather than thrown into the click handler that called
            // it.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            AppLog.errorWithCause(javaClass,"dismiss error"  ,e)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialogTheme style is set here so it is in place when onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NORMAL, R.style.dialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 居中显示，宽高自适应，去掉窗口动画
        dialog.setOnShowListener {
            dialog.window?.run {
                setWindowAnimations(0)
                val layoutParams = attributes
                layoutParams.gravity = Gravity.CENTER
                attributes = layoutParams
                setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
        // Tapping outside or pressing back also closes the dialog, which still destroys the view
        // and so still posts the event.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vswxk_timeline_publish_success1, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Fires on each view teardown, whichever button or gesture closed the dialog, so listeners
        // hear of the publish even when no button was pressed.
        EventBusUtils.post(PublishSuccessEvent())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast leaves successData null when the argument is missing or of another type;
        // every later use goes through ?., so URL buttons then do nothing.
        successData = arguments?.getSerializable("preview_data") as? PublishSuccessData
        val activityId = arguments?.getString("activityId")
        selectTag = arguments?.getString("tag")
        val closeBtn = view.findViewById<View>(R.id.vswxk_timeline_publish_success_close_btn)
        closeBtn.setOnClickListener { dismiss() }
        val titleIcon = view.findViewById<ImageView>(R.id.vswxk_timeline_publish_success_title_icon)
        val secondTip = view.findViewById<TextView>(R.id.vswxk_timeline_publish_success_second_tip)
        // The secondary tip is filled in every mode, before the branch, from the secondary tip
        // text, its placeholders and the highlight_text colour.
        secondTip.text = ViewUtils.getFormatColorText(
            successData?.getSecondaryTip(),
            successData?.getPlaceholders(), ContextCompat.getColor(secondTip.context, commonres.R.color.highlight_text)
        )
        val firstTip = view.findViewById<TextView>(R.id.vswxk_timeline_publish_success_first_tip)
        val cancelText = view.findViewById<TextView>(R.id.vswxk_timeline_publish_success_cancel_text)
        val confirmText = view.findViewById<TextView>(R.id.vswxk_timeline_publish_success_confirm_text)
        val tertiaryTip = view.findViewById<TextView>(R.id.vswxk_timeline_publish_success_tertiary_tip)
        // Example: "2" with getSupportReward() true shows the shade view and reward buttons; "2"
        // with false or null gives the default layout whose button also opens the timelines tab;
        // "qa_reward" gives the tag link; "exp_share", any other id or no id gives the plain
        // default layout.
        when (activityId) {
            "exp_share" -> {
                setupExchangeMode(titleIcon, firstTip, closeBtn, false)
            }
            "qa_reward" -> {
                setupQaMode(titleIcon, firstTip, closeBtn)
            }
            "2"->{
                if (successData?.getSupportReward() == true){
                    //支持奖励时显示奖励布局
                    view.findViewById<View>(R.id.vswxk_timeline_publish_success_shade_view).visibility = View.VISIBLE
                    // The tertiary-tip view goes into the parameter named firstTip, so the reward
                    // text lands in the tertiary tip and the first-tip view keeps its layout
                    // state.
                    setupRewardMode(tertiaryTip,cancelText,confirmText)
                }else{
                    setupExchangeMode(titleIcon, firstTip, closeBtn,true)
                }
            }
            else -> {
                setupExchangeMode(titleIcon, firstTip, closeBtn, false)
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        /**
         * 通过反射重置DialogFragment的显示状态，并用commitAllowingStateLoss提交，
         * 失败时退回到super.show()
         * */
        try {
            // Sets the fragment's shown and not-dismissed flags to the values DialogFragment.show
            // would give them, so a later dismiss treats it as a normally shown dialog.
            val mDismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissedField.isAccessible = true
            mDismissedField.setBoolean(this,false)

            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField.setBoolean(this,true)

            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // commitAllowingStateLoss lets the dialog be added even after the manager has saved
            // state, where the plain commit in super.show would throw.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            // If the private fields cannot be found or set, the normal show path is used instead,
            // with its state-checked commit.
            super.show(manager, tag)
            e.printStackTrace()
        }
    }

    /**
     * 默认模式：显示关闭按钮、图标和“我知道了”按钮
     * */
    private fun setupExchangeMode(
        titleIcon: ImageView,
        confirmText: TextView,
        closeBtn: View,
        isOrderPost: Boolean
    ) {
        closeBtn.visibility = View.VISIBLE
        titleIcon.visibility = View.VISIBLE
        titleIcon.setImageResource(R.drawable.vswxk_timeline_publish_success_void)
        confirmText.visibility = View.VISIBLE
        confirmText.text = "我知道了"
        // When isOrderPost is true (activityId "2" without reward) the button first opens the
        // timelines tab, then closes the dialog.
        confirmText.setOnClickListener {
            if (isOrderPost) {
                TimeLinesConfig.openTimelinesTab(activity)
            }
            dismiss()
        }
    }

    /**
     * qa 模式：确认按钮跳转到destUrl
     * */
    @SuppressLint("SetTextI18n")
    private fun setupQaMode(titleIcon: ImageView, confirmText: TextView, closeBtn: View) {
        closeBtn.visibility = View.VISIBLE
        titleIcon.visibility = View.VISIBLE
        titleIcon.setImageResource(R.drawable.vswxk_timeline_publish_success_void_2)
        confirmText.visibility = View.VISIBLE
        confirmText.text = "去看看更多${selectTag}"
        confirmText.setOnClickListener {
            // With no successData or no destUrl the click does nothing and the dialog stays open;
            // otherwise it routes the URL, then closes.
            successData?.getDestUrl()?.apply {
                UrlRouterManager.getInstance().startRoute(confirmText.context, this)
                dismiss()
            }
        }
    }
    /**
     * 奖励模式：确认跳转到destUrl，取消打开朋友圈页
     * */
    private fun setupRewardMode(
        firstTip: TextView,
        cancelText: TextView,
        confirmText: TextView
    ) {
        // Unlike the other modes, this one does not touch the close button or title icon, leaving
        // them as the layout set them.
        firstTip.text = successData?.getTertiaryTip()
        firstTip.visibility = View.VISIBLE
        cancelText.visibility = View.VISIBLE
        confirmText.visibility = View.VISIBLE
        confirmText.setOnClickListener {
            successData?.getDestUrl()?.apply {
                UrlRouterManager.getInstance().startRoute(activity, this)
                dismiss()
            }
        }
        cancelText.setOnClickListener {
            // Cancel opens the timelines tab using the fragment's context and then closes the
            // dialog.
            TimeLinesConfig.openTimelinesTab(context)
            dismiss()
        }
    }
}
