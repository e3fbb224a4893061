/*
 * Adds a product to a server-side list and shows the result. Every public add method funnels into
 * either addQDToNormal or doAddQD. addQDToNormal optionally logs a click, asks a
 * BaseCommonActivity for login, and then either lets the user pick a group through
 * AddQDListFragment or adds straight to id 0. doAddQD shows a progress dialog and hands an
 * AddCallback to QDController. That callback closes the dialog and reports the result by toast or
 * by a bottom popup that links to the list screen, posting PromoEvent on success. Separately, the
 * singleton keeps one in-memory product list that every caller shares.
 */
package com.jalsalia.vswxk.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.gson.EventBusUtils
import res.R
import com.google.gson.JsonObject
import com.synerel.sdk.api.ApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.popselect.PopWinWithAnimationNormal
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.QDController
import com.jalsalia.vswxk.main.ui.fragment.AddQDListFragment
import com.jalsalia.vswxk.main.ui.repository.QDRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import promo.PromoEvent

object QDUtil {
    /**
     * Lives as long as the process. clearQDList swaps in a new list, while setQDList refills the
     * current one in place.
     */
    private var qdList: MutableList<Any?> = ArrayList()

    fun clearQDList() {
        // A reference taken from getQDList before this call keeps the old contents, because a new
        // list is assigned rather than the old one cleared.
        qdList = ArrayList()
    }

    fun getQDList(): List<Any?> {
        // Returns the backing list itself, so a later setQDList changes what earlier callers
        // already hold.
        return qdList
    }

    /**
     * The products stashed for the next list that is created.
     */
    fun getSnapProducts(): List<Any?> = getQDList()

    fun clearSnapProducts() = clearQDList()

    fun setQDList(dataList: List<*>) {
        // Clearing first makes this a replace, so an empty dataList empties the stash, and passing
        // back the list from getQDList leaves it empty.
        qdList.clear()
        qdList.addAll(dataList)
    }

    /**
     * 添加至清单
     *
     * @param context
     * @param id       清单ID
     * @param targetId 商品ID
     * @param adCode   广告ID
     */
    fun addToQD(
        context: Context,
        id: Long,
        targetId: String,
        adCode: String?
    ) {
        // Unlike the other entry points, this one targets a given list id and skips tracking and
        // login. With showWindowTips false, every outcome appears only as a toast.
        doAddQD(context, id, targetId, adCode, false)
    }

    /**
     * 商品添加到清单
     * @param context
     * @param targetId
     * @param adCode
     * @param clearMr
     * @param tracker
     * @param doQueryAd
     */
    fun addQDSimple(
        context: Context,
        targetId: String,
        adCode: String?,
        clearMr: String?,
        tracker: Boolean,
        doQueryAd: Boolean
    ) {
        // Relies on addQDToNormal's defaults, so a success popup is allowed and shiftName is "".
        addQDToNormal(
            context,
            targetId,
            adCode,
            clearMr,
            tracker,
            doQueryAd
        )
    }

    fun addQDRequireLogin(
        context: Context,
        targetId: String,
        adCode: String?,
        tracker: Boolean,
        doQueryAd: Boolean,
        shiftName: String?
    ) {
        addQDToNormal(
            context,
            targetId,
            adCode,
            null,
            tracker,
            doQueryAd,
            true,
            shiftName,
            null,
            null,
            null,
            null
        )
    }

    fun addQDWithOptions(
        context: Context,
        targetId: String,
        adCode: String?,
        clearMr: String?,
        tracker: Boolean,
        doQueryAd: Boolean,
        isShowSuccessToast: Boolean,
        shiftName: String?
    ) {
        addQDToNormal(
            context,
            targetId,
            adCode,
            clearMr,
            tracker,
            doQueryAd,
            isShowSuccessToast,
            shiftName
        )
    }


    fun addToDefaultQD(
        context: Context, targetId: String, adCode: String?, clearMr: String?,
        tracker: Boolean, doQueryAd: Boolean, isShowSuccessToast: Boolean
    ) {
        addQDToNormal(context, targetId, adCode, clearMr, tracker, doQueryAd, isShowSuccessToast)
    }

    fun addQDInternal(
        context: Context, targetId: String, adCode: String?, clearMr: String?,
        tracker: Boolean, doQueryAd: Boolean, isShowSuccessToast: Boolean, shiftName: String?,
        spuId: String?, category3st: String?, brandSn: String?, saveTheMoney: String?
    ) {
        // Only this entry forwards spuId, category3st, brandSn and saveTheMoney. The other entries
        // leave them null, and the event then carries empty strings.
        addQDToNormal(context, targetId, adCode, clearMr, tracker, doQueryAd, isShowSuccessToast, shiftName,
            spuId, category3st, brandSn, saveTheMoney)
    }

