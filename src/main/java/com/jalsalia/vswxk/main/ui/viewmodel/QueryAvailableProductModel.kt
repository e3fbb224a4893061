/*
 * Backs a coupon screen: requestCheckGoods submits a coupon through CouponRepository and posts the
 * result to resultLiveData, and shareCoupon turns a coupon into share parameters and starts the
 * common share flow.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PermissionConfig
import app.netresult.BizResult
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.repository.CouponRepository
import kotlinx.coroutines.launch

class QueryAvailableProductModel : ViewModel() {
    /**
     * Star-projected, so it can hold any BizResult returned by submitCoupon.
     */
    val resultLiveData = MutableLiveData<BizResult<*>>()
    fun requestCheckGoods(content: String, activeId: String, couponNo: String) {
        viewModelScope.launch {
            val result = CouponRepository.submitCoupon(content, activeId, couponNo)
            resultLiveData.value = result
        }
    }

    /**
     * Does nothing when couponModel is null. context must be an Activity, because it is cast to
     * one before the share starts.
     */
    fun shareCoupon(couponModel: ListWxkCouponRspModel.ListItemWxkCouponModel?, context: Context) {
        couponModel?.let {
            val param = ShareInfoV2Param().apply {
                adCode = it.adCode
                shareId = it.activeId
                landUrl = it.vivaUrl
                // Share type at index 7 of channelTypes, with origin id 26.
                shareType = PermissionConfig.channelTypes[7]
                localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
                localOriginId = "26"
                _isNeedHideCouponList = false
                entranceInfo = it.entranceInfo
            }
            // Share panel 2, with an empty middle-page model in the common share info.
            val shareInfo = CommonShareVo().apply {
                sharePanel = 2
                commonShareInfo = AdpCommonShareModel().apply {
                    middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
                }

            }
            ShareController.getInstance().startCommonShare(context as Activity, shareInfo, param)
        }

    }
}
