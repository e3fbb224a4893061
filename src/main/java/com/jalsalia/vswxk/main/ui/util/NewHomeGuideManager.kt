/*
 * Runs the first-run home guides: a two-step guide sequence, plus two standalone hint popups for
 * the share channel and income tabs. checkShowGuide decides once whether the sequence runs and
 * registers this object with HomeViewManager. start then drives the sequence in a coroutine: the
 * transfer-link hint first, then, only if the user taps its button, the share-button hint. The
 * anchor views can come through the notify methods either before or after start, so they are kept
 * in weak references and one-shot callbacks. Every piece of sequence state lives in this
 * singleton; it is cleared when start's coroutine completes.
 */
package com.jalsalia.vswxk.main.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.gson.EventBusUtils
import resources.Layouts
import resources.ViewIds
import app.res3.SessionUtils
import event.ShareChannelEvent
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.AdPositionData
import com.jalsalia.vswxk.main.ui.activity.MainActivity
import com.jalsalia.vswxk.main.ui.share.aicopy.AiCopyGate
import com.jalsalia.vswxk.main.ui.view.HintView
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object NewHomeGuideManager {

    /**
     * Moves INIT to RUNNING in checkShowGuide and to FINISH when start's coroutine completes; only
     * RUNNING blocks a second registration.
     */
    private var status: TaskStatus = TaskStatus.INIT

    /**
     * Anchors stored by the notify methods so that start can use them without waiting when they
     * arrive first; weak so a destroyed page's views can be collected, in which case get() yields
     * null and that step shows nothing.
     */
    private var shareButtonGuideView: WeakReference<View>? = null
    private var transferLinkGuideView: WeakReference<View>? = null
    /**
     * Set only while start is suspended waiting for an anchor; the notify methods invoke them to
     * resume that wait.
     */
    private var onShowShareButtonAction: ((View?) -> Unit)? = null
    private var onShowTransferLinkAction: ((View?) -> Unit)? = null
    /**
     * Makes notifyShowShareButtonGuide act once; reset does not clear it, so it stays true for the
     * rest of the process.
     */
    private var isNotifyShowShareButtonGuide: Boolean = false

    private var onScrollToShareButtonViewAction: (() -> Unit)? = null
    private var onShareButtonClickAction: (() -> Unit)? = null

    private fun updateStatus(next: TaskStatus) {
        status = next
    }

    fun setOnShareButtonClickAction(onShareButtonClickAction: () -> Unit) {
        this.onShareButtonClickAction = onShareButtonClickAction
    }

    fun setOnScrollToShareButtonAction(onScrollToShareButtonViewAction: () -> Unit) {
        this.onScrollToShareButtonViewAction = onScrollToShareButtonViewAction
    }

    private fun noticeScrollToQDGood() {
        onScrollToShareButtonViewAction?.invoke()
    }

    /**
     * The first call stores the anchor and wakes a pending wait; any later call is ignored, even
     * with a different view.
     */
    fun notifyShowShareButtonGuide(anchorView: View? = null) {
        if (!isNotifyShowShareButtonGuide) {
            shareButtonGuideView = WeakReference(anchorView)
            onShowShareButtonAction?.invoke(anchorView)
            isNotifyShowShareButtonGuide = true
        }
    }

    /**
     * Unlike the share-button variant, each call replaces the stored anchor. The waiting callback
     * clears itself, so only the first call after start began waiting resumes it.
     */
    fun notifyShowTransferLinkGuide(anchorView: View? = null) {
        transferLinkGuideView = WeakReference(anchorView)
        onShowTransferLinkAction?.invoke(anchorView)
    }

    /**
     * Called when start's coroutine completes; drops the anchors and callbacks so the singleton
     * holds no views or page lambdas.
     */
    fun reset() {
        shareButtonGuideView = null
        transferLinkGuideView = null
        onShowShareButtonAction = null
        onShowTransferLinkAction = null
        onScrollToShareButtonViewAction = null
        onShareButtonClickAction = null
    }

    /**
     * Inflates now but shows 200 ms later on the anchor's queue, presumably so the anchor has been
     * laid out; returns silently for a null anchor.
     */
    @SuppressLint("InflateParams")
    fun showShareChannelGuideIfNeed(anchorView: View?) {
        if (anchorView == null) return
        val context = anchorView.context ?: return
        val contentView = LayoutInflater.from(context)
            .inflate(Layouts.home_guide_share_channel, null, false)
        anchorView.postDelayed({
            showShareChannelGuide(context, anchorView, contentView)
        }, 200)
    }

    private fun showShareChannelGuide(
        context: Context,
        anchorView: View,
        contentView: View
    ) {
        // The same value sets both the vertical offset and the padding, so changing it moves the
        // popup and resizes its inset together.
        val radius: Number = 6
        val textViewHeight = DensityUtils.dp(120)
        val offsetX = DensityUtils.dp(-25)
        val arrowHeight = DensityUtils.dp(radius)
        HintView.Builder.from(context).anchor(anchorView).contentView(contentView)
            .setSize(0, textViewHeight)
            .setDirection(HintView.Direction.TOP)
            .setShape(HintView.MyShape.RECTANGULAR)
            .setOffset(offsetX, arrowHeight)
            .setPadding(DensityUtils.dp(radius))
            .setOnButtonClick {
                // Posted on both button click and dismiss, so subscribers hear the event however
                // the popup closes; the click also opens the income page with isHomeGuide set to
                // 1.
                EventBusUtils.post(ShareChannelEvent())
                val param = UrlRouterParams()
                param.pageUrl = "wxkrouter://main/income"
                param.paramMap["isHomeGuide"] = "1"
                UrlRouterManager.getInstance().startRoute(context, param)
            }
            .setOnDismissListener {
                EventBusUtils.post(ShareChannelEvent())
            }
            .build().show()
    }

    @SuppressLint("InflateParams")
    fun showIncomeGuideIfNeed(anchorView: View?) {
        if (anchorView == null) return
        val context = anchorView.context ?: return
        val contentView = LayoutInflater.from(context).inflate(
            Layouts.home_guide_income,
            null,
            false
        )
        // Position is read inside the delayed block, after the anchor has had time to lay out. The
        // guide line is centred on the anchor, e.g. an anchor at x 300 with width 120 gives 300 +
        // 60 − dp(5).
        val guideLineView = contentView.findViewById<View>(ViewIds.guide_line)
        anchorView.postDelayed({
            val tabLocation = IntArray(2)
            anchorView.getLocationInWindow(tabLocation)
            val guideParams =
                guideLineView.layoutParams as RelativeLayout.LayoutParams
            guideParams.marginStart =
                tabLocation[0] + anchorView.width / 2 - DensityUtils.dp(5)
            val radius = 6
            val textViewHeight = DensityUtils.dp(120)
            HintView.Builder.from(context).anchor(anchorView).contentView(contentView)
                .setSize(0, textViewHeight)
                .setDirection(HintView.Direction.TOP)
                .setShape(HintView.MyShape.RECTANGULAR)
                .setOffset(DensityUtils.dp(-10), 0)
                .setPadding(DensityUtils.dp(radius))
                .setOnButtonClick {
                    // Home is routed on both click and dismiss; a click additionally asks for
                    // login when the context is a BaseCommonActivity, and only after that callback
                    // routes to the income page and checks the new-user guide.
                    UrlRouterManager.getInstance()
                        .startRoute(context, "wxkrouter://main/home")
                    if (context is BaseCommonActivity) {
                        context.requestLoginForCallback({
                            UrlRouterManager.getInstance().startRoute(
                                context,
                                "wxkrouter://main/income"
                            )
                            checkCanShowIncomeNewUserGuide()
                        }, true)
                    }
                }
                .setOnDismissListener {
                    UrlRouterManager.getInstance().apply {
                        startRoute(context, "wxkrouter://main/home")
                    }
                }
                .build().show()
        }, 200)
    }

    /**
     * Looks up the position data keyed "180" and, if any entry carries the fixed template id,
     * shows the new-user guide on the current activity. It does nothing when the data is null, has
     * no match, or the current activity is not MainActivity.
     */
    private fun checkCanShowIncomeNewUserGuide() {
        GlobalScope.launch(Dispatchers.Main) {
            (MainController.getInstance().getAdPositionData(
                "180"
            )?.data as List<AdPositionData?>?)?.firstOrNull {
                it?.lightArtData?.templateId == "845266305845042784"
            }?.let {
                val ctx = AppContext.getInstance().currentActivity
                (ctx as? MainActivity)?.showNewUserGuideView()
            }
        }
    }

    /**
     * A MutableContextWrapper is unwrapped to its base. Any other context is ignored in favour of
     * the current activity, which is used only if it is MainActivity. A null result makes both
     * sequence steps return false without showing anything.
     */
    private fun getContext(context: Context): Context? {
        val ctx = when (context) {
            is MutableContextWrapper -> {
                context.baseContext
            }

            else -> {
                val cuActivity = AppContext.getInstance().currentActivity
                if (cuActivity is MainActivity) cuActivity else null
            }
        }
        return ctx
    }

    /**
     * Suspends until the user acts. It resumes true on button tap, after running the registered
     * click action, and false if the page is no longer the main home page after the 200 ms delay.
     * It also resumes false on a dismiss by close_button; dismissals with other ids do not resume
     * it.
     */
    @SuppressLint("InflateParams")
    private suspend fun showShareButtonGuideIfNeed(anchorView: View?): Boolean {
        if (anchorView == null) return false
        val ctx = getContext(anchorView.context) ?: return false
        return suspendCancellableCoroutine { cont ->
            val viewV = LayoutInflater.from(ctx)
                .inflate(
                    Layouts.home_guide_share_button,
                    null,
                    false
                )
            val guideLineView = viewV.findViewById<View>(ViewIds.guide_line)
            anchorView.postDelayed({
                if (!checkInMainHomePage()) {
                    cont.resume(false)
                    return@postDelayed
                }
                locationGuideLine(anchorView, guideLineView)
                HintView.Builder.from(ctx).anchor(anchorView).contentView(viewV)
                    .setSize(0, DensityUtils.dp(80))
                    .setDirection(HintView.Direction.CENTER_BOTTOM)
                    .setShape(HintView.MyShape.RECTANGULAR)
                    .setRadius(DensityUtils.dp(5))
                    .setPadding(DensityUtils.dp(6))
                    .setOnButtonClick {
                        onShareButtonClickAction?.invoke()
                        cont.resume(true)
                    }
                    .setOnDismissListener {
                        if (it == ViewIds.close_button) {
                            cont.resume(false)
                        }
                    }
                    .build().show()
            }, 200)
        }
    }

    /**
     * Same flow as the share-button step with a smaller popup; true means the user tapped through
     * and start goes on to the second step.
     */
    @SuppressLint("InflateParams")
    private suspend fun showTransferLinkGuideIfNeed(anchorView: View?): Boolean {
        if (anchorView == null) return false
        val ctx = getContext(anchorView.context) ?: return false
        return suspendCancellableCoroutine { cont ->
            val viewV = LayoutInflater.from(ctx)
                .inflate(
                    Layouts.home_guide_transfer_link,
                    null,
                    false
                )
            val guideLineView = viewV.findViewById<View>(ViewIds.guide_line)
            anchorView.postDelayed({
                if (!checkInMainHomePage()) {
                    cont.resume(false)
                    return@postDelayed
                }
                locationGuideLine(anchorView, guideLineView)
                HintView.Builder.from(ctx).anchor(anchorView).contentView(viewV)
                    .setSize(0, DensityUtils.dp(60))
                    .setDirection(HintView.Direction.CENTER_BOTTOM)
                    .setShape(HintView.MyShape.RECTANGULAR)
                    .setRadius(DensityUtils.dp(8))
                    .setPadding(DensityUtils.dp(6))
                    .setOnButtonClick {
                        cont.resume(true)
                    }
                    .setOnDismissListener {
                        if (it == ViewIds.close_button) {
                            cont.resume(false)
                        }
                    }
                    .build().show()
            }, 200)
        }
    }

    /**
     * Both conditions must hold: HomeViewManager reports the home page and the current activity is
     * MainActivity.
     */
    private fun checkInMainHomePage(): Boolean {
        if (!HomeViewManager.getInstance().isInHomePage) {
            return false
        }
        val activity = AppContext.getInstance().currentActivity
        if (activity !is MainActivity) {
            return false
        }
        return true
    }

    private fun isRunning(): Boolean {
        return status == TaskStatus.RUNNING
    }

    // Resumes with the view passed to the next transfer link notification.
    private suspend fun awaitNotifyShowShareButtonGuide(): WeakReference<View?> {
        // The callback sets itself to null before resuming, so a second notification cannot resume
        // the same continuation.
        return suspendCoroutine { continuation ->
            onShowTransferLinkAction = {
                onShowTransferLinkAction = null
                continuation.resume(WeakReference(it))
            }
        }
    }

    // Resumes with the view passed to the next share button notification.
    private suspend fun awaitNotifyShowTransferLinkGuide(): WeakReference<View?> {
        return suspendCoroutine { continuation ->
            onShowShareButtonAction = {
                continuation.resume(WeakReference(it))
            }
        }
    }

    fun start(lifecycleOwner: LifecycleOwner, onDismissListener: () -> Unit) {
        AppLog.debug(NewHomeGuideManager::class.java, "start")
        // Runs in the owner's lifecycle scope, so destroying the owner cancels any pending wait.
        lifecycleOwner.lifecycleScope.launch {
            val transferLinkView =
                transferLinkGuideView ?: awaitNotifyShowShareButtonGuide()
            val showTransferLinkView =
                showTransferLinkGuideIfNeed(transferLinkView.get())
            if (showTransferLinkView) {
                // The scroll callback runs before the share-button anchor is obtained, so the page
                // can bring that button into view first.
                noticeScrollToQDGood()
                val qdGoodView =
                    shareButtonGuideView ?: awaitNotifyShowTransferLinkGuide()
                showShareButtonGuideIfNeed(qdGoodView.get())
            }
        }.invokeOnCompletion {
            updateStatus(TaskStatus.FINISH)
            NewHomeGuideManager.reset()
            onDismissListener()
        }
    }

    /**
     * Skipped entirely while AiCopyGate is enabled. A remembered session only marks the guide as
     * shown without displaying it. Otherwise the guide is registered at level 4 once while the
     * stored flag is 0 and nothing is running. The flag is written to the cross-process store, so
     * a later check also skips it.
     */
    fun checkShowGuide() {
        if (AiCopyGate.isAiCopyEnabled()) {
            return
        }
        val showed = KvStore.getCrossProcess().getInt("key_home_guide_crm", 0)
        if (SessionUtils.isRemembered()) {
            if (showed == 0) {
                KvStore.getCrossProcess().setInt("key_home_guide_crm", 1)
            }
        } else {
            if (showed == 0 && !isRunning()) {
                val viewModule = HomeViewManager.ViewModule<NewHomeGuideManager>().also {
                    it.view = this
                    it.level = 4
                }
                HomeViewManager.getInstance().addViewAndShow(viewModule)
                updateStatus(TaskStatus.RUNNING)
                KvStore.getCrossProcess().setInt("key_home_guide_crm", 1)
            }
        }
    }

    /**
     * Both margins come from the anchor's window position. E.g. with the anchor at (300, 800),
     * size 120×100, and dp(5)=15 and dp(10)=30, marginStart is 300+60−15=345 and topMargin is
     * 800+100+30=930, which puts the line under the anchor's centre.
     */
    private fun locationGuideLine(anchorView: View, guideLineView: View) {
        val tabLocation = IntArray(2)
        anchorView.getLocationInWindow(tabLocation)
        val guideParams =
            guideLineView.layoutParams as RelativeLayout.LayoutParams
        guideParams.marginStart =
            tabLocation[0] + anchorView.width / 2 - DensityUtils.dp(5)
        guideParams.topMargin =
            tabLocation[1] + anchorView.height + DensityUtils.dp(10)
    }
}
