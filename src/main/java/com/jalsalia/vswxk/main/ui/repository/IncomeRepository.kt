/*
 * Fetches income-tab advert data: each function creates a Retrofit service from NetCenter, posts
 * an empty parameter map and unwraps the nested data of a success result. Every other result
 * becomes null, as does a success without a payload, so callers cannot tell the two apart.
 */
package com.jalsalia.vswxk.main.ui.repository

import app.netresult.BizResult

import com.jalsalia.vswxk.base.net.NetCenter
import com.jalsalia.vswxk.main.model.entity.Advert

/**
 * 收益tab仓库层
 *
 */
object IncomeRepository {

    //收益tab推荐商品广告位
    suspend fun getCommApplyAdvert(): Advert?{
        val incomeAdvertService = NetCenter.getMRetrofit().create(IncomeAdvertService::class.java)
        val params  = linkedMapOf<String,String>()
        val result =  incomeAdvertService.fetchCommApplyAdvert(params)
        return when(result){
            is BizResult.SuccessResult ->{
                result.data?.data
            }
            else -> {
                null
            }
        }
    }

    //收益tab广告位聚合
    suspend fun getIncomePageAdvertData(): IncomePageMultiAdModel?{
        // Same flow as above, but it returns the aggregated multi-advert model of the income page.
        val incomeAdvertService = NetCenter.getMRetrofit().create(IncomeAdvertService::class.java)
        val params  = linkedMapOf<String,String>()
        val result =  incomeAdvertService.fetchIncomePageAdvertData(params)
        return when(result){
            is BizResult.SuccessResult ->{
                result.data?.data
            }
            else -> {
                null
            }
        }
    }



}
