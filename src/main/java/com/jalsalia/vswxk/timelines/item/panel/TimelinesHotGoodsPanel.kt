/*
 * Drives the action row of a hot-goods timeline item. initView looks up the three text views,
 * initData stores the panel model and its timeline item, and displayView, which relies on both
 * having run, hides two views and wires the share button. The constructor flag picks the button's
 * behaviour: open the follow-push detail screen, or report a follow share and route to the product
 * share page for the first target item. Both paths go through the activity's login check. A second
 * share path fetches share info from the network and opens a share sheet, and it can be gated
 * behind a storage permission check.
 */
package com.jalsalia.vswxk.timelines.item.panel

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.config.PermissionConfig
import app.poster.ShareMaterialManager
import app.res2.ResourceIds2
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel
import com.jalsalia.vswxk.timelines.OrderExchangeDetailActivity
import com.jalsalia.vswxk.timelines.TimeLinesConfig
import com.jalsalia.vswxk.timelines.TimelinesRepository
import com.jalsalia.vswxk.timelines.item.view.ITimelinesItemView
import panelmodel.PanelModel
import share.ShareInfoV2Api

/**
 * isFromMyTimelines is fixed at construction, so each instance keeps one of the two button
 * behaviours.
 */
class TimelinesHotGoodsPanel(private val isFromMyTimelines: Boolean) : TimelinesPanel {

    //  查看货源
    private var viewGoodsText: TextView? = null
    //  一键跟推
    private var shareText: TextView? = null

    /**
     * Hidden on every displayView and never shown by this class.
     */
    private var shareCountText: TextView? = null

    /**
     * Filled by initData. Every use goes through safe calls, so a click before initData finds no
     * context and does nothing.
     */
    private var timelinesItemModel: TimelinesItemModel? = null
    private var panelModel: PanelModel? = null

    /**
     * A null contentView leaves all three views null, and displayView's safe calls then make it a
     * no-op.
     */
    override fun initView(contentView: View?, itemStyle: ITimelinesItemView.ItemStyle) {
        if (contentView != null) {
            viewGoodsText = contentView.findViewById<TextView>(ResourceIds2.viewGoodsTextId)
            shareText = contentView.findViewById<TextView>(ResourceIds2.shareTextId)
            shareCountText = contentView.findViewById<TextView>(ResourceIds2.shareCountTextId)
        }

    }

    override fun initData(panelModel: PanelModel?) {

        this.panelModel = panelModel
        // A null panelModel clears both fields.
        this.timelinesItemModel = panelModel?.timelinesItemModel
    }

    fun resetView() {

    }

    /**
     * The button text is a hard-coded literal, hence the lint suppression.
     */
    @SuppressLint("SetTextI18n")
    override fun displayView() {
        // Both are hidden in either mode, so only shareText stays visible.
        viewGoodsText?.visibility = View.GONE
        shareCountText?.visibility = View.GONE

        if (isFromMyTimelines) {
            shareText?.text = "查看跟推明细"
            // Each displayView call replaces the listener, so a recycled view never keeps the
            // previous item's handler.
            shareText?.setOnClickListener {
                val context = panelModel?.context

               (context as? BaseCommonActivity)?.apply {

                    // Navigation happens only inside this callback, after the login check passes.
                    requestLoginForCallback(true) {

                        val intent = Intent(panelModel?.context,OrderExchangeDetailActivity::class.java)

                        // Carries the share content id, or null when the item has no share
                        // content.
                        intent.putExtra("PARAMS_FOLLOW_PUSH_ID",timelinesItemModel?.shareContentInfo?.id)
                        startActivity(intent)

                    }

                }


            }

        } else {
            shareText?.text = "一键跟推"
            shareText?.setOnClickListener {
                val context = panelModel?.context
                (context as? BaseCommonActivity)?.apply {
                    requestLoginForCallback(true) {
                        doShareGoods()
                    }
                }

            }
        }
    }


    /**
     * The follow share is reported before the target list is checked, so an empty or null target
     * list still sends the report but starts no route and logs no event.
     */
    private fun doShareGoods() {

        //上报一键跟推
        TimelinesRepository.reportFollowShareAsync(timelinesItemModel?.shareContentInfo?.id)


        timelinesItemModel?.targetMaterialItems?.getOrNull(0)?.apply {

            var urlParam = UrlRouterParams()
            urlParam.pageUrl = "wxkrouter://shopping/product_share"

            // Inside apply, targetId and detailUrlApp come from the first material item, not from
            // the timeline item.
            urlParam.paramMap.put("productId", targetId)
            urlParam.paramMap.put("landUrl", detailUrlApp)
            urlParam.paramMap.put("entryId", "1")
            // adCode may be null when the item has no other-content info.
            urlParam.paramMap.put("adCode", timelinesItemModel?.otherContentInfo?.adCode)
            UrlRouterManager.getInstance().startRoute(panelModel?.context, urlParam)

            // The click event is logged after the route is started. Its content type name is
            // derived from the panel's item style.
            val jsonObject = JsonObject()
            jsonObject.addProperty("content_type", TimeLinesConfig.getStyleName(panelModel?.itemStyle))
            jsonObject.addProperty("content_id", timelinesItemModel?.shareContentInfo?.id)
            jsonObject.addProperty("product_id", this.targetId)

            EventTracker.logActivityWithParam("active_weixiangke_wxq_content_share_click", jsonObject)


        }


    }

