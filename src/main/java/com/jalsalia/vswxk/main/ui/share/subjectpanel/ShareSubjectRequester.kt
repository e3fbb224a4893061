/*
 * Thin wrapper that forwards the share subject panel's two network calls, the surprised coupon
 * list and the share info, to their existing API entry points and passes the caller's callback
 * through unchanged for results.
 */
package com.jalsalia.vswxk.main.ui.share.subjectpanel

import com.synerel.sdk.api.BaseApiCallback
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam
import share.ShareInfoV2Api

/**
 * 封装分享主题面板的网络请求
 */
class ShareSubjectRequester {

    /** 获取惊喜券列表 */
    fun requestSurprisedCouponList(param: SurprisedCouponListParam, callback: BaseApiCallback) {
        // MainController takes the callback before the param, the reverse of this method's
        // argument order.
        MainController.getSurprisedCouponList(callback, param)
    }

    /** 获取分享信息 */
    fun requestShareInfo(param: ShareInfoV2Param, callback: BaseApiCallback) {
        ShareInfoV2Api.getInstance().requestShareInfoV2(param, callback)
    }
}
