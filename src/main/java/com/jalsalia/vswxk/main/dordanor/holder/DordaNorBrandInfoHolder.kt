/*
 * Binds a brand-info item to a card holding one Fresco image, and hides the whole card when the
 * item has no background image URL. Binding stores the item and its position in fields that the
 * click handler and exposure logging read later, so onBindView must run before either of them.
 * initView pins the image's focus point to the top centre. After a successful load, the view's
 * aspect ratio is reset from the loaded image.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.DordaNorBrandInfoItem
import org.json.JSONObject

/**
 * Card showing one brand-info image. A tap opens the item's destUrl in the share webview route,
 * and exposure and click are logged under module "about_dordanor".
 */
class DordaNorBrandInfoHolder : AbsDordaNorViewHolder<DordaNorBrandInfoItem>, View.OnClickListener {
    /**
     * Inflates the card layout and prepares it with initView; the view-taking constructor below
     * does not call initView.
     */
    constructor(
        context: Context,
        parent: ViewGroup,
        inflater: LayoutInflater,
    ) : super(context, inflater.inflate(ResourceIds3.dordaNorBrandInfoItem, parent, false)) {
        initView(this.itemView)
    }

    constructor(context: Context, view: View) : super(context, view)

    /**
     * Stay null and 0 until the first onBindView, so before that adCode() yields an empty string
     * and events carry index 0.
     */
    private var data: DordaNorBrandInfoItem? = null
    private var pos = 0

    /**
     * On success the ratio becomes width over height of the loaded image, e.g. 750x300 gives 2.5.
     * A null result goes to onFailure, which leaves the ratio unchanged.
     */
    private class AspectRatioLoadCallback(private val view: SimpleDraweeView) :
        ImageSuccessListener() {
        override fun onSuccess(result: ImageLoadListener.ImageResult?) {
            if (result != null) {
                view.aspectRatio = result.getWidth().toFloat() / result.getHeight()
            } else {
                onFailure()
            }
        }

        override fun onFailure() {
        }
    }

    private fun adCode(): String {
        return data?.adCode ?: ""
    }

    /**
     * Exposure and click events send the same ad_code, module and index keys and differ only in
     * event name.
     */
    private fun cpExpose(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_expose",
            JSONObject()
                .put("ad_code", adCode())
                .put("module", "about_dordanor")
                .put("index", pos)
        )
    }

    private fun cpClick(pos: Int) {
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_click",
            JSONObject()
                .put("ad_code", adCode())
                .put("module", "about_dordanor")
                .put("index", pos)
        )
    }

    override fun doExpose() {
        cpExpose(pos)
    }

    override fun initView(view: View) {
        val imageView = view.findViewById<SimpleDraweeView>(ResourceIds2.dordaNorImage)
        val hierarchy = imageView.hierarchy
        val centerY = PointF(0.5f, 0f)
        hierarchy.actualImageFocusPoint = centerY
    }

    /**
     * With no destUrl the tap does nothing and logs nothing; the click is logged only after the
     * route call is made.
     */
    override fun onClick(view: View?) {
        val actionUrl = data?.bigBrandInfoItem?.destUrl
        if (!actionUrl.isNullOrEmpty()) {
            val intent = Intent()
            intent.putExtra("destUrl", actionUrl)
            intent.putExtra("isSupportShare", "0")
            intent.putExtra("adCode", data?.adCode ?: "")
            UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/go_share_webview", intent)
            cpClick(pos)
        }
    }


    /**
     * Returns a freshly inflated view prepared by initView; itemView is not involved here.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.dordaNorBrandInfoItem, parent, false)
        initView(view)
        return view
    }


    override fun onBindView(data: DordaNorBrandInfoItem, position: Int, view: View) {
        this.data = data
        this.pos = position

        val item = data.bigBrandInfoItem
        val bgImgUrl = item.bgImg

        // Without a background URL the card collapses and the bind stops before the image request
        // and the click listener.
        if (bgImgUrl.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }

        // Visibility is restored because a recycled view may have been hidden by an earlier bind.
        view.visibility = View.VISIBLE
        val bgImg = view.findViewById<SimpleDraweeView>(ResourceIds2.dordaNorImage)
        // The request resizes to the item's width and height; the listener then sets the final
        // ratio from the actual result.
        FrescoHelper.urlRequest(bgImgUrl)
            .requestOptions()
            .resize(item.width, item.height, true)
            .finishRequestOptions()
            .controllerOptions()
            .listener(AspectRatioLoadCallback(bgImg))
            .finishControllerOptions()
            .into(bgImg)

        view.setOnClickListener(this)
    }


}
