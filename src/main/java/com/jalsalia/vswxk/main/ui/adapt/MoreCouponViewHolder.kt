/*
 * Plain holder with no lookups of its own, created by MoreCouponAdapter.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MoreCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