    /**
     *
     * @param context
     * @param targetId       商品ID
     * @param adCode   广告ID
     * @param clearMr 埋点mr参数
     * @param tracker 是否上报点击埋点
     * @param doQueryAd true:先查询清单组，多于一个时弹窗选择清单组，否则直接添加
     */
    fun addQDToNormal(
        context: Context, targetId: String, adCode: String?, clearMr: String?,
        tracker: Boolean, doQueryAd: Boolean = true, isShowSuccessToast: Boolean = true,
        shiftName: String? = "",
        spuId: String? = null, category3st: String? = null, brandSn: String? = null, saveTheMoney: String? = null
    ) {
        // The click is logged before the login request is made.
        if(tracker) {
            val params = JsonObject()
            params.addProperty("product_id", targetId)
            params.addProperty("ad_code", adCode)
            // Gson stores a null adCode as JSON null. The nullable extras below are replaced with
            // "" so their keys are always present.
            params.addProperty("mr", StringUtils.defaultZero(clearMr))
            params.addProperty("spu_id", spuId?:"")
            params.addProperty("category_3st", category3st?:"")
            params.addProperty("brand_sn", brandSn?:"")
            params.addProperty("vip_price", saveTheMoney?:"")
            CpTracker.logEventWithParams("active_weixiangke_list_qd_add_click", params)
        }
        // For any context that is not a BaseCommonActivity, nothing happens beyond the optional
        // tracking.
        if (context is BaseCommonActivity) {
            context.requestLoginForCallback({ aContext ->
                if (doQueryAd) {
                    // This dialog covers the group query. doAddQD shows it again for the add
                    // request itself.
                    ProgressDialogHelper.showDialog(context)
                    QDRepository.requestAdList { list, fromNet ->
                        if (list != null && list.isNotEmpty() && list.size > 1) {
                            //弹窗选择加入哪里
                            val addQDListDialog = AddQDListFragment.newInstance(targetId, adCode, list, fromNet?:false)
                            addQDListDialog.show(context.getSupportFragmentManager(), "AddQDListFragment")
                        } else {
                            doAddQD(context, 0, targetId, adCode, isShowSuccessToast)
                        }
                    }
                } else {
                    doAddQD(context, 0, targetId, adCode, isShowSuccessToast)
                }
            }, true)
        }
    }


    /**
     * 加入清单
     *
     * @param context
     * @param id
     * @param targetId
     * @param adCode
     * @param showWindowTips  是否展示添加结果弹窗
     */
    private fun doAddQD(context: Context, id: Long, targetId: String, adCode: String?, showWindowTips: Boolean){

        ProgressDialogHelper.showDialog(context)
        // The third argument is true exactly when id is 0. addQDToNormal always passes 0, so it
        // sends true, while addToQD(context, 42, …) sends false.
        QDController.getInstance().addQD(id, targetId, id == 0.toLong(), AddCallback(showWindowTips, targetId, adCode))
    }

    // 页面暂停或销毁时关闭弹窗
    private fun autoDismissWithLifecycle(window: PopupWindow, lifecycle: Lifecycle) {
        val observer = object : DefaultLifecycleObserver {
            // Pausing closes the popup so it does not stay over another page; the observer is
            // removed once the popup is dismissed, or on destroy.
            override fun onPause(owner: LifecycleOwner) {
                dismissPop()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                dismissPop()
                // Closing the popup also removes the observer through the dismiss listener. This
                // removal covers a popup that was already closed.
                owner.lifecycle.removeObserver(this) // 移除观察者
            }

            private fun dismissPop() {
                // Skips popups already closed by the timer or a tap, so dismiss runs at most once
                // from here.
                if (!window.isShowing) return
                try {
                    window.dismiss()
                } catch (e: Exception) {
                    // 忽略dismiss时的异常
                }
            }
        }

        // 添加生命周期观察者
        lifecycle.addObserver(observer)
        // Any dismissal (timer, tap or pause) detaches the observer, so a closed popup no longer
        // reacts to lifecycle events.
        window.setOnDismissListener { lifecycle.removeObserver(observer) }
    }

    private fun openQDList(context: Context?) {
        //打开清单列表界面
        val intent = MainController.getQDListActivityIntent(context)
        // The intent is built for any context, but only an Activity starts it.
        if (context is Activity) {
            context.startActivity(intent)
        }
    }

    /**
     * Receives the result of QDController.addQD. Each branch first closes the progress dialog
     * shown by doAddQD.
     */
    private class AddCallback constructor(
        private val showTipsWindow: Boolean,
        private val productId: String,
        private val adCode: String?
    ) : ApiCallback {


        override fun onFailed(data: Any?, code: Int, msg: String?) {
            ProgressDialogHelper.dismissDialog()
            // Code 1004 and this exact server message both count as already added. The popup
            // appears only when tips are enabled; otherwise the message is toasted.
            if ((code == 1004 || "当前商品已加入默认清单" == msg) && showTipsWindow) {
                showAlreadyAdded(productId, adCode)
            } else {
                // A null msg falls back to a generic failure text.
                ToastUtils.showLongToast(if (msg == null) "添加失败，请稍后重试" else msg)
            }
        }

        override fun onNetWorkError(status: VipAPIStatus) {
            ProgressDialogHelper.dismissDialog()
            ToastUtils.showLongToast("添加失败，请稍后重试")
        }

        override fun onSuccess(data: Any?, code: Int, msg: String?, uid: String?) {
            ProgressDialogHelper.dismissDialog()
            // Only code 1 with tips enabled gives the popup; any other success code, or tips off,
            // gives a toast.
            if (code == 1 && showTipsWindow) {
                showAddSuccess(productId, adCode)
            } else {
                ToastUtils.showLongToast("商品已成功加入清单")
            }
            //商品添加成功，发送事件
            EventBusUtils.post(PromoEvent())
        }
    }

