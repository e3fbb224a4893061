/*
 * Declares POST endpoints whose relative paths resolve against the base URL of the Retrofit
 * instance that creates this interface. getImages and uploadPushPermission send form-encoded
 * fields from a map, and the other three send no body. Every call returns a nullable BizResult.
 * Retrofit rejects a null value inside a @FieldMap map, so callers must pass non-null values even
 * though the type allows String?.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.main.model.entity.AdpWorkWeixinPopupModel
import com.jalsalia.vswxk.main.model.entity.PushPermissionPopupModel
import com.jalsalia.vswxk.main.model.entity.QAModel
import com.jalsalia.vswxk.main.model.reponse.GetImagesResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MainApiService {
    @POST("personal/push/permission/popup")
    suspend fun getPushPermissionPopup(): BizResult<BaseResult<PushPermissionPopupModel>>?

    @FormUrlEncoded
    @POST("cpsimagecfg/getImages")
    suspend fun getImages(@FieldMap params: Map<String, String?>): BizResult<GetImagesResult>?

    @FormUrlEncoded
    @POST("user/extendsInfo/uploadPushPermission")
    suspend fun uploadPushPermission(@FieldMap params: Map<String, String?>): BizResult<String>?

    @POST("user/join/loginQA")
    suspend fun getLoginQA(): BizResult<BaseResult<QAModel>>?

    @POST("personal/workweixin/popup")
    suspend fun getWorkWeixinPopup(): BizResult<BaseResult<AdpWorkWeixinPopupModel>>?

}
