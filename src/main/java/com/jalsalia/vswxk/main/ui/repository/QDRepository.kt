/*
 * Wraps QdApi calls in suspend functions, and each one builds a fresh QdApi proxy from NetCenter's
 * Retrofit and pins its endpoint. Callers pass form fields as maps, and list arguments are joined
 * into one comma-separated field. Only requestAdList runs its own coroutine on the main
 * dispatcher. It fetches the first page through queryQdList and turns the BizResult into UI
 * effects: it closes the progress dialog in every branch, then either hands the data to the
 * callback or shows a toast.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object QDRepository {

    /**
     * The callback runs only on success, with the page items and the last-page flag, and either
     * value may be null. On an error or any other result it is never called.
     */
    fun requestAdList(callback: (List<AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem>?, Boolean?) -> Unit) {
        MainScope().launch {
            val params = mutableMapOf<String, String>()
            // Requests the first page of five entries with queryGoods set to false, written as
            // strings because the form map holds only strings.
            params["queryGoods"] = "false"
            params["pageNo"] = "1"
            params["pageSize"] = "5"
            val result = queryQdList(params)

            when (result) {
                is BizResult.SuccessResult -> {
                    ProgressDialogHelper.dismissDialog()
                    callback(result.data?.data?.pageResult, result.data?.data?.isLast)
                }

                is BizResult.ErrorResult -> {
                    ProgressDialogHelper.dismissDialog()
                    ToastUtils.showLongToast(result.errorMsg)

                }

                else -> {
                    ProgressDialogHelper.dismissDialog()
                    ToastUtils.showNetworkError()
                }
            }
        }
    }

    suspend fun createQd(params: Map<String, String>) = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .createRecord("https://gateway.mall.example/vsp/qd/create", params)

    suspend fun editQd(params: Map<String, String>) = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .saveRecord("https://gateway.mall.example/vsp/qd/edit", params)

    suspend fun queryCreateConfig() = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .createConfig("https://gateway.mall.example/vsp/qd/create/config", mutableMapOf())

    /**
     * For example, a list of A and B is sent as typeList=A,B.
     */
    suspend fun queryMultiEnum(list: List<String>) = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .queryMultiEnum(
            "https://gateway.mall.example/vsp/qd/multi/enum",
            mutableMapOf("typeList" to list.joinToString(","))
        )

    suspend fun queryMultiList(list: List<String>) = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .queryVipList(
            "https://gateway.mall.example/vsp/qd/multi/list",
            mutableMapOf("typeList" to list.joinToString(","))
        )

    suspend fun queryQdList(params: Map<String, String>) = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .queryJingXuanList("https://gateway.mall.example/vsp/qd/list", params)

    suspend fun queryTargetDetail(params: Map<String, String>) = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .queryGoodsList("https://gateway.mall.example/vsp/qd/target/detail", params)

    /**
     * listId goes into both the path and the form fields. For example, pageNo 2 and pageSize 20
     * are sent as the strings "2" and "20".
     */
    suspend fun queryListV2(listId: String, pageNo: Int, pageSize: Int) = NetCenter.getMRetrofit()
        .create(QdApi::class.java)
        .queryDetail(
            "https://gateway.mall.example/vsp/qd/${listId}/v2",
            mutableMapOf(
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString(),
                "listId" to listId
            )
        )
}
