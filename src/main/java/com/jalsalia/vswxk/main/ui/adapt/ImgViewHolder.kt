/*
 * Holds a row view and looks up its VipImageView with id imageView once, when the holder is
 * created.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class ImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
     val imageView: VipImageView = itemView.findViewById(R.id.imageView)
}
