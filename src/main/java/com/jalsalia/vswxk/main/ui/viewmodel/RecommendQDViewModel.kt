/*
 * Builds share requests for a recommended goods list and loads the recommended lists into
 * LiveData. doShareRecQD copies fields from a QDVipListData into a ShareInfoV2Param, sends it
 * through ShareInfoV2Api, and gets the outcome back through a ShareResultCallback that returns the
 * same model and param. startRequestRecommendQDList queries QDRepository inside viewModelScope and
 * puts the BizResult into mQDListData for observers.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.model.reponse.QDVipListResult
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.repository.QDRepository
import app.config.PermissionConfig
import share.ShareInfoV2Api
import kotlinx.coroutines.launch

class RecommendQDViewModel : ViewModel() {

    /**
     * Set on the main thread by the viewModelScope coroutine, so observers get each repository
     * result as it arrives; every request replaces the previous value.
     */
    val mQDListData = MutableLiveData<BizResult<QDVipListResult>>()

    fun doShareRecQD(
        model: QDVipListData,
        entranceInfo: String,
        onResult: (Boolean, String?, Any?, QDVipListData, ShareInfoV2Param) -> Unit
    ) {
        // Comma-separated target ids of all goods in the list
        val joinToString = model.allItemList.map { it.targetId }.joinToString(",")
        // The goodIds field gets the joined ids, so target ids 11 and 12 become "11,12".
        val shareInfoV2Param = ShareInfoV2Param().also {
            it.adCode = model.adCode
            // The same type value goes in twice, as a string here and unchanged in multiQdType.
            it.qdType = model.type.toString()
            it.landUrl = model.destUrl
            it.shareType = PermissionConfig.channelTypes[11]
            it.entranceInfo = entranceInfo
            it.multiQdType = model.type
            it.goodsListPageId = model.goodsListPageId
            it.localShareOwner = Constants.SHARE_OWNER_ENUM.JINGXUAN_SHARE.toString()
            it.goodIds = joinToString
        }
        // The callback keeps onResult, model and the param it was sent with, so the caller gets
        // back exactly what was requested whichever outcome hook fires.
        ShareInfoV2Api.getInstance().requestShareInfoV2(
            shareInfoV2Param,
            ShareResultCallback(onResult, model, shareInfoV2Param)
        )
    }

    fun startRequestRecommendQDList(isNext: Boolean) {
        viewModelScope.launch {
            // A fixed set of four list types is requested together in one repository call.
            val listOf = listOf("1", "2", "3", "4")
            mQDListData.value = QDRepository.queryMultiList(listOf)
        }
    }

}
