/*
 * Fills a three-place podium header for an influence ranking from a list of rank models, and hides
 * the header when the list is empty. bind is the entry point: it shows or hides root and the
 * optional extraView together, reports module exposure at most once until reset clears the flag,
 * links the title to the full ranking, then calls bindPodium for indexes 0 to 2 with ranks 1 to 3.
 * bindPodium picks drawables and sizes by rank through applyLayoutParams, loads the avatar, and
 * styles the follow button with updateFollowButton, or with setRankedStyle when the entry is the
 * signed-in user.
 */
package com.jalsalia.vswxk.timelines.influence

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res3.DimenRes
import app.res2.R
import app.res3.BaseColorRes
import app.res3.SessionUtils
import com.synerel.sdk.base.utils.FontManager
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel

/**
 * root must contain the title and the three podium views looked up below; host is read only when a
 * follow button is clicked, to reach its activity.
 */
class InfluenceRankEntryBinder(
    private val root: View,
    private val extraView: View?,
    private val host: BaseCommonFragment
) {
    /**
     * The lookups run once, at construction, so a missing id throws there because the properties
     * are non-null.
     */
    private val titleView: TextView = root.findViewById(R.id.rank_entry_title)
    private val firstItem: View = root.findViewById(R.id.podium_first)
    private val secondItem: View = root.findViewById(R.id.podium_second)
    private val thirdItem: View = root.findViewById(R.id.podium_third)
    private val numberTypeface: Typeface = FontManager.getInstance().typeface
    /**
     * Set by reportExposureOnce and cleared only by reset, so repeated non-empty binds report
     * exposure once.
     */
    private var exposed = false

    // The first place gets a larger avatar and frame than the other two podium places.
    private fun applyLayoutParams(itemView: View, visualView: ImageView, rankValue: Int) {
        // visualView is the frame image that bindPodium has already looked up; the other three
        // views are found inside the same podium item.
        val visualLayout = itemView.findViewById<FrameLayout>(R.id.avatar_container)
        val imageLayout = itemView.findViewById<VipImageView>(R.id.avatar)
        val avatarNameView = itemView.findViewById<TextView>(R.id.nickname)
        val res = itemView.resources

        val isFirst = rankValue == 1
        // The container and the avatar get the same square size so the image fills it; ranks 2 and
        // 3 both use avatarSizeOther.
        val visualSize = res.getDimensionPixelSize(if (isFirst) DimenRes.avatarSizeFirst else DimenRes.avatarSizeOther)
        val visualLp = visualLayout.layoutParams as ConstraintLayout.LayoutParams
        visualLp.width = visualSize
        visualLp.height = visualSize
        visualLp.topMargin = 0
        // Reassigning layoutParams after changing them is what makes the view request a new
        // layout.
        visualLayout.layoutParams = visualLp

        val imageLp = imageLayout.layoutParams as FrameLayout.LayoutParams
        imageLp.width = visualSize
        imageLp.height = visualSize
        imageLp.gravity = Gravity.CENTER
        imageLayout.layoutParams = imageLp

        // The frame has its own size and start margin per rank, while its top margin is the same
        // for every rank.
        val visualIconSize = res.getDimensionPixelSize(if (isFirst) DimenRes.frameSizeFirst else DimenRes.frameSizeOther)
        visualView.layoutParams = (visualView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = visualIconSize
            height = visualIconSize
            marginStart = res.getDimensionPixelSize(if (isFirst) DimenRes.frameMarginStartFirst else DimenRes.frameMarginStartOther)
            topMargin = res.getDimensionPixelSize(DimenRes.frameMarginTop)
        }

        val avatarTopMargin = res.getDimensionPixelSize(if (isFirst) DimenRes.nicknameMarginTopFirst else DimenRes.nicknameMarginTopOther)
        // Cast to MarginLayoutParams so the nickname's top margin can be set whatever the parent
        // layout type is.
        val nicknameLayout = avatarNameView.layoutParams as ViewGroup.MarginLayoutParams
        nicknameLayout.topMargin = avatarTopMargin
        avatarNameView.layoutParams = nicknameLayout
    }

    private fun updateFollowButton(textView: TextView, followed: Boolean, primaryStyle: Boolean) {
        // The followed state ignores primaryStyle; only the not-followed state uses it to choose
        // between the primary and the normal colour and background.
        if (followed) {
            textView.text = "已关注"
            textView.setTextColor(ContextCompat.getColor(textView.context, ColorRes.secondaryText))
            textView.setBackgroundResource(R.drawable.bg_follow_done)
            return
        }
        textView.text = "关注"
        if (primaryStyle) {
            textView.setTextColor(ContextCompat.getColor(textView.context, BaseColorRes.followPrimaryText))
            textView.setBackgroundResource(R.drawable.bg_follow_primary)
        } else {
            textView.setTextColor(ContextCompat.getColor(textView.context, android.R.color.white))
            textView.setBackgroundResource(R.drawable.bg_follow_normal)
        }
    }

    private fun bindPodium(itemView: View, item: InfluenceRankItemModel?, rankValue: Int) {
        val model = item
        // A missing entry makes the place INVISIBLE rather than GONE, so the other places keep
        // their positions in the podium.
        if (model == null) {
            itemView.visibility = View.INVISIBLE
            return
        }

        itemView.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.podium_base).apply {
            // Any rank other than 1 or 2 falls back to the third-place drawables, here and for the
            // medal and frame below.
            setImageResource(
                when (rankValue) {
                    1 -> R.drawable.podium_base_first
                    2 -> R.drawable.podium_base_second
                    else -> R.drawable.podium_base_third
                }
            )
            layoutParams = layoutParams.apply {
                height = itemView.resources.getDimensionPixelSize(
                    if (rankValue == 1) DimenRes.podiumHeightFirst else DimenRes.podiumHeightOther
                )
            }
        }
        itemView.findViewById<ImageView>(R.id.podium_medal).setImageResource(
            when (rankValue) {
                1 -> R.drawable.podium_medal_first
                2 -> R.drawable.podium_medal_second
                else -> R.drawable.podium_medal_third
            }
        )
        val visualView = itemView.findViewById<ImageView>(R.id.avatar_frame)
        visualView.setImageResource(
            when (rankValue) {
                1 -> R.drawable.avatar_frame_first
                2 -> R.drawable.avatar_frame_second
                else -> R.drawable.avatar_frame_third
            }
        )
        // Runs after the frame drawable is set and reuses the frame view found just above.
        applyLayoutParams(itemView, visualView, rankValue)

        val avatarView = itemView.findViewById<VipImageView>(R.id.avatar)
        FrescoHelper.urlRequest(model.avatarUrl)
            .centerInside()
            .placeHolderImage()
            .into(avatarView)
        // A null nickname shows as empty, and a null score shows as "影响力 0".
        itemView.findViewById<TextView>(R.id.nickname).text = model.nickname ?: ""

        val scoreView = itemView.findViewById<TextView>(R.id.influence_score)
        scoreView.typeface = numberTypeface
        scoreView.text = "影响力 ${model.influenceScore ?: 0L}"

        val follow = itemView.findViewById<TextView>(R.id.follow_button)
        follow.visibility = View.VISIBLE
        // The user's own entry gets the ranked label and a null listener, which also drops a
        // follow listener left by an earlier bind.
        if (isSelf(model)) {
            setRankedStyle(follow)
            follow.setOnClickListener(null)
        } else {
            updateFollowButton(follow, model.isFollowed == true, true)
            follow.setOnClickListener {
                // The click does nothing if the fragment has no activity, for example once it is
                // detached, or if the activity is not a BaseCommonActivity.
                val activity = host.activity as? BaseCommonActivity ?: return@setOnClickListener
                val curFollow = model.isFollowed == true
                // Tracks the intended new state, the inverse of the model's isFollowed, then
                // restyles the button from the Boolean that toggleFollow's callback returns.
                InfluenceRankTracker.trackFollowClick(model, rankValue, !curFollow)
                InfluenceRankNavigator.toggleFollow(activity, model) { update ->
                    updateFollowButton(follow, update, true)
                }
            }
        }
        // One listener serves both the whole item and the avatar, so either tap tracks and opens
        // the timelines with the same rank.
        val avatarClick = View.OnClickListener {
            InfluenceRankTracker.trackAvatarClick(model, rankValue)
            InfluenceRankNavigator.openTimelines(root.context, model)
        }
        itemView.setOnClickListener(avatarClick)
        avatarView.setOnClickListener(avatarClick)
    }

    private fun setRankedStyle(textView: TextView) {
        textView.text = "已上榜"
        // An alpha of 128 out of 255 draws the label colour at about half opacity.
        textView.setTextColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(textView.context, ColorRes.rankedText), 128))
        textView.setBackgroundResource(R.drawable.bg_ranked)
    }

    // True when the entry belongs to the logged-in user.
    private fun isSelf(item: InfluenceRankItemModel): Boolean {
        val currentUcode = SessionUtils.getUcode()
        // A null or empty session ucode never matches, so while no one is signed in no entry
        // counts as self.
        return !currentUcode.isNullOrEmpty() && currentUcode == item.ucode
    }

    private fun reportExposureOnce() {
        if (exposed) return
        exposed = true
        InfluenceRankTracker.trackModuleExpose()
    }

    /**
     * GONE removes root and extraView from layout entirely; extraView may be null and is then
     * skipped.
     */
    private fun setContentVisible(visible: Boolean) {
        val targetVisibility = if (visible) View.VISIBLE else View.GONE
        root.visibility = targetVisibility
        extraView?.visibility = targetVisibility
    }

    fun bind(list: List<InfluenceRankItemModel>) {
        // An empty list hides everything and returns before any exposure is reported or listeners
        // are set.
        if (list.isEmpty()) {
            setContentVisible(false)
            return
        }
        setContentVisible(true)
        reportExposureOnce()

        titleView.setOnClickListener {
            InfluenceRankTracker.trackViewAllClick()
            InfluenceRankNavigator.openRankingList(root.context, "influencer")
        }

        // Entries past the third are ignored; with two entries, getOrNull gives null for the third
        // place, which becomes invisible.
        bindPodium(firstItem, list.getOrNull(0), 1)
        bindPodium(secondItem, list.getOrNull(1), 2)
        bindPodium(thirdItem, list.getOrNull(2), 3)
    }

    /**
     * Hides the content and clears the flag, so the next non-empty bind reports exposure again.
     */
    fun reset() {
        exposed = false
        setContentVisible(false)
    }
}
