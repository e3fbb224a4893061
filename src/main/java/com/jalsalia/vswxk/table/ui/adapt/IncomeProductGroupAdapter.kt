/*
 * Shows a list of product groups, one row per group. Each row's LinearLayout is filled with one
 * product view per item of that group's goodsList. Data comes in only through setData, which swaps
 * in the caller's list and redraws every row, and adCode is handed to each product view when it
 * binds.
 */
package com.jalsalia.vswxk.table.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.main.ui.view.IncomeProductViewHolder
import com.jalsalia.vswxk.table.ui.IncomeProductGroup
import res.R

class IncomeProductGroupAdapter(val context: Context, val adCode: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mProductList: ArrayList<IncomeProductGroup> = arrayListOf<IncomeProductGroup>()

    override fun getItemCount(): Int {
        return mProductList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A row whose root is not a LinearLayout is left unbound.
        var root: LinearLayout = (holder.itemView) as? LinearLayout ?: return
        // A recycled row still holds the previous group's views, so it is cleared before new ones
        // are added.
        root.removeAllViews()
        var productList = mProductList[position].goodsList

        for (model in productList) {
            val productView = IncomeProductViewHolder(root.getContext())
            productView.bind(model, adCode)
            // -1 and -2 are the LayoutParams values for MATCH_PARENT width and WRAP_CONTENT
            // height.
            root.addView(productView.getItemView(), -1, -2)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_income_product_group, parent, false)
        return IncomeProductGroupViewHolder(view)
    }

    fun setData(productList: ArrayList<IncomeProductGroup>) {
        // The list is stored by reference. Later changes the caller makes to it show only after
        // another notify.
        this.mProductList = productList
        notifyDataSetChanged()
    }

}
