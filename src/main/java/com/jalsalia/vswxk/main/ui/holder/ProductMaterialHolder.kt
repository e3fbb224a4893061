/*
 * Binds one image-and-text material card on the goods detail page: it shows a title, a round
 * thumbnail and text, copies the text from the copy button, opens a share page when the card is
 * tapped, and logs expose, click and copy events. goodsDetailModel is fixed at construction.
 * jumpEntity has to be supplied through setJumpEntity before bindArticle so its ad code and other
 * fields reach tracking and the share route. bindArticle can be called again; a null article hides
 * the card and detaches its click listener.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import app.image.FrescoHelper
import app.res2.ResourceIds2
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel
import com.jalsalia.vswxk.utils.ShareCopyUtil

/**
 * 商品详情 - 图文素材卡片
 */
class ProductMaterialHolder(
    private val context: Context,
    private val itemView: View,
    private val goodsDetailModel: GoodsDetailModel
) {

    /**
     * Stays null until setJumpEntity is called; a null entity leaves ad code and route fields
     * null, or empty in the copy event.
     */
    private var jumpEntity: MainJumpEntity? = null

    fun setJumpEntity(entity: MainJumpEntity?) {
        jumpEntity = entity
    }

    /**
     * 绑定图文数据 —— 无数据时隐藏整块
     */
    fun bindArticle(article: ProductMediaDataModel.ArticleInfo?) {
        // Without the card view inside itemView, binding does nothing at all.
        val card = itemView.findViewById<View>(ResourceIds2.materialCard) ?: return

        if (article == null) {
            // The listener is cleared so the hidden card no longer carries the previous article's
            // share action.
            card.setOnClickListener(null)
            card.visibility = View.GONE
            return
        }

        card.visibility = View.VISIBLE

        // 标题
        val titleView = card.findViewById<TextView>(ResourceIds2.materialTitle)
        // Title and content are written only when non-empty, so an empty value leaves whatever
        // text the view already had.
        if (!article.tabTitle.isNullOrEmpty()) {
            titleView.text = article.tabTitle
        }

        // 复制按钮
        card.findViewById<View>(ResourceIds2.materialCopy).setOnClickListener {
            // The copy uses the application context and the raw content; the toast takes its ad
            // code from goodsDetailModel, while the event takes it from jumpEntity.
            StringUtils.copyText(
                BaseApplication.getAppContext(),
                article.content
            )
            ShareCopyUtil.showCopySuccessToast(
                "复制文案成功，快去分享！",
                goodsDetailModel.adCode,
                goodsDetailModel.goodsId
            )
            EventTracker.logActivityWithParam(
                "active_weixiangke_detail_material_image_text_copy", JsonObject().apply {
                    addProperty("productid", goodsDetailModel.goodsId.orEmpty())
                    addProperty("ad_code", jumpEntity?.adCode.orEmpty())
                    addProperty("image_type", article.imageType.orEmpty())
                }
            )
        }

        // 图片
        val imageView = card.findViewById<VipImageView>(ResourceIds2.materialImage)
        // Empty when images is null or empty, or when its first entry has no url; only the first
        // image is ever shown.
        val imageUrl = article.images?.takeIf { it.isNotEmpty() }?.get(0)?.url.orEmpty()
        // Without a url the image view is left as it was.
        if (imageUrl.isNotEmpty()) {
            FrescoHelper.urlRequest(article.images?.takeIf { it.isNotEmpty() }?.get(0)?.url)
                .centerCrop()
                .resize(72, 72)
                .fadeIn()
                .circle()
                .withCache()
                .into(imageView)
        }

        // 文本
        val textView = card.findViewById<TextView>(ResourceIds2.materialContent)
        if (!article.content.isNullOrEmpty()) {
            textView.text = article.content
        }

        // 整体分享
        card.setOnClickListener {
            // materialId becomes the mediaId route parameter, or null when the article has none.
            startShareRoute(article.materialId?.toString())
            EventTracker.logActivityWithParam(
                "active_weixiangke_detail_material_image_text_click",
                buildTrackingJson(article)
            )
        }

        card.visibility = View.VISIBLE

        // The expose event fires on every bindArticle call with a non-null article.
        EventTracker.logActivityWithParam(
            "active_weixiangke_detail_material_image_text_expose",
            buildTrackingJson(article)
        )
    }

    /**
     * 跳转到分享页（tab=3 图文素材）
     */
    private fun startShareRoute(mediaId: String?) {
        val params = UrlRouterParams().apply {
            pageUrl = "wxkrouter://shopping/product_share"
            paramMap["tab"] = 3
            paramMap["adCode"] = jumpEntity?.adCode

            paramMap["productId"] = goodsDetailModel.goodsId
            paramMap["landUrl"] = goodsDetailModel.detailUrl
            paramMap["entranceInfo"] = jumpEntity?.entranceInfo
            paramMap["tid"] = jumpEntity?._tid
            paramMap["entryId"] = "1"
            paramMap["schemeCode"] = jumpEntity?.schemeCode
            paramMap["mediaId"] = mediaId
            paramMap["goodsPrice"] = goodsDetailModel.vipPrice
            paramMap["commission"] = goodsDetailModel.commissionAmt?.replace("\u00a5", "")
        }
        UrlRouterManager.getInstance().startRoute(context, params)
    }

    /**
     * Shared by the expose and click events; unlike the copy event, it does not replace null
     * values with empty strings.
     */
    private fun buildTrackingJson(article: ProductMediaDataModel.ArticleInfo): String {
        return JsonObject().apply {
            addProperty("productid", goodsDetailModel.goodsId)
            addProperty("ad_code", jumpEntity?.adCode)
            addProperty("image_type", article.imageType)
        }.toString()
    }
}
