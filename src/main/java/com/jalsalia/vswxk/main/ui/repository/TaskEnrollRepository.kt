package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult
import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.requestandresponse.HomeTaskEnroll

object TaskEnrollRepository {

    /**
     * Posts taskNo as the only form field.
     */
    suspend fun enrollTask(taskNo: String): BizResult<HomeTaskEnroll.Result?> {
        val api = NetCenter.getMRetrofit().create(HomeTaskEnrollApi::class.java)
        return api.postForm("https://api.mall.example/vsp/task/taskEnroll", linkedMapOf("taskNo" to taskNo))
    }
}
