/*
 * Renders the header row of a timelines item (publisher avatar, grade badge, nickname and post
 * time) along with either a follow or a delete action. Callers run initView to bind the child
 * views, then initData to cache the PanelModel, its item and the current user id, then
 * displayView, which reads only those cached fields. Avatar, follow and delete clicks pass through
 * login checks or confirmation dialogs before launching main-scope coroutines that call
 * TimelinesRepository, with a progress dialog shown around each request. A successful delete or
 * follow posts an event through EventBusUtils, and a successful follow also re-runs displayView to
 * refresh the button.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import baseres.BaseColors
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.model.entity.TimelinesUserInfo
import com.jalsalia.vswxk.timelines.FollowActionResult
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.UserTimelinesActivity
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import com.jalsalia.vswxk.timelines.item.view.VerifiedAvatarView
import app.gson.EventBusUtils
import app.model.TitleInfo
import app.model.ViewState2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.netresult.BizResult
import panelmodel.PanelModel
import res.AppColors
import res.AppDrawables
import res.AppIds

class TimelinesTopPanel : TimelinesPanel {

    private var avatarView: VerifiedAvatarView? = null
    private var nicknameView: TextView? = null
    private var gradeView: TextView? = null
    private var followButton: TextView? = null
    private var deleteButton: TextView? = null
    private var timeView: TextView? = null

    /**
     * Filled by initData; displayView and every click handler read these instead of taking
     * parameters, so initData must run before them.
     */
    private var panelModel: PanelModel? = null
    private var itemModel: TimelinesItemModel? = null
    /**
     * Read once per initData call and compared with the publisher id to choose between the delete
     * and follow actions.
     */
    private var currentUserId: String? = null

    // Grade badge backgrounds, indexed by grade level - 1
    private val gradeResIds = intArrayOf(
        AppDrawables.bg_grade_1, AppDrawables.bg_grade_2, AppDrawables.bg_grade_3,
        AppDrawables.bg_grade_4, AppDrawables.bg_grade_5, AppDrawables.bg_grade_6, AppDrawables.bg_grade_7
    )


    /**
     * A null view leaves every child reference null; all later uses are safe calls, so nothing is
     * then drawn or wired.
     */
    override fun initView(view: View?, itemStyle: ITimelinesItemView.ItemStyle) {
        view?.run {
            avatarView = findViewById(AppIds.timelines_top_avatar)
            gradeView = findViewById(AppIds.timelines_top_grade)
            nicknameView = findViewById(AppIds.timelines_top_nickname)
            followButton = findViewById(AppIds.timelines_top_follow)
            deleteButton = findViewById(AppIds.timelines_top_delete)
            timeView = findViewById(AppIds.timelines_top_time)
        }
    }

    override fun initData(panelModel: PanelModel?) {
        this.panelModel = panelModel
        itemModel = panelModel?.itemModel
        currentUserId = TimeLinesConfig.getDataConfig()?.userInfo?.userId
    }

    /**
     * With no itemModel or publisherInfo the header views are left untouched. Both action branches
     * set visibility on both buttons, so a reused row does not keep the previous item's button
     * state.
     */
    override fun displayView() {
        val userInfo = itemModel?.publisherInfo
        if (userInfo != null) {
            // The verified badge is suppressed only for the official item style.
            avatarView?.setImage(
                userInfo,
                DensityUtils.dp2px(40),
                isNeedShowBigV = panelModel?.itemStyle != ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL
            )
            avatarView?.setOnClickListener { v ->
                onAvatarClick(userInfo)
            }

            gradeView?.run {
                text = userInfo.gradeName
                if (!userInfo.gradeName.isNullOrEmpty()) {
                    // The level is clamped to the array size before subtracting one: level 3 gives
                    // index 2, level 9 gives minOf(9, 7) - 1 = 6, and level 0 or below uses the
                    // default background.
                    userInfo.curGrade?.toInt()?.let { level ->
                        setBackgroundResource(
                            if (level > 0) gradeResIds.get(minOf(level, gradeResIds.size) - 1) else AppDrawables.bg_grade_default
                        )
                    }
                    visibility = View.VISIBLE
                } else {
                    // An empty or null grade name hides the badge regardless of curGrade.
                    visibility = View.GONE
                }
            }

            nicknameView?.let {
                it.text = userInfo.nickname
            }
            // Own post on the user's own timeline pages: offer delete instead of follow
            if (TextUtils.equals(userInfo.userId, currentUserId)
                    && panelModel?.itemStyle != ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE
                    && (panelModel?.commonParamsProvider?.commonParams?.pageType == "my_timelines"
                            || panelModel?.commonParamsProvider?.commonParams?.pageType == "my_profile_page")) {
                // Reached only when TextUtils.equals matches the publisher and current user ids
                // (two nulls also match), the style is not exchange, and the page type is one of
                // the two own-page values.
                deleteButton?.let { deleteButton ->
                    deleteButton.visibility = View.VISIBLE
                    deleteButton.setOnClickListener { view ->
                        onDeleteButtonClick(deleteButton, view)
                    }
                }

                followButton?.visibility = View.GONE
            } else {
                deleteButton?.visibility = View.GONE
                // Shown only when showFollowButton is true and the page type is not profile_page;
                // a null page type passes that check.
                followButton?.let { followButton ->
                    if (userInfo.showFollowButton == true && panelModel?.commonParamsProvider?.commonParams?.pageType != "profile_page"
                        ) {
                            followButton.visibility = View.VISIBLE
                            // Text, color and background all switch together on isFollowed, so a
                            // refresh after following flips the whole look.
                            if (userInfo.isFollowed == true) {
                                followButton.text = "已关注"
                                followButton.setTextColor(ContextCompat.getColor(followButton.context, AppColors.followed_text_color))
                                followButton.setBackgroundResource(AppDrawables.bg_followed_button);
                            } else {
                                followButton.text = "关注"
                                followButton.setTextColor(ContextCompat.getColor(followButton.context, BaseColors.follow_text_color))
                                followButton.setBackgroundResource(AppDrawables.bg_follow_button);
                            }
                            followButton.setOnClickListener { view ->
                                onFollowClick(userInfo, followButton, view)
                            }
                    } else {
                        followButton.visibility = View.GONE
                    }
                }
            }
        }
        // The time text is only written when share content exists.
        val shareContentInfo = itemModel?.shareContentInfo
        if (shareContentInfo != null) {
            timeView?.text = shareContentInfo.displayTime
        }
    }

    /**
     * Opens the publisher's timeline page when allowed, and logs an avatar click in every case
     * except the early return below.
     */
    private fun onAvatarClick(userInfo: TimelinesUserInfo) {
        val context = panelModel?.context
        if (context is UserTimelinesActivity) {
            // Returning here also skips the tracking event below.
            if (context.profileOwnerUserId == userInfo.userId) {
                //不处理
                return
            }
        }
        // Both the global config flag and the publisher's own string flag "1" are required;
        // navigation then waits for the login callback.
        if (TimeLinesConfig.getDataConfig()?.otherInfo?.allowAccessProfile == true
            && userInfo.allowProfileView == "1"
        ) {
            (context as? BaseCommonActivity)?.requestLoginForCallback(
                true,
                { context ->
                    val routerParams = UrlRouterParams()
                    routerParams.pageUrl = "wxkrouter://main/v_share_circle_my_timelines"
                    val params = routerParams.paramMap
                    params.put("targetUcode", userInfo.ucode)
                    params.put("userType", userInfo.type)
                    params.put("visitSource", "1")
                    UrlRouterManager.getInstance().startRoute(context, routerParams)
                }
            )
        }

        // Logged even when navigation was not permitted.
        EventTracker.logActivityWithParam("active_weixiangke_wxq_avatar_click", JsonObject().apply {
            addProperty(
                "content_type",
                TimeLinesConfig.getStyleName(panelModel?.itemStyle)
            )
            addProperty("content_id", itemModel?.shareContentInfo?.id)
        })
    }

    /**
     * After login, a followed publisher first gets the unfollow confirmation, while an unfollowed
     * one is followed directly; both paths end in followPublisher.
     */
    private fun onFollowClick(
        userInfo: TimelinesUserInfo,
        followButton: TextView,
        view: View?
    ) {
        (panelModel?.context as? BaseCommonActivity)?.requestLoginForCallback(
            true,
            { context ->
                if (userInfo.isFollowed == true) {
                    showUnfollowDialog(followButton.context)
                } else {
                    followPublisher()
                }
            }
        )

        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_content_follow_click",
            JsonObject().apply {
                addProperty(
                    "content_type",
                    TimeLinesConfig.getStyleName(panelModel?.itemStyle)
                )
                addProperty("content_id", itemModel?.shareContentInfo?.id)
                // Reflects isFollowed at the moment this line runs, before any request has changed
                // it.
                addProperty("activity", if (userInfo.isFollowed == true) "0" else "1")//0 取关 1关注

                addProperty(
                    "page_type",
                    panelModel?.commonParamsProvider?.commonParams?.pageType
                )

            })

    }

    private fun onDeleteButtonClick(
        deleteButton: TextView,
        view: View?
    ) {
        showDeleteDialog(deleteButton.context)
    }

    /**
     * Only the right button acts; the other two callbacks do nothing, so the dialog just closes.
     */
    private fun showDeleteDialog(context: Context) {
        GeneralCommonDialog(context,
            "确认要删除该帖子？", "我再想想",
            "删除", object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(v: View) {
                }

                override fun onRightClick(v: View) {
                    deleteTimeline()
                }

                override fun onLeftClick(v: View) {
                }
            }).show()
    }

    /**
     * Nothing happens without share content; an empty id returns before the progress dialog
     * appears, so no dialog is left open.
     */
    private fun deleteTimeline() {
        itemModel?.shareContentInfo?.let { shareContentInfo ->
            MainScope().launch {
                if (shareContentInfo.id.isNullOrEmpty()) {
                    return@launch
                }
                ProgressDialogHelper.showDialog(panelModel?.context)
                val bizResult = TimelinesRepository.requestTimelinesDelete(shareContentInfo.id!!)
                // The deleted content id is carried in the TitleInfo title for event subscribers.
                if (bizResult is BizResult.SuccessResult<*>) {
                    val titleInfo = TitleInfo()
                    titleInfo.title = shareContentInfo.id
                    EventBusUtils.post(titleInfo)
                } else if (bizResult is BizResult.ErrorResult<*>) {
                    ToastUtils.showLongToast(bizResult.errorMsg)
                } else {
                    ToastUtils.showNetworkError()
                }
                // Reached after all three result branches, closing the dialog opened above.
                ProgressDialogHelper.dismissDialog()
            }
        }
    }

    /**
     * Sends "0" to unfollow when currently followed, otherwise "1", matching the codes used in the
     * follow tracking event.
     */
    private fun followPublisher() {
        itemModel?.publisherInfo?.let { userInfo ->
            MainScope().launch {
                ProgressDialogHelper.showDialog(panelModel?.context)
                val followAction =
                    if (userInfo.isFollowed == true) "0"
                    else "1"
                val bizResult = TimelinesRepository.requestUserFollow(userInfo, followAction)
                if (bizResult is BizResult.SuccessResult<*>) {
                    // If the response has no data, the UI stays as it was, though the progress
                    // dialog is still dismissed.
                    bizResult.data?.let { followActionResult ->
                        (followActionResult as FollowActionResult).data?.let { data ->
                            userInfo.isFollowed = data.isFollowed
                            displayView()
                            // Subscribers receive the publisher id in text and the new followed
                            // state in isVisible.
                            val followAction = ViewState2()
                            followAction.text = userInfo.userId
                            followAction.isVisible = data?.isFollowed ?: false
                            EventBusUtils.post(followAction)
                        }
                    }
                } else if (bizResult is BizResult.ErrorResult<*>) {
                    ToastUtils.showLongToast(bizResult.errorMsg)
                } else {
                    ToastUtils.showNetworkError()
                }
                ProgressDialogHelper.dismissDialog()
            }
        }
    }

    /**
     * The right button calls followPublisher while isFollowed is still true, so it sends the
     * unfollow action "0".
     */
    private fun showUnfollowDialog(context: Context) {
        GeneralCommonDialog(context,
            "确认不再关注该推手？", "我再想想",
            "取消关注", object : GeneralCommonDialog.GeneralDialogListener {
                override fun onSubmitClick(v: View) {
                }

                override fun onRightClick(v: View) {
                    followPublisher()
                }

                override fun onLeftClick(v: View) {
                }
            }).show()
    }
}
