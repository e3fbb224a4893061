/*
 * Shows the best-seller category tabs as a list of names. The row at selectIndex is drawn bold,
 * 15dp and in the highlight colour; every other row is 14dp, normal weight and grey. Each row's
 * click hands the category and its position to onClick. selectIndex is fixed when the adapter is
 * built, so moving the highlight needs a new adapter.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.RankListEntity

/**
 * 热卖榜单—分类
 */
class BestSellerCategoryAdapter(
    private val context: Context,
    private val categories: List<RankListEntity.RankingContent>,
    private val selectIndex:Int = 0,
    private val onClick: (RankListEntity.RankingContent, Int) -> Unit
) : RecyclerView.Adapter<BestSellerCategoryAdapter.CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_best_seller_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.textView.text = category.name
        // Both branches set colour, typeface and size, so a recycled row never keeps the
        // highlighted style from an earlier bind.
        if (selectIndex == position) {
            holder.textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
            holder.textView.setTextColor(Color.parseColor("#C4680C"))
        } else {
            holder.textView.setTextColor(Color.parseColor("#666666"))
            holder.textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        }
        // The position is captured at bind time and stays correct because the list never changes
        // after construction.
        holder.itemView.setOnClickListener {
            onClick.invoke(category, position)
        }
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter.
     */
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_name)
    }
}
