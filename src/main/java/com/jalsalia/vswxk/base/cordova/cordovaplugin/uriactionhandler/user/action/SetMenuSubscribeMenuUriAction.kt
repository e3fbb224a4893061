/*
 * Sizes and shows the title bar's left icon from a remote image. callAction parses the "params"
 * extra as a JSON array of key/value pairs. It then reads the "icon" entry as a JSON object whose
 * values are URL-decoded. Only when the context is an IWebView with a left icon view does it pass
 * these to setLeftIcon. setLeftIcon starts an image request into that view, arms a five-second
 * timeout log on a main-thread handler, and resizes the view once the image arrives.
 */
package com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import com.ralvevo.jalsalia.commons.cordova.CordovaParam
import com.ralvevo.jalsalia.commons.cordova.IWebView
import com.ralvevo.jalsalia.commons.cordova.JsonUtil
import com.ralvevo.jalsalia.commons.urlrouter.ActionHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.AppLog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * 设置菜单的浮标数据
 */
class SetMenuSubscribeMenuUriAction : ActionHandler {

    /**
     * Shared by every call on this instance; timeout runnables posted here run on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * A repeated key overwrites the earlier one, so [icon=a, icon=b] yields icon=b.
     */
    private fun convertCordovaParamsToMap(rawParams: List<CordovaParam>): Map<String, String> {
        val map: MutableMap<String, String> = HashMap<String, String>()
        for (param in rawParams) {
            map[param.key] = param.value
        }
        return map
    }

    /**
     * Errors parsing the outer array are printed, and errors in the icon handling are logged; the
     * caller gets null in every case.
     */
    override fun callAction(context: Context, intent: Intent): Any? {
        val strP = intent.getStringExtra("params")
        try {
            val jsonArrayOld = JSONArray(strP)
            val rawParams: MutableList<CordovaParam>? = JsonUtil.toList(jsonArrayOld)
            // With no parameters there is nothing to apply, so the action stops here.
            if (rawParams == null || rawParams.isEmpty()) {
                return null
            }
            val params = convertCordovaParamsToMap(rawParams)
            var tempStr = ""
            if (params.containsKey("icon")) {
                tempStr = params["icon"] ?: ""
            }
            // A missing "icon" key and an empty value are treated alike, and the title bar is left
            // unchanged.
            if (TextUtils.isEmpty(tempStr)) {
                return null
            }
            try {
                // The trim strips leading and trailing spaces and control characters before
                // parsing.
                val jsonObject = JSONObject(tempStr.trim { it <= ' ' })
                val listStr: MutableList<CordovaParam> = ArrayList()
                val iterator: Iterator<String> = jsonObject.keys()
                while (iterator.hasNext()) {
                    val cp = CordovaParam()
                    cp.key = iterator.next()
                    // Nested values become their JSON text before decoding, and URLDecoder turns
                    // '+' into a space.
                    cp.value = URLDecoder.decode(jsonObject[cp.key].toString(), "UTF-8")
                    listStr.add(cp)
                }
                // Without an IWebView context there is no title bar to update, so the decoded
                // values are dropped.
                if (context is IWebView) {
                    val webView = context as IWebView
                    val leftIcon = webView.getTitleBarView()
                        .findViewById<SimpleDraweeView>(ResourceIds2.titleBarLeftIcon)
                    if (leftIcon != null) {
                        setLeftIcon(listStr, context, leftIcon, rawParams)
                    }
                }
            } catch (e: Exception) {
                AppLog.error(SetMenuSubscribeMenuUriAction::class.java, e.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns true once the image request has been started, and false when sdv is null or setup
     * throws. The image loads later, so true does not mean the icon is shown.
     */
    private fun setLeftIcon(
        listStr: List<CordovaParam>, context: Context,
        sdv: SimpleDraweeView?, cListStr: List<CordovaParam>
    ): Boolean {
        try {
            var url: String? = null
            // If several entries are keyed "url", the last one wins.
            for (p in listStr) {
                if ("url" == p.key) {
                    url = p.value
                } else if ("iconWidth" == p.key) {
                } else if ("iconHeight" == p.key) {
                }
            }

            if (sdv == null || mHandler == null) {
                return false
            }
            //超时5秒钟
            mHandler.postDelayed({
                // Only logs; it does not cancel the load, and it is skipped if a result callback
                // clears the handler first.
                if (AppContext.getInstance().isSlowImageEnabled) {
                    AppLog.info(SetMenuSubscribeMenuUriAction::class.java, "request Timeout......")
                }
            }, 5000L)

            // The icon is fitted to a 43.5dp height, with its width capped at 108dp.
            val baseIconHeight = DensityUtils.dp2px(43.5).toFloat()
            val maxIconWidth = DensityUtils.dp2px(108.0).toFloat()
            FrescoHelper.urlRequest(url).prepare().setSuccessListener(object : ImageSuccessListener() {
                override fun onSuccess(result: ImageLoadListener.ImageResult) {
                    try {
                        // Passing null clears every pending timeout on this handler, including
                        // those from other requests still in flight on this instance.
                        mHandler.removeCallbacksAndMessages(null)
                        val aspectRatio = result.width.toFloat() / result.height
                        var finalIconWith = baseIconHeight * aspectRatio
                        var finalIconHeight = baseIconHeight

                        // A 300x100 image gives ratio 3 and width 130.5dp. That exceeds 108dp, so
                        // the width becomes 108dp and the height 36dp. A 100x100 image stays
                        // 43.5dp square.
                        if (finalIconWith > maxIconWidth) {
                            finalIconWith = maxIconWidth
                            finalIconHeight = finalIconWith / aspectRatio
                        }

                        val layoutParams = sdv.layoutParams
                        layoutParams.width = finalIconWith.toInt()
                        layoutParams.height = finalIconHeight.toInt()

                        // A ratio of 0 turns off ratio-based sizing, so the explicit width and
                        // height set above take effect.
                        sdv.aspectRatio = 0f
                        sdv.layoutParams = layoutParams
                        sdv.visibility = View.VISIBLE
                        if (AppContext.getInstance().isSlowImageEnabled) {
                            AppLog.info(this.javaClass, "onSuccess aspectRatio = $aspectRatio")
                        }

                    } catch (e: Exception) {
                        AppLog.errorWithThrowable(this.javaClass, e)
                    }
                }

                override fun onFailure() {
                    try {
                        mHandler?.removeCallbacksAndMessages(null)
                        // On failure the view falls back to a fixed 2.4 width-to-height ratio, and
                        // its visibility is left as it was.
                        sdv.aspectRatio = 2.4f
                        if (AppContext.getInstance().isSlowImageEnabled) {
                            AppLog.info(this.javaClass, "onFailure aspectRatio = 2.4")
                        }
                    } catch (e: Exception) {
                        AppLog.errorWithThrowable(this.javaClass, e)
                    }
                }
            }).build().into(sdv)
        } catch (e: Exception) {
            AppLog.errorWithThrowable(SetMenuSubscribeMenuUriAction::class.java, e)
            return false
        }
        return true
    }

    companion object {
        /**
         * Action name string exposed as a constant; the class itself never reads it.
         */
        const val NAME = "setMenuFloating"
    }

}
