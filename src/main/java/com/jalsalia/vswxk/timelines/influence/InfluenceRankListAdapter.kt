/*
 * Drives a RecyclerView that shows the full influence ranking, one row per model. The adapter
 * keeps its own list, which submitList replaces whole and updateItem changes one position at a
 * time. Each RankVH binds a row: a medal or a rank number, the avatar, nickname, an optional stats
 * line, commission text, score and follow button. Clicks are not handled here; row, avatar and
 * nickname taps go to onItemClick and follow taps to onFollowClick, both passed the displayed rank
 * rather than the adapter position.
 */
package com.jalsalia.vswxk.timelines.influence

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.R
import app.res3.SessionUtils
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel

/**
 * Both callbacks get the model and its displayed rank, which is the model's rank or, when that is
 * null, position + 1.
 */
class InfluenceRankListAdapter(
    private val onItemClick: (InfluenceRankItemModel, Int) -> Unit,
    private val onFollowClick: (InfluenceRankItemModel, Int) -> Unit
) : RecyclerView.Adapter<InfluenceRankListAdapter.RankVH>() {

    /**
     * submitList copies the elements into this list, so later changes to the caller's list don't
     * reach the adapter.
     */
    private val items = mutableListOf<InfluenceRankItemModel>()
    private val numberTypeface: Typeface = FontManager.getInstance().typeface

    fun submitList(list: List<InfluenceRankItemModel>) {
        items.clear()
        items.addAll(list)
        // With no diffing, every visible row is rebound.
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, item: InfluenceRankItemModel) {
        // Out-of-range positions are ignored; with 5 items, position 5 or -1 changes nothing.
        if (position < 0 || position >= items.size) {
            return
        }
        items[position] = item
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankVH {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_influence_rank, parent, false)
        return RankVH(view)
    }

    override fun onBindViewHolder(holder: RankVH, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Inner so rows can use the adapter's typeface and callbacks.
     */
    inner class RankVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rankIcon: ImageView = itemView.findViewById(R.id.rank_icon)
        private val rankText: TextView = itemView.findViewById(R.id.rank_text)
        private val avatarView: VipImageView = itemView.findViewById(R.id.avatar)
        private val nameView: TextView = itemView.findViewById(R.id.nickname)
        private val statsView: TextView = itemView.findViewById(R.id.stats_text)
        private val commissionView: TextView = itemView.findViewById(R.id.commission_text)
        private val scoreView: TextView = itemView.findViewById(R.id.influence_score)
        private val followView: TextView = itemView.findViewById(R.id.follow_button)

        fun bind(item: InfluenceRankItemModel, position: Int) {
            // A null rank falls back to the position, so the third row with no rank shows 3.
            val rank = item.rank ?: (position + 1)
            // Holders are recycled, so every branch sets icon visibility, text visibility and
            // background, keeping a row that once showed a medal from keeping it. Ranks 1 to 3
            // keep rankText INVISIBLE, holding its space; any other value, including 0 or
            // negative, shows the number on a transparent background.
            when (rank) {
                1 -> {
                    rankIcon.visibility = View.VISIBLE
                    rankText.visibility = View.INVISIBLE
                    rankIcon.setImageResource(R.drawable.rank_icon_first)
                    itemView.setBackgroundResource(R.drawable.rank_item_bg_first)
                }
                2 -> {
                    rankIcon.visibility = View.VISIBLE
                    rankText.visibility = View.INVISIBLE
                    rankIcon.setImageResource(R.drawable.rank_icon_second)
                    itemView.setBackgroundResource(R.drawable.rank_item_bg_second)
                }
                3 -> {
                    rankIcon.visibility = View.VISIBLE
                    rankText.visibility = View.INVISIBLE
                    rankIcon.setImageResource(R.drawable.rank_icon_third)
                    itemView.setBackgroundResource(R.drawable.rank_item_bg_third)
                }
                else -> {
                    rankIcon.visibility = View.GONE
                    rankText.visibility = View.VISIBLE
                    rankText.text = rank.toString()
                    rankText.setTextColor(
                        ContextCompat.getColor(itemView.context, ColorRes.secondaryText)
                    )
                    itemView.setBackgroundColor(Color.TRANSPARENT)
                }
            }

            FrescoHelper.urlRequest(item.avatarUrl)
                .centerInside()
                .placeHolderImage()
                .into(avatarView)

            nameView.text = item.nickname ?: ""
            bindStats(item)

            val commission = item.commissionRangeText ?: ""
            // The suffix is added only once: "100-200" becomes "100-200日佣", text that already ends
            // with it is left as is, and null gives just "日佣".
            commissionView.text = if (commission.endsWith("日佣")) {
                commission
            } else {
                "${commission}日佣"
            }

            scoreView.typeface = numberTypeface
            // Shows only the number, with 0 for a null score.
            scoreView.text = "${item.influenceScore ?: 0L}"
            bindFollowButton(item, rank)

            // The listener captures this bind's item and rank; the next bind replaces it.
            val listener = View.OnClickListener { onItemClick(item, rank) }
            itemView.setOnClickListener(listener)
            avatarView.setOnClickListener(listener)
            nameView.setOnClickListener(listener)
        }

        private fun bindFollowButton(item: InfluenceRankItemModel, rank: Int) {
            followView.visibility = View.VISIBLE
            // The user's own row gets the ranked label and a null listener, which clears a follow
            // listener left on a recycled holder.
            if (isSelf(item)) {
                setRankedStyle(followView)
                followView.setOnClickListener(null)
                return
            }
            if (item.isFollowed == true) {
                followView.text = "已关注"
                followView.setTextColor(ContextCompat.getColor(itemView.context, ColorRes.secondaryText))
                followView.setBackgroundResource(R.drawable.bg_follow_done)
            } else {
                followView.text = "关注"
                followView.setTextColor(Color.WHITE)
                followView.setBackgroundResource(R.drawable.bg_follow_normal)
            }
            // The button's look only changes when the row is rebound, for example after updateItem
            // with a new model.
            followView.setOnClickListener { onFollowClick(item, rank) }
        }

        private fun setRankedStyle(textView: TextView) {
            textView.text = "已上榜"
            // An alpha of 128 out of 255 draws the label at about half opacity.
            textView.setTextColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(textView.context, ColorRes.rankedText), 128))
            textView.setBackgroundResource(R.drawable.bg_ranked)
        }

        private fun bindStats(item: InfluenceRankItemModel) {
            // When every count is zero or null the line is GONE and takes no space.
            if (hasStats(item)) {
                statsView.visibility = View.VISIBLE
                statsView.text = formatStats(item)
            } else {
                statsView.visibility = View.GONE
            }
        }

        private fun hasStats(item: InfluenceRankItemModel): Boolean {
            // Any single positive count is enough; likes 0, posts 3 and comments null gives true.
            return (item.likeCount ?: 0L) > 0L ||
                    (item.postCount ?: 0L) > 0L ||
                    (item.commentCount ?: 0L) > 0L
        }

        private fun formatStats(item: InfluenceRankItemModel): String {
            // Null counts print as 0, for example "12获赞·0篇帖子·3互动".
            return "${item.likeCount ?: 0L}获赞·${item.postCount ?: 0L}篇帖子·${item.commentCount ?: 0L}互动"
        }

        // True when the entry belongs to the logged-in user.
        private fun isSelf(item: InfluenceRankItemModel): Boolean {
            // A null or empty session ucode never matches, so while no one is signed in no row
            // counts as self.
            val currentUcode = SessionUtils.getUcode()
            return !currentUcode.isNullOrEmpty() && currentUcode == item.ucode
        }
    }
}
