/*
 * Sends authentication requests to the captcha and quick-login endpoints as form-encoded POSTs to
 * fixed absolute URLs. Each public method gets the shared Retrofit instance from NetCenter and
 * creates a service proxy for the private interface. It then takes one of two paths. Some methods
 * build an ordered field map, pass it through NetCenter's body encoder and add headers from
 * buildEncryptHeaders. The others send plain named fields. The repository holds no state, and the
 * order of the captcha, challenge and authorize steps is left to the callers.
 */
package com.jalsalia.vswxk.captcha.presenter

import android.content.Context
import app.netresult.BizResult
import com.synerel.sdk.api.BaseResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.base.net.annotation.DonUserToken
import com.jalsalia.vswxk.captcha.model.CaptchaFlowModel
import com.jalsalia.vswxk.captcha.model.CaptchaModel
import com.jalsalia.vswxk.captcha.model.CheckSmsAndAuthorizeModel
import com.jalsalia.vswxk.captcha.model.SessionModel
import com.jalsalia.vswxk.captcha.model.UserResult
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

class CaptchaRepository {

    private interface CaptchaService {
        @FormUrlEncoded
        @POST
        @DonUserToken(true)
        suspend fun getCaptcha(
            @Url url: String,
            @HeaderMap headers: MutableMap<String?, String?>,
            @FieldMap map: MutableMap<String?, String?>
        ): BizResult<BaseResult<CaptchaModel?>?>?

        @FormUrlEncoded
        @POST
        @DonUserToken(true)
        suspend fun getSession(
            @Url url: String,
            @HeaderMap headers: MutableMap<String?, String?>,
            @FieldMap map: MutableMap<String?, String?>
        ): BizResult<BaseResult<SessionModel?>?>?

        @FormUrlEncoded
        @POST
        @DonUserToken(true)
        suspend fun getCaptchaFlow(
            @Url url: String,
            @HeaderMap headers: MutableMap<String?, String?>,
            @FieldMap map: MutableMap<String?, String?>
        ): BizResult<BaseResult<CaptchaFlowModel?>?>?

        @FormUrlEncoded
        @POST
        @DonUserToken(true)
        suspend fun checkCaptchaCode(
            @Url url: String,
            @HeaderMap headers: MutableMap<String?, String?>,
            @FieldMap map: MutableMap<String?, String?>
        ): BizResult<BaseResult<CaptchaModel?>?>?

        @FormUrlEncoded
        @POST
        @DonUserToken(true)
        suspend fun checkSmsAndAuthorize(
            @Url url: String,
            @Field("scene") scene: String,
            @Field("pid") pid: String,
            @Field("ticket") ticket: String
        ): BizResult<BaseResult<CheckSmsAndAuthorizeModel?>?>?

        @FormUrlEncoded
        @POST
        @DonUserToken(true)
        suspend fun checkChallenge(
            @Url url: String,
            @Field("pid") pid: String,
            @Field("challengeId") challengeId: String,
            @Field("challengeToken") challengeToken: String
        ): BizResult<BaseResult<UserResult?>?>?

        @FormUrlEncoded
        @POST
        @DonUserToken(true)
        suspend fun authorizeByType(
            @Url url: String,
            @Field("scene") scene: String,
            @Field("pid") pid: String,
            @Field("authType") authType: String
        ): BizResult<BaseResult<UserResult?>?>?
    }

    /**
     * Requests a captcha using the encrypted path. The context must not be null, because the `!!`
     * below throws a NullPointerException. Null arguments are left out of the request rather than
     * sent as empty values.
     */
    suspend fun fetchCaptcha(
        context: Context?,
        captchaId: String?,
        event: String?,
        bizData: String?
    ): BizResult<BaseResult<CaptchaModel?>?>? {
        // A new service proxy is created on each call, so nothing is cached between requests.
        val service = NetCenter.getMRetrofit().create(
            CaptchaService::class.java
        )
        // The LinkedHashMap keeps the insertion order. For example, captchaId "c1", event null and
        // bizData "x" give {captcha_id=c1, biz_data=x}.
        val params: MutableMap<String?, String?> = LinkedHashMap()
        captchaId?.let {
            params.put("captcha_id", captchaId)
        }
        event?.let {
            params.put("captcha_type", event)
        }
        bizData?.let {
            params.put("biz_data", bizData)
        }
        // No null key or value is ever put into the map, which fits the non-null Map type the
        // encoder is cast to. The encoded result is then cast back to the nullable mutable type
        // that the service expects.
        val encryptParams =
            NetCenter.getNewEncodeBodyMap(context!!, params as Map<String, String>) as MutableMap<String?, String?>
        // This method passes false, whereas fetchCaptchaFlow passes its own hasUserToken argument.
        val encryptHeaders = NetCenter.buildEncryptHeaders(false) as MutableMap<String?, String?>
        return service.getCaptcha(
            "https://mapi.shop.example/mobile-api/rest/auth/captcha/app/get/v3",
            encryptHeaders,
            encryptParams
        )
    }

