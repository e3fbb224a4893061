/*
 * Displays a real-time card coupon in a mixed stream and turns a click into a share flow. View
 * creation and binding are delegated to a RowItemRenderer, which receives this holder as its click
 * listener on bind. On click, the coupon of the last bound item goes to shareCoupon. That method
 * starts a common share through ShareController, then logs a click event whose format depends on
 * fromShareSuc.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.config.PermissionConfig
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.item.view.RowItemRenderer
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param

class RealCardCouponViewHolder :
    AbsMixStreamViewHolder<MixStreamRealTmeCardCoupon>,
    View.OnClickListener {


    /**
     * The item view comes from the renderer's createView. Both fields are assigned before initView
     * because initView calls into the renderer.
     */
    constructor(
        context: Context,
        viewHolder: RowItemRenderer<MixStreamRealTmeCardCoupon>,
        fromShareSuc :Boolean = false
    ) : super(context, viewHolder.createView()) {
        this.viewHolder = viewHolder;
        this.fromShareSuc = fromShareSuc

        initView(itemView);
    }

    /**
     * The last bound item. While it is null, a click shares nothing.
     */
    var mData: MixStreamRealTmeCardCoupon? = null

    private val viewHolder: RowItemRenderer<MixStreamRealTmeCardCoupon>

    /**
     * Selects which of the two click-event formats sendClickCp sends; it defaults to false.
     */
    private val fromShareSuc:Boolean



    /**
     * With fromShareSuc, the event has fixed fields plus the coupon numbers from details joined by
     * commas. For example, couponNo values A and B give "A,B", and null details give "".
     * Otherwise, every entry of _realCardMapCp is copied as a string, except ext_data, which is
     * parsed so it nests as JSON. No event is sent when that map is null.
     */
    private fun sendClickCp(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel) {

        if(fromShareSuc){
            val jsObj = JsonObject()
            jsObj.addProperty("ad_code", couponModel.adCode)
            jsObj.addProperty("coupon_code", couponModel.envelopeCode)
            val pidList = couponModel.details?.joinToString(separator = ",",transform = {it.couponNo})
            jsObj.addProperty("pms_coupon_id", pidList ?: "")
            jsObj.addProperty("scene", "12")
            jsObj.addProperty("mr", couponModel._tid)
            jsObj.addProperty("sr", "0")
            EventTracker.logActivityWithParam("active_weixiangke_promo_pop_click", jsObj)
        }else{
            val ja = JsonObject()
            val extData = couponModel._realCardMapCp
            if (extData != null) {
                extData.keys.forEach {
                    val v = extData.get(it)
                    if("ext_data".equals(it)){
                        ja.add(it, JsonParser.parseString(v))
                    }else{
                        ja.addProperty(it, v)
                    }

                }
                EventTracker.logActivityWithParam("active_weixiangke_promo_card_click", ja)
            }
        }
    }


    override fun initView(view: View) {
        viewHolder.initView(view)
    }

    override fun onClick(v: View?) {
        val couponModel = this.mData?.couponItem
        shareCoupon(couponModel)
    }

    /**
     * Reuses the itemView built in the constructor, and initView runs again on that same view.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = itemView
        initView(view)
        return view
    }

    /**
     * A null coupon does nothing. The holder's context must be an Activity, since it is cast for
     * ShareController. activeId is sent both as shareId and as onlyActivityId. The click event is
     * logged only after startCommonShare returns.
     */
    fun shareCoupon(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel?) {
        if (couponModel != null) {
            val shareInfoV2Param =  ShareInfoV2Param()

            shareInfoV2Param.adCode = couponModel.adCode
            shareInfoV2Param.shareId = couponModel.activeId
            shareInfoV2Param.landUrl = couponModel.vivaUrl
            val shareTypes = PermissionConfig.channelTypes
            // Takes the entry at index 7, so channelTypes must hold at least eight entries.
            shareInfoV2Param.shareType = shareTypes[7]

            shareInfoV2Param.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
            shareInfoV2Param.localOriginId = "26"
            shareInfoV2Param._isNeedHideCouponList = false
            shareInfoV2Param.onlyActivityId = couponModel.activeId
            shareInfoV2Param.entranceInfo = couponModel.entranceInfo



            val commonShareInfo = CommonShareVo()
            commonShareInfo.sharePanel = 2

            val shareinfo = AdpCommonShareModel()
            shareinfo.middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
            commonShareInfo.commonShareInfo = shareinfo
            ShareController.getInstance().startCommonShare(context as Activity, commonShareInfo, shareInfoV2Param)
            sendClickCp(couponModel)
        }
    }

    /**
     * The item is stored before the renderer binds, so a click reads this item; this holder is
     * passed along as the click listener.
     */
    override fun onBindView(data: MixStreamRealTmeCardCoupon, position: Int, view: View) {
        mData = data
         viewHolder.bindData(data, position, view, this)
    }
}
