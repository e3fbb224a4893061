/*
 * Requests paged recommended-product lists for a goods detail screen and publishes each outcome
 * through LiveData. requestRecommendList skips the call while isRequesting is set and advances
 * page for next-page loads. It then launches a viewModelScope coroutine that builds the ordered
 * parameters from goodsId, an encoded device id, location and at most the last 200 realtimeIds,
 * and calls GoodsDetailRepository. Success updates mIsEnd, failure rolls page back, the pair
 * (isNext, result) is posted, and isRequesting clears when the coroutine completes or is
 * cancelled.
 */
package com.jalsalia.vswxk.main.ui.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.netresult.BizResult
import app.recommend.RecommendProductLoader
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.base.utils.DeviceUuidFactory
import com.synerel.sdk.base.utils.HashUtils
import com.synerel.sdk.base.utils.JsonUtils
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.commons.utils.VSLog
import com.jalsalia.vswxk.main.model.reponse.GoodsListQueryResult
import com.jalsalia.vswxk.main.ui.repository.GoodsDetailRepository
import encoding.DefaultTextEncoder
import encoding.TextEncoder
import kotlinx.coroutines.launch

class GoodDetailProductListViewModel : ViewModel() {

    //当前请求状态，避免重复请求
    var isRequesting = false

    //商品列表的结果返回对应的liveData
    val recommendListLiveData = MutableLiveData<Pair<Boolean, BizResult<*>>>()

    var goodsId = ""

    /**
     * Starts at 1 and changes only in requestRecommendList.
     */
    private var page = 1 //页码
    var bizParams: String = ""

    /**
     * Defaults to true and changes only on success, where a missing end flag also counts as the
     * end.
     */
    var mIsEnd: Boolean = true


    fun requestRecommendList(
        context: Context,
        isNext: Boolean,
        scene: String
    ) {
        if (isRequesting) {
            //避免重复请求
            return
        }

        isRequesting = true
        // Incremented before sending, so with page at 2 the request asks for page 3, and a failure
        // restores 2.
        if (isNext) {
            page++
        }

        viewModelScope.launch {

            // LinkedHashMap keeps the parameters in the order they are put below.
            val reqParams = LinkedHashMap<String, String>()

            //scene    场景值
            reqParams["scene"] = scene

            //goodsId、brandId 组成的 json 串，编码后传递
            reqParams["bizParams"] = buildBizParams()

            //deviceType
            reqParams["deviceType"] = "IMEI"

            //encodeIMEI
            reqParams["encodeIMEI"] = buildEncodedDeviceId()

            //pageSize
            reqParams["pageSize"] = "14"

            //pageMode
            reqParams["pageMode"] = "1"

            //page
            reqParams["page"] = page.toString()

            //longitude
            reqParams["longitude"] = AppContext.getInstance().longitude ?: ""

            //latitude
            reqParams["latitude"] = AppContext.getInstance().latitude ?: ""


            try {
                if (!realtimeIds.isNullOrEmpty()) {

                    // Only the last 200 ids are sent; with 250 ids, indices 50 to 249 go out.
                    val data = if (realtimeIds.size > 200) {
                        realtimeIds.subList(realtimeIds.size - 200, realtimeIds.size)
                    } else
                        realtimeIds


                    val realtimeIds = AndroidUtils.joinWith(data) { it }
                    reqParams["realtimeIds"] = realtimeIds
                }
            } catch (exception: Exception) {
                // The error is only logged, and the request still goes out without realtimeIds.
                AppLog.infoWithTag("realtimeIds exception", exception.message)
            }

            //do request
            val rst = GoodsDetailRepository.requestRecommendList(reqParams)
            if (rst is BizResult.SuccessResult) {
                val data =rst.data as GoodsListQueryResult?
                mIsEnd = data?.data?.end ?: true
            } else {
                //失败回退
                if (isNext) {
                    page--
                }
            }

            //返回结果
            recommendListLiveData.value = Pair(isNext, rst)

        }.invokeOnCompletion {
            // Runs on success, failure or cancellation, so isRequesting cannot stay stuck at true.
            isRequesting = false
        }

    }

    private fun buildBizParams(): String {


        val json = HashMap<String, String>()
        // An empty goodsId leaves the map empty, which is still serialized and encoded.
        if (!TextUtils.isEmpty(goodsId)) {
            json["goodsId"] = goodsId
            json["brandId"] = ""
        }

        var bizParam = ""
        try {
            val params =
                JsonUtils.mapToJsonObject(json).toString()
            val encoder: TextEncoder = DefaultTextEncoder()
            bizParam = encoder.encodeBytes(params.toByteArray())
        } catch (e: Exception) {
            VSLog.error(RecommendProductLoader::class.java, e)
        }

        return bizParam
    }

    private fun buildEncodedDeviceId(): String {
        var deviceId = DeviceUuidFactory.getDeviceUuid(BaseApplication.getAppContext())
        // Only a non-empty id is hashed.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = HashUtils.hash(deviceId!!.toByteArray())
        }
        return deviceId!!
    }

    /**
     * Read at request time inside the coroutine, so ids added before the request runs are
     * included.
     */
    val realtimeIds: MutableList<String> = arrayListOf()

}