    fun showAddSuccess(targetId: String, adCode: String?) {
        showQDAddedDialog("添加成功，请到清单列表分享", "查看或创建清单", targetId, adCode)
    }

    fun showAlreadyAdded(targetId: String, adCode: String?) {
        showQDAddedDialog("当前商品已加入默认清单", "查看或创建清单", targetId, adCode)
    }

    /**
     * 添加清单弹窗
     *
     * @param msg 文案
     * @param actionDesc 操作文案
     * @param productId 商品id
     * @param adCode    adCode
     */
    private fun showQDAddedDialog(msg: String?, actionDesc: String?, productId: String?, adCode: String?) {
        // 从AppContext获取当前Activity
        val activity = AppContext.getInstance().currentActivity as? AppCompatActivity ?: return

        // 创建弹窗
        val pos = PopWinWithAnimationNormal(
            BaseApplication.getAppContext(),
            View.OnClickListener { _ ->
                // 空实现
            }, R.layout.pop_promo_tips_dialog_vertical
        )

        // 获取控件并设置内容
        val tvTips = pos.view.findViewById<TextView>(R.id.tv_tips)
        // The popup is inflated on the application context. Taps are handled on tv_tips_action,
        // since the listener passed to the constructor does nothing.
        val tvContent = pos.view.findViewById<TextView>(R.id.tv_tips_action)
        // The width of popContent is set to the screen width minus 22 dp. On a 1080 px screen at
        // density 3, that is about 1080 − 33 × 2 = 1014 px.
        val ivClose = pos.view.findViewById<View>(R.id.popContent)

        tvTips.text = msg
        tvContent.text = actionDesc

        // 设置弹窗内容宽度：屏幕宽度减去两侧各11dp
        ivClose.layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtils.dip2px(11) * 2

        // 点击跳转清单列表
        tvContent.setOnClickListener { v ->
            onAddTipsClick(activity, pos, productId, adCode, v)
        }

        // 显示在窗口底部，3秒后自动关闭
        activity.lifecycleScope.launch  {
            if (activity.window.decorView.context == null) return@launch // 确保Activity有窗口

            // 拿到Activity的根布局（DecorView）作为弹窗的参考
            val rootView = activity.window.decorView

            // 设置弹窗属性
            pos.setOutsideTouchable(false)
            // Not focusable and not touchable outside, so the page underneath keeps receiving
            // input while the popup's own views still take taps.
            pos.setFocusable(false)
            pos.setTouchable(true)
            pos.setElevation(7F)
            // Fixed at 41 dp high, so text longer than one line may not fit.
            pos.setHeight(ScreenUtils.dpToPx(41F))
            pos.setBackgroundDrawable(null)

            // 显示在根布局的底部
            try {
                // 底部偏移量，有虚拟导航栏时加上导航栏高度
                val defaultOffset = DensityUtils.dip2px(80)
                // With a soft navigation bar of 48 dp, the popup sits 60 + 48 = 108 dp above the
                // bottom; without one, it sits 80 dp above.
                val offsetY = if (ScreenUtils.hasSoftNavigationBar(activity)) {
                    DensityUtils.dip2px(60) + ScreenUtils.getNavigationBarHeight()
                } else {
                    defaultOffset
                }

                pos.showAtLocation(
                    rootView,
                    android.view.Gravity.BOTTOM ,
                    0,  // x偏移
                    offsetY // y：距离底部的偏移
                )

                // 延迟后自动消失
               delay(3000)

            } catch (e: WindowManager.BadTokenException) {
                // If the window token is no longer valid, the popup never appears and the
                // coroutine ends.
                return@launch
            }

            // 关闭弹窗
            try {

                    // lifecycleScope is cancelled on destroy, so delay throws instead of reaching
                    // here. In that case the lifecycle observer closes the popup.
                    if (isActive) {
                        pos.dismiss()
                    }

            } catch (e: WindowManager.BadTokenException) {

            }
        }
        // Pausing or destroying the page closes the popup before the 3-second timer ends.
        autoDismissWithLifecycle(pos, activity.lifecycle)
    }

    /**
     * 引导点击
     *
     * @param v
     */
    private fun onAddTipsClick(
        activity: Activity,
        popupWindow: PopWinWithAnimationNormal,
        productId: String?,
        adCode: String?,
        v: View?
    ) {
        // Opens the list screen first, then closes the popup and logs the tap with the popup's
        // product and ad code.
        openQDList(activity)
        popupWindow.dismiss()
        val attributes = JsonObject()
        attributes.addProperty("product_id", productId)
        attributes.addProperty("ad_code", adCode)
        EventTracker.logActivityWithParam("active_weixiangke_qd_addtips_click", attributes)
    }
}
