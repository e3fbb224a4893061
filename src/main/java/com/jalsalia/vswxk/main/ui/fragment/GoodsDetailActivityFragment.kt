/*
 * A bottom sheet dialog that lists activity tasks for a goods item, one inflated row per task, and
 * reports button taps to an ItemClickListener. newInstance fills the task list and listener before
 * the view exists. onViewCreated builds the rows from that list, and onStart then reshapes the
 * Material sheet container. Each row's title comes from getTaskName, which colors the prize amount
 * inside the short description. Which buttons a row shows depends on the task status. Both buttons
 * close the sheet before the listener is called.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo

class GoodsDetailActivityFragment : BaseBottomSheetDialogFragment() {
    private var mDataList: MutableList<GoodsDetailActivityInfo.TaskInfo> = mutableListOf<GoodsDetailActivityInfo.TaskInfo>()
    private var mCloseView: View? = null
    private var activityListContainer: LinearLayout? = null
    private var mGoodsId: String? = null
    private var mAdCode: String? = null

    // 设置高度
    private fun getPeekHeight(): Int {
        // 400dp in pixels. onStart uses it both for the container height and for the peek height,
        // so the collapsed and full heights are the same.
        return ScreenUtils.dpToPx(400f)
    }


    //修改挑战名称
    private fun getTaskName(taskInfo: GoodsDetailActivityInfo.TaskInfo): CharSequence {
        // A null short description becomes empty text, so the builder always has a string to span.
        val sourceText = taskInfo.taskShortDesc ?: ""
        val builder = SpannableStringBuilder(sourceText).apply {
            val targetText = taskInfo.prizeAmount
            if (!TextUtils.isEmpty(targetText)) {
                // lastIndexOf colors the last match. For "Invite 3 friends, win 30" with prize
                // "3", the index is 22, so the span covers 22 to 23: the 3 of "30", not the 3 in
                // "Invite 3".
                val startIndex = sourceText.lastIndexOf(targetText!!)
                // If the prize text is not found, the description is returned uncolored.
                if (startIndex != -1) {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.vswxk_text_520)),
                        startIndex,
                        startIndex + targetText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

        }
        return builder
    }

    /**
     * Stays null until onStart finds the sheet container.
     */
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onStart() {
        super.onStart()
        // Returns early, leaving the default look, when the dialog, its window or Material's
        // design_bottom_sheet container is missing.
        val bottomSheet = dialog?.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // 设置背景透明
        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)

        // 设置控件高度
        bottomSheet.layoutParams.height = getPeekHeight()

        // 获取行为
        behavior = BottomSheetBehavior.from(bottomSheet).apply {
            peekHeight = getPeekHeight() // 这里设置你想要的折叠高度
            state = BottomSheetBehavior.STATE_EXPANDED // 展开状态
            // With hiding off, the sheet cannot be dragged away; it closes through the close icon
            // or a task button.
            isHideable = false
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_activity_task_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCloseView = view.findViewById(R.id.iv_close_dlg)
        mCloseView?.setOnClickListener {
            dismiss()
        }
        activityListContainer = view.findViewById(R.id.ll_activity_list_container)
        val container = activityListContainer

        // With no container in the layout, no rows are built.
        if (container != null) {
            // Rows are added in list order. Each is inflated against the container for layout
            // params without attaching, then added explicitly.
            mDataList.forEach { info ->
                val itemView =
                    LayoutInflater.from(activity).inflate(R.layout.item_goods_detail_activity_layout, container, false)

                val taskName = itemView.findViewById<TextView>(R.id.tv_item_task_name)
                val taskDesc = itemView.findViewById<TextView>(R.id.tv_task_desc)
                val receiveTask = itemView.findViewById<TextView>(R.id.tv_receive_task)
                val viewTask = itemView.findViewById<TextView>(R.id.tv_view_task)
                val takeTask = itemView.findViewById<TextView>(R.id.tv_take_task)
                taskName.text = getTaskName(info)
                taskDesc.text = info.name
                // Status 1 shows the receive label and the view button. Any other status,
                // including null, shows only the take button.
                if (info.status==1){
                    receiveTask.visibility = View.VISIBLE
                    viewTask.visibility = View.VISIBLE
                    takeTask.visibility = View.GONE
                }else{
                    receiveTask.visibility = View.GONE
                    viewTask.visibility = View.GONE
                    takeTask.visibility = View.VISIBLE
                }
                // The sheet is dismissed before the listener runs; with no listener the tap only
                // closes the sheet.
                viewTask.setOnClickListener {
                    dismiss()
                    mClickItemClickListener?.onTaskAction(info)
                }
                takeTask.setOnClickListener {
                    dismiss()
                    mClickItemClickListener?.onTaskReceive(info)
                }
                container.addView(itemView)
            }
        }
    }

    /**
     * Set only by newInstance.
     */
    private var mClickItemClickListener: ItemClickListener? = null


    /**
     * onTaskAction is called from a row's view button and onTaskReceive from its take button.
     */
    interface ItemClickListener {
        fun onTaskReceive(taskInfo: GoodsDetailActivityInfo.TaskInfo)
        fun onTaskAction(taskInfo: GoodsDetailActivityInfo.TaskInfo)
    }

    companion object {
        /**
         * The list and listener are kept only in fields, not in arguments. A sheet recreated by the
         * system starts with neither, so it shows no task rows.
         */
        fun newInstance(taskList: List<GoodsDetailActivityInfo.TaskInfo>, listener: ItemClickListener?): GoodsDetailActivityFragment {
            return GoodsDetailActivityFragment().apply {
                // The tasks are copied into the fragment's own list, so later changes to the
                // caller's list do not affect the rows.
                mDataList.addAll(taskList)
                mClickItemClickListener = listener
            }
        }
    }
}
