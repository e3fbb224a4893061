/*
 * Shows searched users with avatar, nickname, grade badge and post, follower and like counts, and
 * opens a user's timelines page when a row is tapped. setDataSources replaces userList and
 * addDataSources appends to it. Both refresh the whole list. onBindViewHolder reads the row from
 * userList. A tap first checks the timelines config, then the current activity, before routing
 * through the login callback.
 */
package com.jalsalia.vswxk.timelines.adapter

import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.image.FrescoHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.model.entity.SearchUserInfo
import com.jalsalia.vswxk.timelines.TimeLinesConfig

class TimelinesSearchUserAdapter : RecyclerView.Adapter<TimelinesSearchUserAdapter.UserImageViewHolder>() {
    /**
     * 用户集合信息
     */
    private val userList:MutableList<SearchUserInfo> = mutableListOf()

    /**
     * Seven grade backgrounds, indexed by grade minus one.
     */
    private val levelIcons = intArrayOf(
        ResourceIds.bgGradeLevel1, ResourceIds.bgGradeLevel2, ResourceIds.bgGradeLevel3,
        ResourceIds.bgGradeLevel4, ResourceIds.bgGradeLevel5, ResourceIds.bgGradeLevel6, ResourceIds.bgGradeLevel7
    )
    /**
     * 添加数据源信息
     * @param newDataSources List<SearchUserInfo>
     */
    fun addDataSources(newDataSources: List<SearchUserInfo>?) {
        try {
            // Null or empty input appends nothing but still refreshes the list.
            if (!newDataSources.isNullOrEmpty()) {
                this.userList.addAll(newDataSources)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: UserImageViewHolder, position: Int) {
        // An out-of-range position returns early and leaves the holder showing whatever it showed
        // before.
        val userInfo = userList.getOrNull(position)?:return
        bindAvatar(holder, userInfo)
        // 昵称
        holder.nameView.text = userInfo.nickName
        // 用户级别 如果用户级别信息描述不为空 则展示 否则隐藏
        holder.levelView.apply {
            this.text = userInfo.curGradeDesc.toString()
            val curGradeDesc = userInfo.curGradeDesc// 文本信息
            // Whether the badge shows depends on the description text, not on curGrade; a null
            // curGrade keeps the old background.
            if(curGradeDesc.isNullOrEmpty()){
                this.visibility=View.GONE
            }else{
                userInfo.curGrade?.let{
                    // Grade 1 uses index 0, and grade 10 is clamped to min(10, 7) - 1 = 6, the
                    // last icon. Grade 0 or below uses the default background.
                    this.setBackgroundResource(if(it>0)levelIcons[minOf(it, levelIcons.size)-1] else ResourceIds.bgGradeLevelDefault)
                }
                this.visibility = View.VISIBLE
            }
        }
        // 帖子、粉丝、点赞数
        holder.statsView.text="${userInfo.postCount ?: 0}帖子 | ${userInfo.followerCount ?: 0}粉丝 | ${userInfo.likeCount ?: 0}点赞"
        // 点击头像进入个人主页（需配置允许访问并登录）
        holder.itemView.setOnClickListener {
            val otherInfo = TimeLinesConfig.getDataConfig()?.otherInfo
            // Navigation happens only when the config exists and allowAccessProfile is true;
            // otherwise the tap only logs the event.
            if (otherInfo?.allowAccessProfile == true) {
                // If the current activity is not a BaseCommonActivity, the safe cast yields null
                // and nothing opens.
                val activity = AppContext.getInstance().getCurrentActivity() as? BaseCommonActivity
                // Routing is done inside the callback given to requestLoginForCallback, using the
                // context that the callback receives.
                activity?.requestLoginForCallback({ context ->
                    val params = UrlRouterParams()
                    params.pageUrl = "wxkrouter://main/v_share_circle_my_timelines"
                    params.paramMap["targetUcode"] = userInfo.ucode
                    params.paramMap["userType"] = userInfo.userType
                    params.paramMap["visitSource"] = "4"
                    UrlRouterManager.getInstance().startRoute(context, params)
                }, true)
            }
            // The event is logged on every tap, whatever the access or login result.
            EventTracker.logActivity("active_weixiangke_wxq_avatar_click")
        }
    }
    /**
     * 加载头像
     * @param holder UserImageViewHolder
     * @param userInfo SearchUserInfo
     */
    private fun bindAvatar(holder: UserImageViewHolder, userInfo: SearchUserInfo) {
        FrescoHelper.urlRequest(userInfo.avatarUrl)
            .asAvatar()
            .withDefaultImage()
            .into(holder.avatarView)
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserImageViewHolder {
        val inflate =LayoutInflater.from(parent.context).inflate(ResourceIds3.itemTimelinesSearchUser, parent, false)
        return UserImageViewHolder(inflate)
    }

    /**
     * 设置界面数据
     * @param newDataSources List<SearchUserInfo>
     */
    fun setDataSources(newDataSources: List<SearchUserInfo>?) {
        try {
            // Clearing first means null or empty input leaves the list empty.
            this.userList.clear()
            if (!newDataSources.isNullOrEmpty()) {
                this.userList.addAll(newDataSources)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Looks up the four views once when the holder is created, so bindings reuse them.
     */
    class UserImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 头像
         */
        val avatarView: VipImageView =itemView.findViewById(ResourceIds2.userAvatar)
        /**
         * 昵称
         */
        val nameView: TextView =itemView.findViewById(ResourceIds2.userNickName)
        /**
         * 级别信息
         */
        val levelView: TextView =itemView.findViewById(ResourceIds2.userGrade)
        /**
         * 粉丝数据信息
         */
        val statsView: TextView= itemView.findViewById(ResourceIds2.userStats)
    }
}
