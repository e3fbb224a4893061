/*
 * Turns a nullable GoodsDetailModel into a Serializable record whose string fields are never null.
 * from() returns null when the model or its goodsId is missing, and otherwise replaces each other
 * missing value with an empty string. A CpContext, when given, supplies mr and sr and may override
 * adCode. Prices lose one leading yen sign, and only the first image is kept.
 */
package com.jalsalia.vswxk.main.ui.fragment.offermaterial

import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.ui.util.GoodsDetailOptimizeAnalytics

import java.io.Serializable

internal data class GoodsDetailOfferMaterialGoodsSnapshot(
    val goodsId: String,
    val adCode: String,
    val detailUrl: String,
    val name: String,
    val priceTag: String,
    val vipPrice: String,
    val marketPrice: String,
    val imageUrl: String,
    val mr: String = "",
    val sr: String = ""
) : Serializable {
    companion object {
        /** Strips a single leading yen sign (half- or full-width) from the price. */
        private fun plainPrice(raw: String?): String {
            // A null price becomes an empty string, and only one sign is removed, so "¥¥5" yields
            // "¥5".
            val price = raw ?: ""
            return if (price.startsWith("¥") || price.startsWith("￥")) price.substring(1) else price
        }

        fun from(
            model: GoodsDetailModel?,
            cpContext: GoodsDetailOptimizeAnalytics.CpContext? = null
        ): GoodsDetailOfferMaterialGoodsSnapshot? {
            if (model == null) return null
            val goodsId = model.goodsId.orEmpty()
            // The id is the only field whose absence rejects the whole snapshot.
            if (goodsId.isEmpty()) return null
            // A blank cpContext adCode such as "  " falls back to the model's adCode, the same as
            // a missing cpContext.
            return GoodsDetailOfferMaterialGoodsSnapshot(
                goodsId = goodsId,
                adCode = cpContext?.adCode?.takeIf { it.isNotBlank() } ?: model.adCode.orEmpty(),
                detailUrl = model.detailUrl.orEmpty(),
                name = model.name.orEmpty(),
                priceTag = model.priceTag.orEmpty(),
                vipPrice = plainPrice(model.vipPrice),
                marketPrice = plainPrice(model.marketPrice),
                imageUrl = model.imageList?.firstOrNull().orEmpty(),
                mr = cpContext?.mr.orEmpty(),
                sr = cpContext?.sr.orEmpty()
            )
        }
    }
}
