/*
 * Builds a home-screen panel that shows best-selling products as a horizontally paging, looping
 * carousel, with a page indicator, a rotating title and a button that opens a rank-list page. The
 * caller gets the view from getRootView, then calls bindData, which starts two async image loads
 * for the header background and title icon, parses the title text from the first advert's desc
 * JSON, and splits the goods into pages. Settling on a new page moves the indicator and logs a
 * slide event. The page count and the jump listener live in companion or other static fields, so
 * every panel instance shares them.
 */
package com.jalsalia.vswxk.main.ui.view.bestseller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.drawable.RoundedBitmapDrawable
import com.facebook.drawee.drawable.RoundedDrawable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.CpsImageConfigVo
import com.jalsalia.vswxk.main.model.requestandresponse.BestSellerModel
import com.jalsalia.vswxk.main.ui.adapt.HomeBestSellerProductAdapter
import com.jalsalia.vswxk.main.ui.view.AutoSwitchTextView
import com.jalsalia.vswxk.main.ui.view.Indicator

class BestSellerHomePanel(private val context: Context) {
    /**
     * Inflated with no parent, so the panel decides its own visibility in setProduct.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(ResourceIds3.bestSellerHomePanel, null)

    private val topBgView: ViewGroup = rootView.findViewById(ResourceIds2.topBg)
    private val titleIcon: TextView = rootView.findViewById(ResourceIds2.titleIcon)
    private val titleView: AutoSwitchTextView = rootView.findViewById(ResourceIds2.titleView)
    private val productPageRv: RecyclerView = rootView.findViewById(ResourceIds2.productPageRv)
    private val showAllBtn: View = rootView.findViewById(ResourceIds2.showAllBtn)
    private val indicator: Indicator = rootView.findViewById(ResourceIds2.indicator)
    private val productAdapter: HomeBestSellerProductAdapter = HomeBestSellerProductAdapter(context)

    /**
     * Set by bindData and sent with every tracking event; it is null until the first bind.
     */
    var adCode: String? = null


    //标题父文案
    private var subTitle: String? = null

