/*
 * Shows a list of AI summary items in a bottom sheet. newInstance serializes the list to JSON in
 * the fragment arguments, and onViewCreated parses it back with Gson and hands it to a simple
 * title-and-description adapter. onStart sets the sheet's height to 52% of the screen and expands
 * it. Because the list is kept in the arguments as a string, it is restored along with the
 * fragment after recreation.
 */
package com.jalsalia.vswxk.timelines

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.ui.fragment.BaseBottomSheetDialogFragment
import res.Ids
import res.Layouts

class TimelinesAiSummaryDialog : BaseBottomSheetDialogFragment() {
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(Layouts.dialogTimelinesAiSummary, container, false)
    }

    /**
     * The sheet container is looked up in onStart, once the dialog window exists. For example, a
     * 2000px screen gives a 1040px height, used as both the layout height and the peek height. The
     * sheet opens expanded and can be hidden by dragging.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val sheet = dialog.window?.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        sheet.background = ColorDrawable(Color.TRANSPARENT)
        val targetHeight = (ScreenUtils.getScreenHeight() * 0.52f).toInt()
        sheet.layoutParams.height = targetHeight
        val sheetBehavior = BottomSheetBehavior.from(sheet)
        sheetBehavior.peekHeight = targetHeight
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetBehavior.isHideable = true
        behavior = sheetBehavior
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val summaryList = parseSummaryList().orEmpty()
        view.findViewById<View>(Ids.aiSummaryClose)?.setOnClickListener { dismiss() }
        val rvSummary = view.findViewById<RecyclerView>(Ids.aiSummaryList)
        val adapter = SummaryAdapter(summaryList)
        rvSummary.layoutManager = LinearLayoutManager(rvSummary.context, RecyclerView.VERTICAL, false)
        rvSummary.addItemDecoration(SummaryItemDecoration())
        rvSummary.adapter = adapter
    }

    /**
     * Returns null when the argument is missing or the JSON fails to parse. The caller turns null
     * into an empty list, so the dialog then shows no rows.
     */
    private fun parseSummaryList(): List<TimelinesItemModel.ContentAiSummaryItem>? {
        val json = arguments?.getString(ARG_SUMMARY_LIST) ?: return null
        return runCatching {
            Gson().fromJson<List<TimelinesItemModel.ContentAiSummaryItem>>(
                json,
                object : TypeToken<List<TimelinesItemModel.ContentAiSummaryItem>>() {}.type
            )
        }.getOrNull()
    }

    private class SummaryAdapter(
        private val items: List<TimelinesItemModel.ContentAiSummaryItem>
    ) : RecyclerView.Adapter<SummaryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                Layouts.itemTimelinesAiSummary,
                parent,
                false
            )
            return SummaryViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Title and description are hidden independently when null or blank, so an item with
         * neither one shows nothing.
         */
        override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
            val item = items[position]
            holder.titleView.apply {
                if (item.title.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = item.title
                }
            }
            holder.descView.apply {
                if (item.desc.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = item.desc
                }
            }
        }
    }

    private class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(Ids.aiSummaryTitle)
        val descView: TextView = itemView.findViewById(Ids.aiSummaryDesc)
    }

    /**
     * Adds a 20dp gap above every row except the first. A view without a position reports -1,
     * which also gets no gap because of the greater-than-zero check.
     */
    private class SummaryItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            if (position > 0) {
                outRect.top = DensityUtils.dp(20)
            }
        }
    }

    companion object {
        private const val ARG_SUMMARY_LIST = "arg_summary_list"

        /**
         * The list goes through Gson into a string argument. parseSummaryList must read it back
         * with the same ContentAiSummaryItem element type.
         */
        fun newInstance(summaryList: List<TimelinesItemModel.ContentAiSummaryItem>): TimelinesAiSummaryDialog {
            return TimelinesAiSummaryDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_SUMMARY_LIST, Gson().toJson(summaryList))
                }
            }
        }
    }
}
