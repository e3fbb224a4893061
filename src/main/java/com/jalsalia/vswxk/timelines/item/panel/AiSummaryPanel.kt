/*
 * Shows the first AI summary of a timeline item as a card with a title and a description. When
 * more than one valid summary exists, it also shows a button that opens a dialog listing all of
 * them. initView looks up the header and the card, and looks up the card's three child views only
 * if the card was found. initData stores the panel model and its item model, and displayView then
 * reads both to set visibility, bind the text and wire the button. The line-style callback stored
 * by setContentLinesStyle is handed to the binding helper on every displayView call.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.TimelinesAiSummaryDialog
import com.jalsalia.vswxk.timelines.TimelinesAiSummaryUiHelper
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView.ItemStyle
import panelmodel.PanelModel
import res.ViewIds

class AiSummaryPanel : TimelinesPanel {

    private var itemModel: TimelinesItemModel? = null
    private var itemContext: PanelModel? = null

    private var aiSummaryHeader: View? = null
    private var aiSummaryContainer: View? = null
    private var titleText: TextView? = null
    private var descText: TextView? = null
    private var moreButton: TextView? = null
    private var contentLinesStyle: (() -> Unit)? = null

    override fun initView(view: View?, itemStyle: ItemStyle) {
        aiSummaryHeader = view?.findViewById(ViewIds.ai_summary_header)
        aiSummaryContainer = view?.findViewById(ViewIds.ai_summary_container)
        // The title, description and view-all views are searched only inside the card, so if the
        // card is not found they stay null, and displayView then skips both the text binding and
        // the button.
        aiSummaryContainer?.let { summaryView ->
            titleText = summaryView.findViewById(ViewIds.ai_summary_title)
            descText = summaryView.findViewById(ViewIds.ai_summary_desc)
            moreButton = summaryView.findViewById(ViewIds.ai_summary_view_all)
        }
    }

    /**
     * Only stored here; it takes effect on the next displayView call, where it is passed to
     * bindCardContentLines.
     */
    fun setContentLinesStyle(linesStyle: (() -> Unit)?) {
        contentLinesStyle = linesStyle
    }

    override fun initData(panelModel: PanelModel?) {
        itemContext = panelModel
        itemModel = panelModel?.itemModel
    }

    override fun displayView() {
        val model = itemModel
        // Header and card are hidden together, so a reused view does not keep showing a previous
        // item's summary.
        if (model == null || !model.shouldShowAiSummary()) {
            aiSummaryContainer?.visibility = View.GONE
            aiSummaryHeader?.visibility = View.GONE
            return
        }

        val firstSummary = model.firstAiSummaryItem()
        if (firstSummary == null) {
            aiSummaryContainer?.visibility = View.GONE
            aiSummaryHeader?.visibility = View.GONE
            return
        }
        aiSummaryHeader?.visibility = View.VISIBLE
        aiSummaryContainer?.visibility = View.VISIBLE

        // The button depends on the filtered count, not the raw list: three raw summaries with
        // only one valid gives size 1, which hides the button.
        val validSummaryItems = TimelinesItemModel.getValidAiSummaryItems(model.contentAiSummaryList)
        if (validSummaryItems.size > 1) {
            moreButton?.visibility = View.VISIBLE
            moreButton?.isClickable = true
            // The listener captures this bind's list and passes a fresh mutable copy of it on each
            // click.
            moreButton?.setOnClickListener { view -> onViewAllClicked(validSummaryItems.toMutableList(), view) }
        } else {
            moreButton?.visibility = View.GONE
            // Clearing the listener stops a reused row from opening an earlier item's dialog.
            moreButton?.setOnClickListener(null)
        }

        val titleView = titleText
        val descView = descText
        // Text is bound only when both views were found; the style callback may be null.
        if (titleView != null && descView != null) {
            TimelinesAiSummaryUiHelper.bindCardContentLines(
                titleView,
                descView,
                firstSummary.title,
                firstSummary.desc,
                contentLinesStyle
            )
        }
    }

    private fun onViewAllClicked(
        validSummaryItems: MutableList<TimelinesItemModel.ContentAiSummaryItem>,
        view: View?
    ) {
        EventTracker.logActivity("active_weixiangke_wxq_guide_viewall_click")
        showAiSummaryDialog(validSummaryItems)
    }

    private fun showAiSummaryDialog(validSummaryItems: MutableList<TimelinesItemModel.ContentAiSummaryItem>) {
        // Without a FragmentActivity context there is no fragment manager, so the click is logged
        // but no dialog is shown.
        val activity = itemContext?.context as? FragmentActivity ?: return
        val dialog = TimelinesAiSummaryDialog.newInstance(validSummaryItems)
        // The dialog's class name serves as the fragment tag.
        dialog.show(activity.supportFragmentManager, TimelinesAiSummaryDialog::class.java.name)
    }
}
