/*
 * Shows the answers for one content item in a bottom sheet and lets a logged-in user post a new
 * one, with data fetched and published through TimelinesCommentViewModel. onViewCreated wires the
 * views and registers the LiveData observers. It then copies the fragment arguments into the view
 * model and adapter, and only after that starts the first page load. Each page result reaches
 * refreshCommentWidget, which replaces or appends adapter data and turns pull-to-load-more on or
 * off. LoadMoreListener asks for later pages, and the view model's publish result is put at the
 * top of the list.
 */
package com.jalsalia.vswxk.timelines

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonObject
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.net.util.NetErrorMapper
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.reponse.TimelinesCommentDataResult
import com.jalsalia.vswxk.main.ui.fragment.BaseBottomSheetDialogFragment
import com.jalsalia.vswxk.timelines.adapter.TimelinesCommentListAdapter
import com.jalsalia.vswxk.timelines.item.view.VerifiedAvatarView
import com.jalsalia.vswxk.timelines.viewmodel.TimelinesCommentViewModel

import app.netresult.BizResult
import app.res3.SessionUtils

/**
 * Implements OnSendListener so that TimelinesInputDialog, created with newInstance(this), can pass
 * the typed text back to send.
 */
class TimelinesCommentDialog : BaseBottomSheetDialogFragment(), TimelinesInputDialog.OnSendListener {

    companion object {
        fun newInstance(): TimelinesCommentDialog = TimelinesCommentDialog()
    }

    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Created once per fragment. initRecycleView wraps it in HeaderWrapAdapter, and its itemCount
     * decides between the content and empty states.
     */
    private val mAdapter = TimelinesCommentListAdapter()
    private var mRecyclerView: XRecyclerView? = null
    private var loadingView: LoadingLayout4Home? = null
    /**
     * Scoped to this fragment. It is internal so the nested LoadMoreListener can request pages
     * through it.
     */
    internal val mViewModel: TimelinesCommentViewModel by lazy {
        ViewModelProvider(this).get(TimelinesCommentViewModel::class.java)
    }

