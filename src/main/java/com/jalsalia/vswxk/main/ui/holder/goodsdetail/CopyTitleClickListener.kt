/*
 * Handles a tap on the goods title by putting the store name and goods name on the clipboard, then
 * showing a toast and logging a copy event. The event carries the holder's ad code, the goods id
 * and the title.
 */
package com.jalsalia.vswxk.main.ui.holder.goodsdetail

import android.app.Activity
import android.view.View

import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel

// Copies the brand store name and goods title to the clipboard
class CopyTitleClickListener(
    private val model: GoodsDetailModel,
    private val holder: GoodsDetailTitleBlockHolder
) :
    OnMultiClickListener() {
    override fun onMultiClick(v: View) {
        var name = ""
        // The store name and one trailing space go first only when brandStoreInfo exists and its
        // name is non-empty. For example, store "S" and name "N" give "S N"; with no store name
        // the text is just "N".
        if (model.brandStoreInfo != null && model.brandStoreInfo!!.brandStoreName != null && model.brandStoreInfo!!.brandStoreName!!.isNotEmpty()) {
            name = model.brandStoreInfo!!.brandStoreName.toString() + " "
        }
        name += model.name
        // The holder's context is cast to Activity, so this listener needs the holder to be built
        // with an Activity context; any other Context throws ClassCastException here.
        ScreenUtils.copyToClipboard(holder.mContext as Activity, name)
        ToastUtils.showLongToast("商品标题已复制")
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", holder.jumpEntity?.adCode)
        jsonObject.addProperty("productid", model.goodsId)
        jsonObject.addProperty("title", model.name?.toString())
        EventTracker.logActivityWithParam(
            "active_weixiangke_detail_copy_title",
            jsonObject
        )
    }
}
