package com.jalsalia.vswxk.main.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.model.entity.RankListEntity
import com.jalsalia.vswxk.main.ui.adapt.BestSellerCategoryAdapter

/**
 * 热卖榜分类菜单：在菜单按钮下方铺开全部分类，点中一项即回调并关闭。
 * 参数：rankingContent（分类列表），selectPos（当前选中），marginHeight（菜单距顶部的高度）。
 */
class BestSellerTabMenuDialog : DialogFragment() {

    private var onClickTab: ((RankListEntity.RankingContent, Int) -> Unit)? = null

    fun setOnClickTab(listener: (RankListEntity.RankingContent, Int) -> Unit) {
        onClickTab = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        @Suppress("UNCHECKED_CAST")
        val categories = arguments?.getSerializable("rankingContent") as? List<RankListEntity.RankingContent> ?: emptyList()
        val selectPos = arguments?.getInt("selectPos") ?: 0
        val marginHeight = arguments?.getInt("marginHeight") ?: 0

        // The dimmed area around the menu closes it.
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.parseColor("#80000000"))
        root.setOnClickListener { dismiss() }

        val recyclerView = RecyclerView(context)
        recyclerView.setBackgroundColor(Color.WHITE)
        recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        recyclerView.adapter = BestSellerCategoryAdapter(context, categories, selectPos) { content, position ->
            onClickTab?.invoke(content, position)
            dismiss()
        }
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = marginHeight
        root.addView(recyclerView, lp)
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.TOP)
        }
    }

    companion object {
        private const val SPAN_COUNT = 4
    }
}
