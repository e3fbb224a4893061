/*
 * Shows a row of comment image thumbnails, where each item's root view is itself a VipImageView.
 * setData copies in a list of nullable URLs and redraws all cells. Each non-null URL is loaded at
 * 72 by 72, and a tap passes the cell's position to the constructor callback. A null URL keeps its
 * slot but stays invisible, and if the root is not a VipImageView the bind does nothing.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView

class CommentImageInfoAdapter(private val context: Context,
        private val onClickListener: (Int) -> Unit) : RecyclerView.Adapter<CommentImageInfoViewHolder>() {

    /**
     * Null entries are kept rather than dropped, so the positions passed to the click callback
     * still line up with the caller's list indices.
     */
    private var imageUrls = mutableListOf<String?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentImageInfoViewHolder {
        val imageView: View = LayoutInflater.from(context).inflate(
            R.layout.item_vip_recycle, parent, false
        )
        return CommentImageInfoViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: CommentImageInfoViewHolder, position: Int) {
        (holder.itemView as? VipImageView)?.run {
            // A null URL hides the cell and clears its click listener.
            val url = imageUrls[position]
            if (url == null) {
                // INVISIBLE rather than GONE keeps the empty cell's space in the row.
                visibility = View.INVISIBLE
                setOnClickListener(null)
                return
            }
            visibility = View.VISIBLE
            FrescoHelper.urlRequest(url).options().resize(72, 72).build().into(this)
            setOnClickListener {
                onClickListener(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    fun setData(imageUrls: List<String?>) {
        this.imageUrls.clear()
        this.imageUrls.addAll(imageUrls)
        notifyDataSetChanged()
    }
}