    /**
     * Sends event and biz_data through getSession, so the result is a SessionModel. This is the
     * only method that lets the caller choose the header flag.
     */
    suspend fun fetchCaptchaFlow(
        context: Context?,
        event: String,
        bizData: String,
        hasUserToken: Boolean,
    ): BizResult<BaseResult<SessionModel?>?>? {
        val service = NetCenter.getMRetrofit().create(
            CaptchaService::class.java
        )
        // The plain map is replaced by its encoded form, and only the encoded map is sent.
        var params: MutableMap<String?, String?>? =
            linkedMapOf("event" to event, "biz_data" to bizData)
        params = NetCenter.getNewEncodeBodyMap(context!!, params as Map<String, String>) as MutableMap<String?, String?>
        val encryptHeaders = NetCenter.buildEncryptHeaders(hasUserToken) as MutableMap<String?, String?>
        return service.getSession(
            "https://mapi.shop.example/mobile-api/rest/auth/captcha/app/flow/v1",
            encryptHeaders,
            params
        )
    }

    /**
     * Builds the same three optional fields as fetchCaptcha but posts them to the check endpoint,
     * returning a CaptchaModel.
     */
    suspend fun checkCaptcha(
        context: Context?,
        captchaId: String?,
        event: String?,
        bizData: String?
    ): BizResult<BaseResult<CaptchaModel?>?>? {
        val service = NetCenter.getMRetrofit().create(
            CaptchaService::class.java
        )
        val params: MutableMap<String?, String?> = LinkedHashMap()
        captchaId?.let {
            params.put("captcha_id", captchaId)
        }
        event?.let {
            params.put("captcha_type", event)
        }
        bizData?.let {
            params.put("biz_data", bizData)
        }
        val encryptParams =
            NetCenter.getNewEncodeBodyMap(context!!, params as Map<String, String>) as MutableMap<String?, String?>
        val encryptHeaders = NetCenter.buildEncryptHeaders(false) as MutableMap<String?, String?>
        return service.checkCaptchaCode(
            "https://mapi.shop.example/mobile-api/rest/auth/captcha/app/check/v3",
            encryptHeaders,
            encryptParams
        )
    }

    /**
     * Needs no Context. The three values go out as plain form fields, with no encoding step and no
     * header map.
     */
    suspend fun verifyChallenge(
        pid: String,
        challengeId: String,
        challengeToken: String
    ): BizResult<BaseResult<UserResult?>?>? {
        val service = NetCenter.getMRetrofit().create(
            CaptchaService::class.java
        )
        return service.checkChallenge(
            "https://mapi.shop.example/mobile-api/rest/auth/quicklogin/app/checkchallenge/v1",
            pid,
            challengeId,
            challengeToken
        )
    }

    /**
     * The service declares the scene field before pid. The call below passes them in that order,
     * so each value lands in the field of the same name.
     */
    suspend fun finalLoginRegister(
        pid: String,
        scene: String,
        authType: String
    ): BizResult<BaseResult<UserResult?>?>? {
        val service = NetCenter.getMRetrofit().create(
            CaptchaService::class.java
        )
        return service.authorizeByType(
            "https://mapi.shop.example/mobile-api/rest/auth/quicklogin/app/final_login_register/v1",
            scene,
            pid,
            authType
        )
    }

    /**
     * Uses the encrypted path with four required fields. Here the key is bizData, not biz_data as
     * in the other builders.
     */
    suspend fun fetchCaptchaFlowByMobile(
        context: Context?,
        mobile: String,
        scene: String,
        bizData: String,
        functions: String
    ): BizResult<BaseResult<CaptchaFlowModel?>?>? {
        val service = NetCenter.getMRetrofit().create(
            CaptchaService::class.java
        )
        var params: MutableMap<String?, String?>? =
            linkedMapOf(
                "mobile" to mobile,
                "scene" to scene,
                "bizData" to bizData,
                "functions" to functions
            )
        params = NetCenter.getNewEncodeBodyMap(context!!, params as Map<String, String>) as MutableMap<String?, String?>
        val encryptHeaders = NetCenter.buildEncryptHeaders(false) as MutableMap<String?, String?>
        return service.getCaptchaFlow(
            "https://mapi.shop.example/mobile-api/rest/auth/quicklogin/app/captchaflow/v1",
            encryptHeaders,
            params
        )
    }

    /**
     * Sends plain fields like finalLoginRegister, passing scene before pid to match the service's
     * parameter order. The result is a CheckSmsAndAuthorizeModel.
     */
    suspend fun validMobile(
        pid: String,
        scene: String,
        ticket: String,
    ): BizResult<BaseResult<CheckSmsAndAuthorizeModel?>?>? {
        val service = NetCenter.getMRetrofit().create(
            CaptchaService::class.java
        )
        return service.checkSmsAndAuthorize(
            "https://mapi.shop.example/mobile-api/rest/auth/quicklogin/app/validmobile/v1",
            scene,
            pid,
            ticket
        )
    }
}
