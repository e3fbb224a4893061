/*
 * Plain holder; CommentKeywordAdapter binds its root TextView directly.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CommentKeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
