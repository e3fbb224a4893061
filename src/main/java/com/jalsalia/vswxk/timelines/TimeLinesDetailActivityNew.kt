/*
 * Shows one timeline post on a detail screen. It reads the intent extras and requests the post
 * through the detail view model, and each model delivered on detailLiveData re-binds the header
 * panels, body, image grid, labels, AI summary, bottom bar and comment list. The post's style is
 * derived from its content info and decides which sections appear. Comments are requested only for
 * posts whose contentStatus is 1 and that are not hot-goods posts. The comment total lives in
 * currentCommentCount and goes out over EventBus as a CounterInfo, while like changes go out as a
 * SettingsInfo. Listeners that read currentItemModel log null ids or do nothing until the first
 * bind has run.
 */
package com.jalsalia.vswxk.timelines

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.res3.SessionUtils
import app.gson.EventBusUtils
import app.model.CounterInfo
import app.model.ViewState2
import app.netresult.BizResult
import res.R
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.ui.widget.listview.HeaderWrapAdapter
import com.jalsalia.vswxk.base.ui.widget.listview.XRecyclerView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.model.entity.LoadStatus
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.adapter.TimelinesCommentListAdapter
import com.jalsalia.vswxk.timelines.adapter.TimelinesItemGridAdapter
import com.jalsalia.vswxk.timelines.item.panel.AiSummaryPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesHotGoodsDetailPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesTeamTaskPanel
import com.jalsalia.vswxk.timelines.item.panel.TimelinesTopPanel
import com.jalsalia.vswxk.timelines.item.view.GoodsLabelView
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import com.jalsalia.vswxk.timelines.item.view.VerifiedAvatarView
import com.jalsalia.vswxk.timelines.viewmodel.TimeLinesDetailViewModelNew
import com.jalsalia.vswxk.timelines.viewmodel.TimelinesCommentViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import panelmodel.PanelModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.graphics.Rect
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareBean
import com.jalsalia.vswxk.timelines.item.panel.CommonParams
import com.jalsalia.vswxk.timelines.item.panel.CommonParamsProvider
import app.model.SettingsInfo
import share.agent.ShareAgent

/**
 * 动态详情页界面
 */
class TimeLinesDetailActivityNew : BaseCommonActivity(), TimelinesInputDialog.OnSendListener {

    /**
     * Both view models come from ViewModelProvider scoped to this activity, so they outlive
     * configuration changes. commentViewModel gets its content and comment ids copied from
     * detailViewModel in bindDetailData, before any comment request can be made.
     */
    private val detailViewModel by lazy { ViewModelProvider(this).get(TimeLinesDetailViewModelNew::class.java) }
    private val commentViewModel by lazy { ViewModelProvider(this).get(TimelinesCommentViewModel::class.java) }

    /**
     * Every view field is resolved by findViewById on its first access. None of them may be read
     * before the content view is inflated, or the lookup fails.
     */
    private val loadingLayout: LoadingLayout4Home by lazy { findViewById(R.id.loadingLayout) }
    private val topInfoView: View by lazy { findViewById(R.id.topInfoLayout) }
    private val commentInputLayout: View by lazy { findViewById(R.id.commentInputLayout) }
    private val commentTitleText: TextView by lazy { findViewById(R.id.commentTitleText) }
    private val commentInputText: TextView by lazy { findViewById(R.id.commentInputText) }
    private val bottomInputText: TextView by lazy { findViewById(R.id.bottomInputText) }
    private val commentAvatarView: VerifiedAvatarView by lazy { findViewById(R.id.avatarView) }
    private val commentListView: XRecyclerView by lazy { findViewById(R.id.commentListView) }
    private val labelContainer: LinearLayout by lazy { findViewById(R.id.labelContainer) }
    private val backView: ImageView by lazy { findViewById(R.id.backView) }
    private val shareView: ImageView by lazy { findViewById(R.id.shareView) }
    private val bottomBar: View by lazy { findViewById(R.id.bottomInfoLayout) }
    private val bottomInteractive: View by lazy { findViewById(R.id.bottomInteractiveLayout) }
    private val bottomHotGoodsViewGoods: TextView by lazy { findViewById(R.id.bottomHotGoodsViewGoods) }
    private val bottomHotGoodsShare: TextView by lazy { findViewById(R.id.bottomHotGoodsShare) }
    private val viewCountText: TextView by lazy { findViewById(R.id.viewCountText) }
    private val voteCountText: TextView by lazy { findViewById(R.id.voteCountText) }
    private val questionCountText: TextView by lazy { findViewById(R.id.questionCountText) }
    private val scrollerLayout: ConsecutiveScrollerLayout by lazy { findViewById(R.id.scrollerLayout) }
    private val contentText: TextView by lazy { findViewById(R.id.contentText) }
    private val titleText: TextView by lazy { findViewById(R.id.titleText) }
    private val gridView: GridView by lazy { findViewById(R.id.gridView) }
    private val auditView: View by lazy { findViewById(R.id.auditLayout) }
    private val auditText: TextView by lazy { findViewById(R.id.auditContent) }
    private val hotGoodsDetailRoot: View by lazy { findViewById(R.id.hotGoodsDetailRoot) }

    /**
     * topPanel, teamTaskPanel and aiSummaryPanel get initView again on every bindDetailData.
     * hotGoodsDetailPanel gets initView only once, through ensureHotGoodsDetailPanel.
     */
    private val topPanel = TimelinesTopPanel()
    private val teamTaskPanel = TimelinesTeamTaskPanel()
    private val aiSummaryPanel = AiSummaryPanel()
    private val hotGoodsDetailPanel = TimelinesHotGoodsDetailPanel()
    /**
     * Handed to every panel as panelCallback. It supplies a pageName of detail_page and an empty
     * sceneType.
     */
    private val dataSync = DetailSceneProvider()
    private val commentAdapter = TimelinesCommentListAdapter()

