/*
 * Models a discovery basic-info call. BasicInfoParams adds nothing to BaseApiParam, and
 * BasicInfoResult wraps DiscoveryData, which holds the preference list and two flags.
 * PreferenceCategory extends SelectedCategory with an id, name and icon URL.
 */
package com.jalsalia.vswxk.main.model.requestandresponse

import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.request.BaseApiParam

class DiscoveryRecommendModel {

    class BasicInfoParams : BaseApiParam()


    class BasicInfoResult : BaseResult<DiscoveryData>()

    class DiscoveryData: java.io.Serializable {
       var list: List<DiscoveryRecommendModel.PreferenceCategory>? = null

        //专场一级页偏好款是否展示 可用来获取跳转链接 大于0 表示已有偏好选择 0为进页面 1为点击发现tab
        var alreadyChoose: Int = 1

        //埋点专用字段 用来判断搜索是否有进入
        var hasVisitSearch = false
    }

    //扩展类
    class PreferenceCategory : DiscoveryRecommendPreferenceModel.SelectedCategory(){
        var id : Long? = null
         //偏好名称
         var categoryName: String? = null
        // 偏好款主图
         var iconUrl: String? = null

        /**
         * Defaults to 0 rather than null, so it always holds a value.
         */
        var _timeStamp : Long = 0

    }
}
