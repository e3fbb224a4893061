/*
 * Loads data for a best-seller screen. requestData starts two independent requests: the ad tab
 * list for position 67, and two configured header background images. Each result goes to the
 * caller's own block, and the two requests are not ordered against each other. The tab list is
 * kept in adGoodsList so that onTabClick can look up the tapped tab's ad code and name for a click
 * event. A click before the list arrives, or after an empty list, logs nothing.
 */
package com.jalsalia.vswxk.main.ui.presenter

import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import com.jalsalia.vswxk.main.model.entity.CpsImageConfigVo
import com.jalsalia.vswxk.main.model.requestandresponse.BestSellerModel

class BestSellerActivityPresenter {

    private var adGoodsList: List<AdGoodsListVoEntity>? = null

    /**
     * Both image keys go out in one comma-joined request. The block runs only when a non-empty map
     * comes back, and a key missing from that map gives null for its side. Failures and network
     * errors never call the block.
     */
    private fun loadHeadViewBg(block: (String?, String?) -> Unit) {
        val leftKey = "91qbyz"
        val rightKey = "kupr8m"
        MainController.getInstance().getCfgImages(leftKey + "," + rightKey, object : BaseApiCallback() {
            override fun onSuccess(data: Any?) {
                val map = data as? Map<String, CpsImageConfigVo>
                if (map.isNullOrEmpty()) {
                    return
                } else {
                    val leftUrl = map[leftKey]?.imagePath
                    val rightUrl = map[rightKey]?.imagePath
                    block.invoke(leftUrl, rightUrl)
                }
            }

            override fun onFailed(error: VipAPIStatus?) {

            }

            override fun onNetWorkError(error: VipAPIStatus?) {
            }
        })
    }

    private fun requestTabList(block: (List<AdGoodsListVoEntity>?, VipAPIStatus?) -> Unit) {

        val bestSellerModel = BestSellerModel.TabListRequestParam()
        bestSellerModel.positionId = 67
        MainManager.getAdListInfo(bestSellerModel) { list, status ->
            adGoodsList = list
            block(list, status)
        }

    }

    fun requestData(requestTabListBlock: (List<AdGoodsListVoEntity>?, VipAPIStatus?) -> Unit, requestHeadViewBgBlock: (String?, String?) -> Unit) {
        requestTabList(requestTabListBlock)
        loadHeadViewBg(requestHeadViewBgBlock)
    }


    fun onTabClick(position: Int) {
        if (this.adGoodsList.isNullOrEmpty()) {
            return
        }
        // position is not bounds-checked, so the caller must pass an index inside the cached list.
        val adCode = adGoodsList!![position].adCode
        val name = adGoodsList!![position].name
        val eventParams = JsonObject().apply {
            addProperty("ad_code", adCode)
            addProperty("tab_name", name)
        }
        EventTracker.logActivityWithParam("active_weixiangke_selling_list_tab_click", eventParams.toString())
    }

    companion object
}
