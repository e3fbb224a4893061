/*
 * Shows a bottom sheet listing robot groups for one product, lets the user tick groups and submits
 * a task for them. newInstance puts the groups and product id on fields. onViewCreated adds an
 * all-groups entry to the front of that list and hands the same list object to RobotOrderAdapter,
 * so both work on the same entries. onStart, which runs after the view is built, sizes and expands
 * the sheet from the list's size. Pressing send passes the selected group numbers to
 * RobotOrderViewModel.addTask; its resultData reply shows a toast and closes the sheet on success,
 * and dismissing clears every entry's checked flag.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GroupEntity
import com.jalsalia.vswxk.main.ui.adapt.RobotOrderAdapter
import com.jalsalia.vswxk.main.ui.viewmodel.RobotOrderViewModel

/**
 * Des 机器人下单弹窗数据列表
 */
class RobotOrderListFragment : BaseBottomSheetDialogFragment() {
    companion object {
        /**
         * Group number of the extra all-groups row that onViewCreated inserts at the top of the
         * list.
         */
        const val ALL_GROUP_NO = "-1"
        fun newInstance(dataList: List<GroupEntity>, goodsId: String): RobotOrderListFragment {
            val fragment = RobotOrderListFragment()
            // toMutableList copies the list, so the insertion in onViewCreated leaves the caller's
            // list alone, but the GroupEntity objects stay shared with the caller.
            fragment.dataList = dataList.toMutableList()
            fragment.goodsId = goodsId
            return fragment
        }
    }

    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var recyclerView: RecyclerView? = null
    private var robotOrderAdapter: RobotOrderAdapter? = null
    private val robotOrderViewModel: RobotOrderViewModel by lazy {
        ViewModelProvider(this).get(
            RobotOrderViewModel::class.java
        )
    }
    private var dataList: MutableList<GroupEntity> = mutableListOf()
    private var goodsId: String = ""
    /**
     * Sheet height is 130dp plus 50dp per entry with one extra row, capped at half the screen
     * height. With 3 groups plus the all-groups row, 130 + 5 × 50 = 380dp, used unless half the
     * screen is smaller.
     */
    private fun getPeekHeight(): Int {
        val maxHeight = ScreenUtils.getScreenHeight() / 2
        return (ScreenUtils.dpToPx(130f) + (dataList.size + 1) * ScreenUtils.dpToPx(50f))
            .coerceAtMost(maxHeight)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceIds3.fragment_robot_order_list, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The entries are the caller's objects, so without this reset their ticks would still be
        // set the next time a sheet is built from them.
        dataList.forEach { group ->
            group.isChecked = false
        }
    }

    override fun onStart() {
        super.onStart()
        // With no dialog window or sheet container there is nothing to size, so the method stops
        // here.
        val bottomSheet =
            dialog?.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return
        // A transparent container lets the inflated layout's own background show.
        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
        bottomSheet.layoutParams.height = getPeekHeight()
        behavior = BottomSheetBehavior.from(bottomSheet)
        behavior?.peekHeight = getPeekHeight()
        // Container height and peek height get the same value, so the expanded sheet is no taller
        // than the peek size; not hideable means it can't be dragged down to hide.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        behavior?.isHideable = false
    }

    var sendBtn: View? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sendBtn = view.findViewById(ResourceIds2.send_btn)
        view.findViewById<View>(ResourceIds2.close_btn).setOnClickListener {
            dismiss()
        }
        // The close button is wired before this check; with no groups the sheet closes at once and
        // no adapter is set up.
        if (dataList.isEmpty()) {
            dismiss()
            return
        }
        // Inserted at index 0 of the list the adapter receives, so it appears as the first row.
        dataList.add(0, GroupEntity(ALL_GROUP_NO, groupName = "全部群"))
        val orderAdapter = RobotOrderAdapter(requireContext()).apply {
            this.dataList = this@RobotOrderListFragment.dataList
            // Send is enabled only while the adapter reports at least one selected group.
            onCheckedChangeListener = {
                val isEmpty = getSelectGroupEntityList().isEmpty()
                sendBtn?.isEnabled = !isEmpty
            }
        }
        robotOrderAdapter = orderAdapter
        recyclerView = view.findViewById<RecyclerView>(ResourceIds2.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = orderAdapter
        }
        sendBtn?.setOnClickListener {
            val selectList = orderAdapter.getSelectGroupEntityList()
            // Only the first selected group's name goes to addTask, however many are selected.
            val selectGroupIds = selectList.map { it.groupNo }
            if (selectGroupIds.isNotEmpty()) {
                //创建任务
                robotOrderViewModel.addTask(requireContext(), selectGroupIds, goodsId, selectList[0].groupName)
            }
            // The click is logged even when nothing is selected, and groupId is then an empty
            // string.
            val params = JsonObject().apply {
                addProperty("productId", goodsId)
                addProperty("groupId", selectGroupIds.joinToString(separator = ","))
            }
            EventTracker.logActivityWithParam(
                "active_weixiangke_detail_add_good_to_robot_click",
                params.toString()
            )
        }
        robotOrderViewModel.resultData.observe(viewLifecycleOwner) {
            // The result is a pair of success flag and message; the message is toasted either way,
            // and only success closes the sheet.
            val (isSuccess, msg) = it
            ToastUtils.showLongToast(msg)
            if (isSuccess) {
                //创建成功，关闭弹框
                dismiss()
            }
        }
    }
}
