/*
 * Lists comment keywords as selectable text items, each showing the keyword followed by its count
 * in parentheses, for example "Soft(12)". setData copies the given list and rebinds every row.
 * Tapping a row passes that row's KeyWordInfo to the constructor callback. Binding only acts when
 * the inflated root is a TextView.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.R
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailComment

class CommentKeywordAdapter(private val context: Context,
        private val onClickListener: (GoodsDetailComment.KeyWordInfo) -> Unit) : RecyclerView.Adapter<CommentKeywordViewHolder>() {

    private var keywordList = mutableListOf<GoodsDetailComment.KeyWordInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentKeywordViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.vip_txt_selectable_comment_keyword,
                parent, false)
        return CommentKeywordViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CommentKeywordViewHolder, position: Int) {
        (holder.itemView as? TextView)?.run {
            // The shared FontManager typeface is set on every bind, so recycled items keep the
            // same font.
            typeface = FontManager.getInstance().typeface
            // Inside run, plain this is the TextView, so the qualified this is needed to reach the
            // adapter's list.
            val info = this@CommentKeywordAdapter.keywordList[position]
            text = "${info.keyWord}(${info.keyWordCount})"
            setOnClickListener {
                onClickListener(info)
            }
        }
    }

    override fun getItemCount(): Int {
        return keywordList.size
    }

    fun setData(keyWordInfoList: MutableList<GoodsDetailComment.KeyWordInfo>) {
        this.keywordList.clear()
        this.keywordList.addAll(keyWordInfoList)
        notifyDataSetChanged()
    }
}
