/*
 * Wraps a row view with no extra lookups; the adapter reads itemView directly.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class QDPictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
