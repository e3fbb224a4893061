/*
 * A ConstraintLayout that inflates its own layout and, when requestRecommendContent is called for
 * a remembered session, fetches income recommendation content and renders it. The code picks one
 * of two modes from recommendType. USER_RECOMMEND with at least three goods shows a gradient card
 * with three goods tiles and logs an exposure event. Any other result sets a title icon resource
 * and loads a remote image through TitleIconImageListener. Each callback first restores the
 * background, visibilities and 36 dp icon size captured at construction. Tiles and buttons route
 * through UrlRouterManager and log events, and bindAdCode seeds currentAdCode and receives updates
 * from toMoreProducts.
 */
package com.jalsalia.vswxk.table.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.MainManager
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeRecommendContent
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.marqueen.MarqueeTextView
import app.image.FrescoHelper
import res.LayoutIds
import app.res2.ResourceIds
import res.ViewIds
import app.res3.SessionUtils

/**
 * 收益页推荐模块
 */
class IncomeGoodsRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ):ConstraintLayout(context,attrs,defStyleAttr){
    //加载布局并添加到自身
    init {
        LayoutInflater.from(context).inflate(LayoutIds.incomeGoodsRecommendView,this,true)
    }
    /**
     * Kotlin runs these initializers after the init block above because it follows declaration
     * order, so the views already exist; placed before inflation they would be null and the
     * visibility reads below would fail.
     */
    internal val titleIconView=this.findViewById<ImageView>(ViewIds.titleIcon)
    //轮播提示文案
    private val suggestionTextView=this.findViewById<MarqueeTextView>(ViewIds.suggestionText)
    //分享出单
    private val shareOrderView=this.findViewById<TextView>(ViewIds.shareOrder)
    //查看更多商品
    private val checkMoreGoodsView=this.findViewById<TextView>(ViewIds.checkMoreGoods)
    /**
     * This is the click target for toMoreProduct in goods mode; checkMoreGoodsView only receives
     * the arrow drawable.
     */
    private val checkMoreGoodsLayout=this.findViewById<View>(ViewIds.checkMoreGoodsLayout)
    //商品1展示布局
    private val item1=this.findViewById<ViewGroup>(ViewIds.goodsItem1)
    /**
     * Like item1, each tile must contain goodsImage and shareButton children, which are looked up
     * again on every render.
     */
    private val item2=this.findViewById<ViewGroup>(ViewIds.goodsItem2)
    private val item3=this.findViewById<ViewGroup>(ViewIds.goodsItem3)
    //商品列表容器
    private val goodsListContainer=this.findViewById<View>(ViewIds.goodsListContainer)
    //布局初始状态，用于非商品推荐时还原
    private val defaultBackground=this.background
    private val defaultShareOrderVisibility=shareOrderView.visibility
    private val defaultGoodsListVisibility=goodsListContainer.visibility
    /**
     * Holds the last result from requestRecommendContent, and stays null before the first callback
     * or when the request yields nothing; click handlers read it for the preferred adCode and the
     * search keyword.
     */
    private var incomeRecommendContentEntity:IncomeRecommendContent.Entity?=null

    /**
     * Seeded by bindAdCode and overwritten by toMoreProducts; it is reported in the more-click and
     * module-exposure events.
     */
    private var currentAdCode: String? = null
    private var onAdCodeChanged: ((String) -> Unit)? = null
 //提供绑定代码的方法
fun bindAdCode(initialAdCode: String?, onChanged: ((String) -> Unit)? = null) {
    // A later call replaces both values, and passing no callback stops parent notifications.
    this.currentAdCode = initialAdCode
    this.onAdCodeChanged = onChanged
}

