/*
 * Opens the target for a tapped brand-goods item: taps on either brand-store view go through
 * MainJumpController as an H5 jump, and taps on any other view go to the URL router with the
 * item's routerUrl.
 */
package com.jalsalia.vswxk.utils

import android.content.Context
import android.view.View
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.MixStreamBrandGoodsGroupItem
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import app.res2.ResourceIds2

/**
 * 封装品牌店铺 H5 跳转与路由跳转逻辑
 */
object ItemClickJumper {
    fun jumpFromView(context: Context, v: View, item: MixStreamBrandGoodsGroupItem.GCELaunchGoodsListItems?){
        // A null item still takes its branch and passes a null URL on.
        if(v.id == ResourceIds2.brandStoreEntry  || v.id == ResourceIds2.brandStoreLink){
            val mainJumpEntity = MainJumpEntity()
            mainJumpEntity.destUrl = item?.brandStoreH5Url
            mainJumpEntity.destUrlType = 1
            mainJumpEntity.adCode = "ymv6s8qb"
            MainJumpController.pageJump(context, mainJumpEntity)
        } else {
            UrlRouterManager.getInstance().startRoute(context, item?.routerUrl)
        }
    }
}
