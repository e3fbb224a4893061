/*
 * Plain holder that only keeps the row view for the group adapter.
 */
package com.jalsalia.vswxk.table.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class IncomeProductGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
