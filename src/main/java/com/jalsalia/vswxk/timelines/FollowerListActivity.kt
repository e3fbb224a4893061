/*
 * Shows a paged list of a target user's followers and lets the viewer follow or unfollow each one
 * from its row. initView reads the target from the intent, builds FollowerListAdapter with four
 * row callbacks and hands it to the list inside a HeaderWrapAdapter. initData logs the page view
 * and loads page 1. Scrolling to the bottom calls onLoadMore, which loads the next page and
 * appends it. Follow clicks, either direct or after the unfollow confirmation, call the server,
 * write the returned state back into the row and post a ViewState2 event. mAdapter is assigned
 * only in initView, so initView must run before any request result arrives.
 */
package com.jalsalia.vswxk.timelines

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.gson.EventBusUtils
import app.model.ViewState2
import app.netresult.BizResult
import res.CommonParams
import app.res2.ResourceIds2
import app.res3.SessionUtils
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.BaseInfo
import com.jalsalia.vswxk.main.model.entity.FollowerInfo
import com.jalsalia.vswxk.main.ui.util.ViewAnimator
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.adapter.FollowerListAdapter
import kotlinx.coroutines.launch

/**
 * 粉丝列表
 */
class FollowerListActivity : BaseCommonActivity(), XRecyclerView.ListViewListener {

    /**
     * Assigned in initView; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FollowerListAdapter
    /**
     * Shown by the scroll listener once the list is deep enough; initListener makes a click on it
     * scroll back to the top.
     */
    internal val goTopView: ImageView by lazy { findViewById(ResourceIds2.goTop) }
    /**
     * The list receives this wrapper, not mAdapter directly.
     */
    private var delegateAdapter: HeaderWrapAdapter? = null
    private var targetUCode: String? = null
    private var targetUserId: String? = null
    private var targetNickName: String? = null
    /**
     * 1-based page of the latest request. A full load resets it to 1, and each load-more raises it
     * before the request. If a load-more fails it is lowered again: with pages 1 and 2 loaded it
     * holds 2, a failing third request takes it to 3 and back to 2, so the next load-more asks for
     * page 3 again.
     */
    private var mPageStart: Int = 1
    /**
     * True when the target ucode equals the session ucode; it picks the title and the tracked
     * page_type, and is passed to the adapter.
     */
    private var isMineProfile: Boolean = false