    /**
     * Wires the carousel: a horizontal list with PagerSnapHelper so each fling settles on one
     * item, plus a listener that syncs the indicator once scrolling stops.
     */
    init {
        val linearLayoutManager = LinearLayoutManager(productPageRv.context, LinearLayoutManager.HORIZONTAL, false)
        productPageRv.layoutManager = linearLayoutManager
        productPageRv.adapter = productAdapter
        PagerSnapHelper().attachToRecyclerView(productPageRv)

        productPageRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                //更新当前所在页面的index值到indicator上
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition != RecyclerView.NO_POSITION && indicator.currentIndex != firstVisibleItemPosition) {
                    // With looping, positions grow far beyond the page count, so rem folds them
                    // back to a page; e.g. pageCount 3 and position 301 give page 1, logged as
                    // slide page 2.
                    val realIndex = firstVisibleItemPosition.rem(pageCount)
                    // The indicator index only changes while it is visible, but the slide event is
                    // still logged.
                    indicator.currentIndex = if (indicator.visibility == View.VISIBLE) realIndex else indicator.currentIndex
                    sendSlideCp(realIndex + 1)
                }
            }
        })
        // Uses reflection to overwrite RecyclerView's private fling velocity limit with 2500,
        // which slows flings.
        val fieldM = productPageRv.javaClass.getDeclaredField("mMaxFlingVelocity")
        fieldM.isAccessible = true
        fieldM.set(productPageRv, 2500)

        showAllBtn.setOnClickListener {
            jumpLandPage()
            //添加打点事件
            val jsonObject = JsonObject()
            jsonObject.addProperty("ad_code", adCode)
            jsonObject.addProperty("ads_id", "0")
            EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_all",jsonObject.toString())
        }

        // Assigns a static listener, so the most recently built panel handles jumps from
        // BestSellerItemsPanel.
        BestSellerItemsPanel.globalClickListener = object : LandPageJumpListener {
            override fun jump() {
                jumpLandPage()
            }
        }
    }
    
    /**
     * Opens the rank-list route and passes subTitle from the parsed title JSON, or an empty string
     * if setTitle never set it.
     */
    private fun jumpLandPage() {
        val urlRouterParams = UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://main/rank_list_page"
        urlRouterParams.paramMap["subTitle"] = subTitle.orEmpty() //增加传参
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
    }

    /**
     * Starts at 1, so the first page (index 1) is not logged until the user has left it and comes
     * back.
     */
    private var prevPageIndex = 1
    /**
     * Takes a 1-based page number and logs only when it differs from the last one logged.
     */
    internal fun sendSlideCp(index: Int) {
        if (prevPageIndex == index) return //页码未变时不重复打点
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", adCode)
        jsonObject.addProperty("ads_id", index)
        EventTracker.logActivityWithParam("active_weixiangke_home_selling_list_slide",jsonObject.toString())
        prevPageIndex = index
    }

    /**
     * Tags the root view with the shared companion tag before returning it, so callers can find
     * the panel by tag.
     */
    fun getRootView(): View {
        rootView.tag = tag
        return rootView
    }

    /**
     * The image loads finish later than the rest. adCode is set only after setProduct, and is then
     * copied to BestSellerItemsPanel's shared adCode.
     */
    fun bindData(entityHome: BestSellerModel.HomeRequestEntity) {
        setTitleBg()
        setTitleIcon()
        setTitle(entityHome)
        setProduct(entityHome)
        // A null or empty list at any level leaves adCode null.
        this.adCode = entityHome?.advertGroupList?.firstOrNull()?.adGroupRowList?.firstOrNull()?.advertList?.firstOrNull()?.adCode
        //将adCode传给BestSellerItemsPanel
        BestSellerItemsPanel.adCode = adCode
    }

    /**
     * Logs an exposure with whatever adCode the last bind left; before a bind, Gson writes it as
     * JSON null.
     */
    fun sendExposeCp() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ad_code", adCode)
        EventTracker.logActivityWithParam("active_weixiangke_home_selling_list",jsonObject.toString())
    }

    private fun setProduct(entity: BestSellerModel.HomeRequestEntity) {
        //更新并展示商品信息
        //首先更新好指示器的页数
        val goodslist = entity.goodslist
        // Ceiling division into pages of PAGE_PRODUCT_COUNT; e.g. 7 goods give 7/3 = 2 plus 1 for
        // the remainder, so 3 pages. Null or empty lists give 0.
        val count: Int = if (goodslist == null || goodslist.isEmpty()) 0
        else goodslist.size.div(PAGE_PRODUCT_COUNT) + if (goodslist.size.rem(PAGE_PRODUCT_COUNT) == 0) 0 else 1
        // Writes the shared companion count that the scroll listener reads through pageCount.
        PAGE_COUNT = count
        indicator.init(PAGE_COUNT)
        //如果没有数据，就不展示商品
        if (PAGE_COUNT == 0) {
            // With no goods the whole panel is hidden, and the adapter keeps its old data.
            rootView.visibility = View.GONE
            return
        }
        rootView.visibility = View.VISIBLE
        //设置循环轮滚才进行的设置索引增加的方法
        if (loopScrollEnabled) {
            var index = 0
            for (productVo1 in entity.goodslist!!) {
                // Numbers each product 0, 1, 2… in list order before the adapter gets the list.
                productVo1._index = index++
            }
        }
        productAdapter.setData(entity.goodslist)
        if (loopScrollEnabled) { //循环滚动时先定位到靠后的位置
            // Starts far from position 0 so the user can swipe either way; e.g. 3 pages give
            // position 300, and 300 rem 3 = 0, so the first page shows.
            productPageRv.scrollToPosition(PAGE_COUNT * 100)
        }
    }

    private fun setTitle(entity: BestSellerModel.HomeRequestEntity) {
        // A missing advert, an empty list or bad JSON throws, and the catch swallows it, so the
        // title and subTitle keep their previous values.
        try {
            val gson = Gson()
            val advertEntity = entity.advertGroupList!![0].adGroupRowList[0].advertList[0]
            val titleModel = gson.fromJson(advertEntity.desc, BestSellerModel.TitleModel::class.java)
            subTitle = titleModel.destDesc
            // The animated view switches between these texts in order, refresh first, then normal.
            // An empty list results if both are null.
            val textList: MutableList<CharSequence> = ArrayList()
            //不为空才添加
            val refresh = titleModel.refresh
            if (refresh != null) textList.add(refresh)
            val normal = titleModel.normal
            if (normal != null) textList.add(normal)
            titleView.setTextList(textList)
            titleView.startAnimation()
        } catch (e: Exception) {
        }
    }

    /**
     * Loads the header background image named by a config key. Any failure, an empty map or a
     * missing path leaves the current background untouched.
     */
    private fun setTitleBg() {
        val configKey = "u48bcu"
        MainController.getInstance().getCfgImages(configKey, object : BaseApiCallback() {
            override fun onSuccess(o: Any?) {
                if(o is Map<*, *>){
                    // The unchecked cast assumes the callback's map holds CpsImageConfigVo values
                    // keyed by config key.
                    val dataMap = o as Map<String, CpsImageConfigVo?>
                    if (dataMap.isEmpty()) return
                    val itemInfo = dataMap[configKey]
                    if (itemInfo != null && !TextUtils.isEmpty(itemInfo.imagePath)) {
                        FrescoHelper.urlRequest(itemInfo.imagePath).asBitmap().setListener(object : ImageSuccessListener() {
                            override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                                result?.bitmap?.apply {
                                    if (isRecycled) return
                                }?.let {
                                    // Draws from a mutable ARGB_8888 copy rather than the loader's
                                    // own bitmap.
                                    val bitmap = it.copy(Bitmap.Config.ARGB_8888, true)
                                    val drawable: RoundedDrawable = RoundedBitmapDrawable(context.resources, bitmap)
                                    val arr = ScreenUtils.dpToPx(6f).toFloat()
                                    // Fresco radii come as x,y pairs for top-left, top-right,
                                    // bottom-right and bottom-left, so only the top corners are
                                    // rounded by 6dp.
                                    drawable.setRadii(floatArrayOf(arr, arr, arr, arr, 0f, 0f, 0f, 0f))
                                    topBgView.background = drawable
                                }
                            }

                            override fun onFailure() {

                            }
                        }).options().enableResize().resize(1053 / 3, 120 / 3).commit().load()
                    }
                }
            }
            override fun onFailed(errorType: VipAPIStatus?) {}
            override fun onNetWorkError(error: VipAPIStatus?) {}
        })
    }

    /**
     * Same flow as setTitleBg, but for the title icon, drawn without rounding or resize.
     */
    private fun setTitleIcon() {
        val configKey = "febr08"
        MainController.getInstance().getCfgImages(configKey, object : BaseApiCallback() {
            override fun onSuccess(o: Any?) {
                if(o is Map<*, *>){
                    val dataMap = o as Map<String, CpsImageConfigVo?>
                    if (dataMap.isEmpty()) return
                    val itemInfo = dataMap[configKey]
                    if (itemInfo != null && !TextUtils.isEmpty(itemInfo.imagePath)) {
                        FrescoHelper.urlRequest(itemInfo.imagePath).asBitmap().setListener(object : ImageSuccessListener() {
                            override fun onSuccess(result: ImageLoadListener.ImageResult?) {
                                result?.bitmap?.apply {
                                    if (isRecycled) return
                                }?.let {
                                    val bitmap = it.copy(Bitmap.Config.ARGB_8888, true)
                                    titleIcon.background = BitmapDrawable(context.resources, bitmap)
                                }
                            }

                            override fun onFailure() {

                            }
                        }).options().load()
                    }
                }
            }
            override fun onFailed(errorType: VipAPIStatus?) {}
            override fun onNetWorkError(error: VipAPIStatus?) {}
        })
    }


    /**
     * Lets item panels trigger the same rank-list jump as the show-all button.
     */
    interface LandPageJumpListener {
        fun jump()
    }

    companion object {
        /**
         * Mutable and shared; getRootView applies whatever value it holds at call time.
         */
        var tag = "BestSellerHomePanelRootView"
        /** Which page shows the panel; 0 when none has set it. */
        var fromType = 0
        const val PAGE_PRODUCT_COUNT = 3
        private const val TITLE_UPDATE_TIME = 1000L  //标题切换栏的时间切换间隙

        //Tab页的数量
        private var PAGE_COUNT = 3
        /**
         * When true, setProduct numbers the products and jumps to a far position so the carousel
         * can loop.
         */
        const val loopScrollEnabled = true
        val pageCount: Int
            get() = PAGE_COUNT
    }
}
