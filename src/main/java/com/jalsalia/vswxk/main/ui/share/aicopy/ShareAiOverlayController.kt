/*
 * Shows and hides a modal overlay that holds either a copy-success card or a scrollable poster
 * preview in a center slot above a share-channel sheet. showWithMode rebuilds the center content
 * and refreshes the sheet's channels. It then hides the optional bottom bar and plays either a
 * full enter animation or, if the overlay is already up, a short refresh animation. hide animates
 * the dim layer, center slot and sheet out, then finishes the teardown in a delayed runnable that
 * also restores the bottom bar. The isHiding flag and hideEndRunnable are shared between the two
 * paths, so a show that arrives during a hide cancels the pending teardown.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.view.ShareChannelBottomView

/**
 * onChannelClickFactory is called on every channel refresh to build the sheet's click listener
 * from the start entity and the link flag; a null bottomBar means no bar visibility is saved or
 * restored.
 */
class ShareAiOverlayController(
    private val host: ShareGoodsAiPanelActivity,
    private val overlayRoot: View,
    private val centerSlot: FrameLayout,
    private val shareToSheet: ShareAiShareToSheet,
    private val bottomBar: View?,
    private val onChannelClickFactory: (ShareStartEntity, Boolean) -> ShareChannelBottomView.ShareItemClickListener
) {
    private val dimView = overlayRoot.findViewById<View>(com.jalsalia.vswxk.main.R.id.referrer_overlay_mask)
    private val bottomStack = overlayRoot.findViewById<View>(com.jalsalia.vswxk.main.R.id.bottom_stack)

    /**
     * True from the start of hide() until its delayed runnable runs or a new show resets it;
     * isShowing treats a hiding overlay as not showing.
     */
    private var isHiding = false
    /**
     * Holds the posted teardown so that a later show or hide can remove it before it fires.
     */
    private var hideEndRunnable: Runnable? = null
    /**
     * The center slot starts and exits this far below its rest position; the refresh animation
     * uses half of it.
     */
    private val centerEnterOffsetPx by lazy {
        host.resources.getDimensionPixelSize(com.jalsalia.vswxk.main.R.dimen.share_ai_overlay_center_enter_offset)
    }
    /**
     * The dim, sheet and center durations are read lazily from integer resources and are used as
     * milliseconds.
     */
    private val dimInDuration by lazy {
        host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_overlay_dim_in_duration).toLong()
    }

    private val dimOutDuration by lazy {
        host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_overlay_dim_out_duration).toLong()
    }

    private val sheetInDuration by lazy {
        host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_overlay_sheet_in_duration).toLong()
    }

    private val sheetOutDuration by lazy {
        host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_overlay_sheet_out_duration).toLong()
    }

    private val centerInDuration by lazy {
        host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_overlay_center_in_duration).toLong()
    }

    private val centerOutDuration by lazy {
        host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_overlay_center_out_duration).toLong()
    }
    /**
     * Captured only when the overlay goes from hidden to visible, so repeated shows don't
     * overwrite it with GONE.
     */
    private var bottomBarVisibilityBeforeOverlay = View.GONE

    /**
     * The empty listeners on the sheet and center slot consume taps so they don't fall through to
     * overlayRoot's hide listener; only the mask, bare overlay or cancel button dismiss.
     */
    init {
        dimView.setOnClickListener { hide() }
        overlayRoot.setOnClickListener { hide() }
        shareToSheet.setOnClickListener { }
        centerSlot.setOnClickListener { }
        shareToSheet.setOnCancelClickListener { hide() }
    }

    fun isShowing(): Boolean = overlayRoot.visibility == View.VISIBLE && !isHiding

    fun showWithMode(
        mode: ShareAiOverlayMode,
        startEntity: ShareStartEntity? = null,
        isLinkClick: Boolean = false,
        posterBitmap: Bitmap? = null
    ) {
        // Old content is dropped on every call, even when startEntity is null and the overlay
        // stays hidden.
        centerSlot.removeAllViews()
        applyCenterSlotLayout(mode)
        val resId = when (mode) {
            ShareAiOverlayMode.COPY_SUCCESS -> com.jalsalia.vswxk.main.R.layout.share_ai_overlay_copy_success
            ShareAiOverlayMode.POSTER_PREVIEW -> com.jalsalia.vswxk.main.R.layout.share_ai_overlay_poster_preview
        }
        // Inflated with attachToRoot false; applyCenterContentWidth then replaces its params with
        // a fixed preview width and wrap-content height.
        val centerView = LayoutInflater.from(host).inflate(resId, centerSlot, false)
        applyCenterContentWidth(centerView)
        // Poster content goes inside a full-size NestedScrollView so a tall card plus poster can
        // scroll within the constrained slot.
        if (mode == ShareAiOverlayMode.POSTER_PREVIEW) {
            val scrollView = NestedScrollView(host).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                isFillViewport = true
                overScrollMode = View.OVER_SCROLL_NEVER
                isVerticalScrollBarEnabled = false
            }
            setupPosterScrollContent(scrollView, centerView)
            centerSlot.addView(scrollView)
        } else {
            centerSlot.addView(centerView)
        }

        // Without a bitmap the layout's preview image is left as inflated and no height fitting is
        // scheduled.
        if (mode == ShareAiOverlayMode.POSTER_PREVIEW && posterBitmap != null) {
            bindPosterPreview(centerView, posterBitmap)
        }

        // With no start entity only the center content changes; visibility, the bottom bar and
        // animations stay as they are.
        if (startEntity == null) return
        shareToSheet.refreshShareChannel(
            startEntity,
            onChannelClickFactory.invoke(startEntity, isLinkClick)
        )

        bottomBar?.let {
            if (overlayRoot.visibility != View.VISIBLE) bottomBarVisibilityBeforeOverlay = it.visibility
            it.visibility = View.GONE
        }
        // Read before isHiding is cleared, so an overlay that is mid-hide counts as not showing
        // and gets the full enter animation.
        val alreadyShowing = overlayRoot.visibility == View.VISIBLE && !isHiding
        // Removing the pending teardown keeps it from setting the overlay to GONE right after this
        // show.
        cancelHideRunnable()
        isHiding = false
        overlayRoot.visibility = View.VISIBLE
        if (alreadyShowing) {
            resetOverlayVisualState()
            playCenterRefreshAnimation()
        } else {
            prepareEnterVisualState()
            // Posting defers the animation until after layout so bottomStack.height is known; the
            // isHiding check skips it if hide() ran before the post.
            overlayRoot.post { if (!isHiding) playEnterAnimation() }
        }
    }

    fun hide() {
        // Ignored when already hidden or hiding, so repeated taps don't restart the exit.
        if (overlayRoot.visibility != View.VISIBLE || isHiding) return
        isHiding = true
        cancelPendingAnimations()
        // coerceAtLeast(1) keeps a nonzero slide distance if the stack has not been laid out yet.
        val sheetTravel = bottomStack.height.coerceAtLeast(1).toFloat()

        dimView.animate()
            .alpha(0f)
            .setDuration(dimOutDuration)
            .setInterpolator(AccelerateInterpolator())
            .start()
        centerSlot.animate()
            .alpha(0f)
            .translationY(centerEnterOffsetPx.toFloat())
            .setDuration(centerOutDuration)
            .setInterpolator(AccelerateInterpolator())
            .start()
        if (bottomStack.visibility == View.VISIBLE) {
            bottomStack.animate()
                .translationY(sheetTravel)
                .setDuration(sheetOutDuration)
                .setInterpolator(AccelerateInterpolator())
                .start()
        }
        // The teardown waits for the longest running exit animation; for example, durations of
        // 200, 250 and 300 ms give 300 ms, and the sheet's duration is ignored when the stack is
        // not visible.
        val totalDuration = if (bottomStack.visibility == View.VISIBLE) {
            maxOf(dimOutDuration, centerOutDuration, sheetOutDuration)
        } else {
            maxOf(dimOutDuration, centerOutDuration)
        }
        // Finishes the hide once the longest exit animation has ended
        val runnable = Runnable {
            // Skips teardown if a show reset isHiding in the meantime.
            if (!isHiding) return@Runnable
            overlayRoot.visibility = View.GONE
            centerSlot.removeAllViews()
            resetOverlayVisualState()
            bottomBar?.visibility = bottomBarVisibilityBeforeOverlay
            isHiding = false
            hideEndRunnable = null
        }
        hideEndRunnable = runnable
        overlayRoot.postDelayed(runnable, totalDuration)
    }

    /**
     * Assumes prepareEnterVisualState already set the dim layer to alpha 0 and the center slot to
     * its offset start.
     */
    private fun playEnterAnimation() {
        cancelPendingAnimations()
        dimView.animate()
            .alpha(1f)
            .setDuration(dimInDuration)
            .setInterpolator(DecelerateInterpolator())
            .start()
        if (bottomStack.visibility == View.VISIBLE) {
            // Re-bases the sheet on its measured height, replacing the 200dp minimum used in
            // prepareEnterVisualState.
            val sheetTravel = bottomStack.height.coerceAtLeast(1).toFloat()
            bottomStack.translationY = sheetTravel
            bottomStack.animate()
                .translationY(0f)
                .setDuration(sheetInDuration)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
        // The center slot starts 50 ms after the dim and sheet animations.
        centerSlot.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(50L)
            .setDuration(centerInDuration)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Used when content is swapped while visible. Dim and sheet keep the full state set by
     * resetOverlayVisualState, and only the center slot re-enters; with a 40px offset it starts
     * 20px low at alpha 0.72 and settles in 160 ms.
     */
    private fun playCenterRefreshAnimation() {
        cancelPendingAnimations()
        centerSlot.alpha = 0.72f
        centerSlot.translationY = (centerEnterOffsetPx / 2).toFloat()
        centerSlot.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(160L)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * The sheet is pushed down by at least 200dp so it starts out of view even when its height is
     * still 0.
     */
    private fun prepareEnterVisualState() {
        dimView.alpha = 0f
        centerSlot.alpha = 0f
        centerSlot.translationY = centerEnterOffsetPx.toFloat()
        if (bottomStack.visibility == View.VISIBLE) {
            bottomStack.translationY = bottomStack.height.coerceAtLeast(
                DensityUtils.dpToPx(200)
            ).toFloat()
        }
    }

    /**
     * Restores the fully shown pose; it is also used after teardown so the next show starts from
     * known values.
     */
    private fun resetOverlayVisualState() {
        dimView.alpha = 1f
        centerSlot.alpha = 1f
        centerSlot.translationY = 0f
        bottomStack.translationY = 0f
    }

    /**
     * Also removes any pending hide teardown, so starting a new animation invalidates an earlier
     * hide.
     */
    private fun cancelPendingAnimations() {
        dimView.animate().cancel()
        centerSlot.animate().cancel()
        bottomStack.animate().cancel()
        cancelHideRunnable()
    }

    private fun cancelHideRunnable() {
        hideEndRunnable?.let { overlayRoot.removeCallbacks(it) }
        hideEndRunnable = null
    }

    private fun bindPosterPreview(centerView: View, posterBitmap: Bitmap) {
        // Returns quietly if the inflated layout has no preview ImageView.
        val previewView = centerView.findViewById<ImageView>(
            com.jalsalia.vswxk.main.R.id.share_ai_panel_poster_preview
        ) ?: return
        previewView.scaleType = ImageView.ScaleType.FIT_CENTER
        previewView.setImageBitmap(posterBitmap)

        // Waits until the overlay is laid out to know the space above the bottom stack
        overlayRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // If the overlay was hidden before a usable layout pass, the listener removes
                // itself without resizing.
                if (overlayRoot.visibility != View.VISIBLE) {
                    overlayRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                // This is the vertical room from the center slot's top to the sheet's top; for
                // example, tops of 100 and 1300 give 1200. A 0 means not laid out yet, and the
                // listener waits for the next pass.
                val availableHeight = (bottomStack.top - centerSlot.top).coerceAtLeast(0)
                if (availableHeight <= 0) return
                overlayRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                applyPosterPreviewHeight(centerView, previewView, availableHeight)
            }
        })
    }

    /**
     * Falls back to a fixed dimension when there is no copy card; otherwise it measures the card
     * at exactly the preview width with unbounded height.
     */
    private fun measureCopyCardHeight(copyCard: View?, previewWidth: Int): Int {
        if (copyCard == null) {
            return host.resources.getDimensionPixelSize(com.jalsalia.vswxk.main.R.dimen.dp180)
        }
        copyCard.measure(
            View.MeasureSpec.makeMeasureSpec(previewWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return copyCard.measuredHeight
    }

    private fun applyCenterContentWidth(centerView: View) {
        val previewWidth = host.resources.getDimensionPixelSize(com.jalsalia.vswxk.main.R.dimen.share_ai_panel_poster_preview_width)
        centerView.layoutParams = ViewGroup.LayoutParams(
            previewWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Both modes anchor the slot's bottom to the bottom stack's top. Poster mode stretches it to
     * fill the constraints, while copy mode wraps its content at a 0.42 vertical bias. Params that
     * are not ConstraintLayout params leave the slot unchanged.
     */
    private fun applyCenterSlotLayout(mode: ShareAiOverlayMode) {
        val lp = centerSlot.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (mode == ShareAiOverlayMode.POSTER_PREVIEW) {
            lp.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            lp.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            lp.verticalBias = 0f
            lp.topMargin = 0
            lp.bottomToTop = com.jalsalia.vswxk.main.R.id.bottom_stack
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        } else {
            lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            lp.verticalBias = 0.42f
            lp.topMargin = 0
            lp.bottomToTop = com.jalsalia.vswxk.main.R.id.bottom_stack
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }
        centerSlot.layoutParams = lp
    }

    private fun setupPosterScrollContent(scrollView: NestedScrollView, centerView: View) {
        val previewWidth = host.resources.getDimensionPixelSize(com.jalsalia.vswxk.main.R.dimen.share_ai_panel_poster_preview_width)
        val contentContainer = LinearLayout(host).apply {
            orientation = LinearLayout.VERTICAL
            // Bottom gravity pins short content to the lower edge once the container is stretched
            // to the viewport height.
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        scrollView.addView(
            contentContainer,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        contentContainer.addView(
            centerView,
            LinearLayout.LayoutParams(previewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // Stretches the content to the viewport height so short content stays at the bottom
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val scrollHeight = scrollView.height
                if (scrollHeight <= 0) return
                scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The container only ever grows. For example, a 1000px viewport with 700px of
                // content sets the container to 1000px, and the content sits 300px lower; taller
                // content is left to scroll.
                if (contentContainer.height < scrollHeight) {
                    contentContainer.layoutParams = contentContainer.layoutParams.apply {
                        height = scrollHeight
                    }
                    contentContainer.requestLayout()
                }
            }
        })
    }

    private fun applyPosterPreviewHeight(
        centerView: View,
        previewView: ImageView,
        availableHeight: Int
    ) {
        val previewWidth = host.resources.getDimensionPixelSize(com.jalsalia.vswxk.main.R.dimen.share_ai_panel_poster_preview_width)
        val testPcSide = host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_poster_card_test_width)
        val originWidth = host.resources.getInteger(com.jalsalia.vswxk.main.R.integer.share_ai_poster_card_origin_width)
        // This is the poster's height at the preview width, scaled by the two resource integers;
        // for example, a width of 600 with values 4 and 3 gives 800.
        val posterAspectHeight = (previewWidth.toFloat() * testPcSide / originWidth).toInt()
        val copyCardHeight = measureCopyCardHeight(centerView.findViewById(com.jalsalia.vswxk.main.R.id.share_ai_panel_copy_card), previewWidth)
        val verticalGaps = host.resources.getDimensionPixelSize(com.jalsalia.vswxk.main.R.dimen.share_ai_panel_poster_preview_vertical_gap)
        val centerVertical = centerView.paddingTop + centerView.paddingBottom
        // The preview takes the leftover space, clamped between 0 and the poster height. For
        // example, 1200 available minus a 300 card, 60 of gaps and 40 of padding gives 800, which
        // an 800-or-more poster height leaves unchanged.
        val previewHeight = (availableHeight - copyCardHeight - verticalGaps - centerVertical)
            .coerceAtLeast(0)
            .coerceAtMost(posterAspectHeight)
        // Reassigning the params requests a new layout with the computed size.
        previewView.layoutParams = previewView.layoutParams.apply {
            width = previewWidth
            height = previewHeight
        }
    }
}
