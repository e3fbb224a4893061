package com.jalsalia.vswxk.main.ui.repository

import androidx.annotation.Keep

/**
 * 实时卡片接口参数实体类
 */
@Keep
data class RealTimeCardPrams (
        //页面埋点信息
        val eventType:String,
        val sceneCode:String,

        //实时卡片埋点上传信息
        val stayInsertOffset:Int=0,
        val mixFlowRealTimeIds:String="",   //实时卡片对应的code,多个逗号隔开
        val activeGoodsId:String="",        //当前点击活动商品ID
        val goodsListId:String="",          //商品ID,多个逗号隔开
        val goodsListDisplayStyle:String="",//商品卡片样式,多个逗号隔开
        val activeGoodsCommission:String="",//当前点击活动商品佣金
        val activeGoodsPrice:String="",     //当前点击活动商品价格
        val activeGoodsOffset:Int=-1,       //当前点击活动商品位置
        val activeGoodsRearIds:String?="",  //当前点击活动商品对应的ID
        val searchKeyword:String?="",

        //首页卡片接口变换卡片数据
        var changeCardData:Int?=-1,        //默认传入 -1

        val activeGoodsAdCode:String?="",    //当前点击商品广告标识
        val activeGoodsBrandName:String?="", //当前点击商品品牌
        val activeGoodsCat3rdName:String?="",//当前点击商品三级品类

        val userLifeCouponScene:Int=-1,           //-1:默认值
        val brandsns:String?="",
        val categoryIds:String?="",
        val userLifeTriggerNum:Int=-1            //-1:默认值
)
