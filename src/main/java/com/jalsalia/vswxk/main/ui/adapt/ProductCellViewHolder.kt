/*
 * A holder that only wraps a product cell row view for ProductCellAdapter.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProductCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
