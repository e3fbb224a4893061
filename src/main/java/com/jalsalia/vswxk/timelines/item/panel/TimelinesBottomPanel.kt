/*
 * Fills the bottom strip of a timeline card with view, like and comment counts, an optional
 * highlighted comment and clickable content tags. initData must run first to store the panel
 * model. initView then caches the child views, and displayView fills them; displayView runs again
 * after a like succeeds so that the counts are redrawn. Comment clicks either open the share
 * detail page or show a comment dialog, depending on canOpenContent. Every click logs an
 * EventTracker event with the content type and id, and likes pass through a login gate before a
 * repository request on the main dispatcher.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesCommentDialog
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.item.view.GoodsLabelView
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.netresult.BizResult
import panelmodel.PanelModel
import resources.R

class TimelinesBottomPanel : TimelinesPanel {

    /**
     * Holds the whole panel model: style, context and commonParamsProvider are all read from it.
     * model is its item model, and both stay null until initData runs.
     */
    private var itemParams: PanelModel? = null
    private var model: TimelinesItemModel? = null

    /**
     * Each cached view is nullable and every use goes through a safe call, so a view that
     * findViewById could not find is simply skipped.
     */
    private var viewCountText: TextView? = null
    private var likeCountText: TextView? = null
    private var commentCountText: TextView? = null

    private var highlightDivider: View? = null
    private var highlightContainer: View? = null
    private var highlightText: TextView? = null
    private var allAnswersText: TextView? = null

    private var tagContainer: ViewGroup? = null

    /**
     * A null PanelModel leaves model null, which makes displayView return before drawing anything.
     */
    override fun initData(model: PanelModel?) {
        this.itemParams = model
        this.model = model?.model
    }

    override fun initView(itemView: View?, style: ITimelinesItemView.ItemStyle) {
        itemView?.run {
            viewCountText = findViewById(R.id.view_count_text)
            likeCountText = findViewById(R.id.like_count_text)
            commentCountText = findViewById(R.id.comment_count_text)

            highlightDivider = findViewById(R.id.highlight_comment_divider)
            highlightContainer = findViewById(R.id.highlight_comment_container)
            highlightText = findViewById(R.id.highlight_comment_text)
            allAnswersText = findViewById(R.id.highlight_comment_all)
            tagContainer = findViewById(R.id.layout_tags)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun displayView() {
        // Without an item model nothing is drawn, tags included.
        val model = this.model ?: return
        // When shareStats is null the count, like and comment views keep whatever state they had
        // before; only the tags are rebuilt.
        val shareStats = model.shareContentStats

        if (shareStats != null) {
            // takeIf turns a zero or null count into null text, so 0 shows no number while 12
            // shows "12".
            viewCountText?.text = shareStats.viewCount?.takeIf { it > 0 }?.toString()

            // 点赞
            if (itemParams?.style == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA ||
                itemParams?.style == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE ||
                itemParams?.style == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_RECRUIT ||
                itemParams?.style == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT ||
                model.shareContentInfo?.interactable == true
            ) {
                // The like button shows for the QA, exchange, team recruit and team report styles,
                // or for any style whose content is interactable.
                likeCountText?.run {
                    visibility = View.VISIBLE
                    text = shareStats.likeCount?.takeIf { it > 0 }?.toString()
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        if (shareStats.isLiked == true) R.drawable.timelines_icon_liked
                        else R.drawable.timelines_icon_like, 0, 0, 0
                    )
                    // The listener captures this model and this stats object, so a click acts on
                    // the item that was bound when the view was drawn.
                    setOnClickListener { view ->
                        onLikeClick(model, shareStats, view)
                    }
                }
            } else {
                // Clearing the listener stops a hidden button from keeping a click handler from an
                // earlier item.
                likeCountText?.run {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
            }

            // 回答/评论
            if (itemParams?.style == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_QA ||
                itemParams?.style == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_RECRUIT ||
                itemParams?.style == ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_TEAM_REPORT ||
                model.shareContentInfo?.interactable == true
            ) {
                // The condition matches the like condition except that the exchange style is left
                // out, so exchange cards show a like button but no comment count.
                commentCountText?.run {
                    visibility = View.VISIBLE
                    text = shareStats.commentCount?.takeIf { it > 0 }?.toString()
                    setOnClickListener { view ->
                        onReviewClick(view)
                    }
                }

                // 精选评论
                if (!canOpenContent() && model.highlightComment != null && !TimeLinesConfig.isAllowShare()) {
                    highlightContainer?.visibility = View.VISIBLE
                    highlightDivider?.visibility = View.VISIBLE

                    highlightText?.run {
                        ViewUtils.setIconText(
                            context,
                            model.highlightComment!!.avatarUrl,
                            model.highlightComment!!.content ?: "", this
                        )
                    }
                    allAnswersText?.run {
                        // A null comment count prints as 0 inside the label.
                        text = "全部${(shareStats.commentCount ?: 0)}条回答"
                        setOnClickListener { view ->
                            onAllReviewClick(view)
                        }
                    }
                } else {
                    // Both highlight views are hidden together so the divider never shows without
                    // its comment.
                    highlightContainer?.visibility = View.GONE
                    highlightDivider?.visibility = View.GONE
                }
            } else {
                commentCountText?.run {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
                highlightContainer?.visibility = View.GONE
                highlightDivider?.visibility = View.GONE
            }
        }

        // 内容标签
        tagContainer?.run {
            // Old tags are removed first so that repeated displayView calls, such as the one after
            // a like, do not stack duplicate tags.
            removeAllViews()
            val list = model.tagList
            if (!list.isNullOrEmpty()) {
                for (label in list) {
                    // Labels with a null or empty name are skipped entirely and get no view.
                    if (!label.tagNameWxk.isNullOrEmpty()) {
                        val tagView = GoodsLabelView(context, label, this).getView() as TextView
                        // Only labels whose canClick is the string "1" get a listener. A click
                        // routes and logs only when destUrl is non-empty; otherwise it does
                        // nothing.
                        if ("1" == label.canClick) {
                            tagView.setOnClickListener(object : OnMultiClickListener() {
                                override fun onMultiClick(v: View) {
                                    if (!TextUtils.isEmpty(label.destUrl)) {
                                        UrlRouterManager.getInstance()
                                            .startRoute(this@run.context, label.destUrl)

                                        // The click event carries the style name, the content id
                                        // and the label name.
                                        var jsonObject = JsonObject()
                                        jsonObject.addProperty(
                                            "content_type",
                                            TimeLinesConfig.getStyleName(itemParams?.style)
                                        )
                                        jsonObject.addProperty(
                                            "content_id",
                                            model.shareContentInfo?.id
                                        )
                                        jsonObject.addProperty(
                                            "labe_name",
                                            label.tagNameWxk
                                        )
                                        EventTracker.logActivityWithParam(
                                            "active_weixiangke_wxq_content_label_click",
                                            jsonObject
                                        )
                                    }
                                }
                            })
                        }

                        addView(tagView)
                    }
                }
            }
        }
    }

    /**
     * The like request is sent only from the login callback, and only when the panel's context is
     * a BaseCommonActivity. The click event below is logged in every case, even when no request is
     * made.
     */
    private fun onLikeClick(
        model: TimelinesItemModel,
        shareStats: TimelinesItemModel.ShareContentStats?,
        view: View?
    ) {
        (itemParams?.context as? BaseCommonActivity)?.requestLoginForCallback(true) { _ ->
            contentLike(model)
        }

        var jsonObject = JsonObject()
        jsonObject.addProperty(
            "content_type",
            TimeLinesConfig.getStyleName(itemParams?.style)
        )
        jsonObject.addProperty(
            "content_id",
            model.shareContentInfo?.id
        )
        // Mirrors the value contentLike sends: "0" when the item is already liked, "1" otherwise,
        // read from the stats before any request changes them.
        jsonObject.addProperty(
            "activity",
            if (shareStats?.isLiked == true) "0" else "1"
        )
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_content_like_click",
            jsonObject
        )
    }

    /**
     * Routes through onContentClick the same way onAllReviewClick does; the two differ only in the
     * event name they log.
     */
    private fun onReviewClick(view: View?) {
        onContentClick()

        var jsonObject = JsonObject()
        jsonObject.addProperty(
            "content_type",
            TimeLinesConfig.getStyleName(itemParams?.style)
        )
        jsonObject.addProperty(
            "content_id",
            model?.shareContentInfo?.id
        )
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_content_review_click",
            jsonObject
        )
    }

    private fun onAllReviewClick(view: View?) {
        onContentClick()

        var jsonObject = JsonObject()
        jsonObject.addProperty(
            "content_type",
            TimeLinesConfig.getStyleName(itemParams?.style)
        )
        jsonObject.addProperty(
            "content_id",
            model?.shareContentInfo?.id
        )
        EventTracker.logActivityWithParam(
            "active_weixiangke_wxq_content_allreview_click",
            jsonObject
        )
    }

    /**
     * Opens the detail page when canOpenContent allows it; otherwise shows the in-place comment
     * dialog.
     */
    private fun onContentClick() {
        if (canOpenContent()) {
            TimeLinesConfig.openShareDetail(itemParams?.context, model?.shareContentInfo?.id)
        } else {
            showCommentDialog()
        }
    }

    private fun canOpenContent(): Boolean {
        // All three conditions must hold. For example, on a detail page this returns false, so
        // comment clicks open the dialog instead of navigating again.
        return TimeLinesConfig.isAllowShare() && !isDetailPage() && itemParams?.style != ITimelinesItemView.ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL
    }

    private fun isDetailPage(): Boolean {
        // The detail page is recognised only by the pageType string from the common params; a
        // missing provider or missing params counts as not a detail page.
        return itemParams?.commonParamsProvider?.commonParams?.pageType == "detail_page"
    }

    private fun showCommentDialog() {
        // A null context, or any context that is not a BaseCommonActivity, means no dialog is
        // shown.
        val targetContext = itemParams?.context ?: return
        if (targetContext is BaseCommonActivity) {
            val bundle = Bundle()
            bundle.putString("contentId", model?.shareContentInfo?.id)
            // The dialog reads the content id and content type from these argument keys.
            bundle.putString("contentType", TimeLinesConfig.getContentType(model))

            val dialog = TimelinesCommentDialog.newInstance()
            dialog.arguments = bundle

            dialog.show(
                targetContext.supportFragmentManager,
                TimelinesCommentDialog::class.java.name
            )
        }
    }

    private fun contentLike(model: TimelinesItemModel) {
        // MainScope runs on the main dispatcher, so after the suspended request returns, the code
        // below can update the model and call displayView on views directly.
        MainScope().launch {
            val contentId = model.shareContentInfo?.id
            // A null or empty content id ends the coroutine quietly, with no request and no toast.
            if (contentId.isNullOrEmpty()) {
                return@launch
            }
            // Sends the opposite of the current state: "0" when the item is liked, "1" otherwise.
            val isLiked = if (model.shareContentStats?.isLiked == true) "0" else "1"
            val commonLikeActionResult =
                TimelinesRepository.requestTimelinesLike(contentId, isLiked)
            when (commonLikeActionResult) {
                is BizResult.SuccessResult -> {
                    val actionInfo = commonLikeActionResult.data?.data
                    actionInfo?.let { action ->
                        model.shareContentStats?.run {
                            // The server's liked flag and count overwrite the same stats object
                            // that displayView reads, so the redraw shows the new icon and number.
                            this.isLiked = action.liked
                            likeCount = action.likeCount
                            displayView()
                        }
                    }
                    // A success message is shown only when it is non-empty.
                    commonLikeActionResult.successMsg?.takeIf { it.isNotEmpty() }?.let {
                        ToastUtils.showLongToast(it)
                    }
                }
                is BizResult.ErrorResult -> {
                    ToastUtils.showLongToast(commonLikeActionResult.errorMsg)
                }
                else -> {
                    // Any result that is neither a success nor an error is reported as a network
                    // error.
                    ToastUtils.showNetworkError()
                }
            }
        }
    }
}
