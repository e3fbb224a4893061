/*
 * Opens the goods detail page from a router action, optionally with a thumbnail scale-up
 * transition. jumpWithAnimation snapshots an image view's bitmap into the shared cachedBitmap and
 * puts the resulting ActivityOptions bundle into the router parameter map. callAction builds the
 * detail intent and fills the jump_params and detail_params extras from the map. It then takes the
 * animation bundle out of the map and passes it, with the login flag, to JumpIntentController. The
 * transition only applies if the bundle is already in the map when callAction reads it.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterIntents
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.DeviceUtil
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity

/**
 * 商品详情页
 */
class GoodDetailRouterAction : ActionHandler {

    companion object {
        /**
         * Holds a mutable ARGB_8888 copy of the most recently captured thumbnail. It is shared
         * across calls and replaced on each capture that returns a bitmap.
         */
        var cachedBitmap: Bitmap? = null

        @JvmStatic
        fun jumpWithAnimation(
            urlRouterParams: UrlRouterParams,
            view: VipImageView?
        ){
            // 仅在 SDK 29 及以上使用缩略动画
            if (DeviceUtil.getSdkInt() <= 28) return
            // Also returns early when AppStartupManager reports isSupportedByDefault. In that case
            // no bundle is stored, and callAction passes a null bundle.
            if (AppStartupManager.getInstance()
                    .isSupportedByDefault()
            ) return
            if (view != null) {
                view.getCacheBitmap(view.context) { bitmap ->
                    //设置缩略效果动画
                    if (bitmap != null) {
                        // The bitmap is copied as mutable ARGB_8888 before it is handed over. A
                        // start offset of 0, 0 scales up from the view's top-left corner.
                        cachedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        val options = ActivityOptions.makeThumbnailScaleUpAnimation(view, cachedBitmap, 0, 0)
                        // Stored under animationOptionBundle, which callAction later reads and
                        // removes.
                        urlRouterParams.paramMap["animationOptionBundle"] = options.toBundle()
                    }
                }
            }
        }

    }

    override fun callAction(context: Context, intent: Intent): Any? {
        var nativeIntent = MainController.getGoodDetailIntent(context)
        UrlRouterIntents.copyRouterExtras(intent, nativeIntent)
        val urlRouterParams = UrlRouterIntents.getRouterParams(nativeIntent)
        // Without router params no jump happens at all; null is returned in either case.
        if (urlRouterParams != null) {
            urlRouterParams.isNeedRemoveAfterJump = false
            var bNeedLogin = urlRouterParams.isNeedLogin
            // Precedence: a MainJumpEntity in the map wins. Otherwise an existing jump_params
            // extra on the intent, for example one copied from the router extras, is kept. A new
            // entity is built from string entries only when neither exists.
            if (urlRouterParams.paramMap["jump_params"] is MainJumpEntity) {
                nativeIntent.putExtra("jump_params", urlRouterParams.paramMap["jump_params"] as MainJumpEntity)
            } else {
                if (nativeIntent.getSerializableExtra("jump_params") !is MainJumpEntity) {
                    var jumpParams = MainJumpEntity().apply {
                        // These casts are plain as String?, so a missing key gives null, but a
                        // value of another type throws. Note that landUrl fills destUrl and tid
                        // fills _tid.
                        productId = urlRouterParams.paramMap["productId"] as String?
                        destUrl = urlRouterParams.paramMap["landUrl"] as String?
                        adCode = urlRouterParams.paramMap["adCode"] as String?
                        _tid = urlRouterParams.paramMap["tid"] as String?
                        entranceInfo = urlRouterParams.paramMap["entranceInfo"] as String?
                        whiteImage = urlRouterParams.paramMap["whiteImage"] as String?
                    }
                    nativeIntent.putExtra("jump_params", jumpParams)
                }
            }
            var detailParams: GoodsDetailModel? = null
            // detail_params is attached only when the map holds a GoodsDetailModel; otherwise no
            // such extra is added.
            if (urlRouterParams.paramMap["detail_params"] is GoodsDetailModel) {
                detailParams = urlRouterParams.paramMap["detail_params"] as GoodsDetailModel
            }
            detailParams?.let {
                nativeIntent.putExtra("detail_params", detailParams)
            }
            var bundle = urlRouterParams.paramMap["animationOptionBundle"] as? Bundle
            if(bundle is Bundle) {
                // Removing the bundle from the map keeps the same params from carrying the
                // animation into a later read.
                urlRouterParams.paramMap.remove("animationOptionBundle")
            }
            UrlRouterIntents.removeRouterParamsAfterJump(nativeIntent)
            // bNeedLogin was read from the params earlier; the bundle may be null here.
            JumpIntentController.pageJumpActor(nativeIntent,context,bNeedLogin ,bundle)
        }
        return null
    }
}