    /**
     * Tapping a tile image calls this. For example, if the recommendation adCode is empty and the
     * goods adCode is "A1", the jump carries "A1".
     */
    private fun toGoodsDetail(goodsListItemVo: GoodsListQueryEntity.GoodsListItemVo, vipImageView: VipImageView) {

        val mainJumpEntity= MainJumpEntity()
         //优先使用推荐内容的 adCode，否则使用商品自身的 adCode
        mainJumpEntity.adCode=if(TextUtils.isEmpty(incomeRecommendContentEntity?.adCode)) goodsListItemVo.adCode else incomeRecommendContentEntity?.adCode

        mainJumpEntity.destUrlType=2
        mainJumpEntity.destUrl=goodsListItemVo.detailUrlApp
        mainJumpEntity.productId=goodsListItemVo.targetId
        mainJumpEntity.isSupportShare="1"
        mainJumpEntity.originid = "2"

        val params= UrlRouterParams()
        params.pageUrl="wxkrouter://shopping/product_detail"
        params.paramMap["jump_params"]=mainJumpEntity
        // It receives the same params and the tapped image before startRoute begins the route.
        GoodDetailRouterAction.jumpWithAnimation(params,vipImageView)
        UrlRouterManager.getInstance().startRoute(context, params)
        //埋点记录商品点击
        val jsonObject=JsonObject()
        jsonObject.addProperty("product_id",goodsListItemVo.targetId)
        jsonObject.addProperty("goodsid",goodsListItemVo.targetId)
        // The event records the goods' own adCode, not the one chosen for the jump.
        jsonObject.addProperty("ad_code",goodsListItemVo.adCode)
        EventTracker.logActivityWithParam("active_weixiangke_suggestion_goods_click",jsonObject.toString())
    }
     //跳转分享推荐页
    private fun toMoreProduct() {
        val intent=MainController.getShareRecommendActivityIntent(context)
        JumpIntentController.pageJumpActorNoLogin(intent,context)
        //埋点我可以分享更多商品
        val jsonObject=JsonObject()
        // If bindAdCode was never called this is null, and Gson stores it as JSON null.
        jsonObject.addProperty("ad_code",currentAdCode)
        EventTracker.logActivityWithParam("active_weixiangke_suggestion_more_click",jsonObject.toString())
    }
    //跳转推荐页（有推荐品类时搜索，否则排行榜）
    private fun toMoreProducts() {
        val json = JsonObject()

        val ent = incomeRecommendContentEntity
        // For example, an entity with category "dress" opens search with keyword "dress" and
        // skip_type "0". A null entity or an empty category opens the rank list with skip_type
        // "1".
        when {
            // ① 有推荐品类 -> 跳搜索
            ent != null && !TextUtils.isEmpty(ent.recommendationCategory) -> {
                val params = UrlRouterParams()
                params.pageUrl = "wxkrouter://search/search_goodslist"
                params.paramMap["keyword"] = ent.recommendationCategory
                params.paramMap["adCode"] = ent.adCode
                params.paramMap["entranceInfo"] = "income:search:1"
                UrlRouterManager.getInstance().startRoute(context, params)
                json.addProperty("skip_type", "0")
            }
            // ② 否则跳排行榜
            else -> {
                val params = UrlRouterParams()
                params.pageUrl = "wxkrouter://main/rank_list_page"
                params.paramMap["entranceInfo"] = "income:sellinglist:1"
                UrlRouterManager.getInstance().startRoute(context, params)
                json.addProperty("skip_type", "1")
            }
        }
        //把最新的 ad_code 缓存到控件 + 回写到父级
        ent?.adCode?.let { code ->
            if (!TextUtils.isEmpty(code)) {
                currentAdCode = code
                onAdCodeChanged?.invoke(code)
            }
        }
        // 统一把当前使用的 adCode 打上去
        json.addProperty("ad_code", currentAdCode)
        EventTracker.logActivityWithParam("active_weixiangke_income_gopromotion_click", json.toString())
    }


