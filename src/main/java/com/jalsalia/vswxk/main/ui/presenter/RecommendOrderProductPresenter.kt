/*
 * Pages through the commission goods list with a cursor. The cursor (actualOffset and batchNo)
 * lives in a lazily built param, and loading and endReached flags guard each request. Each
 * response moves the cursor forward, and the results go to the caller's block.
 */
package com.jalsalia.vswxk.main.ui.presenter

import com.synerel.sdk.base.utils.TaskUtils
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.requestandresponse.CommissionGoodsListModel

class RecommendOrderProductPresenter {

    private var loading: Boolean = false

    private var endReached: Boolean = false

    var timeScope: Int? = null

    // 请求正在推广商品请求参数
    private val param by lazy {
        CommissionGoodsListModel.Param().apply {
            // timeScope must be set before the first request, or the !! throws. Because param is
            // lazy, changing timeScope later has no effect.
            this.timeScope = this@RecommendOrderProductPresenter.timeScope!!
            this.actualOffset = -1 // 传给后台，定义的首次请求传 - 1
        }
    }

    fun requestListData(block: (List<GoodsListQueryEntity.GoodsListItemVo>?, adCode: String?, hasNext: Boolean) -> Unit) {
        // A call made during a request or after the end is dropped, and its block is never
        // invoked.
        if (loading || endReached) {
            return
        }

        loading = true
        TaskUtils.execTaskWithDelay(Runnable {
            MainManager.getCommissionGoodsList(param) { data, it ->
                data?.apply {
                    // The cursor is updated only from a non-null response, so after a failure the
                    // same page is requested again.
                    param.actualOffset = actualOffset
                    param.batchNo = batchNo
                    endReached = end
                }
                TaskUtils.execTaskWithDelay(
                    Runnable {
                        // A failure reports hasNext as false but leaves endReached unchanged, so a
                        // later call can retry.
                        block.invoke(data?.list, data?.adCode, data != null && !data.end)
                        // loading is cleared only after the block runs, so a request started
                        // inside the block is ignored.
                        loading = false
                    },
                    true
                )
            }
        })
    }
}
