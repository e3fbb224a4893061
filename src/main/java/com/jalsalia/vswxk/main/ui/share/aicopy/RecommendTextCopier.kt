/*
 * Copies recommendation text through the host activity's share panel and reports it with a
 * promotion channel worked out from the SVIP price and post-coupon price toggles.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity

object RecommendTextCopier {

    fun copyRecommendText(
        host: ShareGoodsAiPanelActivity,
        tab: ShareAiPromoTabType,
        recommendContent: String,
        showSvipPrice: Boolean,
        showDiscountAfterReceive: Boolean,
        successMessage: String = "复制文案成功，快去分享！"
    ) {
        // Empty content is dropped silently, so nothing is copied, toasted or reported.
        if (recommendContent.isEmpty()) {
            return
        }
        // The resolved copy type becomes the promotion_channel entry, added on top of
        // ShareAiReporter's tracking parameters.
        val extraParam = ShareCopyTypeResolver.INSTANCE.resolveCopyType(showSvipPrice, showDiscountAfterReceive)
        host.copyRecommendTextSharePanelOnly(
            recommendContent,
            successMessage,
            host.isQueryGiftCoupon(),
            "图文海报",
            host.getShareCode(),
            ShareAiReporter.buildChannelParams(host, tab, extraParam)
        )
    }
}
