/*
 * Holds private view-model state that lasts across configuration changes: a live-data holder, a
 * share-data object, title and description strings, a request parameter and a list.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalsalia.vswxk.main.model.entity.WrapShareData
import com.jalsalia.vswxk.main.model.request.SurprisedCouponListParam

class ShareCouponViewModel : ViewModel(){
    /**
     * Typed as Any, so observers must cast whatever value is posted.
     */
    private val couponLiveData = MutableLiveData<Any>()
    private val shareData = WrapShareData()
    private var shareTitle = ""
    private var shareDesc = ""
    private val couponListParam = SurprisedCouponListParam()
    private var couponList:MutableList<Any> = ArrayList()
}
