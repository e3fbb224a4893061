/*
 * Bare holder for the footer row; the adapter binds nothing to it.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
