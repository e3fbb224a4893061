/*
 * Backs a RecyclerView list of followers. Each row shows an avatar, a nickname, an optional grade
 * badge, post, follower and like counts, and a follow button. The button's label depends on
 * whether the list belongs to the viewer's own profile and on the row's isFollowed flag. The
 * caller fills rows with setDataSources or appendDataSources, and every bind reads from that one
 * backing list. Clicks never change follow state here: the button reports a status key through
 * onFollowStatusClick and then calls onFollowClick or onUnfollowClick, while tapping the row calls
 * onAvatarClick and may open the user's timeline after a login check.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.model.entity.FollowerInfo
import com.jalsalia.vswxk.timelines.TimeLinesConfig

/**
 * isMineProfile picks which pair of labels the follow button uses. currentUcode is compared with
 * each row's ucode to hide the button on the viewer's own entry when browsing another profile.
 */
class FollowerListAdapter(
    private val isMineProfile: Boolean,
    private val currentUcode: String?,
    private val onFollowClick: (FollowerInfo) -> Unit,
    private val onUnfollowClick: (FollowerInfo) -> Unit,
    private val onAvatarClick: (FollowerInfo) -> Unit,
    private val onFollowStatusClick: (FollowerInfo, String) -> Unit
) : RecyclerView.Adapter<FollowerListAdapter.FollowerViewHolder>() {

    /**
     * Owned by the adapter. Callers' lists are added into it, so later adds or removes on a passed
     * list do not show until the next set or append call.
     */
    private val dataSources = mutableListOf<FollowerInfo>()
    /**
     * Badge backgrounds for grades 1 to 7, indexed by grade minus one.
     */
    private val gradeIcons = intArrayOf(
        ResourceIds.bg_grade_lv1,
        ResourceIds.bg_grade_lv2,
        ResourceIds.bg_grade_lv3,
        ResourceIds.bg_grade_lv4,
        ResourceIds.bg_grade_lv5,
        ResourceIds.bg_grade_lv6,
        ResourceIds.bg_grade_lv7
    )
    override fun getItemCount() = dataSources.size

    /**
     * Replaces all rows. A null or empty list leaves the adapter empty but still notifies, so old
     * rows disappear. Exceptions are printed instead of thrown.
     */
    fun setDataSources(newDataSets: List<FollowerInfo>?) {
        try {
            dataSources.clear()
            if (!newDataSets.isNullOrEmpty()) {
                dataSources.addAll(newDataSets)
            }
            notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Adds rows after the existing ones and redraws the whole list, not just the inserted range.
     */
    fun appendDataSources(newDataSets: List<FollowerInfo>?) {
        try {
            if (!newDataSets.isNullOrEmpty()) {
                dataSources.addAll(newDataSets)
            }
            notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: FollowerViewHolder, position: Int) {
        // A position beyond the list leaves the holder as it was.
        val itemData = dataSources.getOrNull(position) ?: return
        FrescoHelper.urlRequest(itemData.avatarUrl).options().build().into(holder.avatarView)
        holder.nickNameView.text = itemData.nickName

        // 粉丝等级
        holder.gradeView.apply {
            // The template turns a null description into the text "null", but the branch below
            // hides the view in that case.
            text = "${itemData.curGradeDesc}"
            if (itemData.curGradeDesc.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                itemData.curGrade?.also {
                    // Maps grade to badge: curGrade 3 gives index 2 and bg_grade_lv3, while grade
                    // 0 or 8 falls outside the seven entries and gets bg_grade_lv8. A null
                    // curGrade leaves the background unchanged.
                    setBackgroundResource(gradeIcons.getOrElse(it.toInt() - 1) { ResourceIds.bg_grade_lv8 })
                }
            }
        }
        // 发帖点赞粉丝数
        holder.statsView.text = "${itemData.postCount ?: 0}帖子 | ${itemData.followerCount ?: 0}粉丝 | ${itemData.likeCount ?: 0}点赞"
        // 关注按钮状态
        bindFollowButton(holder.followButton, itemData)

        // onAvatarClick fires on every row tap. Navigation happens only when the timeline config
        // allows profile access and the current activity is a BaseCommonActivity, which may
        // require login first and then hands a Context to the route.
        holder.itemView.setOnClickListener {
            onAvatarClick.invoke(itemData)
            when {
                TimeLinesConfig.getDataConfig()?.otherInfo?.allowAccessProfile == true ->
                    (AppContext.getInstance().currentActivity as? BaseCommonActivity)?.requestLoginForCallback(
                        { routeToUserTimelines(itemData, it) },
                        true
                    )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(ResourceIds3.item_follower_info, parent, false)
        return FollowerViewHolder(view)
    }

    /**
     * Opens the target user's timeline page through the URL router, passing the row's ucode and
     * userType plus a fixed visitSource value.
     */
    private fun routeToUserTimelines(itemData: FollowerInfo, it: Context) {
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://main/v_share_circle_my_timelines"
        params.paramMap.put("targetUcode", itemData.ucode)
        params.paramMap.put("userType", itemData.userType)
        params.paramMap.put("visitSource", "4")
        UrlRouterManager.getInstance().startRoute(it, params)
    }

    /**
     * Looks up the row's child views once per holder, so binding does not search the layout again.
     */
    class FollowerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: VipImageView = itemView.findViewById(app.res2.ResourceIds2.avatar)
        val nickNameView: TextView = itemView.findViewById(app.res2.ResourceIds2.nickName)
        val followButton: TextView = itemView.findViewById(app.res2.ResourceIds2.followButton)
        val gradeView: TextView = itemView.findViewById(app.res2.ResourceIds2.gradeText)
        val statsView: TextView = itemView.findViewById(app.res2.ResourceIds2.statsText)
    }

    /**
     * 关注按钮状态
     * isMineProfile
     *　｜　--mutual_follow--　互相关注
     *　｜　--followed_me　--　回关
     * 其他
     *　｜　--already_follow--已关注
     *　｜　--not_follow　　--关注
     */
    private fun bindFollowButton(
        followButton: TextView,
        itemData: FollowerInfo
    ) {
        // Hidden only when viewing someone else's follower list and the row is the current user.
        // On the viewer's own profile the button always shows.
        if (!isMineProfile && itemData.ucode == currentUcode) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            itemData.isFollowed.let {
                // A null isFollowed is treated as not followed.
                val isFollowed = it ?: false
                when {
                    // On the viewer's own profile, true shows the mutual-follow label and false
                    // the follow-back label. Elsewhere, true shows the following label and false
                    // the follow label.
                    isMineProfile -> {
                        // 按钮状态切换处理
                        if (isFollowed) {
                            followButton.apply {
                                text = "互相关注"
                                setBackgroundResource(ResourceIds.bg_ukey1)
                                setTextColor(getContext().getResources().getColor(ColorRes.colorText))
                                // Every branch resets text, background, color, enabled state,
                                // click listener and width, because holders are recycled and may
                                // carry another branch's styling.
                                isEnabled = true
                                setOnClickListener { onMutualFollowClicked(itemData) }
                                layoutParams.apply{
                                    // Converts dp to pixels: 72dp at density 3.0 gives 216 px,
                                    // wider than the 56dp used by the other three states.
                                    width = (getContext().getResources().getDisplayMetrics().density * 72).toInt()
                                }.also {
                                    // Reassigning layoutParams makes the view request a new
                                    // layout, so the new width takes effect.
                                    setLayoutParams(it)
                                }
                            }
                        } else {
                            followButton.apply {
                                text = "回关"
                                setBackgroundResource(ResourceIds.bg_b6b6)
                                setTextColor(getContext().getResources().getColor(ColorRes.colorAccent))
                                isEnabled = true
                                setOnClickListener { onFollowedMeClicked(itemData) }
                                layoutParams.apply{
                                    width = (getContext().getResources().getDisplayMetrics().density * 56).toInt()
                                }.also {
                                    setLayoutParams(it)
                                }
                            }
                        }
                    }
                    else -> {
                        // 按钮状态切换处理
                        if (isFollowed) {
                            followButton.apply {
                                text = "已关注"
                                setBackgroundResource(ResourceIds.bg_ukey1)
                                setTextColor(getContext().getResources().getColor(ColorRes.colorText))
                                isEnabled = true
                                setOnClickListener { onAlreadyFollowClicked(itemData) }
                                layoutParams.apply{
                                    width = (getContext().getResources().getDisplayMetrics().density * 56).toInt()
                                }.also {
                                    setLayoutParams(it)
                                }
                            }
                        } else {
                            followButton.apply {
                                text = "关注"
                                setBackgroundResource(ResourceIds.bg_b6a6)
                                setTextColor(getContext().getResources().getColor(ColorRes.colorFollowAccent))
                                isEnabled = true
                                setOnClickListener { onNotFollowClicked(itemData) }
                                layoutParams.apply{
                                    width = (getContext().getResources().getDisplayMetrics().density * 56).toInt()
                                }.also {
                                    setLayoutParams(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each of the four click handlers first reports the state the button showed, then requests the
     * opposite action. Mutual follow and following lead to unfollow; follow back and follow lead
     * to follow.
     */
    private fun onMutualFollowClicked(itemData: FollowerInfo) {
        onFollowStatusClick.invoke(itemData, "mutual_follow")
        onUnfollowClick.invoke(itemData)
    }

    private fun onFollowedMeClicked(itemData: FollowerInfo) {
        onFollowStatusClick.invoke(itemData, "followed_me")
        onFollowClick.invoke(itemData)
    }

    private fun onAlreadyFollowClicked(itemData: FollowerInfo) {
        onFollowStatusClick.invoke(itemData, "already_follow")
        onUnfollowClick.invoke(itemData)
    }

    private fun onNotFollowClicked(itemData: FollowerInfo) {
        onFollowStatusClick.invoke(itemData, "not_follow")
        onFollowClick.invoke(itemData)
    }
}
