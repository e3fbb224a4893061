/*
 * Builds two share images for one goods item in parallel: a poster rendered by
 * ShareCreatePosterViewStub and an order screenshot inflated from one of two layouts. Each path
 * loads images into views, captures the finished view as a bitmap, saves it asynchronously, and
 * resumes with the saved path or null. generatePosterAndOrderImage starts both and returns them in
 * that order.
 */
package com.jalsalia.vswxk.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.arch.core.util.Function
import com.jalsalia.purchase.shareagent.utils.BitmapUtils2
import com.jalsalia.vswxk.base.utils.ShareImageUtils
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.TimelinesGoodsInfoV2
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils
import com.jalsalia.vswxk.main.ui.view.ShareCreatePosterViewStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import res.LayoutIds
import res.ViewIds

/**
 * 获取分享生成海报的转换器
 * */
class OrderPostPosterConverter {

    /**
     * Suspends until the loader's callback fires, and resultCode 1 counts as success. If no
     * callback arrives within 5000 ms, withTimeoutOrNull yields null and the elvis turns it into
     * false, so a stalled load is treated as a failure instead of hanging the caller.
     */
    private suspend fun downloadImage(context: Context, imageView: VipImageView, url: String, width: Int, height: Int, corner:BitmapUtils2.CornerRadii?) = withTimeoutOrNull(5000) {
        suspendCancellableCoroutine<Boolean> { cont ->
            ImageLoadUtils.loadImageWithSize(context, 0, imageView, url, false,width ,height, corner, object : ImageLoadUtils.ImageLoadCallback {
                override fun onResult(position: Int, resultCode: Int) {
                    cont.resume(resultCode == 1)
                }
            })
        }
    } ?: false

    /**
     * 返回订单截图的地址
     * */
    private suspend fun downloadOrderImage(context: Context, timelinesGoodsInfoV2: TimelinesGoodsInfoV2): String? {
        // Only styles 1 and 2 map to a layout. Any other style returns null before any view lookup
        // or download happens.
        val inflateView = when (timelinesGoodsInfoV2.orderScreenshotStyle) {
            //单品模版一
            1 -> {
                View.inflate(context, LayoutIds.order_screenshot_style1, null)
            }//单品模版二
            2->{
                View.inflate(context, LayoutIds.order_screenshot_style2, null)
            }
            else->return null
        }
        // The target views are looked up before the downloads start, so both async jobs can load
        // straight into them.
        val viewBg = inflateView.findViewById<VipImageView>(ViewIds.order_bg_image)
        val viewGS = inflateView.findViewById<VipImageView>(ViewIds.order_goods_image)
        val viewGoodsName: TextView = inflateView.findViewById(ViewIds.order_goods_name)
        val viewPrice: TextView = inflateView.findViewById(ViewIds.order_vip_price)
        val viewMoji: TextView = inflateView.findViewById(ViewIds.order_commission)

        //background 和goods下载并行
        val jobOrderPostPoster1 = CoroutineScope(Dispatchers.IO).async {
            var resultBg = false
            // Style 1 requests its background at 750x1334. Style 2, the only other style that
            // reaches this point, requests it at 750x506.
            when(timelinesGoodsInfoV2.orderScreenshotStyle){
                1->{
                    resultBg = downloadImage(context, viewBg, timelinesGoodsInfoV2.orderScreenshotTplUrl, 750,1334,null)
                }
                else->{
                    resultBg = downloadImage(context, viewBg, timelinesGoodsInfoV2.orderScreenshotTplUrl, 750,506,null)
                }
            }
            resultBg
        }
        // This job runs alongside the background job. It loads the goods thumbnail at 70x70 with
        // corner radii of 6f.
        val jobOrderPostPoster2 = CoroutineScope(Dispatchers.IO).async {
            val urlGoodS = timelinesGoodsInfoV2.goodsShareInfo?.smallImage?:""
            val corner = BitmapUtils2.CornerRadii(6f)
            val result1 = downloadImage(context, viewGS, urlGoodS, 70,70,corner)
            result1
        }
        // awaitAll keeps the input order, so index 0 is the background result and index 1 is the
        // thumbnail result.
        val resultList = listOf(jobOrderPostPoster1,jobOrderPostPoster2).awaitAll()

        // If either image failed or timed out, no screenshot is produced.
        if (resultList.contains(false)) {
            return null
        }
        // The texts are filled only after both images succeed. A missing price or commission
        // leaves nothing after the ￥ sign.
        viewGoodsName.text = timelinesGoodsInfoV2.goodsName
        viewPrice.text = "计佣金额￥${timelinesGoodsInfoV2.goodsShareInfo?.vipPrice ?: ""}"
        viewMoji.text = "预估收益：￥${timelinesGoodsInfoV2.goodsShareInfo?.shareInfo?.rebate?.commissionValue ?: ""}"

        val bitmap = ViewBitmapUtils.captureView(inflateView)
        bitmap ?: return null
        // The resume is guarded by isActive, so a caller that was cancelled while the save was
        // running is not resumed.
        return suspendCancellableCoroutine { cont ->
            ShareImageUtils.saveBitmapAsync(bitmap, Function { bitmapSavePath ->
                if (cont.isActive) {
                    cont.resume(bitmapSavePath)
                }
                null
            })
        }
    }

    /**
     * 下载海报 返回海报地址
     * */
    private suspend fun downloadPoster(context: Context, shareEntity: ShareInfoNewEntity?) = suspendCancellableCoroutine<String?> { cont ->
        //save bitmap
        val viewStub = ShareCreatePosterViewStub(context)
        // The callback is registered before bind is called at the end. Rendering then flows from
        // onBitmapReady to the QR code load, then to capture and save.
        viewStub.setBitmapCallback(object : ShareCreatePosterViewStub.BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                // A null bitmap resumes with null and returns early, so no QR load or save
                // happens.
                bitmap ?: let {
                    cont.resume(null)
                    return
                }
                viewStub.loadQrCode(object : ImageLoadUtils.ImageLoadCallback {
                    override fun onResult(position: Int, resultCode: Int) {

                        // The poster is captured whatever resultCode the QR code load reports.
                        val bitmap = ViewBitmapUtils.captureView(viewStub.posterView)
                        bitmap ?: let {
                            cont.resume(null)
                            return
                        }

                        ShareImageUtils.saveBitmapAsync(bitmap, Function { bitmapSavePath ->
                            if (cont.isActive) {
                                cont.resume(bitmapSavePath)
                            }
                            null
                        })
                    }
                })
            }
        })
        // bind starts the render that eventually calls onBitmapReady, so it has to come after
        // setBitmapCallback.
        viewStub.bind(shareEntity)
    }

    /**
     * 主方法
     * */
    suspend fun generatePosterAndOrderImage(context: Context, timelinesGoodsInfoV2: TimelinesGoodsInfoV2):List<String?> {
        // Both jobs are started before either is awaited, so they run concurrently. The returned
        // list is [poster path, order screenshot path], and either entry may be null.
        val posterJob = CoroutineScope(Dispatchers.IO).async {
            downloadPoster(context, timelinesGoodsInfoV2.goodsShareInfo)
        }
        val orderJob = CoroutineScope(Dispatchers.IO).async {
            downloadOrderImage(context,timelinesGoodsInfoV2)
        }
        return listOf(posterJob, orderJob).awaitAll()
    }
}
