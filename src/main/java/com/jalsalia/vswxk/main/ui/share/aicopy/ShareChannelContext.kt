/*
 * Holds an immutable snapshot of the goods, share and category identifiers that
 * ShareChannelActions needs, built from the AI panel activity by from(). Every field is nullable,
 * because each one is read through a null-safe chain.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity

data class ShareChannelContext(
    val adCode: String?,
    val goodsId: String?,
    val onlyCommand: String?,
    val shareCode: String?,
    val detailUrl: String?,
    val targetId: String?,
    val commission: String?,
    val vipPrice: String?,
    val type: String?,
    val smallLinkUrl: String?,
    val contentId: String?,
    val cat1stId: String?,
    val cat2ndId: String?,
    val cat3rdId: String?,
    val brandStoreSn: String?,
    val spuId: String?
) {
    /**
     * Prints all sixteen fields, labelled ShareAiShareChannelContext rather than with the class
     * name.
     */
    override fun toString(): String =
        "ShareAiShareChannelContext(adCode=$adCode, goodsId=$goodsId, onlyCommand=$onlyCommand, shareCode=$shareCode" +
            ", detailUrl=$detailUrl, targetId=$targetId, commission=$commission, vipPrice=$vipPrice, type=$type" +
            ", smallLinkUrl=$smallLinkUrl, contentId=$contentId, cat1stId=$cat1stId, cat2ndId=$cat2ndId, cat3rdId=$cat3rdId" +
            ", brandStoreSn=$brandStoreSn, spuId=$spuId)"

    companion object {
        /**
         * targetId is copied from goodsId, so a clicked card matches when its target is this goods
         * id. commission and contentId come from the share param entity, adCode comes from the
         * host, and type is read from govCp.
         */
        fun from(host: ShareGoodsAiPanelActivity): ShareChannelContext {
            val shareInfo = host.mShareInfoNewEntity
            val shareParam = host.shareParamEntity
            return ShareChannelContext(
                adCode = host.mAdCode,
                goodsId = shareInfo?.goodsId,
                onlyCommand = shareInfo?.onlyCommand,
                shareCode = shareInfo?.shareInfo?.shareCode,
                detailUrl = shareInfo?.detailUrl,
                targetId = shareInfo?.goodsId,
                commission = shareParam?.commission,
                vipPrice = shareInfo?.vipPrice,
                type = shareInfo?.govCp,
                smallLinkUrl = shareInfo?.shareInfo?.shortLink,
                contentId = shareParam?.contentId,
                cat1stId = shareInfo?.cat1stId,
                cat2ndId = shareInfo?.cat2ndId,
                cat3rdId = shareInfo?.cat3rdId,
                brandStoreSn = shareInfo?.brandStoreSn,
                spuId = shareInfo?.spuId
            )
        }
    }
}
