/*
 * Renders a shared content item in a timeline: an optional title, expandable text with an optional
 * QA icon, an image grid and, for the publisher's own content, a status bar. initView caches the
 * child views, and initData stores the panel model and its item model. displayView binds
 * everything from those two fields. canInteract decides whether taps on the text and on empty grid
 * space open the share detail, or whether the text instead toggles its own expansion and reports
 * full-text opens. A long press on the text shares the item except in the exchange style, and
 * tapping a status 2 label opens a dialog with the reject reason.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesShareHelper
import com.jalsalia.vswxk.timelines.adapter.TimelinesItemGridAdapter
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView.ItemStyle
import com.jalsalia.vswxk.widget.ReadMoreTextView
import common.CommonColors
import panelmodel.PanelModel
import res.Colors
import res.Drawables
import res.ViewIds

class ShareContentPanel : TimelinesPanel {

    private var itemModel: TimelinesItemModel? = null
    private var itemContext: PanelModel? = null

    private var contentText: ReadMoreTextView? = null
    private var titleText: TextView? = null
    private var imageGrid: GridView? = null
    private var statusContainer: View? = null
    private var statusText: TextView? = null

    override fun initView(view: View?, itemStyle: ItemStyle) {
        // With no root view every view field stays null, so every view binding in displayView is
        // skipped.
        if (view == null) {
            return
        }
        contentText = view.findViewById(ViewIds.share_content_text)
        titleText = view.findViewById(ViewIds.share_content_title)
        imageGrid = view.findViewById(ViewIds.share_content_grid)
        statusContainer = view.findViewById(ViewIds.content_status_container)
        statusText = view.findViewById(ViewIds.content_status_text)
    }

    override fun initData(panelModel: PanelModel?) {
        itemContext = panelModel
        itemModel = panelModel?.itemModel
    }

    override fun displayView() {
        val model = itemModel ?: return
        titleText?.let { titleView ->
            val shareContentInfo = model.shareContentInfo
            // The title is shown only when it is non-null and non-empty; otherwise it is hidden,
            // so a reused row loses any earlier title.
            if (shareContentInfo != null && shareContentInfo.title != null && shareContentInfo.title!!.isNotEmpty()) {
                titleView.text = shareContentInfo.title
                titleView.visibility = View.VISIBLE
            } else {
                titleView.visibility = View.GONE
            }
        }

        contentText?.let { targetTextView ->
            val contentBuilder = SpannableStringBuilder()
            // In QA style the text starts with a 15dp icon span and a 2dp spacer. A null share
            // text becomes empty, which leaves only the icon.
            if (itemContext?.itemStyle == ItemStyle.TIMELINES_ITEM_STYLE_QA) {
                contentBuilder.append(
                    ViewUtils.createImageSpan(
                        ContextCompat.getDrawable(
                            targetTextView.context,
                            Drawables.icon_qa
                        ), DensityUtils.dp(15), DensityUtils.dp(15), true
                    )
                )
                contentBuilder.append(ViewUtils.createSpecifyDistance(DensityUtils.dp(2)))
            }
            contentBuilder.append(SpannableString(model.shareContentInfo?.shareText ?: ""))

            // When interaction is allowed, a tap opens the share detail and the built-in expand
            // toggle is turned off. Otherwise the toggle is on, no tap listener is set and
            // expansion changes are tracked.
            val onClickListener: View.OnClickListener? = if (canInteract()) {
                View.OnClickListener { view -> openShareDetail(targetTextView, view) }
            } else {
                null
            }
            targetTextView.setToggleEnabled(!canInteract())
            targetTextView.setExternalClickListener(onClickListener)
            targetTextView.text = contentBuilder
            if (!canInteract()) {
                // trackFullTextClick logs only when the reported state is true, so collapsing the
                // text is not recorded.
                targetTextView.setOnStateChangeListener { state: Boolean -> trackFullTextClick(model, state) }
            }

            // Long press triggers sharing in every style except exchange, where any earlier
            // long-press listener is removed.
            if (itemContext?.itemStyle != ItemStyle.TIMELINES_ITEM_STYLE_EXCHANGE) {
                targetTextView.setOnLongClickListener { view -> onContentLongPress(view) }
            } else {
                targetTextView.setOnLongClickListener(null)
            }
        }

        // A new adapter is built on each displayView call, so the grid always reflects the current
        // model; the image-click listener only logs an event.
        val materialAdapter = TimelinesItemGridAdapter(itemContext?.context, model)
        materialAdapter.clickImageListener = (object : TimelinesItemGridAdapter.OnImageClickListener {
            override fun onImageClick() {
                val eventParams = JsonObject()
                eventParams.addProperty("content_type", TimeLinesConfig.getStyleName(itemContext?.itemStyle))
                eventParams.addProperty("content_id", model.shareContentInfo?.id)
                EventTracker.logActivityWithParam("active_weixiangke_wxq_content_picture_click", eventParams)
            }
        })
        imageGrid?.apply {
            adapter = materialAdapter
        }
        // Passing null when interaction is off removes any touch handler left over from an earlier
        // bind.
        imageGrid?.setOnTouchListener(
            if (canInteract()) View.OnTouchListener { v, motionEvent ->
                onGridTouch(
                    materialAdapter,
                    v,
                    motionEvent
                )
            } else null
        )

        // The bar is hidden first and shown only when the current user id equals the publisher id.
        // TextUtils.equals treats two nulls as equal, so when both ids are missing the check also
        // passes.
        val currentUserId = TimeLinesConfig.getDataConfig()?.userInfo?.userId
        val publisherId = model.publisherInfo?.userId
        statusContainer?.visibility = View.GONE
        if (TextUtils.equals(currentUserId, publisherId)) {
            val shareContentInfo = model.shareContentInfo
            if (shareContentInfo != null) {
                // The status bar is shown for status 0 and 2; status 2 also offers the reject reason
                if (shareContentInfo.contentStatus == 0 || shareContentInfo.contentStatus == 2) {
                    statusContainer?.visibility = View.VISIBLE
                    statusText?.let { targetStatus ->
                        targetStatus.text = shareContentInfo.contentStatusName
                        // Status 2 makes the label clickable and gives it the rejected colour, an
                        // end arrow and the rejected background.
                        if (shareContentInfo.contentStatus == 2) {
                            targetStatus.setOnClickListener { view ->
                                showRejectDialog(
                                    shareContentInfo,
                                    view
                                )
                            }
                            targetStatus.setTextColor(ContextCompat.getColor(targetStatus.context, CommonColors.status_rejected_text))
                            targetStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0,
                                Drawables.icon_status_arrow,
                                0
                            )
                            statusContainer?.setBackgroundResource(Drawables.bg_content_status_rejected)
                        } else {
                            // Resetting the listener, colour, drawable and background undoes
                            // status 2 styling left on a reused view.
                            targetStatus.setOnClickListener(null)
                            targetStatus.setTextColor(ContextCompat.getColor(targetStatus.context, Colors.status_normal_text))
                            targetStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            statusContainer?.setBackgroundResource(Drawables.bg_content_status_normal)
                        }
                    }
                }
            }
        }
    }

    private fun canInteract(): Boolean {
        // Both the global share switch and a non-official style are required; for example, sharing
        // allowed but official style gives false.
        return TimeLinesConfig.isAllowShare() && itemContext?.itemStyle != ItemStyle.TIMELINES_ITEM_STYLE_OFFICIAL
    }

    // A tap that lands outside every non-placeholder image cell opens the share detail
    private fun onGridTouch(adapter: TimelinesItemGridAdapter, view: View, motionEvent: MotionEvent): Boolean {
        // Only ACTION_UP (value 1) is handled; returning false for every other action leaves the
        // gesture to the grid.
        if (motionEvent.action != 1) {
            return false
        }
        val gridView = view as GridView
        val touchX = motionEvent.x.toInt()
        val touchY = motionEvent.y.toInt()
        val childCount = gridView.childCount
        // Children are only the laid-out cells, so child i maps to adapter item
        // firstVisiblePosition + i.
        for (i in 0..<childCount) {
            val childView = gridView.getChildAt(i)
            if (childView != null && childView.visibility == 0) {
                val itemIndex = gridView.firstVisiblePosition + i
                // Cells whose item has localType 1 are skipped here, so a tap on them falls
                // through to the check below.
                if (itemIndex in 0..<adapter.count && adapter.getItem(itemIndex).localType != 1) {
                    val hitRect = Rect()
                    childView.getHitRect(hitRect)
                    if (hitRect.contains(touchX, touchY)) {
                        // A hit on a qualifying visible cell returns false, leaving the event to
                        // the grid and that cell.
                        return false
                    }
                }
            }
        }
        // pointToPosition returns -1 for space outside every cell; for example, a tap below the
        // last row opens the detail and consumes the event.
        val pointPosition = gridView.pointToPosition(touchX, touchY)
        if (pointPosition == -1 || adapter.getItem(pointPosition).localType == 1) {
            TimeLinesConfig.openShareDetail(gridView.context, itemModel?.shareContentInfo?.id)
            return true
        }
        return false
    }

    private fun onContentLongPress(view: View?): Boolean {
        TimelinesShareHelper.share(itemContext?.context, itemModel, TimeLinesConfig.getStyleName(itemContext?.itemStyle))
        // Returning true consumes the long press, so no click follows it.
        return true
    }

    private fun trackFullTextClick(model: TimelinesItemModel, isExpanded: Boolean) {
        if (isExpanded) {
            val eventParams = JsonObject()
            eventParams.addProperty("content_type", TimeLinesConfig.getStyleName(itemContext?.itemStyle))
            eventParams.addProperty("content_id", model.shareContentInfo?.id)
            EventTracker.logActivityWithParam("active_weixiangke_wxq_content_fulltext_click", eventParams)
        }
    }

    /**
     * The id is read from the current item model at tap time, with the text view supplying the
     * context.
     */
    private fun openShareDetail(contentTextView: ReadMoreTextView, view: View) {
        TimeLinesConfig.openShareDetail(contentTextView.context, itemModel?.shareContentInfo?.id)
    }

    private fun showRejectDialog(contentInfo: TimelinesItemModel.ShareContentInfo, v: View) {
        // Uses the status name and reject reason of the content captured when the status listener
        // was set.
        GeneralCommonDialog(
            itemContext?.context,
            false,
            contentInfo.contentStatusName,
            contentInfo.rejectReason,
            "我知道了",
            DialogListener()
        ).show()
    }

    /**
     * All three callbacks are empty, so pressing a dialog button runs nothing from this panel.
     */
    class DialogListener : GeneralCommonDialog.GeneralDialogListener {
        override fun onLeftClick(v: View) {
        }

        override fun onRightClick(v: View) {
        }

        override fun onSubmitClick(v: View) {
        }
    }
}