    private var titleText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vswxk_timelines_dialog_comment, container, false)
    }

    /**
     * Sizing is done here because the dialog window and its design_bottom_sheet container exist by
     * now. The sheet's height and peek height are both taken from 609, and it opens expanded with
     * hiding turned off, so dragging it down does not dismiss it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val bottomSheet: FrameLayout? = it.window?.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { view ->
                view.background = ColorDrawable(Color.TRANSPARENT)
                view.layoutParams.height = DensityUtils.dp(609)
                behavior = BottomSheetBehavior.from(view).apply {
                    peekHeight = DensityUtils.dpToPx(609)
                    state = BottomSheetBehavior.STATE_EXPANDED
                    isHideable = false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.comment_close_btn)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.comment_input_btn)?.setOnClickListener {
            // Without a remembered session, login is requested first, and the input dialog opens
            // only if a session exists once the login callback runs. The click is logged either
            // way.
            if (SessionUtils.isRemembered()) {
                TimelinesInputDialog.newInstance(this)
                    .show(childFragmentManager, TimelinesInputDialog::class.java.name)
            } else {
                (activity as? BaseCommonActivity)?.requestLoginForCallback(true) {
                    if (SessionUtils.isRemembered()) {
                        TimelinesInputDialog.newInstance(this)
                            .show(childFragmentManager, TimelinesInputDialog::class.java.name)
                    }
                }
            }
            val params = JsonObject()
            // replyCommentId holds the "contentType" argument, so content_type falls back to
            // "qa_reward" when no such argument was given.
            params.addProperty("content_type", mViewModel.replyCommentId ?: "qa_reward")
            params.addProperty("content_id", mViewModel.contentId)
            params.addProperty("review_id", "")
            EventTracker.logActivityWithParam("active_weixiangke_wxq_content_publish_review_click", params)
        }

        mRecyclerView = view.findViewById(R.id.comment_recycler_view)
        loadingView = view.findViewById(R.id.comment_loading_view)
        loadingView?.apply {
            setNeedRecommendData(false)
            showEmptyRetryLoadBtn(false)
            setEmptyTip("暂无回答，快去回答吧~")
            // Retry reloads the first page, with isLoadMore false, so the list is replaced rather
            // than appended.
            setOnRetryClickListener {
                mViewModel.loadCommentList(false)
            }
        }

        titleText = view.findViewById(R.id.comment_title)

        initRecycleView()

        // Each emission pairs a result with whether it was a load-more request. After a failed
        // load-more, pull-to-load is re-enabled so the user can pull again, while a failed first
        // page shows the error state instead. The progress dialog is dismissed after every
        // outcome.
        mViewModel.commentListLiveData.observe(this) {
            val (bizResult, isLoadMore) = it
            if (isLoadMore) {
                mRecyclerView?.stopLoadMore()
            }
            when (bizResult) {
                is BizResult.SuccessResult -> {
                    // A null data passes this nullable cast, and refreshCommentWidget then returns
                    // without touching the list or the footer.
                    val result = bizResult.data as TimelinesCommentListResult?
                    refreshCommentWidget(result?.data, isLoadMore)
                }
                is BizResult.ErrorResult -> {
                    if (isLoadMore) {
                        mRecyclerView?.setPullLoadEnable(true)
                    } else {
                        loadingView?.showError(bizResult.errorCode)
                    }
                }
                is BizResult.ThrowableResult -> {
                    if (isLoadMore) {
                        mRecyclerView?.setPullLoadEnable(true)
                    } else {
                        loadingView?.showError(NetErrorMapper.toErrorCode(bizResult.throwable).toInt())
                    }
                }
            }
            ProgressDialogHelper.dismissDialog()
        }

        // The new comment goes first in the adapter. showContent is called because the loading
        // view may still be showing the empty state from an empty first page.
        mViewModel.publishResultLiveData.observe(this) {
            mAdapter.addDataToFirst(it)
            loadingView?.showContent()
        }

        // The avatar is set only when the config provides user info; otherwise the view keeps its
        // layout default.
        val userInfo = TimeLinesConfig.getDataConfig()?.userInfo
        userInfo?.let {
            val avatarView = view.findViewById<VerifiedAvatarView>(R.id.comment_avatar)
            avatarView.setImage(userInfo, DensityUtils.dp(34))
        }

        // These values must reach the view model before loadCommentList below, because the request
        // is built from them.
        val args = arguments
        mViewModel.contentId = args?.getString("contentId")
        mViewModel.rootCommentId = args?.getString("topRootCommentId")
        mViewModel.topChildCommentId = args?.getString("topChildCommentId")
        mViewModel.replyCommentId = args?.getString("contentType")

        mAdapter.contentId = mViewModel.contentId
        mAdapter.contentType = mViewModel.replyCommentId

        // The first page uses isLoadMore false, so the observer replaces the adapter data and
        // reports errors through the loading view.
        loadingView?.showLoading()
        mViewModel.loadCommentList(false)
    }

    private fun initRecycleView() {
        mRecyclerView?.let { view ->
            // RecyclerView
            val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            view.layoutManager = layoutManager
            view.setPullRefreshEnable(false)
            // Stays off until a first page arrives that is not the last one.
            view.setPullLoadEnable(false) // 上拉加载更多
            // 去掉item 变化动画
            view.itemAnimator = null
            view.setXListViewListener(LoadMoreListener(view, this))

            // Positions are counted in the wrapping HeaderWrapAdapter. Positions 0 and 1 get no
            // top gap, while position 2 onward get 20 dp. Position -1, such as a view being
            // removed, is skipped.
            view.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val childAdapterPosition = parent.getChildAdapterPosition(view)
                    if (childAdapterPosition == -1) return
                    if (childAdapterPosition <= 1) {
                        outRect.top = DensityUtils.dp(0)
                    } else {
                        outRect.top = DensityUtils.dp(20)
                    }
                    outRect.left = DensityUtils.dp(12)
                    outRect.right = DensityUtils.dp(12)
                }

            })
            view.adapter = HeaderWrapAdapter(mAdapter)
        }
    }

    /**
     * Keeps a reference to the dialog so it can reach mViewModel.
     */
    class LoadMoreListener(val recyclerView: XRecyclerView, val dialog: TimelinesCommentDialog) : XRecyclerView.ListViewListener {
        /**
         * Left empty because pull-to-refresh is disabled in initRecycleView.
         */
        override fun onRefresh() {

        }

        override fun onLoadMore() {
            // Load-more is switched off before requesting so repeated pulls can't start
            // overlapping page loads. It is turned back on after a successful page that is not
            // the last, or after a failed page so the user can try again.
            recyclerView.disablePullLoadEnable()
            dialog.mViewModel.loadCommentList(true)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshCommentWidget(data: TimelinesCommentDataResult?, isLoadMore: Boolean) {
        val recyclerView = mRecyclerView?: return
        data ?: return
        val isLastPage = data.isLast ?: true    // isLastPage true 为最后一页

        // update listview data
        val listData = data.comments

        val totalTitle = data.count
        titleText?.text = "共${totalTitle ?: ""}条回答"
        // setData
        if (isLoadMore) {
            // Load-more pages are appended; a first page or retry replaces everything.
            mAdapter.addData(listData)
        } else {
            mAdapter.setData(listData)
        }

        // show view
        // 显示具体分页提示文本
        if (isLastPage) {
            recyclerView.setPullLoadEnable(false)
            recyclerView.setFooterHintTextAndShow("已经到底了")
        } else {
            recyclerView.setPullLoadEnable(true)
            recyclerView.setFooterHintTextAndShow("上拉显示更多")
        }
        loadingView?.apply {
            // Decided on the adapter's total after the update, so an empty load-more page keeps
            // the earlier items visible instead of showing the empty state.
            if (mAdapter.itemCount > 0) {
                showContent()
            } else {
                showEmpty()
            }
        }
    }

    override fun send(text: String?) {
        // Publishes the text with null as the second argument. The result comes back through
        // publishResultLiveData.
        mViewModel.publishComment(text, null)
    }

}
