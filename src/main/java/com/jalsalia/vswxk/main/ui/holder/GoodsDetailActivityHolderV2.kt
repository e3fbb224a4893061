/*
 * Drives the task-activity strip on a goods detail screen. bind fills the strip from the first
 * entry of the model's task list and wires a click that opens the task page, enrolls, or opens a
 * bottom layer listing every task. Enrolling goes through MainManager.enrollTask, and its answer
 * opens a success or failure popup. The failure popup can loop back into doSignUp, and the success
 * popup leads to sharing or to the task page. Every popup comes from createPopupWindow, which dims
 * the host Activity's window until dismissal, and each step reports a tracking event with product,
 * task and ad-code fields.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import baseres.ColorIds
import app.gson.EventBusUtils
import events.RefreshGoodDetailEvent
import events.RefreshGoodsDetailActivityEvent
import res.DrawableIds
import res.LayoutIds
import app.res2.ResourceIds2
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfo
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailActivityInfoTask

/**
 * Keeps no task list of its own and reads goodsDetailModel on every call, so taskInfoList must
 * already be filled and non-empty before bind runs. mContext must be an Activity because
 * createPopupWindow casts it.
 */
class GoodsDetailActivityHolderV2(
    private val mContext: Context,
    private val itemView: View,
    val goodsDetailModel: GoodsDetailModel
) {

    /**
     * Both views are looked up once at construction, so itemView must already contain these ids; a
     * missing one fails here rather than later in bind.
     */
    private val descView: TextView = itemView.findViewById(ResourceIds2.descView)
    private val typeView: TextView = itemView.findViewById(ResourceIds2.typeView)

    /**
     * Read by bind's area event, doSignUp, openDetailPage and openProductShare; the popup and
     * click events put a fixed ad code instead. Set it before bind, or the area event records a
     * JSON null.
     */
    private var adCode: String? = null

    fun setAdCode(adCode: String?) {
        this.adCode = adCode
    }

    fun bind() {
        // Only the first task drives the strip text and the single-task branch. With an empty list
        // getOrNull returns null and the !! throws, so bind must only be called when at least one
        // task exists.
        val taskInfo = goodsDetailModel.taskInfoList.getOrNull(0)!!

        // Decision tree: one task with status 1 opens the task page with result 2, one task with
        // status 0 enrolls with result 1, and three tasks open the bottom layer with result 0
        // whatever each task's status is.
        itemView.setOnClickListener { v: View ->
            val jo1 = JsonObject();
            jo1.addProperty("productid", goodsDetailModel.goodsId)
            jo1.addProperty("ad_code", "1u3bhc2i")
            jo1.addProperty("task_id", taskInfo.taskId)
            jo1.addProperty("task_no", taskInfo.taskNo)
            jo1.addProperty("task_type", taskInfo.taskType)
            jo1.addProperty("task_num", goodsDetailModel.taskInfoList.size)
            jo1.addProperty("enroll", taskInfo.status) // 报名状态,1 已报名

            if (goodsDetailModel.taskInfoList.size == 1) {
                if (taskInfo.status == 1) /** 已报名 */ {
                    openDetailPage(taskInfo) // 去做任务
                    jo1.addProperty("result", "2") // 1 去报名,2 去做任务,0 弹出层
                } else {
                    doSignUp(taskInfo) // 去报名
                    jo1.addProperty("result", "1")
                }
            } else {
                showActivityDialog() // 弹出层
                jo1.addProperty("result", "0")
            }

            // Logged after the action has started, so it records the chosen branch even when that
            // branch then fails or only opens a popup.
            EventTracker.logActivityWithParam(
                "active_weixiangke_detail_activity_more",
                jo1.toString()
            )
        }

        // Set on every bind. With a null description the text is just the enroll suffix for a task
        // not yet enrolled, or empty once it is enrolled.
        descView.text = buildTaskDesc(taskInfo)
        // The type label is removed from layout when there is no type name, rather than shown
        // empty.
        if (TextUtils.isEmpty(taskInfo.taskTypeName))
            typeView.visibility = View.GONE
        else {
            typeView.visibility = View.VISIBLE
            typeView.text = taskInfo.taskTypeName
        }

        // This area exposure event fires on each bind call, so rebinding the same holder logs it
        // again.
        val jo = JsonObject()
        jo.addProperty("productid", goodsDetailModel.goodsId)
        jo.addProperty("ad_code", adCode)
        jo.addProperty("task_id", taskInfo.taskId)
        jo.addProperty("task_type", taskInfo.taskType)
        jo.addProperty("task_no", taskInfo.taskNo)
        jo.addProperty("task_num", goodsDetailModel.taskInfoList.size)
        jo.addProperty("enroll", taskInfo.status) // 报名状态,1 已报名
        jo.addProperty("version", "2.1")

        EventTracker.logActivityWithParam(
            "active_weixiangke_detail_activity_area",
            jo.toString()
        )
    }

    /**
     * Hands the product to the share page through the URL router. Commission loses its currency
     * sign, so "¥12.50" becomes "12.50", and a null commission stays null because of the safe
     * call.
     */
    fun openProductShare() {
        val urlParams = UrlRouterParams()
        urlParams.pageUrl = "wxkrouter://shopping/product_share"
        urlParams.paramMap["productId"] = goodsDetailModel.goodsId
        urlParams.paramMap["landUrl"] = goodsDetailModel.detailUrl
        urlParams.paramMap["goodsPrice"] =
            goodsDetailModel.vipPrice
        urlParams.paramMap["commission"] =
            goodsDetailModel.commissionAmt?.replace("¥", "")
        urlParams.paramMap["entryId"] = "1"
        urlParams.paramMap["adCode"] = adCode
        UrlRouterManager.getInstance().startRoute(mContext, urlParams)
    }

    /**
     * Sends only the task number with the enroll request. In the callback a non-empty taskId
     * counts as enrolled: the success popup opens and RefreshGoodsDetailActivityEvent asks
     * listeners to reload the task data. Otherwise notQualifiedReason is parsed to an int and
     * picks the failure layout. A missing entity or reason passes -999, which is not 0, 1 or 2 and
     * so gets the retry button.
     */
    fun doSignUp(taskInfo: GoodsDetailActivityInfo.TaskInfo) {
        val param = GoodsDetailActivityInfoTask.RequestParam()
        param.taskNo = taskInfo.taskNo
        MainManager.enrollTask(param) { entity, status ->
            if (entity != null) {
                if (!TextUtils.isEmpty(entity.taskId)) {
                    showSignUpSuccessDialog(taskInfo)

                    EventBusUtils.post(RefreshGoodsDetailActivityEvent())
                } else {
                    if (entity.notQualifiedReason != null) {
                        val notReason =
                            entity.notQualifiedReason!!.toInt()
                        showSignUpFailedDialog(taskInfo, notReason)
                    } else {
                        showSignUpFailedDialog(taskInfo, -999)
                    }
                }
            } else {
                showSignUpFailedDialog(taskInfo, -999)
            }
        }

        // Built in the same call that issues the request, so this click event does not depend on
        // how enrollment turns out.
        val jo = JsonObject()
        jo.addProperty("productid", goodsDetailModel.goodsId)
        jo.addProperty("ad_code", adCode)
        jo.addProperty("task_id", taskInfo.taskId)
        jo.addProperty("task_type", taskInfo.taskType)

        EventTracker.logActivityWithParam(
            "active_weixiangke_detail_activity_click",
            jo.toString()
        )
    }

    /**
     * Shared setup for every popup: the host window is dimmed to alpha 0.6 at once, and only the
     * dismiss listener lifts the dim again.
     */
    private fun createPopupWindow(contentView: View): PopupWindow {
        val popupWindow = PopupWindow()
        popupWindow.contentView = contentView
        // Requires an Activity context; any other Context makes this cast throw.
        val window = (mContext as Activity).window
        popupWindow.setOnDismissListener { restoreWindowAlpha(window) }
        if (window != null) {
            val attributes = window.attributes
            attributes.alpha = 0.6f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Reassigning attributes is what makes the window apply the changed alpha; editing the
            // returned object alone does not.
            window.attributes = attributes
        }
        // Focusable together with outside-touchable lets a tap outside or the back key dismiss the
        // popup, which in turn runs restoreWindowAlpha.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        return popupWindow
    }

    /**
     * Reverses the dimming from createPopupWindow: alpha goes back to 1 and the dim flag is
     * cleared.
     */
    private fun restoreWindowAlpha(window: Window?) {
        if (window != null) {
            val attributes = window.attributes
            attributes.alpha = 1f
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = attributes
        }
    }

    // 弹出层
    private fun showActivityDialog() {
        // The content is inflated fresh on each call, so task rows never pile up from an earlier
        // opening.
        val contentView = LayoutInflater.from(mContext).inflate(LayoutIds.dialog_task_activity, null)
        val popupWindow = createPopupWindow(contentView)
        contentView.findViewById<TextView>(ResourceIds2.closeView)
            .setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    popupWindow.dismiss()
                }
            })

        val groupView = contentView.findViewById<ViewGroup>(ResourceIds2.groupView)
        if (groupView != null) {
            // One row per task, in list order. Each row captures its own taskInfo for the click
            // handler below.
            for (taskInfo in goodsDetailModel.taskInfoList) {
                val view = LayoutInflater.from(mContext)
                    .inflate(LayoutIds.item_task_h5, groupView, false)

                val titleView = view.findViewById<TextView>(ResourceIds2.titleView)
                if (titleView != null) {
                    if (!TextUtils.isEmpty(taskInfo.taskTypeName)) {
                        titleView.text = taskInfo.taskTypeName
                        titleView.visibility = View.VISIBLE
                    } else titleView.visibility = View.GONE
                }

                // Unlike bind, a row with no description hides its text view instead of showing
                // only the enroll suffix.
                val descView = view.findViewById<TextView>(ResourceIds2.dialogDescView)
                if (descView != null) {
                    if (!TextUtils.isEmpty(taskInfo.taskDesc)) {
                        descView.text = buildTaskDesc(taskInfo)
                        descView.visibility = View.VISIBLE
                    } else descView.visibility = View.GONE
                }

                // Dismissing first restores the window alpha before the task page or enroll popup
                // opens. The row then follows the same status rule as bind's single-task branch.
                view.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        popupWindow.dismiss()
                        val jo = JsonObject()
                        jo.addProperty("productid", goodsDetailModel.goodsId)
                        jo.addProperty("ad_code", "1u3bhc2i")
                        jo.addProperty("task_id", taskInfo.taskId)
                        jo.addProperty("task_no", taskInfo.taskNo)
                        jo.addProperty("task_type", taskInfo.taskType)
                        jo.addProperty("task_num", goodsDetailModel.taskInfoList.size)

                        if (taskInfo.status == 1) /** 已报名 */ {
                            openDetailPage(taskInfo) // 去做任务
                            jo.addProperty("result", "2") // 1 去报名,2 去做任务,0 弹出层
                        } else {
                            doSignUp(taskInfo) // 去报名
                            jo.addProperty("result", "1")
                        }

                        jo.addProperty("enroll", taskInfo.status) // 报名状态,1 已报名

                        EventTracker.logActivityWithParam(
                            "active_weixiangke_detail_activity_layer_click",
                            jo.toString()
                        )
                    }
                })

                groupView.addView(view)
            }
        }

        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Bottom sheet covering half the screen height: a 2400 px screen gives 1200 px. It slides
        // in with the platform input-method animation.
        popupWindow.height =  (ScreenUtils.getScreenHeight() / 2)
        popupWindow.animationStyle = android.R.style.Animation_InputMethod

        // Nothing is shown on a finishing Activity, and the layer exposure event is logged only
        // when the popup is actually shown.
        if (mContext is Activity) {
            if (!mContext.isFinishing) {
                popupWindow.showAtLocation(itemView, Gravity.BOTTOM, 0, 0)
                val jo = JsonObject()
                jo.addProperty("productid", goodsDetailModel.goodsId)
                jo.addProperty("ad_code", "1u3bhc2i")
                jo.addProperty("task_num", goodsDetailModel.taskInfoList.size)
                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_activity_layer",
                    jo.toString()
                )
            }
        }
    }

    /**
     * state is the parsed rejection code from doSignUp. Codes 0, 1 and 2 give a close-only popup
     * with the empty icon at 72 dp. Any other code, -999 included, gives a retry button that
     * dismisses and calls doSignUp again, with the failed icon at 70 dp.
     */
    fun showSignUpFailedDialog(taskInfo: GoodsDetailActivityInfo.TaskInfo, state: Int) {
        val contentView = LayoutInflater.from(mContext)
            .inflate(LayoutIds.dialog_task_sign_up_result, null)
        val popupWindow = createPopupWindow(contentView)
        val closeView = contentView.findViewById<TextView>(ResourceIds2.closeView)
        closeView?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
            }
        })

        // titleView is used without a null check inside the actionBtn branch, so the layout must
        // provide it whenever it provides the action button.
        val titleView = contentView.findViewById<TextView>(ResourceIds2.titleView)
        val actionBtn = contentView.findViewById<TextView>(ResourceIds2.actionButton)
        if (actionBtn != null) {
            // 错误码 0、1、2 只能关闭，其余错误码可重新报名
            if (state == 0 || state == 1 || state == 2) {
                actionBtn.text = "好的"
                actionBtn.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        popupWindow.dismiss()
                    }
                })
                titleView.text = "活动太火爆了，下次再来吧"

                val drawable = ContextCompat.getDrawable(mContext, DrawableIds.icon_task_sign_up_empty)
                if (drawable != null) {
                    // setCompoundDrawables needs explicit bounds; without them the icon above the
                    // title would draw at zero size.
                    drawable.setBounds(
                        0,
                        0,
                        ScreenUtils.dpToPx(72f),
                        ScreenUtils.dpToPx(72f)
                    )
                    titleView.setCompoundDrawables(null, drawable, null, null)
                }
            } else {
                actionBtn.text = "重新报名"
                actionBtn.setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        popupWindow.dismiss()
                        doSignUp(taskInfo)
                    }
                })
                titleView.text = "报名失败"

                val drawable =
                    ContextCompat.getDrawable(mContext, DrawableIds.icon_task_sign_up_failed)
                if (drawable != null) {
                    drawable.setBounds(
                        0,
                        0,
                        ScreenUtils.dpToPx(70f),
                        ScreenUtils.dpToPx(70f)
                    )
                    titleView.setCompoundDrawables(null, drawable, null, null)
                }
            }
        }

        // Centered card with 60 dp free on each side: a 1080 px wide screen at density 3 gives
        // 1080 - 360 = 720 px.
        popupWindow.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(120f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.animationStyle = android.R.style.Animation_Dialog

        if (mContext is Activity) {
            if (!mContext.isFinishing) {
                popupWindow.showAtLocation(itemView, Gravity.CENTER, 0, 0)

                val jo = JsonObject()
                jo.addProperty("productid", goodsDetailModel.goodsId)
                jo.addProperty("ad_code", "1u3bhc2i")
                jo.addProperty("task_id", taskInfo.taskId)
                jo.addProperty("task_no", taskInfo.taskNo)
                jo.addProperty("task_type", taskInfo.taskType)
                jo.addProperty("enroll_result", "1") // 报名结果,0 成功,1 失败
                jo.addProperty("version", "2.1")

                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_activity_popup",
                    jo.toString()
                )
            }
        }
    }

    /**
     * One JsonObject is shared by the show event and all three buttons. The show event is logged
     * first, with no click key. Whichever button is pressed then adds click before logging, so the
     * two events differ only by that key.
     */
    fun showSignUpSuccessDialog(taskInfo: GoodsDetailActivityInfo.TaskInfo) {
        val contentView = LayoutInflater.from(mContext)
            .inflate(LayoutIds.dialog_task_sign_up_result_v3, null)
        val popupWindow = createPopupWindow(contentView)

        val jsonObject2 = JsonObject()
        jsonObject2.addProperty("productid", goodsDetailModel.goodsId)
        jsonObject2.addProperty("ad_code", "1u3bhc2i")
        jsonObject2.addProperty("task_id", taskInfo.taskId)
        jsonObject2.addProperty("task_no", taskInfo.taskNo)
        jsonObject2.addProperty("task_type", taskInfo.taskType)
        jsonObject2.addProperty("enroll_result", "0") // 报名结果,0 成功,1 失败
        jsonObject2.addProperty("version", "2.1")

        val closeView = contentView.findViewById<TextView>(ResourceIds2.closeView)
        closeView?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
                jsonObject2.addProperty("click", "2")// 0 分享商品，1 查看详情，2 关闭浮层
                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_activity_popup_click",
                    jsonObject2.toString()
                )
            }
        })

        val shareButton = contentView.findViewById<TextView>(ResourceIds2.shareButton)
        shareButton?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
                // Dismissing first lets the window alpha return to normal before the share page
                // opens.
                openProductShare()
                jsonObject2.addProperty("click", "0")// 0 分享商品，1 查看详情，2 关闭浮层
                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_activity_popup_click",
                    jsonObject2.toString()
                )
            }
        })

        val detailButton = contentView.findViewById<TextView>(ResourceIds2.detailButton)
        detailButton?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                popupWindow.dismiss()
                openDetailPage(taskInfo)
                jsonObject2.addProperty("click", "1") // 0 分享商品，1 查看详情，2 关闭浮层
                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_activity_popup_click",
                    jsonObject2.toString()
                )
            }
        })

        popupWindow.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(120f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.animationStyle = android.R.style.Animation_Dialog

        if (mContext is Activity) {
            if (!mContext.isFinishing) {
                popupWindow.showAtLocation(itemView, Gravity.CENTER, 0, 0)

                EventTracker.logActivityWithParam(
                    "active_weixiangke_detail_activity_popup",
                    jsonObject2.toString()
                )
            }
        }
    }

    /**
     * An empty landing URL shows a toast instead of opening the H5 page. The detail event below is
     * logged in both cases.
     */
    fun openDetailPage(taskInfo: GoodsDetailActivityInfo.TaskInfo) {
        if (!TextUtils.isEmpty(taskInfo.detailLandUrl)) {
            MainController.CordovaH5ActivityBuilder(mContext, taskInfo.detailLandUrl).startActivity()
        } else {
            ToastUtils.showLongToast("跳转失败,请稍后重试")
        }

        val jo = JsonObject()
        jo.addProperty("productid", goodsDetailModel.goodsId)
        jo.addProperty("ad_code", adCode)
        jo.addProperty("task_id", taskInfo.taskId)
        jo.addProperty("task_type", taskInfo.taskType)
        EventTracker.logActivityWithParam(
            "active_weixiangke_detail_activity_detail",
            jo.toString()
        )
    }

    /**
     * Reloads the open goods detail (an empty goods id means the current one).
     */
    fun refreshGoodsDetail() {
        EventBusUtils.post(RefreshGoodDetailEvent(""))
    }

    /**
     * 任务描述：
     * 1. 金额高亮
     * 2. 未报名时追加去报名
     */
    private fun buildTaskDesc(taskInfo: GoodsDetailActivityInfo.TaskInfo): CharSequence {
        // A null description becomes empty, so the span search and the suffix still work on it.
        val desc = taskInfo.taskDesc ?: ""
        val spannableStringBuilder = SpannableStringBuilder(desc)
        val amount = taskInfo.prizeAmount
        if (!TextUtils.isEmpty(amount)) {
            // lastIndexOf colors only the final occurrence. With desc "Order 2 items, get 10" and
            // amount "10" the index is 19, so characters 19 to 21 are colored. If the amount does
            // not appear in the text, nothing is colored.
            val index = desc.lastIndexOf(amount!!)
            if (index != -1) {
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            mContext,
                            ColorIds.c_FF384E
                        )
                    ),
                    index,
                    index + amount.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        // Any status other than 1 counts as not enrolled and gets the suffix, matching the click
        // rule in bind.
        if (taskInfo.status != 1) {
            spannableStringBuilder.append(" 去报名")
        }

        return spannableStringBuilder
    }
}
