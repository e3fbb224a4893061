/*
 * Shows a list of government subsidy entries in a bottom sheet with a fixed height of 318 dp.
 * newInstance copies the list into the arguments bundle and keeps the share callback in a field.
 * onViewCreated reads the list back and builds the RecyclerView, and onStart later sizes and
 * expands the sheet around it. Tapping an item's share action first dismisses the dialog and then
 * passes that entry to the callback.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGovSubsidyAdapter
import res.R

/**
 * 商品详情-官方补贴 BottomSheet 弹窗
 */
class GoodsDetailGovSubsidyDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Filled only in onViewCreated from the arguments. Until then it is empty.
     */
    private var subsidyList: List<GoodsDetailModel.GovSubsidyInfo> = emptyList()
    /**
     * Held only in this field and never written to the bundle, so only an instance made through
     * newInstance has it.
     */
    private var onShareClick: ((GoodsDetailModel.GovSubsidyInfo) -> Unit)? = null

    private lateinit var recyclerView: RecyclerView

    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.goods_detail_gov_subsidy_dlg, container, false)
    }

    override fun onStart() {
        super.onStart()
        // If there is no dialog, or the Material bottom sheet container can't be found, the sizing
        // below is skipped and the sheet keeps its default behaviour.
        val dialog = dialog ?: return
        val bottomSheet = dialog.window
            ?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        // The container draws nothing itself, so only the inflated layout's own drawing is
        // visible.
        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
        val height = DensityUtils.dp2px(318)
        // The same pixel value is used as both the layout height and the peek height, so the sheet
        // opens at exactly 318 dp with no taller expanded state.
        bottomSheet.layoutParams.height = height
        behavior = BottomSheetBehavior.from(bottomSheet).apply {
            peekHeight = height
            state = BottomSheetBehavior.STATE_EXPANDED
            // With hiding disabled, dragging down can't dismiss the sheet. It closes through
            // iv_close or an item's share action.
            isHideable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments are missing or hold something that isn't a List, this falls back to an
        // empty list and the adapter shows no rows.
        subsidyList = arguments?.getSerializable(KEY_SUBSIDY_LIST) as? List<GoodsDetailModel.GovSubsidyInfo> ?: emptyList()
        initViews(view)
    }

    private fun initViews(view: View) {
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }

        recyclerView = view.findViewById(R.id.gov_subsidy_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = GoodsDetailGovSubsidyAdapter(subsidyList) { subsidy ->
            dismiss()
            onShareClick?.invoke(subsidy)
        }

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // These offsets apply to every row, including the first, so a 6 dp gap also sits
                // above the top item.
                outRect.top = DensityUtils.dp2px(6)
                outRect.left = DensityUtils.dp2px(12)
                outRect.right = DensityUtils.dp2px(12)
            }
        })
    }

    companion object {
        private const val KEY_SUBSIDY_LIST = "subsidy_list"

        fun newInstance(
            subsidies: List<GoodsDetailModel.GovSubsidyInfo>,
            onShareClick: (GoodsDetailModel.GovSubsidyInfo) -> Unit
        ): GoodsDetailGovSubsidyDialogFragment {
            val fragment = GoodsDetailGovSubsidyDialogFragment()
            fragment.arguments = Bundle().apply {
                // Copied into an ArrayList because putSerializable needs a Serializable, and the
                // declared List type is not one.
                putSerializable(KEY_SUBSIDY_LIST, ArrayList(subsidies))
            }
            fragment.onShareClick = onShareClick
            return fragment
        }
    }
}
