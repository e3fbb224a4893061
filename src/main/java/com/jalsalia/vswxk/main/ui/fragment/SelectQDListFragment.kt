/*
 * A bottom sheet dialog that lists QDMultiEnumData entries with one preselected position and
 * reports the tapped entry's index to a caller-supplied callback. newInstance copies the list,
 * position and callback into fields. onViewCreated builds the list from those fields, and onStart
 * sizes and expands the sheet using getPeekHeight, which reads the same list. Choosing an item or
 * tapping the close view dismisses the dialog.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.reponse.QDMultiEnumData
import com.jalsalia.vswxk.main.ui.adapt.SelectQDListAdapter

class SelectQDListFragment : BaseBottomSheetDialogFragment() {
    private var mClickItemClickListener: ((Int) -> Unit)? = null
    private var mRecyclerView: RecyclerView? = null
    private var mCloseView: View? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var mDataList = mutableListOf<QDMultiEnumData>()
    private var mPosition = 0
    /**
     * The height is 52 dp per item plus 42 dp of fixed content, converted to pixels. It is capped
     * at half the screen height and then raised to at least 300 dp, so the 300 dp floor wins on
     * short screens. Example: 3 items give 3×52+42 = 198 dp, which is raised to 300 dp.
     */
    private fun getPeekHeight(): Int {
        val contentHeight = 42
        val dataHeight = 52
        val listHeight = mDataList.size * ScreenUtils.dpToPx(dataHeight.toFloat()) + ScreenUtils.dpToPx(contentHeight.toFloat())
        val minHeight = ScreenUtils.dpToPx(300f)
        return listHeight.coerceAtMost(ScreenUtils.getScreenHeight() / 2).let {
            var result = it
            if (result < minHeight) {
                result = minHeight
            }
            result
        }
    }
    companion object {
        /**
         * 构造方法
         * @param dataList 前台传递过来的数据集合
         * @param position 前台传递过来默认选中的position
         * @param clickItemClickListener 点击的回调监听
         */
        fun newInstance(dataList: MutableList<QDMultiEnumData>, position: Int, clickItemClickListener: (Int) -> Unit): SelectQDListFragment {
            val selectQDListFragment = SelectQDListFragment()
            // Clearing and then adding all elements copies the caller's entries, so later changes
            // to the caller's list do not reach this fragment's list.
            selectQDListFragment.mDataList.clear()
            selectQDListFragment.mDataList.addAll(dataList)
            selectQDListFragment.mPosition = position
            selectQDListFragment.mClickItemClickListener = clickItemClickListener
            return selectQDListFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(ResourceIds3.selectQdListFragment, container, false)

      return rootView
  }

    override fun onStart() {
        super.onStart()
        // The sheet can only be styled once the dialog and its window exist, so this step returns
        // quietly if either is missing.
        val dialog = dialog ?: return
        val bottomSheet = dialog.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
        // Setting both the layout height and the peek height to the same value gives the sheet a
        // fixed height.
        bottomSheet.layoutParams.height = getPeekHeight()
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.peekHeight = getPeekHeight()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With hiding disabled, the sheet is closed through the close view or by choosing an item.
        bottomSheetBehavior.isHideable = false
        behavior = bottomSheetBehavior
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCloseView = view.findViewById<View>(ResourceIds2.closeView)
        mRecyclerView = view.findViewById<RecyclerView>(ResourceIds2.recyclerView)
        mCloseView?.setOnClickListener {
            dismiss()
        }
        mRecyclerView?.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        // The adapter receives mPosition as the initially selected row.
        val adapter = SelectQDListAdapter(requireContext(),mPosition)
        adapter.setData(mDataList)
        // The clicked index is forwarded to the caller before the dialog closes.
        adapter.setItemClickListener {
            mClickItemClickListener?.invoke(it)
            dismiss()
        }
        mRecyclerView?.adapter = adapter

    }
}
