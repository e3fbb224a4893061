/*
 * Builds the data for an offer-material share image of one goods item. prepare switches to the IO
 * dispatcher and needs a non-empty background URL before any loading starts. The background and QR
 * bitmaps are required: if either is missing, a toast is shown and null is returned. The product
 * bitmap is optional. The QR code comes from two repository calls, using Base64 content when
 * present and a downloaded URL otherwise. Fresco callbacks are bridged into suspend calls by
 * downloadBitmap.
 */
package com.jalsalia.vswxk.main.ui.fragment.offermaterial

import android.graphics.Bitmap
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.netresult.BizResult
import app.evtatro.GoodsShareInfo
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.crop.Base64Decoder
import com.jalsalia.vswxk.main.model.entity.GoodsMoreOfferVo
import com.jalsalia.vswxk.main.ui.screenshotshare.repository.GoodsScreenshotShareRepository
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object GoodsDetailOfferMaterialLoader {

    /**
     * Caps the offer lines and also sizes the list up front.
     */
    private const val MAX_OFFER_LINES = 7

    internal suspend fun prepare(
        goods: GoodsDetailOfferMaterialGoodsSnapshot,
        moreOffer: GoodsMoreOfferVo
    ): OfferMaterialShareData? = withContext(Dispatchers.IO) {
        val shareBgImage = moreOffer.shareBgImage ?: ""
        if (shareBgImage.isEmpty()) {
            toastOnMain("素材背景加载失败")
            return@withContext null
        }
        // Background, QR code and product image are loaded in parallel
        coroutineScope {
            val bg = async { downloadBitmap(shareBgImage) }
            val qr = async { resolveQr(goods) }
            val product = async {
                if (goods.imageUrl.isEmpty()) null else downloadBitmap(goods.imageUrl)
            }
            // Returning null here still waits for the QR and product jobs, because coroutineScope
            // waits for all of its children.
            val bgBmp = bg.await() ?: run {
                toastOnMain("素材背景加载失败")
                return@coroutineScope null
            }
            val qrBmp = qr.await() ?: run {
                toastOnMain("无法获取二维码")
                return@coroutineScope null
            }
            // headerBitmap is null when the goods has no image URL or its download fails.
            OfferMaterialShareData(
                goodsName = goods.name,
                priceTag = goods.priceTag,
                vipPrice = goods.vipPrice,
                marketPrice = goods.marketPrice,
                offerLines = collectOffers(moreOffer),
                headerBitmap = product.await(),
                shareBgBitmap = bgBmp,
                qrBitmap = qrBmp
            )
        }
    }

    private fun collectOffers(data: GoodsMoreOfferVo): List<GoodsDetailOfferMaterialLine> {
        val out = ArrayList<GoodsDetailOfferMaterialLine>(MAX_OFFER_LINES)

        fun pushOffer(tag: String, tagColor: String, desc: String) {
            // Extra entries are dropped. An entry whose tag and desc are both empty is skipped and
            // does not count toward the cap. For example, with nine entries where the second is
            // empty, entries 1 and 3 to 8 are kept.
            if (out.size >= MAX_OFFER_LINES) return
            if (tag.isEmpty() && desc.isEmpty()) return
            out.add(
                GoodsDetailOfferMaterialLine(
                    tag = tag,
                    tagColor = tagColor,
                    desc = desc
                )
            )
        }

        data.moreOfferList?.forEach { vo ->
            pushOffer(
                vo.title ?: "",
                vo.titleColor ?: "",
                fillHolder(vo.desc ?: "", vo.descPlaceHolder)
            )
        }
        return out
    }

    /**
     * Only the first holder is used, and it replaces every "{0}". For example, "Save {0} now" with
     * ["5"] gives "Save 5 now". With null or empty holders, "{0}" becomes an empty string. Other
     * tokens such as "{1}" are left as they are.
     */
    private fun fillHolder(desc: String, holders: List<String>?): String {
        val first = holders?.firstOrNull() ?: ""
        if (!desc.contains("{0}")) return desc
        return desc.replace("{0}", first)
    }

    private suspend fun resolveQr(goods: GoodsDetailOfferMaterialGoodsSnapshot): Bitmap? {
        return try {
            val gen = GoodsScreenshotShareRepository.generateShareInfo(
                GoodsShareInfo(goods.goodsId, goods.adCode, goods.detailUrl)
            )
            // Any non-success result leaves both URLs empty, so the method returns null below.
            val generated = (gen as? BizResult.SuccessResult)?.data?.data
            val wx = generated?.wxXiaochengxuUrl.orEmpty()
            val cps = generated?.cpsUrl.orEmpty()
            if (wx.isEmpty() && cps.isEmpty()) return null
            val ext = GoodsScreenshotShareRepository.queryExtShareInfo(wx, cps) ?: return null
            val content = ext.wxXiaochengxuQRCodeContent
            // Inline Base64 content is preferred, and the QR URL is downloaded only when that
            // content is blank.
            if (!content.isNullOrBlank()) {
                return Base64Decoder.toBitmap(content)
            }
            val u = ext.wxXiaochengxuQRCodeUrl
            if (u.isNullOrBlank()) null else downloadBitmap(u)
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun downloadBitmap(url: String): Bitmap? = suspendCancellableCoroutine { cont ->
        FrescoHelper.urlRequest(url).builder().setListener(object : ImageSuccessListener() {
            override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                val b = result?.bitmap
                // The loaded bitmap is copied so it stays usable after the loader recycles it
                if (cont.isActive) {
                    cont.resume(if (b != null && !b.isRecycled) b.copy(Bitmap.Config.ARGB_8888, true) else null)
                }
            }

            override fun onFailure() {
                // A failed load resolves to null instead of throwing, so callers treat it like a
                // missing image.
                if (cont.isActive) cont.resume(null)
            }
        }).build().load()
    }

    /**
     * The toast is shown on the main dispatcher because prepare runs on IO.
     */
    private suspend fun toastOnMain(msg: String) {
        withContext(Dispatchers.Main) {
            ToastUtils.showLongToast(msg)
        }
    }
}