    /**
     * Lazy, so the list is configured once, on first access.
     */
    private val mRecyclerView: XRecyclerView by lazy {
        (this.findViewById(ResourceIds2.recyclerView) as XRecyclerView).also {
            it.setPullLoadEnable(true)
            it.setLayoutManager(VirtualLayoutManager(this))
            // Each row gets a 12dp inset on the left and right and none on the top or bottom.
            val b1 = DensityUtils.dp2px(12)
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val adapterPosition = parent.getChildAdapterPosition(view)
                    // Views with no adapter position (-1) keep their default offsets.
                    if (adapterPosition == -1) {
                        return
                    }
                    outRect.left = b1
                    outRect.right = b1
                    outRect.bottom = 0
                    outRect.top = 0
                }
            })
            // Pull-to-refresh stays off; onRefresh does nothing.
            it.setPullRefreshEnable(false)
            it.setPullLoadEnable(true)
            it.setXListViewListener(this@FollowerListActivity)
            // Starting footer text; each loaded page replaces it according to isLast.
            it.setFooterHintTextAndShow("已经到底了")
            // With no item animator, notifyDataSetChanged redraws rows without change animations.
            it.itemAnimator = null
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The top button shows only while the first visible position is above 15: at
                    // 16 it is visible, at 15 it is hidden.
                    val rvFirstVisibleItem = ViewUtils.getRvFirstVisibleItem(it)
                    ViewAnimator.setVisibleAnimated((rvFirstVisibleItem > 15), goTopView)
                }
            })
        }
    }
    /**
     * Lazy overlay for loading, empty and error states; retry shows the progress dialog and
     * reloads page 1.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        (findViewById(ResourceIds2.loadingLayout) as LoadingLayout4Home).also { loadingLayout ->
            loadingLayout.showBackBtn(false)
            loadingLayout.showEmptyRetryLoadBtn(false)
            loadingLayout.setNeedRecommendData(false)
            loadingLayout.setEmptyTip("暂无粉丝数据")
            loadingLayout.setOnRetryClickListener {
                ProgressDialogHelper.showDialog(this)
                requestFollowerList(false)
            }
        }
    }

    private val titleText: TextView by lazy { findViewById(ResourceIds2.titleText) }
    private val backBtn: ImageView by lazy { findViewById(ResourceIds2.backBtn) }

    /**
     * 进入粉丝列表页的埋点
     */
    private fun enterCpPage() {
        // Page-view tracking; page_type is my_fans or other_fans, depending on isMineProfile.
        val cpPage = CpPage("page_weixiangke_wxq_fans_list")
        val params = JsonObject()
        params.addProperty("page_type", "${if (isMineProfile) "my_fans" else "other_fans"}")
        CpPage.property(cpPage, params)
        CpPage.enter(cpPage)
    }

    /**
     * 点击用户头像时的埋点
     */
    private fun onAvatarClickTrack(userInfo: FollowerInfo) {
        EventTracker.logActivity("active_weixiangke_wxq_fans_list_avatar_click")
    }

    /**
     * 关注按钮的点击
     */
    private fun onFollowClick(userInfo: FollowerInfo) {
        // Tied to the activity lifecycle, so the request is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            ProgressDialogHelper.showDialog(this@FollowerListActivity)
            // Sends "0" (unfollow) when the row is followed and "1" otherwise; a null isFollowed
            // counts as not followed.
            val action = if (userInfo.isFollowed == true) {
                "0"
            } else {
                "1"
            }
            // Packs the follower's fields into the BaseInfo the repository expects; the nulls fill
            // the remaining positions.
            val baseInfo = BaseInfo(userInfo.userId, userInfo.ucode, userInfo.nickName,
                    userInfo.avatarUrl, null, userInfo.userType, userInfo.curGrade,
                    userInfo.curGradeDesc, userInfo.curDan, userInfo.curDanName,
                    null, null, userInfo.isFollowed, null)
            when (val result = TimelinesRepository.requestUserFollow2(baseInfo, action)) {
                is BizResult.SuccessResult -> {
                    // The row takes the follow state the server returns rather than flipping it
                    // locally; if the response has no data, nothing changes.
                    result.data?.data?.let {
                        userInfo.isFollowed = it.isFollowed
                        mAdapter.notifyDataSetChanged()
                        // Broadcasts the user id with isVisible equal to the new follow state.
                        ViewState2().apply {
                            text = userInfo.userId
                            isVisible = (it.isFollowed == true)
                        }.also {
                            EventBusUtils.post(it)
                        }
                    }
                }
                is BizResult.ErrorResult -> {
                    ToastUtils.showLongToast(result.errorMsg)
                }
                else -> {
                    // Any other result type is reported as a network error.
                    ToastUtils.showNetworkError()
                }
            }
            // Runs after every branch, so the dialog shown at the start always closes.
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * 关注按钮的点击的埋点
     */
    private fun onFollowStatusClickTrack(userInfo: FollowerInfo, followStatus: String) {
        // Maps the row's status to the tracked action: mutual_follow and already_follow become
        // cancel_follow, followed_me becomes follow_back, and anything else becomes follow.
        val action = when (followStatus) {
            "mutual_follow" -> "cancel_follow"
            "already_follow" -> "cancel_follow"
            "followed_me" -> "follow_back"
            else -> "follow"
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("follow_status", followStatus)
        EventTracker.logActivityWithParam("active_weixiangke_wxq_fans_list_follow_click",
                jsonObject)
    }

    private fun requestFollowerList(isMore: Boolean) {
        // With no user id there is nothing to request, so the error view shows and any retry
        // dialog is closed.
        if (targetUserId.isNullOrEmpty()) {
            loadingLayout.showError()
            ProgressDialogHelper.dismissDialog()
            return
        }
        // The page index changes before the request starts; the failure branches undo the
        // load-more increment.
        if (isMore) {
            mPageStart++
        } else {
            mPageStart = 1
        }
        lifecycleScope.launch {
            val result = TimelinesRepository.requestFollowerList(targetUserId!!, mPageStart)
            // A missing isLast counts as the last page, which stops further load-more.
            var isLastPage = true
            when (result) {
                is BizResult.SuccessResult -> {
                    result.data?.data?.let { data ->
                        isLastPage = data.isLast ?: true
                        if (isMore) {
                            mAdapter.appendDataSources(data.followerList)
                        } else {
                            // A full reload replaces the list; the scroll back to the top is
                            // posted so it runs after the adapter's update.
                            mAdapter.setDataSources(data.followerList)
                            mRecyclerView.post {
                                mRecyclerView.scrollToPosition(0)
                            }
                        }
                        // On the last page, load-more is disabled and the end footer shows;
                        // otherwise load-more is enabled and the hint shows.
                        if (isLastPage) {
                            mRecyclerView.setPullLoadEnable(false)
                            mRecyclerView.setFooterHintTextAndShow("已经到底了")
                        } else {
                            mRecyclerView.setPullLoadEnable(true)
                            mRecyclerView.setFooterHintTextAndShow("上拉显示更多")
                        }
                        // The item count after the update picks between the content view and the
                        // empty view.
                        if (mAdapter.getItemCount() > 0) {
                            loadingLayout.showContent()
                        } else {
                            loadingLayout.showEmpty()
                        }
                    } ?: return@launch
                }
                is BizResult.ErrorResult -> {
                    // A first-page failure shows the error view with the server's code, while a
                    // load-more failure keeps the list and rolls back the page.
                    if (!isMore) {
                        loadingLayout.showError(result.errorCode)
                    } else {
                        mPageStart--
                    }
                }
                is BizResult.ThrowableResult -> {
                    if (!isMore) {
                        loadingLayout.showError()
                    } else {
                        mPageStart--
                    }
                }
            }
            // Closes the dialog shown by the retry button.
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * 取消关注弹窗
     */
    private fun showCancelFollowConfirmDialog(userInfo: FollowerInfo) {
        // Confirmation before unfollowing; only the right button calls onFollowClick, and the
        // other two buttons do nothing.
        GeneralCommonDialog(this, "确认不再关注该推手？", "我再想想", "取消关注",
                object : GeneralCommonDialog.GeneralDialogListener {
                    override fun onSubmitClick(v: View) {
                    }

                    override fun onRightClick(v: View) {
                        onFollowClick(userInfo)
                    }

                    override fun onLeftClick(v: View) {
                    }
                }).show()
    }

    /**
     * Logs the page entry first, then loads page 1.
     */
    override fun initData(savedInstanceState: Bundle?) {
        enterCpPage()
        requestFollowerList(false)
    }

    override fun initListener() {
        backBtn.setOnClickListener {
            finish()
        }
        // Posted so the scroll runs after any pending layout.
        goTopView.setOnClickListener {
            mRecyclerView.post {
                mRecyclerView.scrollToPosition(0)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Reads targetUcode, targetUserId and targetNickName; without targetUserId,
        // requestFollowerList goes straight to the error view.
        val intent: Intent? = getIntent()
        targetUCode = intent?.getStringExtra("targetUcode")
        targetUserId = intent?.getStringExtra("targetUserId")
        targetNickName = intent?.getStringExtra("targetNickName")
        isMineProfile = (targetUCode == SessionUtils.getUcode())
        if (isMineProfile) {
            titleText.text = "我的粉丝列表"
        } else {
            // A missing nickname leaves only the suffix.
            titleText.text = "${targetNickName ?: ""}的粉丝"
        }
        // The callbacks are follow, unfollow confirmation, avatar tracking and follow-status
        // tracking, in that order.
        mAdapter = FollowerListAdapter(isMineProfile,
                SessionUtils.getUcode(),
                { userInfo: FollowerInfo ->
                    onFollowClick(userInfo)
                }, { userInfo: FollowerInfo ->
                    showCancelFollowConfirmDialog(userInfo)
                }, { userInfo: FollowerInfo ->
                    onAvatarClickTrack(userInfo)
                }, { userInfo: FollowerInfo, followStatus: String ->
                    onFollowStatusClickTrack(userInfo, followStatus)
                })
        // First access to mRecyclerView here runs its lazy setup.
        delegateAdapter = HeaderWrapAdapter(mAdapter)
        mRecyclerView.setAdapter(delegateAdapter)
    }

    override fun onRefresh() {
    }

    /**
     * Called by XRecyclerView when pulling past the footer; it stops once the last page turns
     * load-more off.
     */
    override fun onLoadMore() {
        requestFollowerList(true)
    }

    override fun provideLayoutResId(): Int {
        return CommonParams.activityFollowerList
    }
}
