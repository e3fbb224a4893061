/*
 * Shows an advert's coupon in a full-screen, centered dialog with its price, name, optional
 * countdown, share limit, coupon count and image. The share image closes the dialog, routes to the
 * coupon page and logs a click event. Callers must pass a FragmentManager through
 * setFragmentManager before show() or showView(); show() then adds the fragment and logs an expose
 * event. When the dialog closes, onDismiss forwards it to the listener set through
 * setOnViewUpdateListener.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.image.FrescoHelper
import app.res2.ColorRes
import res.IdRes
import res.LayoutRes
import app.res3.StyleRes
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.google.gson.JsonObject
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.HomeViewManager
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.utils.ViewUtils2

/**
 * 微享客专享活动弹出页，用户点击分享后关闭该页面
 */
class WxkCrmCouponDialogFragment(private val advert: Advert) : DialogFragment(), HomeViewManager.ViewUpdateDialogFragmentDelegate<DialogInterface> {

    /**
     * Set only by setFragmentManager; while it is null, show() neither adds the dialog nor logs
     * anything.
     */
    private var newFragmentManager: FragmentManager? = null
    /**
     * Told of every dismissal from onDismiss; if it is null, nobody is notified.
     */
    private var onViewUpdateListener: HomeViewManager.OnViewUpdateListener<DialogInterface>? = null

    private fun initView(rootView: View) {
        rootView.let {
            // The close button calls the overridden dismiss, so closing tolerates state loss and
            // cannot throw.
            it.findViewById<ImageView>(IdRes.iv_close).setOnClickListener { dismiss() }
            val tv_price = it.findViewById<TextView>(IdRes.tv_price)
            val tv_title = it.findViewById<TextView>(IdRes.tv_title)
            val tv_time = it.findViewById<TextView>(IdRes.tv_time)
            val tv_desc = it.findViewById<TextView>(IdRes.tv_desc)
            val wxk_crm_iv_share = it.findViewById<VipImageView>(IdRes.wxk_crm_iv_share)

            ViewUtils2.setGrayscale(it)

            val wxkCoupon = advert.wxkCoupon
            val price: String = wxkCoupon.amount
            tv_price.text = ViewUtils.getPriceText(price,17,30)
            tv_title.text = wxkCoupon.name
            // An empty countdown string hides the time row; otherwise the same calculation runs a
            // second time to fill the text.
            if(ViewUtils.calculateCountdown(wxkCoupon.expireTime).isEmpty()){
                tv_time.visibility = View.GONE
            }else{
                tv_time.visibility = View.VISIBLE
                tv_time.text = ViewUtils.calculateCountdown(wxkCoupon.expireTime)
            }
            val notes = "可派发：${wxkCoupon.shareLimit}"
            // A null details list counts as zero coupons.
            tv_desc.text = ViewUtils.getCouponDesc(notes, wxkCoupon.details?.size?:0)

            // The dialog is dismissed first, then shareCoupon routes and logs, so the route starts
            // after the dismissal is requested.
            wxk_crm_iv_share.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    dismiss()
                    shareCoupon()
                }
            })
            // The image from advert.imgUrl is loaded into the share view, and the same view is
            // handed to the subscriber.
            FrescoHelper.urlRequest(advert.imgUrl).setup().setSubscriber(AspectRatioSubscriber(wxk_crm_iv_share)).build().into(wxk_crm_iv_share)
        }
    }

    /**
     * Any exception from dismissAllowingStateLoss is logged as a warning and swallowed, so callers
     * never see it.
     */
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.w(WxkCrmCouponDialogFragment::class.java.simpleName, e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window is set up here, before the inflated content is attached, because
        // requestFeature must run before a window gets its content.
        dialog?.window?.apply {
            attributes = attributes?.apply {
                gravity = Gravity.CENTER
            }
            requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCanceledOnTouchOutside(true)
            setWindowAnimations(StyleRes.dialog_window_animation)
            setBackgroundDrawableResource(ColorRes.dialog_window_background)
            // A dim amount of 0 leaves the content behind the dialog undimmed, and the size is set
            // to the full screen width and height.
            attributes = attributes?.apply {
                dimAmount = 0.0f
                width = ScreenUtils.getScreenWidth()
                height = ScreenUtils.getScreenHeight()
            }
        }
        return inflater.inflate(LayoutRes.wxk_crm_dialog_coupon_view, container, false).also {
            initView(it)
        }
    }

    /**
     * super runs first, then the listener receives the same DialogInterface.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onViewUpdateListener?.onViewDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // Applies the full-screen size again on each resume, since the window can be laid out
        // after onCreateView.
        this.dialog?.window?.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.newFragmentManager = fragmentManager
    }

    override fun setOnViewUpdateListener(listener: HomeViewManager.OnViewUpdateListener<DialogInterface>) {
        this.onViewUpdateListener = listener
    }

    fun shareCoupon() {
        // 点击分享后跳转
        UrlRouterManager.getInstance().startRoute(context, "wxkrouter://main/surprised_coupon")
        // 统计
        val wxkCoupon = advert.wxkCoupon
        val params = JsonObject()
        params.addProperty("ad_code", wxkCoupon.adCode)
        params.addProperty("coupon_code", wxkCoupon.envelopeCode)
        // Joins coupon numbers with commas; for example, details "A" and "B" give "A,B", and null
        // details give "".
        val couponId = wxkCoupon.details?.joinToString(",") {
            it.couponNo
        } ?:""
        params.addProperty("pms_coupon_id", couponId)
        params.addProperty("scene", advert.userLifeRightScene)
        EventTracker.logActivityWithParam("active_weixiangke_promo_pop_click", params)
    }

    /**
     * Commits with state loss allowed and logs the expose event right after the commit, each time
     * this is called with a manager set.
     */
    fun show() {
        newFragmentManager?.let {
            it.beginTransaction()?.apply {
                // The class's canonical name is used as the fragment tag.
                add(this@WxkCrmCouponDialogFragment, WxkCrmCouponDialogFragment::class.java.canonicalName)
                commitAllowingStateLoss()
                // 统计
                val wxkCoupon = advert.wxkCoupon
                val params = JsonObject()
                params.addProperty("ad_code", wxkCoupon.adCode)
                params.addProperty("coupon_code", wxkCoupon.envelopeCode)
                val couponId = wxkCoupon.details?.joinToString(",") {
                    it.couponNo
                }?:""
                params.addProperty("pms_coupon_id", couponId)
                params.addProperty("scene", advert.userLifeRightScene)
                EventTracker.logActivityWithParam("active_weixiangke_promo_pop_expose", params)
            }
        }
    }

    /**
     * Delegate entry point; it behaves exactly like show().
     */
    override fun showView() {
        show()
    }
}