    /**
     * Returns early for a finishing or destroyed activity. Otherwise it shows a progress dialog
     * that each of the three callbacks below dismisses.
     */
    private fun doShare() {
        val context = panelModel?.context
        if (context is BaseCommonActivity?) {
            val activity = context as BaseCommonActivity
            if(activity.isFinishOrDestroy){
                return
            }else{
                ProgressDialogHelper.showDialog(activity)

                timelinesItemModel?.apply {

                    var adCode = this.otherContentInfo?.adCode
                    val id = this.shareContentInfo?.id

                    ShareInfoV2Api.getInstance().requestShareInfoWithId(
                            adCode, "", id, PermissionConfig.channelTypes[5],
                            object : BaseApiCallback() {
                                override fun onNetWorkError(vipAPIStatus: VipAPIStatus?) {
                                    super.onNetWorkError(vipAPIStatus)
                                    ProgressDialogHelper.dismissDialog()
                                    ToastUtils.showLongToast("一键分享失败，分享其他素材试试~")
                                }

                                override fun onSuccess(methodName: Any?, state: Int, result: String?) {
                                    super.onSuccess(methodName, state, result)
                                    ProgressDialogHelper.dismissDialog()

                                    // The parsed response arrives in methodName. Only state 1
                                    // together with a CommonShareVo opens the share sheet, and
                                    // every other combination shows the same failure toast.
                                    if (state == 1 && methodName is CommonShareVo) {

                                        // The qualified call picks the panel's converter instead
                                        // of the raw targetMaterialItems list of the
                                        // TimelinesItemModel receiver.
                                        val materialItems = this@TimelinesHotGoodsPanel.getTargetMaterialItems()

                                        ShareMaterialManager.getInstance().openSharePGC(
                                                activity, materialItems, methodName.commonShareInfo, adCode, "44", false
                                        )
                                    } else {
                                        ToastUtils.showLongToast("一键分享失败，分享其他素材试试~")
                                    }
                                }

                                override fun onFailed(methodName: Any?, statusCode: Int, toastMsg: String?) {
                                    super.onFailed(methodName, statusCode, toastMsg)
                                    ProgressDialogHelper.dismissDialog()

                                    ToastUtils.showLongToast("一键分享失败，分享其他素材试试~")
                                }
                            }
                    )
                }

            }
        }

    }


    /**
     * Copies each target item into a new share VO, in the same order. The result is an empty list
     * when the model or its items are null.
     */
    private fun getTargetMaterialItems(): MutableList<AdpShareContentModel.ShareTargetMaterialVO> {

        var list = mutableListOf<AdpShareContentModel.ShareTargetMaterialVO>()

        timelinesItemModel?.targetMaterialItems?.forEach {
            val model = AdpShareContentModel.ShareTargetMaterialVO()
            model.targetId = it.targetId
            model.targetType = it.targetType
            model.commission = it.commission
            model.commissionRatio = it.commissionRatio
            model.commissionTips = it.commissionTips
            // A null value becomes 0.
            model.showCommissionTips = it.showCommissionTips?.toInt() ?: 0
            // Read from the shared content, so every item in the list gets the same content type.
            model.contentType = (timelinesItemModel?.shareContentInfo?.contentType)?.toShort() ?: 0
            model.detailUrlApp = it.detailUrlApp
            model.joinRoutineCode = it.joinRoutineCode?.toInt() ?: 0
            model.marketPrice = it.marketPrice
            model.picThumb = it.picThumb
            model.mvalue = it.mvalue
            model.mtype = it.mtype
            model.status = it.status
            model.statusName = it.statusName
            model.marketPrice = it.marketPrice
            model.brandLogoUrl = it.brandLogoUrl

            list.add(model)
        }

        return list
    }


    /**
     * Skips finishing or destroyed activities. When storage permissions are still needed, it
     * starts validation and does not call doShare here. Otherwise it shares at once.
     */
    private fun saveImage() {
        val context = panelModel?.context
        if (context is BaseCommonActivity?) {
            val activity = context as BaseCommonActivity
            if (activity.isFinishOrDestroy) {
                return
            }
            if (activity.needCheckPermission(PermissionConfig.storagePermissions)) {
                activity.setRequestPermissionArray(PermissionConfig.storagePermissions)
                activity.startValidatePermission()

            } else {
                doShare()
            }
        }

    }


}
