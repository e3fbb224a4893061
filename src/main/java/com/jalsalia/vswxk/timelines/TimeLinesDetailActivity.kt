/*
 * Shows the detail page of one timeline post. initData reads the intent into the view model and
 * starts the load. initListener observes loadStatus to switch the loading layout, and it observes
 * shareItemData to render the post through the item view factory, using the style chain from
 * TimeLinesConfig. The comment dialog then opens for most message types. The view fields are
 * looked up lazily on first access, so they must not be touched before the layout is inflated.
 */
package com.jalsalia.vswxk.timelines

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.viewmodel.TimeLinesDetailViewModel

import factory.TimelinesItemViewFactory

class TimeLinesDetailActivity : BaseCommonActivity() {

    /**
     * ViewModelProvider scopes the view model to this activity, so it survives configuration
     * changes.
     */
    private val mViewModel: TimeLinesDetailViewModel by lazy {
        return@lazy ViewModelProvider(this)[TimeLinesDetailViewModel::class.java]
    }

    /**
     * Configured once on first access; retry starts a new load, and the view model reports its
     * progress back through loadStatus.
     */
    private val loadingLayout: LoadingLayout4Home by lazy {
        return@lazy mRootView.findViewById<LoadingLayout4Home>(R.id.loading_layout).apply {
            this.showBackBtn(false)
            this.showEmptyRetryLoadBtn(false)
            this.setEmptyTip("暂无动态~")
            this.setNeedRecommendData(false)
            this.setOnRetryClickListener {
                mViewModel.loadShareContent()
            }
        }
    }

    private val mContentView: FrameLayout by lazy {
        return@lazy this.findViewById(R.id.content_view)
    }

    private val titleBarView: TitleBarView by lazy {
        return@lazy this.findViewById(R.id.title_bar_view)
    }

    /**
     * Derives the style the same way getContentType does. Position 0 is passed because only one
     * item is shown. The !! throws if the item view has no view.
     */
    private fun generateTimelinesItemView(timelinesItemModel: TimelinesItemModel): View {
        val itemView = TimelinesItemViewFactory.create(
            this,
            null,
            TimeLinesConfig.getItemStyle(
                TimeLinesConfig.getGroupStyleType(timelinesItemModel.shareContentInfo)
            ),
            null
        )
        itemView.bindData(timelinesItemModel, 0)
        return itemView.getView()!!
    }

    private fun showCommentDialog(timelinesItemModel: TimelinesItemModel) {
        // The tag lookup stops a repeated shareItemData emission from stacking a second dialog.
        if (this.getSupportFragmentManager().findFragmentByTag(TimelinesCommentDialog::class.java.getName()) != null) {
            return
        }
        val args = Bundle()
        args.putString("contentId", mViewModel.contentId)
        args.putString("topRootCommentId", mViewModel.topRootCommentId)
        args.putString("topChildCommentId", mViewModel.topChildCommentId)
        // Never null here, because every style that getItemStyle returns has a name in
        // getStyleName.
        args.putString("contentType", TimeLinesConfig.getContentType(timelinesItemModel))

        val commentDialog = TimelinesCommentDialog.newInstance()
        commentDialog.setArguments(args)
        commentDialog.show(
            this.getSupportFragmentManager(),
            TimelinesCommentDialog::class.java.getName()
        )
    }

    /**
     * Returns the raw group style number, for example 3 for a groupType 1 post outside the
     * exchange group.
     */
    fun getItemViewType(timelinesItemModel: TimelinesItemModel): Int {
        return TimeLinesConfig.getGroupStyleType(timelinesItemModel.shareContentInfo)
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_timelines_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        //透明沉浸式
        StatusBarHelper.setStatusBarTransparent(window)
        StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, true)
        // The spacer takes the status bar height, so that content starts below the transparent
        // bar.
        findViewById<View>(R.id.status_bar_view).run {
            layoutParams.height = ScreenUtils.getStatusBarHeight(this@TimeLinesDetailActivity)
        }

        titleBarView.updateBackground(Color.TRANSPARENT)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The intent is read before the load starts.
        mViewModel.readIntent(intent)
        mViewModel.loadShareContent()
    }

    override fun initListener() {
        // Each emission replaces the previous item view, and each emission that passes the message
        // type check shows the comment dialog unless one is already shown.
        mViewModel.shareItemData.observe(this) {
            val view = generateTimelinesItemView(it)
            if (view != null) {
                mContentView.removeAllViews()
                // -2 is WRAP_CONTENT, so the post view fills the width and sizes its own height.
                mContentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, -2)
                //消息类型为4、1、2时不显示评论列表
                if ("4" != mViewModel.messageType && "1" != mViewModel.messageType && "2" != mViewModel.messageType) {
                    showCommentDialog(it)
                }
            }
        }

        mViewModel.loadStatus.observe(this) {
            // Each load status maps to exactly one loading layout state.
            when (it) {
                LoadStatus.LOADING -> {
                    loadingLayout.showLoading()
                }
                LoadStatus.SUCCESS -> {
                    loadingLayout.showContent()
                }
                LoadStatus.EMPTY -> {
                    loadingLayout.showEmpty()
                }
                LoadStatus.FAIL -> {
                    loadingLayout.showError(-101)
                }
            }
        }
    }
}
