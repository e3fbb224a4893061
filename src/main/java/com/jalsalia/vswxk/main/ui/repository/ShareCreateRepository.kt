/*
 * Requests short URLs for share materials. The request list is serialized to JSON with the shared
 * Gson and posted as a raw body. On success, a response list of matching size is passed to
 * onSuccess. onCompletion fires whenever the coroutine ends, for any reason.
 */
package com.jalsalia.vswxk.main.ui.repository

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.gson.GsonHolder
import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.MaterialShortResult
import com.jalsalia.vswxk.main.model.entity.MaterialShortUrlReqVO
import com.jalsalia.vswxk.main.model.entity.MaterialShortUrlResVO
import kotlinx.coroutines.launch

object ShareCreateRepository {
    suspend fun requestShortUrls(reqBody: String): BizResult<MaterialShortResult>{
        val api = NetCenter.getMRetrofit().create(MaterialShortUrlApi::class.java)
        // reqBody is sent as given, so the caller must supply the JSON text.
        return api.queryMaterialShortUrl(reqBody)
    }

    fun queryMaterialLandShortUrlAsync(
        lifecycleOwner: LifecycleOwner,
        list: List<MaterialShortUrlReqVO>,
        onSuccess: (List<MaterialShortUrlResVO>) -> (Unit),
        onCompletion:() -> (Unit)
    ) {

        // The coroutine is launched in the owner's lifecycleScope, so it is cancelled when the
        // owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {

            val reqBody = GsonHolder.getGson().toJson(list)
            val bizResult = requestShortUrls(reqBody)
            if(bizResult is BizResult.SuccessResult){
                 val responseData =  bizResult.data?.data
                 // A null payload returns without calling onSuccess, but onCompletion still runs.
                 if(null == responseData){
                     return@launch
                 }

                 // Results are matched to requests by index. If the sizes differ, for example 3
                 // requested and 2 returned, onSuccess is skipped entirely.
                 if(responseData.size == list.size){
                     // fall back to the request's share text when the response has none
                     for (i in responseData.indices){
                         // This mutates the response objects in place before they are handed to
                         // onSuccess.
                         responseData[i].shareText = responseData[i].shareText ?: list[i].shareText
                     }
                      onSuccess(responseData)
                 }
            }
        }.invokeOnCompletion {
            // Runs once per launch, whether the work succeeded, returned early, threw or was
            // cancelled.
            onCompletion.invoke()
        }
    }


}
