/*
 * A share panel with three tabs of share copy: a default promotional tab and two AI style tabs,
 * community and XHS. Until onShareInfoRefreshed (or bindData) runs, there is no coordinator, so
 * the style tabs have no content. That call creates the coordinator, resets it with the entity, ad
 * code and land URL, and wires each style tab view's callbacks and text providers to it. Tab
 * clicks go through selectTab, which updates the selected state and visibility, and for style tabs
 * asks the coordinator to handle the tab. The public getters pick the default view or the
 * coordinator based on currentTab.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import com.jalsalia.vswxk.main.ui.view.MixStreamTabView
import res.R

class ShareAiPromoCopyPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tabPromo: MixStreamTabView
    private val tabCommunity: MixStreamTabView
    private val tabXhs: MixStreamTabView
    private val defaultTabView: ShareAiPromoDefaultTabView
    private val communityStyleTab: ShareAiPromoStyleTabView
    private val xhsStyleTab: ShareAiPromoStyleTabView

    /**
     * Starts at PROMO and is changed only by selectTab, so outside callers can read it but never
     * switch tabs directly.
     */
    var currentTab: ShareAiPromoTabType = ShareAiPromoTabType.PROMO
        private set
    /**
     * Null until the first onShareInfoRefreshed and again after onDestroy. Every use is null-safe,
     * so calls in those windows return empty strings or take the failure path.
     */
    private var aiCoordinator: ShareAiPromoAiCoordinator? = null
    /**
     * Set by onShareInfoRefreshed and onSvipPriceOptionChanged. Tab clicks before either call are
     * not reported.
     */
    private var hostActivity: ShareGoodsAiPanelActivity? = null

    init {
        // The layout is inflated into this view, so the findViewById lookups below must come after
        // it.
        View.inflate(context, R.layout.general_link_share_layout, this)

        tabPromo = findViewById(R.id.v_tab_promo)
        tabCommunity = findViewById(R.id.v_tab_community)
        tabXhs = findViewById(R.id.v_tab_xhs)

        defaultTabView = findViewById(R.id.share_ai_default_tab_view)
        communityStyleTab = findViewById(R.id.share_ai_community_style_tab_view)
        xhsStyleTab = findViewById(R.id.share_ai_xhs_style_tab_view)

        // 设置 Tab 文案
        tabPromo.setText("推广文案")
        tabCommunity.setText("社群风格")
        tabXhs.setText("小红书风格")

        tabPromo.setOnClickListener { selectTab(ShareAiPromoTabType.PROMO) }
        tabCommunity.setOnClickListener { selectTab(ShareAiPromoTabType.COMMUNITY) }
        tabXhs.setOnClickListener { selectTab(ShareAiPromoTabType.XHS) }
        // Only the selected state is synced here. updateTabContent is not called in init, so the
        // first visibility of the three content views comes from the inflated layout.
        updateTabAppearance()
    }

    private fun bindStyleTabs(entity: ShareInfoNewEntity, host: ShareGoodsAiPanelActivity) {
        // Silently does nothing without a coordinator. onShareInfoRefreshed calls
        // ensureCoordinator first, so one exists by the time this runs there.
        val coordinator = aiCoordinator ?: return
        listOf(
            communityStyleTab to ShareAiPromoTabType.COMMUNITY,
            xhsStyleTab to ShareAiPromoTabType.XHS
        ).forEach { (tabView, tabType) ->
            tabView.bindTab(
                tabType,
                host,
                entity,
                { type -> coordinator.onRefreshClicked(type) },
                { type, selectedId, selected -> coordinator.onLinkSelectionChanged(type, selectedId, selected) },
                { type -> coordinator.onH5LinkToggled(type) }
            )
            // These providers are lambdas evaluated on each call, so they return the coordinator's
            // current text for this tab type rather than a copy taken at bind time.
            tabView.commandTextProvider = { coordinator.getCommandText(tabType) }
            tabView.onlyCommandTextProvider = { coordinator.getOnlyCommandText(tabType) }
            tabView.linkUrlProvider = { coordinator.getLinkUrl(tabType) }
        }
    }

    private fun ensureCoordinator(host: ShareGoodsAiPanelActivity, entity: ShareInfoNewEntity) {
        val lifecycleOwner = findViewTreeLifecycleOwner()
        // Uses the view tree's lifecycle owner if the panel has one, and falls back to the host
        // activity's scope when it does not.
        val scope = lifecycleOwner?.lifecycleScope ?: host.lifecycleScope
        // The coordinator is built only once. Later refreshes reuse it and just rebind the entity.
        // Its tab lookup maps COMMUNITY and XHS to their views and PROMO to null.
        if (aiCoordinator == null) {
            aiCoordinator = ShareAiPromoAiCoordinator(
                host,
                scope,
                { defaultTabView.getRecommendContent() },
                { tabType ->
                    when (tabType) {
                        ShareAiPromoTabType.COMMUNITY -> communityStyleTab
                        ShareAiPromoTabType.XHS -> xhsStyleTab
                        else -> null
                    }
                }
            )
        }
        val shareParamEntity = host.shareParamEntity
        // Runs on every call, including the one that created the coordinator. A null ad code or
        // land URL is passed on as an empty string.
        aiCoordinator?.bindShareEntity(entity, host.mAdCode.orEmpty(), shareParamEntity?.landUrl.orEmpty())
    }


    /**
     * 转发小红书时使用的文案：推广文案 Tab 取默认文案；风格 Tab 取正文。
     */
    private fun getRecommendContentForXhsShare(): String = when (currentTab) {
        ShareAiPromoTabType.PROMO -> defaultTabView.getRecommendContentForXhsShare()
        ShareAiPromoTabType.COMMUNITY -> communityStyleTab.getBodyContentForXhsShare()
        ShareAiPromoTabType.XHS -> xhsStyleTab.getBodyContentForXhsShare()
    }

    private fun selectTab(tabType: ShareAiPromoTabType) {
        // Clicking the tab that is already active does nothing: no report, no redraw and no
        // coordinator call.
        if (currentTab == tabType) return
        currentTab = tabType
        hostActivity?.let { ShareAiReporter.reportTabClick(it, tabType) }
        updateTabAppearance()
        updateTabContent()
        // The PROMO tab is filled by the default view and not by the coordinator, so only style
        // tabs notify it.
        if (tabType != ShareAiPromoTabType.PROMO) {
            aiCoordinator?.onTabSelected(tabType)
        }
    }

    private fun updateTabAppearance() {
        // 使用 MixStreamTabView 的 isSelected 状态来切换样式
        tabPromo.isSelected = currentTab == ShareAiPromoTabType.PROMO
        tabCommunity.isSelected = currentTab == ShareAiPromoTabType.COMMUNITY
        tabXhs.isSelected = currentTab == ShareAiPromoTabType.XHS
    }

    private fun updateTabContent() {
        when (currentTab) {
            ShareAiPromoTabType.PROMO -> {
                defaultTabView.visibility = View.VISIBLE
                communityStyleTab.visibility = View.GONE
                xhsStyleTab.visibility = View.GONE
            }
            ShareAiPromoTabType.COMMUNITY -> {
                defaultTabView.visibility = View.GONE
                communityStyleTab.visibility = View.VISIBLE
                xhsStyleTab.visibility = View.GONE
            }
            ShareAiPromoTabType.XHS -> {
                defaultTabView.visibility = View.GONE
                communityStyleTab.visibility = View.GONE
                xhsStyleTab.visibility = View.VISIBLE
            }
        }
    }

    fun getLinkUrl(): String {
        return when (currentTab) {
            ShareAiPromoTabType.PROMO -> defaultTabView.getLinkUrl()
            // Empty when no coordinator exists yet or it has been destroyed.
            ShareAiPromoTabType.COMMUNITY -> aiCoordinator?.getLinkUrl(ShareAiPromoTabType.COMMUNITY).orEmpty()
            ShareAiPromoTabType.XHS -> aiCoordinator?.getLinkUrl(ShareAiPromoTabType.XHS).orEmpty()
        }
    }

    fun getRecommendContent(): String {
        return when (currentTab) {
            ShareAiPromoTabType.PROMO -> defaultTabView.getRecommendContent()
            ShareAiPromoTabType.COMMUNITY -> communityStyleTab.getRecommendContent()
            ShareAiPromoTabType.XHS -> xhsStyleTab.getRecommendContent()
        }
    }

    fun getSelectedCheckContent(): String {
        return when (currentTab) {
            ShareAiPromoTabType.PROMO -> defaultTabView.getSelectedCheckContent()
            ShareAiPromoTabType.COMMUNITY -> aiCoordinator?.getAiBodyText(ShareAiPromoTabType.COMMUNITY).orEmpty()
            ShareAiPromoTabType.XHS -> aiCoordinator?.getAiBodyText(ShareAiPromoTabType.XHS).orEmpty()
        }
    }

    /**
     * 推广文案 Tab 直接回调 onReady；风格 Tab 等待 AI 本轮生成结束，成功回调 onReady，失败回调 onFailed。
     */
    fun awaitReadyForXhsShare(onReady: () -> Unit, onFailed: () -> Unit) {
        // The PROMO tab needs no AI generation. A style tab with no coordinator fails right away
        // instead of waiting.
        if (currentTab == ShareAiPromoTabType.PROMO) {
            onReady()
            return
        }
        val coordinator = aiCoordinator
        if (coordinator == null) {
            onFailed()
            return
        }
        coordinator.awaitGenerationComplete(currentTab) { ok ->
            if (ok) onReady() else onFailed()
        }
    }

    /**
     * 等同于 [onShareInfoRefreshed]
     */
    fun bindData(entity: ShareInfoNewEntity, host: ShareGoodsAiPanelActivity) {
        onShareInfoRefreshed(entity, host)
    }

    /**
     * 推广小红书：复制文案到剪贴板并 Toast 提示，然后上报。
     * @return true 表示复制成功；false 表示无文案或复制失败。
     */
    fun copyRecommendContentForXhsShare(host: ShareGoodsAiPanelActivity): Boolean {
        // Trimming makes whitespace-only copy count as empty. For example, "  " returns false
        // without copying, showing a toast or reporting.
        val content = getRecommendContentForXhsShare().trim()
        if (content.isEmpty()) return false
        // Any exception from copying, the toast or the report returns false. This includes a
        // report failure after the text was already copied.
        return try {
            StringUtils.copyText(host, content)
            ToastUtils.showLongToast("文案已复制，请手动粘贴进笔记，并进行适当编辑，避免被小红书判罚")
            host.reportSharePanelOnly(
                host.isQueryGiftCoupon(),
                "图文海报",
                host.getShareCode(),
                ShareAiReporter.buildChannelParams(host, currentTab, "xhs_sdk")
            )
            true
        } catch (_: Exception) {
            false
        }
    }

    fun onShareInfoRefreshed(entity: ShareInfoNewEntity, host: ShareGoodsAiPanelActivity) {
        hostActivity = host
        defaultTabView.bindData(entity, host)
        ensureCoordinator(host, entity)
        // This runs right after ensureCoordinator has bound the same entity, ad code and land URL,
        // so the coordinator's state is reset against the new share info.
        aiCoordinator?.resetOnShareInfoChanged(
            entity,
            host.mAdCode.orEmpty(),
            host.shareParamEntity?.landUrl.orEmpty()
        )
        // The style tabs are rebound on every refresh so their callbacks and providers use the
        // current coordinator and entity.
        bindStyleTabs(entity, host)
        // If a style tab is showing during a refresh, it is triggered again so its content follows
        // the new share info. selectTab would skip this because the tab has not changed.
        if (currentTab != ShareAiPromoTabType.PROMO) {
            aiCoordinator?.onTabSelected(currentTab)
        }
    }

    fun onSvipPriceOptionChanged(entity: ShareInfoNewEntity, host: ShareGoodsAiPanelActivity, showSvip: Boolean) {
        hostActivity = host
        defaultTabView.refreshPriceForSvipOption(showSvip, entity)
        // Tells the coordinator the promotional source changed after the price option update.
        // Nothing happens before the first refresh, because there is no coordinator yet.
        aiCoordinator?.onPromoSourceChanged()
        if (currentTab != ShareAiPromoTabType.PROMO) {
            // Re-triggers the visible style tab, so that the price option change is reflected
            // there as well.
            aiCoordinator?.onTabSelected(currentTab)
        }
    }

    fun onDestroy() {
        // The coordinator is destroyed and cleared, so the getters return empty strings
        // afterwards. A later onShareInfoRefreshed creates a fresh coordinator.
        aiCoordinator?.destroy()
        aiCoordinator = null
    }
}
