/*
 * Receives the outcome of FloatMsgView's icon load. On failure it hides the badge. On success it
 * makes the badge and its close button visible, slides the badge in from the right and logs an
 * exposure event.
 */
package com.jalsalia.vswxk.main.ui.view

import android.view.View
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.Advert

class ImageLoadCallback(
    private val concernMsgV: FloatMsgView,
    private val advert: Advert
) : ImageSuccessListener() {
    override fun onFailure() {
        concernMsgV.rootView.visibility = View.GONE
    }

    override fun onSuccess(result: ImageLoadListener.ImageResult?) {
        concernMsgV.rootView.visibility = View.VISIBLE
        concernMsgV.closeView.visibility = View.VISIBLE
        concernMsgV.rootView.startAnimation(concernMsgV.showAnimation)
        // 触发广告曝光日志
        val params = JsonObject()
        params.addProperty("ad_code", advert.adCode)
        // The exposure is logged only after a successful load and is tagged with the advert's
        // code.
        EventTracker.logActivityWithParam("active_weixiangke_floatingball_expose", params)
    }
}
