/*
 * Supplies product cell rows to a RecyclerView. Each row is inflated from the product cell layout
 * using the stored context and wrapped in a ProductCellViewHolder, and the row count is the size
 * of items.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds3

/**
 * 商品
 */
class ProductCellAdapter : RecyclerView.Adapter<ProductCellViewHolder>() {

    /**
     * Both lateinit fields are read by onCreateViewHolder and getItemCount, so they must be
     * assigned before the list first asks for a count.
     */
    private lateinit var context: Context
    private lateinit var items: List<Any>

    override fun onBindViewHolder(holder: ProductCellViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCellViewHolder {
        val view =
            LayoutInflater.from(context).inflate(ResourceIds3.itemProductCell, parent, false)
        return ProductCellViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