    /**
     * Starts as the QA style until bindDetailData derives the real one. Click handlers read it
     * when they fire, so a click before data arrives logs the QA style name.
     */
    var currentItemStyle: ITimelinesItemView.ItemStyle = ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA
    /**
     * Null until detailLiveData first delivers a model. Like results and comment counts are
     * written into this same object in place.
     */
    private var currentItemModel: TimelinesItemModel? = null

    /**
     * Guard for ensureHotGoodsDetailPanel, so the hot-goods panel's initView runs once per
     * activity instance.
     */
    private var hotGoodsDetailInited = false
    /**
     * Set only when the post shows an AI summary and no root comment id was requested. While true,
     * the page is scrolled to the top after binding and again after the first comment page
     * replaces the list.
     */
    private var shouldScrollDetailToTopForAiSummary = false
    /**
     * Running comment total shown on screen, never negative. Adapter deltas and new publishes are
     * added to this value rather than refetched.
     */
    private var currentCommentCount = 0
    /**
     * Makes sure the page-view event is entered only once, whether it is triggered by a successful
     * bind or by a load failure.
     */
    private var hasReportDetailPageCp = false

    /**
     * The detail request's outcome arrives asynchronously on statusLiveData and detailLiveData,
     * which initListener observes.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 先读取，再拉取
        detailViewModel.readIntentExtras(intent)
        detailViewModel.requestData()
    }

    /**
     * Sets up the bottom bar for the given style. The QA, exchange, team-recruit and team-report
     * styles get view, like and comment counters. Hot goods gets a view-goods button and a
     * follow-push button. Any other style hides the bar. contentLike calls this again after a like
     * succeeds, so the heart icon and the count refresh from the updated stats.
     */
    private fun bindBottomBar(
        model: TimelinesItemModel,
        itemShowStyle: ITimelinesItemView.ItemStyle
    ) {
        when (itemShowStyle) {
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA,
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE,
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_RECRUIT,
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT ->{
                bottomBar.setPadding(DensityUtils.dp2px(15),DensityUtils.dp2px(16),DensityUtils.dp2px(15),DensityUtils.dp2px(10))
                bottomBar.visibility = View.VISIBLE
                bottomInteractive.visibility = View.VISIBLE
                bottomHotGoodsViewGoods.visibility = View.GONE
                bottomHotGoodsShare.visibility = View.GONE
                val stats = model.shareContentStats
                // A null, zero or negative count leaves the text empty instead of showing 0. For
                // example, a viewCount of 0 shows nothing and 12 shows "12".
                viewCountText.text = stats?.viewCount?.takeIf { it > 0 }?.toString()
                voteCountText.text = stats?.likeCount?.takeIf { it > 0 }?.toString()
                voteCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (stats?.isLiked == true) R.drawable.wxk_video_like_ed else R.drawable.wxk_video_like,
                    0,
                    0,
                    0
                )
                questionCountText.text = stats?.commentCount?.takeIf { it > 0 }?.toString()
                // Login is requested first, and the like runs in its callback. The tracking event
                // is logged immediately from the current isLiked value: activity "1" means the tap
                // is meant to like and "0" means it is meant to unlike.
                voteCountText.setOnClickListener {
                    requestLoginForCallback(true) {
                        contentLike()
                    }
                    val jsonParams = JsonObject()
                    jsonParams.addProperty("content_type",TimeLinesConfig.getStyleName(currentItemStyle))
                    jsonParams.addProperty("content_id",model.shareContentInfo?.id)
                    jsonParams.addProperty("activity",if(model.shareContentStats?.isLiked==true) "0" else "1")
                    jsonParams.addProperty("page_type","detail_page")
                    EventTracker.logActivityWithParam("active_weixiangke_wxq_content_like_click", jsonParams)
                }
            }
            ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS -> {
                bottomBar.setPadding(DensityUtils.dp2px(15),DensityUtils.dp2px(10),DensityUtils.dp2px(15),DensityUtils.dp2px(10))
                bottomBar.visibility = View.VISIBLE
                bottomInteractive.visibility = View.GONE
                // The goods button shows only when at least one target item exists;
                // goToGoodsDetail uses the first one.
                bottomHotGoodsViewGoods.visibility = if (model.targetMaterialItems.isNullOrEmpty()) View.GONE else View.VISIBLE
                bottomHotGoodsViewGoods.setOnClickListener {
                    goToGoodsDetail(model)
                }
                bottomHotGoodsShare.visibility = View.VISIBLE
                // When the logged-in user id equals the publisher id, the button opens the
                // follow-push detail screen for this content id. Otherwise it starts a one-tap
                // share of the first goods item. TextUtils.equals treats two nulls as equal.
                if(TextUtils.equals(TimeLinesConfig.getDataConfig()?.userInfo?.userId,model.publisherInfo?.userId)) {
                    bottomHotGoodsShare.text = "查看跟推明细"
                    bottomHotGoodsShare.setOnClickListener {
                        requestLoginForCallback(true) {
                            val intent = Intent(this, OrderExchangeDetailActivity::class.java)
                            intent.putExtra("PARAMS_FOLLOW_PUSH_ID", model.shareContentInfo?.id)
                            startActivity(intent)
                        }
                    }
                } else {
                    bottomHotGoodsShare.text = "一键跟推"
                    bottomHotGoodsShare.setOnClickListener {
                        requestLoginForCallback(true) {
                            doShareGoods(model)
                        }
                    }
                }
            }
            else -> {
                // Any style outside the interactive and hot-goods groups hides the whole bar and
                // the goods button.
                bottomBar.visibility = View.GONE
                bottomHotGoodsViewGoods.visibility = View.GONE
            }
        }
    }

    /**
     * 处理评论区域统计
     */
    private fun bindCommentArea(model: TimelinesItemModel) {
        // Seeds the shared counter from the server stats, with a null count treated as 0.
        // updateCommentCount then refreshes both the counter and the title.
        updateCommentCount(model.shareContentStats?.commentCount ?: 0)
    }

    /**
     * Fills the post body. Hot-goods posts hide the generic title, text, grid and audit views,
     * render through the hot-goods panel and return early. Every other style gets a title, the
     * text (with a QA icon for QA posts), the image grid and, for the publisher only, an audit
     * banner.
     */
    private fun bindDetail(model: TimelinesItemModel) {
        //处理分享按钮
        if(model.shareContentInfo?.contentStatus==1) {
            shareView.visibility = View.VISIBLE
        } else {
            shareView.visibility = View.GONE
        }
        if (currentItemStyle == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS) {
            titleText.visibility = View.GONE
            contentText.visibility = View.GONE
            gridView.visibility = View.GONE
            auditView.visibility = View.GONE
            hotGoodsDetailRoot.visibility = View.VISIBLE
            // Must come before initData and displayView, because the panel's views are created by
            // its initView.
            ensureHotGoodsDetailPanel()
            val hotGoodsPanelModel = PanelModel()
            hotGoodsPanelModel.context = this
            hotGoodsPanelModel.model = model
            hotGoodsPanelModel.position = 0
            hotGoodsPanelModel.style = currentItemStyle
            hotGoodsPanelModel.panelCallback = dataSync
            hotGoodsDetailPanel.expandSpeechFully = true
            hotGoodsDetailPanel.initData(hotGoodsPanelModel)
            hotGoodsDetailPanel.displayView()
            return
        }

        hotGoodsDetailRoot.visibility = View.GONE
        contentText.visibility = View.VISIBLE
        gridView.visibility = View.VISIBLE
        //标题处理
        val title = model.shareContentInfo?.title
        // A null or empty title hides the view instead of leaving a blank line.
        if(title!=null && title.isNotEmpty()) {
            titleText.text = title
            titleText.visibility = View.VISIBLE
        } else {
            titleText.visibility = View.GONE
        }

        //内容处理
        val spannableStringBuilder = SpannableStringBuilder()
        // For QA posts the text is prefixed with a 15×15dp icon span and a 2dp spacer; other
        // styles start directly with the text.
        if (currentItemStyle == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA) {
            spannableStringBuilder.append(
                ViewUtils.createImageSpan(
                    ContextCompat.getDrawable(contentText.context, R.drawable.ic_item_qa_position),
                    DensityUtils.dp2pxNumber(15),
                    DensityUtils.dp2pxNumber(15),
                    true
                )
            )
            spannableStringBuilder.append(
                ViewUtils.createSpecifyDistance(
                    DensityUtils.dp2pxNumber(2)
                )
            )
        }
        spannableStringBuilder.append(
            SpannableString(
                model.shareContentInfo?.shareText
            )
        )
        contentText.text = spannableStringBuilder
        // Every style except exchange opens the share helper on a long press. For exchange the
        // listener is set to null, so a rebind from another style does not keep the old handler.
        if(currentItemStyle != ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE) {
                contentText.setOnLongClickListener {
                    TimelinesShareHelper.share(this, model, TimeLinesConfig.getStyleName(currentItemStyle))
                    return@setOnLongClickListener true
                }
        } else {
            contentText.setOnLongClickListener(null)
        }

        //图片处理
        val albumAdapter = TimelinesItemGridAdapter(this, model)
        albumAdapter.clickImageListener = (object: TimelinesItemGridAdapter.OnImageClickListener {
            override fun onImageClick() {
                val jsonParams = JsonObject()
                jsonParams.addProperty("content_type",TimeLinesConfig.getStyleName(currentItemStyle))
                jsonParams.addProperty("content_id",model.shareContentInfo?.id)
                jsonParams.addProperty("page_type","detail_page")
                EventTracker.logActivityWithParam("active_weixiangke_wxq_content_picture_click", jsonParams)
            }
        })
        gridView.adapter = albumAdapter

        // The audit banner is only for the publisher. Status 0 shows the pending colors with no
        // icon. Status 2 shows the rejected colors, an end icon, and a tap that opens a dialog
        // with the status name and reject reason. Any other status hides the banner.
        if(TextUtils.equals(TimeLinesConfig.getDataConfig()?.userInfo?.userId,model.publisherInfo?.userId)) {
            //审核中/审核不通过 显示
            model.shareContentInfo?.let {
                if ((it.contentStatus == 0) || (it.contentStatus == 2)) {
                    auditView.visibility = View.VISIBLE
                    auditText?.let { audit ->
                        audit.text = it.contentStatusName
                        if (it.contentStatus != 2) {
                            audit.setTextColor(
                                ContextCompat.getColor(
                                    audit.context,
                                    R.color.audit_pending_text
                                )
                            )
                            audit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            auditView.setBackgroundResource(R.drawable.shape_round_topic_panel)
                        } else {
                            // DialogClickListener has empty callbacks, so the dialog's button does
                            // no extra work on this screen.
                            audit.setOnClickListener { _ ->
                                GeneralCommonDialog(
                                    this,
                                    false,
                                    it.contentStatusName,
                                    it.rejectReason,
                                    "我知道了",
                                    DialogClickListener()
                                ).show()
                            }
                            audit.setTextColor(
                                ContextCompat.getColor(
                                    audit.context,
                                    common.R.color.audit_rejected_text
                                )
                            )
                            audit.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.icon_item_audit_end,
                                0
                            )
                            auditView.setBackgroundResource(R.drawable.shape_round_topic_panel_failure)
                        }
                    }
                } else {
                    auditView.visibility = View.GONE
                }
            }
        }
        else {
            auditView.visibility = View.GONE
        }
    }

    /**
     * Wires the click handlers and LiveData observers. The three comment entry points (the input
     * row, the bottom input and the comment counter) differ only in the source value "0", "1" or
     * "2" they log.
     */
    override fun initListener() {
        backView.setOnClickListener {
            finish()
        }
        commentInputText.setOnClickListener {
            openInputDialog()
            val json = JsonObject()
            json.addProperty("content_type", TimeLinesConfig.getStyleName(currentItemStyle))
            json.addProperty("content_id", currentItemModel?.shareContentInfo?.id)
            json.addProperty("source", "0")
            EventTracker.logActivityWithParam("active_weixiangke_wxq_content_review_click", json)
        }
        bottomInputText.setOnClickListener {
            openInputDialog()
            val json = JsonObject()
            json.addProperty("content_type", TimeLinesConfig.getStyleName(currentItemStyle))
            json.addProperty("content_id", currentItemModel?.shareContentInfo?.id)
            json.addProperty("source", "1")
            EventTracker.logActivityWithParam("active_weixiangke_wxq_content_review_click", json)
        }
        questionCountText.setOnClickListener {
            openInputDialog()
            val json = JsonObject()
            json.addProperty("content_type", TimeLinesConfig.getStyleName(currentItemStyle))
            json.addProperty("content_id", currentItemModel?.shareContentInfo?.id)
            json.addProperty("source", "2")
            EventTracker.logActivityWithParam("active_weixiangke_wxq_content_review_click", json)
        }
        // Every delivered model fully re-binds the page. For a published post that includes a
        // fresh first-page comment request.
        detailViewModel.detailLiveData.observe(this) { itemModel ->
            bindDetailData(itemModel!!)
        }
        // The adapter reports count changes as deltas, which are added to the running total.
        // updateCommentCount clamps the result at 0, so a delta of -3 on a count of 2 shows 0.
        commentAdapter.onCommentCountDeltaListener = {
            updateCommentCount(currentCommentCount + it)
        }
        // Maps load states onto the loading layout. EMPTY keeps the top info visible. FAIL hides
        // the header, share button and bottom bar, and still reports the page view using the
        // intent values.
        detailViewModel.statusLiveData.observe(this) {
            when (it) {
                LoadStatus.LOADING -> {
                    loadingLayout.showLoading()
                }

                LoadStatus.EMPTY -> {
                    loadingLayout.showEmpty()
                    topInfoView.visibility = View.VISIBLE
                }

                // Error code -101 is passed through to the loading layout unchanged.
                LoadStatus.FAIL -> {
                    loadingLayout.showError(-101)
                    topInfoView.visibility = View.GONE
                    shareView.visibility = View.GONE
                    bottomBar.visibility = View.GONE
                    reportDetailPageCp()
                }

                LoadStatus.SUCCESS -> {
                    loadingLayout.showContent()
                    topInfoView.visibility = View.VISIBLE
                }

                else -> {
                }
            }
        }
        // The result is a triple. The first item is the BizResult, the second says whether this
        // was a load-more page, and the third is the count to use when the response carries none.
        commentViewModel.commentListLiveData.observe(this) { result ->
            if (result.second) {
                // The load-more spinner is stopped before the result is inspected, so it ends on
                // success and failure alike.
                commentListView.stopLoadMore()
            }
            result.first?.also { bizResult ->
                var commentCount = result.third
                when (bizResult) {
                    is BizResult.SuccessResult -> {
                        val data = bizResult.data?.data
                        // A first page replaces the list and re-applies the AI-summary scroll to
                        // the top; later pages are appended.
                        if (result.second) {
                            commentAdapter.addData(data?.comments)
                        } else {
                            commentAdapter.setData(data?.comments)
                            scrollDetailToTopForAiSummaryIfNeeded()
                        }
                        commentCount = data?.count ?: commentCount
                        updateCommentCount(commentCount)
                        // On the last page, the footer depends on the count. A positive count
                        // shows the end-of-list hint and zero shows an invitation to comment. A
                        // null count leaves the footer as it was.
                        if (data?.isLast == true) {
                            commentListView.setPullLoadEnable(false)
                            if (data.count != null) {
                                if (data.count!! > 0) {
                                    commentListView.setFooterHintTextAndShow("已经到底了")
                                } else {
                                    commentListView.setFooterHintTextAndShow("期待你的评论")
                                }
                            }
                        } else {
                            commentListView.setPullLoadEnable(true)
                            commentListView.setFooterHintTextAndShow("上拉显示更多")
                        }
                    }
                    is BizResult.ErrorResult -> {
                        // Errors turn paging off. The footer text is cleared only when no comment
                        // has loaded, so an existing list keeps its footer.
                        commentListView.setPullLoadEnable(false)
                        if (commentAdapter.itemCount == 0) {
                            commentListView.setFooterHintTextAndShow("")
                        }
                    }
                    is BizResult.ThrowableResult -> {
                        // A thrown failure is handled the same way as an error result.
                        commentListView.setPullLoadEnable(false)
                        if (commentAdapter.itemCount == 0) {
                            commentListView.setFooterHintTextAndShow("")
                        }
                    }
                    else -> {

                    }
                }
            }
        }
        // A newly published comment is placed at the top of the list and raises the total by one;
        // for example, 4 becomes 5.
        commentViewModel.publishResultLiveData.observe(this) {
            commentAdapter.addDataToFirst(it)
            updateCommentCount(currentCommentCount + 1)
        }
        // Each vertical scroll of the outer layout checks how close the last visible comment is to
        // the end. With 10 items (last index 9), a load-more starts once index 8 or later is
        // visible, unless mIsEnd says the final page already arrived.
        scrollerLayout.setOnVerticalScrollChangeListener { _, _, _, _ ->
            val lastPosition = commentAdapter.itemCount - 1
            if(!commentViewModel.mIsEnd && lastPosition - ViewUtils.getRvLastVisibleItem(commentListView) <= 1) {
                requestComment(true)
            }
        }
    }

    /**
     * Makes the status bar transparent and white, then sizes a spacer view to the status-bar
     * height so the header starts below it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarTransparent(window)
        StatusBarHelper.setStatusBarColorCompat(this, Color.WHITE, true)
        val statusBarHeightView = findViewById<View>(R.id.statusBarHeightView)
        val layoutParams: ViewGroup.LayoutParams = statusBarHeightView.layoutParams
        // The height is written into the spacer's existing layout params object, so it applies on
        // the view's next layout pass.
        layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        loadingLayout.showBackBtn(false)
        loadingLayout.showEmptyRetryLoadBtn(false)
        loadingLayout.setNeedRecommendData(false)
        loadingLayout.setEmptyTip("暂无动态~")
        // Retry re-issues the detail request using the extras that were already read.
        loadingLayout.setOnRetryClickListener(View.OnClickListener {
            detailViewModel.requestData()
        })
        commentListView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        commentListView.setPullRefreshEnable(false)
        commentListView.setPullLoadEnable(false)
        commentListView.setItemAnimator(null)
        // commentAdapter is wrapped in HeaderWrapAdapter, so DetailItemDecoration sees the
        // wrapper's positions, not commentAdapter's.
        commentListView.setAdapter(HeaderWrapAdapter(commentAdapter))
        commentListView.addItemDecoration(DetailItemDecoration())
        // The input row's avatar shows the current user's info when the config has any; otherwise
        // it is left unset.
        TimeLinesConfig.getDataConfig()?.userInfo?.let { userInfo ->
            commentAvatarView.setImage(userInfo, DensityUtils.dp2px(34))
        }
        // Registered here and unregistered in onDestroy. This pairing covers the ViewState2
        // subscriber below.
        EventBusUtils.register(this)
    }

    /**
     * Rebuilds the label row from scratch on every bind. Tags with empty names are skipped, and
     * views that are not TextViews are dropped. Only tags whose canClick is the string "1" get a
     * handler: it routes to destUrl when one is set and logs the click either way. With no tags at
     * all, the container is hidden.
     */
    private fun bindLabels(model: TimelinesItemModel) {
        labelContainer.removeAllViews()
        val tags = model.tagList.orEmpty()
        if (tags.isEmpty()) {
            labelContainer.visibility = View.GONE
            return
        }
        labelContainer.visibility = View.VISIBLE
        for (label in tags) {
            if (label.tagNameWxk.isNullOrEmpty()) {
                continue
            }
            val holder = GoodsLabelView(this, label, labelContainer)
            val tagView = holder.getView() as? TextView ?: continue
            if ("1" == label.canClick){
                tagView.setOnClickListener {
                    if (!label.destUrl.isNullOrEmpty()) {
                        com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager.getInstance().startRoute(this, label.destUrl)
                    }
                    val json = JsonObject()
                    json.addProperty("content_type", TimeLinesConfig.getStyleName(currentItemStyle))
                    json.addProperty("content_id", model.shareContentInfo?.id)
                    json.addProperty("labe_name", label.tagNameWxk)
                    json.addProperty("page_type", "detail_page")
                    EventTracker.logActivityWithParam("active_weixiangke_wxq_content_label_click", json)
                }
            }
            labelContainer.addView(tagView)
        }
    }

    /**
     * Runs its checks in this order. The post must be published (status 1) and must not be hot
     * goods. An exchange post whose interactable is not true shows the comment title with a
     * no-comments hint and stops. A load-more after the final page shows the end hint and stops.
     * Otherwise it requests the page and reveals the comment header views.
     */
    private fun requestComment(loadMore: Boolean) {
        if(currentItemModel != null && currentItemModel?.shareContentInfo?.contentStatus == 1) {
            if (currentItemStyle != ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS) {
                if (currentItemStyle == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE) {
                    if (currentItemModel == null || currentItemModel?.shareContentInfo?.interactable != true) {
                        findViewById<View>(R.id.commentTitleLayout).visibility = View.VISIBLE
                        commentListView.setFooterHintTextAndShow("暂无评论哦~")
                        return
                    }
                }
                if(loadMore && commentViewModel.mIsEnd) {
                    commentListView.setPullLoadEnable(false)
                    commentListView.setFooterHintTextAndShow("已经到底了")
                    return
                }
                if(loadMore) {
                    // Paging stays off while a page loads. The list observer turns it back on when
                    // the response arrives, unless that page was the last.
                    commentListView.disablePullLoadEnable()
                }
                commentViewModel.loadCommentList(loadMore)
                commentInputLayout.visibility = View.VISIBLE
                commentTitleText.visibility = View.VISIBLE
                findViewById<View>(R.id.commentTitleLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Central bind for each delivered model. It records the model, derives the style and runs the
     * top and team-task panels on one shared PanelModel. It binds the body and labels, sets up the
     * AI summary, reports the page view, then copies the ids into the comment view model and
     * adapter. The ids must be copied before updateInteractiveArea, because that call can start
     * the first comment request.
     */
    private fun bindDetailData(model: TimelinesItemModel) {
        currentItemModel = model
        currentItemStyle = getItemStyle(getItemViewType(model))
        val panelModel = PanelModel()
        panelModel.context = this
        panelModel.model = model
        panelModel.position = 0
        panelModel.style = currentItemStyle
        panelModel.panelCallback = dataSync
        findViewById<View>(R.id.topInfoLayout).visibility = View.VISIBLE
        topPanel.initView(findViewById(R.id.topInfoLayout), currentItemStyle)
        topPanel.initData(panelModel)
        topPanel.displayView()


        teamTaskPanel.initView(findViewById(R.id.teamTaskLayout), currentItemStyle)
        teamTaskPanel.initData(panelModel)
        teamTaskPanel.displayView()

        bindDetail(model)
        bindLabels(model)
        // The scroll to the top is wanted only when the post shows an AI summary and the page was
        // not opened with a root comment id.
        shouldScrollDetailToTopForAiSummary =
            model.shouldShowAiSummary() && detailViewModel.topRootCommentId.isNullOrEmpty()
        // The scroll method is handed to the panel only when the flag is set; otherwise null is
        // passed.
        aiSummaryPanel.setContentLinesStyle(if (shouldScrollDetailToTopForAiSummary) ::scrollDetailToTopForAiSummaryIfNeeded else null)
        aiSummaryPanel.initView(findViewById(R.id.scrollerLayout), currentItemStyle)
        aiSummaryPanel.initData(panelModel)
        aiSummaryPanel.displayView()
        // Called here after the panels bind, and again from the list observer when the first
        // comment page replaces the list.
        scrollDetailToTopForAiSummaryIfNeeded()
        reportDetailPageCp(model)
        shareView.setOnClickListener {
            requestLoginForCallback(true) {
                doTopShare(model)
            }
        }
        // replyCommentId receives TimeLinesConfig.getContentType(model), and the adapter's
        // contentType is then read back from that field.
        commentViewModel.contentId = detailViewModel.contentId
        commentViewModel.rootCommentId = detailViewModel.topRootCommentId
        commentViewModel.topChildCommentId = detailViewModel.topChildCommentId
        commentViewModel.replyCommentId =
            TimeLinesConfig.getContentType(model)
        commentAdapter.contentId = detailViewModel.contentId
        commentAdapter.contentType = commentViewModel.replyCommentId
        updateInteractiveArea(model, currentItemStyle)
    }

    /**
     * Enters the page-view event once. With a model, it logs the derived style name and the post's
     * own id. Without one (the load-failure path), it uses the content type and id that
     * detailViewModel read from the intent. A model whose id is null also falls back to the intent
     * id.
     */
    private fun reportDetailPageCp(model: TimelinesItemModel? = null) {
        if (hasReportDetailPageCp) {
            return
        }
        hasReportDetailPageCp = true
        val cpPage = CpPage("page_weixiangke_wxq_content_detail")
        val json = JsonObject()
        json.addProperty("content_type", model?.let { TimeLinesConfig.getStyleName(currentItemStyle) } ?: detailViewModel.contentType)
        json.addProperty("content_id", model?.shareContentInfo?.id ?: detailViewModel.contentId)
        CpPage.property(cpPage, json)
        CpPage.enter(cpPage)
    }

    /**
     * Does nothing unless the flag from bindDetailData is set. Otherwise it posts a scroll to the
     * origin for the next frame, then repeats the scroll 120 ms after that.
     */
    private fun scrollDetailToTopForAiSummaryIfNeeded() {
        if (!shouldScrollDetailToTopForAiSummary) {
            return
        }
        scrollerLayout.post {
            scrollerLayout.scrollTo(0, 0)
            scrollerLayout.postDelayed({
                scrollerLayout.scrollTo(0, 0)
            }, 120)
        }
    }

    /**
     * The single place the count changes. It clamps the value to zero or more, writes it into the
     * model's stats, and refreshes the counter and the title. It posts a CounterInfo with the
     * content id and count only when the clamped value actually changed and an id exists. For
     * example, going from 3 to 3 posts nothing, and -2 becomes 0.
     */
    @SuppressLint("SetTextI18n")
    private fun updateCommentCount(count: Int) {
        val oldCount = currentCommentCount
        currentCommentCount = count.coerceAtLeast(0)
        currentItemModel?.shareContentStats?.commentCount = currentCommentCount
        // A count of 0 leaves the counter text empty, while the title still shows the number 0.
        questionCountText.text = currentCommentCount.takeIf { it > 0 }?.toString()
        commentTitleText.text = "共" + currentCommentCount + "条评论"
        if (oldCount != currentCommentCount) {
            val contentId = currentItemModel?.shareContentInfo?.id
            if (contentId != null) {
                val counterInfo = CounterInfo()
                counterInfo.name = contentId
                counterInfo.count = currentCommentCount
                EventBusUtils.post(counterInfo)
            }
        }
    }

    /**
     * Runs the hot-goods panel's initView on the first call only; later calls return at once.
     */
    private fun ensureHotGoodsDetailPanel() {
        if (hotGoodsDetailInited) {
            return
        }
        hotGoodsDetailPanel.initView(hotGoodsDetailRoot, ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_HOT_GOODS)
        hotGoodsDetailInited = true
    }

    /**
     * For a published post, shows the comment list, binds the bottom bar and count, then requests
     * the first comment page. For any other status, hides every interactive view, empties the
     * adapter and stops paging, so a rebind from published to unpublished leaves no stale
     * comments.
     */
    private fun updateInteractiveArea(
        model: TimelinesItemModel,
        itemShowStyle: ITimelinesItemView.ItemStyle
    ) {
        if(model.shareContentInfo?.contentStatus == 1) {
            commentListView.visibility = View.VISIBLE
            bindBottomBar(model, itemShowStyle)
            bindCommentArea(model)
            requestComment(false)
        } else {
            bottomBar.visibility = View.GONE
            commentInputLayout.visibility = View.GONE
            commentTitleText.visibility = View.GONE
            findViewById<View>(R.id.commentTitleLayout).visibility = View.GONE
            commentListView.visibility = View.GONE
            commentAdapter.setData(null)
            commentListView.setPullLoadEnable(false)
            commentListView.setFooterHintTextAndShow("")
        }
    }


    override fun provideLayoutResId(): Int {
        return R.layout.activity_timelines_detail_new
    }

    /**
     * Maps the content info to an int group type; getItemStyle turns that into the enum used
     * everywhere else.
     */
    fun getItemViewType(timelinesItemModel: TimelinesItemModel): Int {
        return TimeLinesConfig.getGroupStyleType(timelinesItemModel.shareContentInfo)
    }

    private fun getItemStyle(viewType: Int): ITimelinesItemView.ItemStyle {
        return TimeLinesConfig.getItemStyle(viewType)
    }
    
    /**
     * Does nothing while no model has been bound.
     */
    private fun contentLike() {
        currentItemModel?.let { contentLike(it) }
    }
    
    /**
     * An exchange post with comments closed shows a toast and stops. A remembered session opens
     * the input dialog at once. Otherwise login is requested, and the dialog opens only if the
     * session is remembered by the time the callback runs.
     */
    private fun openInputDialog() {
        if(currentItemStyle == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE) {
            if (currentItemModel == null || currentItemModel!!.shareContentInfo == null || currentItemModel!!.shareContentInfo?.interactable != true) {
                ToastUtils.showLongToast("已关闭评论区，暂无法评论")
                return
            }
        }
        if(SessionUtils.isRemembered()) {
            TimelinesInputDialog.newInstance(this).apply {
                show(supportFragmentManager, TimelinesInputDialog::class.java.name)
            }
        } else {
            requestLoginForCallback(true) {
                if(SessionUtils.isRemembered()) {
                    TimelinesInputDialog.newInstance(this).apply {
                        show(supportFragmentManager, TimelinesInputDialog::class.java.name)
                    }
                }
            }
        }
    }

    /**
     * Callback from the input dialog. The text is published with a null second argument, and the
     * new comment comes back through publishResultLiveData.
     */
    override fun send(value: String?) {
        commentViewModel.publishComment(value, null)
    }

    /**
     * Delivered on the main thread by EventBus. Events without text, or arriving before a model is
     * bound, are ignored. The team-task panel redraws only when
     * syncTeamJoinStatusForCaptainFollowAction returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaptainFollowUpdatesTeamJoinStatus(event: ViewState2) {
        val text = event.text ?: return
        val model = currentItemModel ?: return
        if (!TimelinesItemModel.syncTeamJoinStatusForCaptainFollowAction(model, text, event.isVisible)) {
            return
        }
        teamTaskPanel.displayView()
    }

    /**
     * The follow-share report is sent before the item check, so it goes out even when no item
     * exists and the toast is shown. The route opens the product share page with the first item's
     * id and app link, entry id "1" and the post's ad code, and the share click is logged
     * afterwards.
     */
    private fun doShareGoods(model: TimelinesItemModel) {
        //统计
        TimelinesRepository.reportFollowShareAsync(model.shareContentInfo?.id)
        val item = model.targetMaterialItems?.firstOrNull()
        if (item == null) {
            ToastUtils.showLongToast("暂无可分享内容")
            return
        }
        val urlRouterParams = com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_share"
        urlRouterParams.getParamMap().put("productId", item.targetId);
        urlRouterParams.getParamMap().put("landUrl", item.detailUrlApp);
        urlRouterParams.getParamMap().put("entryId", "1");
        urlRouterParams.getParamMap().put("adCode", model.otherContentInfo?.adCode);

        com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager.getInstance().startRoute(
                this,
                urlRouterParams
        )
        val jsonParams = JsonObject()
        jsonParams.addProperty("content_type",TimeLinesConfig.getStyleName(currentItemStyle))
        jsonParams.addProperty("content_id",model.shareContentInfo?.id)
        jsonParams.addProperty("product_id",item.targetId)
        jsonParams.addProperty("page_type","detail_page")
        EventTracker.logActivityWithParam("active_weixiangke_wxq_content_share_click", jsonParams)
    }

    /**
     * Opens the product detail route for the first target item, packing a MainJumpEntity as
     * jump_params. destUrlType, originid and pageOrigin are fixed values set here.
     */
    private fun goToGoodsDetail(model: TimelinesItemModel) {      //跳转商品详情
        val item = model.targetMaterialItems?.firstOrNull()
        if (item == null) {
            ToastUtils.showLongToast("暂无商品信息")
            return
        }
        
        val jumpEntity = MainJumpEntity()
        jumpEntity.destUrl = item.detailUrlApp
        jumpEntity.adCode = model.otherContentInfo?.adCode
        jumpEntity.destUrlType = 2
        jumpEntity.productId = item.targetId
        jumpEntity.originid = "44"
        jumpEntity.pageOrigin = "pgc"

        val urlRouterParams = com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail"
        urlRouterParams.getParamMap().put("jump_params", jumpEntity)

        com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager.getInstance().startRoute(
            this,
            urlRouterParams
        )

    }

    /**
     * Statuses 0 and 2 return silently, without a dialog or a log. Any other status opens the
     * share dialog with a ShareTargetListener for this model and logs the detail share click.
     */
    private fun doTopShare(model: TimelinesItemModel) {
        if(model.shareContentInfo?.contentStatus == 0) {
            return
        }
        if(model.shareContentInfo?.contentStatus == 2) {
            return
        }
        TimelinesShareDialog.newInstance(ShareTargetListener(model, this)).apply {      //分享
            show(supportFragmentManager, "TimelinesShareDialog")
        }

        val jsonParams = JsonObject()
        jsonParams.addProperty("content_type",TimeLinesConfig.getStyleName(currentItemStyle))
        jsonParams.addProperty("content_id",model.shareContentInfo?.id)
        jsonParams.addProperty("page_type","detail_page")
        EventTracker.logActivityWithParam("active_weixiangke_wxq_detail_share_click", jsonParams)
    }

    override fun onDestroy() {
        // Unregisters from EventBus before the base class tears down, which balances the register
        // call in initView.
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    /**
     * Runs in lifecycleScope, so it is cancelled with the activity. It sends the opposite of the
     * current liked state. On success with data, it writes the server's liked flag and count into
     * the model, rebinds the bottom bar, and posts a SettingsInfo: label is the content id,
     * isEnabled is the liked flag and priority is the like count, with nulls becoming false and 0.
     * For example, a liked post with 8 likes sends "0", and a reply of false and 7 updates both
     * values.
     */
    private fun contentLike(dataModel: TimelinesItemModel) {
        lifecycleScope.launch {
            val contentId = dataModel.shareContentInfo?.id
            if (contentId.isNullOrEmpty()) return@launch
            val currLiked = dataModel.shareContentStats?.isLiked == true
            // "0" withdraws an existing like, "1" adds one
            val result = TimelinesRepository.requestTimelinesLike(contentId, if (currLiked) "0" else "1")
            when (result) {
                is BizResult.SuccessResult -> {
                    val commonData = result.data?.data
                    if (commonData != null) {
                        dataModel.shareContentStats?.isLiked = commonData.liked
                        dataModel.shareContentStats?.likeCount = commonData.likeCount
                        bindBottomBar(dataModel, currentItemStyle)
                        EventBusUtils.post(
                            SettingsInfo().apply {
                                label = contentId
                                isEnabled = commonData.liked ?: false
                                priority = commonData.likeCount ?: 0
                            }
                        )
                    }
                    // The success message is shown whenever it is non-empty, even if the data was
                    // null.
                    if (!result.successMsg.isNullOrEmpty()) {
                        ToastUtils.showLongToast(result.successMsg)
                    }
                }

                is BizResult.ErrorResult -> ToastUtils.showLongToast(result.errorMsg)
                else -> ToastUtils.showNetworkError()
            }
        }
    }

    /**
     * Adds 20dp above every row from adapter position 2 onward; positions 0 and 1 get no gap.
     * Views without a position are left untouched.
     */
    class DetailItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == RecyclerView.NO_POSITION) return
            when {
                itemPosition <= 1 -> {
                    outRect.top = DensityUtils.dp(0)
                }

                else -> {
                    outRect.top = DensityUtils.dp(20)
                }
            }
        }
    }

    /**
     * Builds a new CommonParams on every read, with pageName set to detail_page; sceneType always
     * returns an empty string.
     */
    class DetailSceneProvider : CommonParamsProvider {
        override val commonParams: CommonParams get() {
            return CommonParams().apply {
                pageName = "detail_page"
            }
        }

        override val sceneType: String get() {
            return ""
        }
    }

    /**
     * Builds the share payload when a target app is picked. The title is the title followed by
     * shareText, cut to at most 40 characters, so a 55-character join keeps its first 40. The
     * description is the publisher's nickname plus a fixed suffix. Image and link come from
     * shareInfo. When no app info is given, mId falls back to 0.
     */
    class ShareTargetListener(val dataModel: TimelinesItemModel, val activity: TimeLinesDetailActivityNew) : TimelinesShareDialog.OnItemClickListener {
        override fun onItemClick(shareAppInfo: ShareAppInfo?) {
            val shareBean = ShareBean()
            // A null title or shareText is treated as empty text.
            var shareTitle = "${dataModel.shareContentInfo?.title.orEmpty()}${dataModel.shareContentInfo?.shareText.orEmpty()}"
            if (shareTitle.isNotEmpty()) {
                shareTitle = shareTitle.substring(0, 40.coerceAtMost(shareTitle.length))
            }
            shareBean.title = shareTitle
            shareBean.desc = "${dataModel.publisherInfo?.nickname}的帖子"
            shareBean.imageURL = dataModel.shareInfo?.imageUrl
            shareBean.shareURL = dataModel.shareInfo?.destUrl
            shareBean.shareType = 5
            shareBean.mId = (shareAppInfo?.mId ?: 0).toLong()
            // The share runs inside loadImage's callback, which ignores both arguments, so it
            // proceeds after loading regardless of the outcome.
            shareBean.loadImage(activity) { _, _ ->
                ShareAgent.getInstance().shareByType(shareAppInfo?.mId ?: 0, shareBean, null, activity)
            }
        }
    }

    /**
     * No-op listener required by GeneralCommonDialog; none of its buttons trigger extra work here.
     */
    class DialogClickListener : GeneralCommonDialog.GeneralDialogListener {
        override fun onSubmitClick(view: View) {
        }

        override fun onLeftClick(view: View) {
        }

        override fun onRightClick(view: View) {
        }
    }
}
