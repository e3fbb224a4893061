/*
 * Bundles goods text, untyped offer lines and three bitmaps, of which only the header may be null;
 * cpContext and index stay mutable after construction.
 */
package com.jalsalia.vswxk.main.ui.fragment.offermaterial

import android.graphics.Bitmap

import com.jalsalia.vswxk.main.ui.util.GoodsDetailOptimizeAnalytics

class OfferMaterialShareData(
    val goodsName: String,
    val priceTag: String,
    val vipPrice: String,
    val marketPrice: String,
    val offerLines: List<*>,
    val headerBitmap: Bitmap?,
    val shareBgBitmap: Bitmap,
    val qrBitmap: Bitmap
) {
    /**
     * Defaults to a CpContext built with no arguments, so it is never null.
     */
    var cpContext: GoodsDetailOptimizeAnalytics.CpContext = GoodsDetailOptimizeAnalytics.CpContext()
    var index: Int = 0
}