    /**
     * The share button on each tile calls this, and it uses the same adCode preference as
     * toGoodsDetail.
     */
    private fun toShare(vo: GoodsListQueryEntity.GoodsListItemVo) {
        val params=UrlRouterParams()
        params.pageUrl="wxkrouter://shopping/product_share"
        params.paramMap["productId"]=vo.targetId
        params.paramMap["landUrl"]=vo.detailUrlApp
        params.paramMap["entryId"]="0"
        params.paramMap["commission"] = vo.commission
        params.paramMap["goodsPrice"] = vo.vipPrice
         params.paramMap["adCode"]=if(TextUtils.isEmpty(incomeRecommendContentEntity?.adCode)) vo.adCode else incomeRecommendContentEntity?.adCode
        UrlRouterManager.getInstance().startRoute(context,params)
        //埋点
        val jsonObject= JsonObject()
        jsonObject.addProperty("product_id",vo.targetId)
        jsonObject.addProperty("ad_code",vo.adCode)
        EventTracker.logActivityWithParam("active_weixiangke_suggestion_goods_share_click",jsonObject.toString())
    }
    //请求收益推荐内容并渲染
    fun requestRecommendContent(){
        // Without a remembered session nothing is fetched, so the inflated defaults stay on
        // screen.
        if(!SessionUtils.isRemembered()) return
        // The error argument is unused. A null result leads to the default icon and a title image
        // fetch with a null url.
        MainManager.getIncomeRecommendCategories(IncomeRecommendContent.Param()){ result, error ->
            this.incomeRecommendContentEntity=result
            // Resetting to defaults first means a repeated call does not keep the previous mode's
            // state, for example a 22 dp icon or a hidden share-order button.
            titleIconView.layoutParams.width= ScreenUtils.dpToPx(36f)
            titleIconView.layoutParams.height= ScreenUtils.dpToPx(36f)
            this.background=defaultBackground
            shareOrderView.visibility=defaultShareOrderVisibility
            goodsListContainer.visibility=defaultGoodsListVisibility
            //推荐商品不少于 3 个时展示商品列表
            if(result?.recommendType == "USER_RECOMMEND" && !result.goodsList.isNullOrEmpty() && result.goodsList!!.size >= 3){

            suggestionTextView.maxLines=1
            //渐变圆角背景
            val backGD=GradientDrawable()
            backGD.cornerRadius=ScreenUtils.dpToPx(6f).toFloat()
            backGD.setColors(intArrayOf(Color.parseColor("#fefbf9"),Color.parseColor("#faefe6")))
            this.background=backGD
            shareOrderView.visibility= GONE
            titleIconView.layoutParams.width= ScreenUtils.dpToPx(22f)
            titleIconView.layoutParams.height= ScreenUtils.dpToPx(22f)
            //本地固定图片展示
            titleIconView.setImageResource(ResourceIds.suggestionTitleIcon)
            val drawable=ContextCompat.getDrawable(checkMoreGoodsView.context, ResourceIds.checkMoreIcon)
            drawable?.setBounds(0, 0, ScreenUtils.dpToPx(10f), ScreenUtils.dpToPx(10f))
            checkMoreGoodsView.setCompoundDrawables(null,null,null,drawable)//意味着left,top,right,bottom.
            checkMoreGoodsLayout.setOnClickListener { toMoreProduct() }
            //三个商品展示区域
            val itemWidth=(AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(10f + 100f)) / 3
            var index=0
            var item=this.item1
            // The index picks item1, item2 and then item3. get(index) stays in range because the
            // size check above required at least three entries, and a null entry leaves its tile
            // as it was.
            while(index < 3){
                 if(index == 1) item = item2
                 if(index == 2) item = item3
                 val vo = result.goodsList?.get(index)
                 if (vo != null) {
                     val vip_image = item.findViewById<VipImageView>(ViewIds.goodsImage)
                     val layoutParams = vip_image.layoutParams
                     layoutParams.width = itemWidth
                     layoutParams.height = itemWidth
                     vip_image.layoutParams = layoutParams
                     // Decoding at the tile size keeps the bitmap matched to the square view.
                     FrescoHelper.urlRequest(vo.smallImage)
                         .options()
                         .resize(itemWidth, itemWidth, false)
                         .build()
                         .into(vip_image)
                     vip_image.setOnClickListener {
                         toGoodsDetail(vo,vip_image)
                     }
                     val shareView = item.findViewById<TextView>(ViewIds.shareButton)
                     shareView.typeface = FontManager.getInstance().getTypeface()
                     shareView.text = ViewUtils.getShareBtnText(vo, 2)
                     shareView.setOnClickListener { toShare(vo) }
                 }

                 index++

            }
                goodsListContainer.visibility=VISIBLE
                val jsonObject=JsonObject()
                // The ids come from the whole goodsList, which may hold more than the three shown.
                jsonObject.addProperty("product_id", AndroidUtils.joinWith(result.goodsList){
                    it?.targetId
                })
                jsonObject.addProperty("ad_code", currentAdCode)
                EventTracker.logActivityWithParam("active_weixiangke_suggestion_module_expose", jsonObject.toString())
            }else if("CATEGORY3" == result?.recommendType){
                if(result?.recommendationCategory.isNullOrEmpty()){
                    titleIconView.setImageResource(ResourceIds.defaultTitleIcon)
                }else{
                    titleIconView.setImageResource(ResourceIds.categoryTitleIcon)
                }
            } else{
                titleIconView.setImageResource(ResourceIds.defaultTitleIcon)
            }
            // The fetched bitmap becomes the background of titleIconView, behind the resource icon
            // set above.
            if("USER_RECOMMEND" != result?.recommendType){
                FrescoHelper.urlRequest(result?.imageUrl)
                    .asBitmap()
                    .listener(TitleIconImageListener(this))
                    .prepare()
                    .fetch()
            }
            // The marquee always gets this single fixed line, whatever the mode.
            suggestionTextView.setData(arrayListOf("根据近期分享出单效果，为你提供推广建议"))
            // The listener is set on every callback, and in every mode it leads to toMoreProducts.
            shareOrderView.setOnClickListener(toShareOrderClickListener)
        }
    }
    /**
     * It is initialized during construction, before any request callback can attach it.
     */
    private val toShareOrderClickListener=object: OnMultiClickListener(){
        override fun onMultiClick(v: View) {
            toMoreProducts()
        }
    }
}
