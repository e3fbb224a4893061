/*
 * Bare holder that keeps the given view and adds no binding.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
