/*
 * Shows up to nine recommended goods as a horizontally paged, endlessly wrapping carousel of
 * three-card rows, with a page indicator and a title that opens the full recommendation list.
 * onBindViewHolder hides the item when there is no data; otherwise it stores the wrapped data and,
 * on the first bind, runs initAll, which trims the list, computes pageCount, and wires the
 * adapter, snap helper, scroll listener and title click. The inner adapter reports
 * Integer.MAX_VALUE positions and maps each position modulo pageCount to a slice of three goods.
 * Exposure events are logged when scrolling settles and two seconds after each bind. Tapping a
 * card routes to product detail, and the share button routes to a share page, asking for login
 * first if needed.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.fragment.UserFragment
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.Indicator
import com.jalsalia.vswxk.productitem.model.WrapItemData
import org.json.JSONObject

class GoodsDetailRecommendHolder(context: Context, parent: ViewGroup)
    : BaseViewHolder(LayoutInflater.from(context).inflate(ResourceIds3.goods_detail_recommend, parent, false)) {

    /**
     * Kept for starting activities and routes; share casts it to BaseCommonActivity, so an
     * activity context is expected whenever login must be requested.
     */
    private val context: Context = context

    /**
     * Assigned only in initAll; most methods read it with !!, so they rely on initAll having run.
     */
    private var queryEntity: GoodsListQueryEntity? = null;
    private val titleView: TextView = itemView.findViewById(ResourceIds2.recommend_title);
    private val recyclerView: RecyclerView = itemView.findViewById(ResourceIds2.recommend_list)
    private val indicator: Indicator = itemView.findViewById(ResourceIds2.recommend_indicator)
    /**
     * Number of three-item pages, used as a modulus by the adapter, the scroll listener and the
     * delayed exposure report; initAll keeps it at least 1 so the modulus never divides by zero.
     */
    private var pageCount = 3
    /**
     * Cleared only after the first scroll to the middle position, and only for item type 4 with
     * GoodsListQueryEntity data, so until then every bind runs initAll again.
     */
    private var needsInit = true

    private fun initAll() {
        // Data of another type makes this cast throw; a null result makes the queryEntity!! below
        // throw.
        val originData = wrapItemData?.data as GoodsListQueryEntity?
        originData?.let { data ->
            data.list = data.list.subList(0, 9.coerceAtMost(data.list.size))
        }
        queryEntity = originData
        // This is the number of pages of three, rounded up, and at least 1. For example, 7 items
        // give 7 / 3 = 2, plus 1 for the remainder, so 3 pages.
        pageCount = (queryEntity!!.list.size / 3 + if(queryEntity!!.list.size % 3 ==0) 0 else 1).coerceAtLeast(1)
        indicator.init(pageCount)
        adapter =
                GoodsAdapter()
        recyclerView.apply {
            // Snapping lets each fling settle on exactly one full row, so one adapter position is
            // one page.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = this@GoodsDetailRecommendHolder.adapter
            layoutManager = LinearLayoutManager(recyclerView.context,LinearLayoutManager.HORIZONTAL,false)
            // Limit the fling velocity through reflection
            try {
                // getDeclaredField looks only at the runtime class, so for a RecyclerView subclass
                // the lookup throws, and the catch leaves the default fling velocity.
                val  mMaxFlingVelocity = this.javaClass.getDeclaredField("mMaxFlingVelocity")
                mMaxFlingVelocity.isAccessible = true
                mMaxFlingVelocity.set(recyclerView, 2500)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Maps an adapter position to a page; for example, with pageCount 3,
                        // position 301 gives page 1. When no row is completely visible the
                        // position is -1, and -1 % 3 stays -1 in Kotlin, so both the indicator
                        // update and the report skip it.
                        var firstVisibleItem = (this@apply.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() % pageCount
                        if(indicator.visibility == View.VISIBLE&&firstVisibleItem!=-1){
                            indicator.setCurrentIndex(firstVisibleItem)
                        }
                        reportExposure(this@apply,firstVisibleItem)
                    }
                }
            })

        }

        titleView.apply {
            var drawable
                = ContextCompat.getDrawable(context, ResourceIds.title_end_icon)?.apply {
                bounds  = Rect(0, 0, ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(12f))
            }
            setCompoundDrawables(null, null, drawable, null)
            setOnClickListener {
                openRecommendActivity()
            }
        }
    }

    /**
     * Logs one exposure event for the three goods of page index; for example, index 2 covers list
     * positions 6 to 8. A position past the list end throws inside the try before anything is
     * added, so the four lists stay the same length and a short last page reports only its real
     * goods.
     */
    private fun reportExposure(recyclerView: RecyclerView,index:Int) {
        val start  = index*3
        if(index== -1){
            return
        }
        val end  = start+3-1
        val mrs= mutableListOf<String?>()
        val goodsIds= mutableListOf<String?>()
        val srs= mutableListOf<String>()
        val indexs= mutableListOf<String>()
        for (i in start..end) {
            try {
                val data = queryEntity?.list?.get(i);
                goodsIds.add(data?.targetId)
                indexs.add(i.toString())
                mrs.add(data?.__tid)
                srs.add("0")
            } catch (e: Exception) {
                Log.w(
                        UserFragment::class.java.simpleName, e
                )
            }
        }
        // Nothing is logged when the page holds no goods.
        if(goodsIds.isNotEmpty()){
            try {
                var  data = JSONObject()
                data.put("ad_code",queryEntity!!.ad_code)
                data.put("goodsId",TextUtils.join(",",goodsIds))
                data.put("index",TextUtils.join(",",indexs))
                data.put("mr",TextUtils.join(",",mrs))
                data.put("sr",TextUtils.join(",",srs))
                EventTracker.logActivityWithParam("active_weixiangke_detail_xstj_expose",data)
            } catch (e: Exception) {
                Log.w(
                    UserFragment::class.java.simpleName, e
                )
            }
        }


    }

    /**
     * Builds the jump entity and routes to the product detail page, passing the tapped image to
     * jumpWithAnimation before the route starts, then logs a click event. The jump takes adCode
     * from queryEntity, while the click event takes it from the item.
     */
    private fun openProductDetail(data: GoodsListQueryEntity.GoodsListItemVo, twsImg: VipImageView) {
        val mainJumpEntity = MainJumpEntity()
        mainJumpEntity.adCode = queryEntity!!.ad_code
        mainJumpEntity.destUrlType = 1
        mainJumpEntity.destUrl = data.detailUrlApp
        mainJumpEntity.productId = data.targetId
        mainJumpEntity.isSupportShare = "1"
        mainJumpEntity._tid = data.__tid
        mainJumpEntity.pageOrigin = "home"
        mainJumpEntity.entranceInfo = queryEntity?.entranceInfo
        val urlRouterParams = UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail"
        urlRouterParams.paramMap.put("jump_params", mainJumpEntity)
        GoodDetailRouterAction.jumpWithAnimation(urlRouterParams, twsImg)
        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
        val jsonObject = JsonObject()
        jsonObject.addProperty("productid", data!!.targetId)
        jsonObject.addProperty("ad_code", data!!.adCode)
        jsonObject.addProperty("mr", data!!.__tid)
        jsonObject.addProperty("sr", "0")
        CpTracker.logEventWithParams("active_weixiangke_detail_xstj", jsonObject)

    }

    /**
     * GONE plus zero height removes the slot from the parent list; the visibility check skips
     * repeated layout requests.
     */
    private fun hideItemView() {
        if (itemView.visibility != View.GONE) {
            itemView.visibility = View.GONE
            var  layoutParam = itemView.layoutParams
            layoutParam.height = 0

            itemView.layoutParams =layoutParam
        }
    }

    /**
     * Opens the recommendation list for the bound entity's goodsId; relies on initAll having set
     * queryEntity.
     */
    private fun openRecommendActivity() {
        val intent = MainJumpController.getRecommendProductActivityIntent(context)
        intent.putExtra("goodsId", queryEntity!!.goodsId)
        intent.putExtra("entranceInfo",queryEntity?.entranceInfo)
        context.startActivity(intent)
    }


    private var adapter: GoodsAdapter? = null
    private inner class GoodsAdapter
        : RecyclerView.Adapter<RowViewHolder>() {


        // Effectively endless; positions wrap around pageCount
        override fun getItemCount(): Int {
            // Together with the start position set in onBindViewHolder, this lets the user scroll
            // in both directions without reaching an end.
            return Integer.MAX_VALUE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
            return RowViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIds3.goods_detail_recommend_row, parent, false))
        }

        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            bindRow(holder, position)
        }

        private fun bindRow(holder: RowViewHolder, position: Int) {
            // For example, with pageCount 3 and 7 goods, position 302 gives page 2, start 6 and
            // end min(9, 7) - 1 = 6, so one real card plus two placeholders.
            val start = position % pageCount * 3
            val end = (start + 3).coerceAtMost(queryEntity!!.list.size) - 1
            val rowView = holder.itemView as LinearLayout
            // Rows are recycled, so old cards are removed and new card views are inflated on every
            // bind.
            if (rowView.childCount != 0) {
                rowView.removeAllViews()
            }
            for (i in start..end) {
                val good = queryEntity!!.list.get(i)
                val view =  LayoutInflater.from(rowView.context).inflate(ResourceIds3.goods_detail_recommend_item, rowView, false)
                val iconView = view.findViewById<VipImageView>(ResourceIds2.product_img)
                val commissionView = view.findViewById<TextView>(ResourceIds2.product_commission)
                val titleView = view.findViewById<TextView>(ResourceIds2.product_name)
                val priceView = view.findViewById<TextView>(ResourceIds2.product_price)
                val shareView = view.findViewById<TextView>(ResourceIds2.share_btn)
                FrescoHelper.urlRequest(good.smallImage).builder().resize(108, 108).build().into(iconView)
                titleView.text = good.name
                priceView.text = ViewUtils.getVipPriceTextStyle3(good)
                shareView.text = ViewUtils.getShareBtnText(good,2)
                if (good.commissionRatio.isNullOrEmpty()) {
                    commissionView.visibility = View.GONE
                } else {
                    // Shows the commission ratio as a percentage after a fixed label; an empty or
                    // null ratio hides the view instead.
                    commissionView.text = "佣金" + good.commissionRatio + "%"
                    commissionView.visibility = View.VISIBLE
                }
                rowView.addView(view)
                // After addView the inflated card carries LinearLayout params; weight 1 with equal
                // margins splits the row into three equal columns.
                val param = view.layoutParams as LinearLayout.LayoutParams
                param.weight = 1f
                param.marginStart = ScreenUtils.dpToPx(5f)
                param.marginEnd = ScreenUtils.dpToPx(5f)
                view.layoutParams = param
                view.setOnClickListener {
                    openProductDetail(good, iconView)
                }
                shareView.setOnClickListener {
                    share(good)
                }
            }
            
            // INVISIBLE rather than GONE keeps the placeholders' space, so cards on a short last
            // page stay as wide as those on full pages.
            if (rowView.childCount < 3) {
                val need = 3 - rowView.childCount
                for (i in 0 until need) {
                    val view =  LayoutInflater.from(rowView.context).inflate(ResourceIds3.goods_detail_recommend_item, rowView, false)
                    view.visibility  = View.INVISIBLE
                    rowView.addView(view)
                    val param = view.layoutParams as LinearLayout.LayoutParams
                    param.weight = 1f
                    param.marginStart = ScreenUtils.dpToPx(5f)
                    param.marginEnd = ScreenUtils.dpToPx(5f)
                    view.layoutParams = param
                }
            }
                
        }

    }

    private class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Shares at once when a session is remembered; otherwise it requests login and shares in the
     * callback.
     */
    private fun share(good: GoodsListQueryEntity.GoodsListItemVo) {
        if (SessionUtils.isRemembered()) {
            doShare(good)
        } else {

            var activity = context as BaseCommonActivity
            activity.requestLoginForCallback({
                doShare(good)
            }, true)
        }
    }

    /**
     * Routes to the share page with the item's id, landing URL, adCode, tid, price and commission,
     * plus the holder's entranceInfo.
     */
    private fun doShare(good: GoodsListQueryEntity.GoodsListItemVo) {
        val urlRouterParams = UrlRouterParams()
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_share"
        urlRouterParams.paramMap.put("productId", good.targetId);
        urlRouterParams.paramMap.put("landUrl", good.detailUrlApp);
        urlRouterParams.paramMap.put("entryId", "0");
        urlRouterParams.paramMap.put("adCode", good.adCode);
        urlRouterParams.paramMap.put("tid", good.__tid);
        urlRouterParams.paramMap.put("goodsPrice", good.vipPrice);
        urlRouterParams.paramMap.put("commission", good.commission);
        urlRouterParams.paramMap["entranceInfo"] = queryEntity?.entranceInfo

        UrlRouterManager.getInstance().startRoute(context, urlRouterParams)
    }

    override fun onBindViewHolder(position: Int, wItemData: WrapItemData?) {
        if (wItemData == null) {
            hideItemView();
            return
        } else {
            showItemView()
        }
        // Must be set before initAll, which reads wrapItemData.
        this.wrapItemData = wItemData
        if(needsInit){
            initAll()
        }
        itemView.apply {
            visibility = View.VISIBLE
        }
        if (wItemData!!.itemType == 4) {
            if (wItemData.data is GoodsListQueryEntity) {
                // adapter is created in initAll, so it is non-null once the first bind has passed
                // the init step.
                adapter!!.notifyDataSetChanged()
                if(needsInit){
                    // Starting at a multiple of pageCount shows page 0 first with room to scroll
                    // back; for example, pageCount 3 gives position 300, and 300 % 3 = 0.
                    recyclerView.scrollToPosition(pageCount*100)
                    needsInit = false
                }
            }
        }
        // Reports the page shown two seconds after binding; each bind schedules another report.
        recyclerView.postDelayed({
            val firstVisibleItem =  ViewUtils.getRvFirstVisibleItem(recyclerView) % pageCount
            reportExposure(recyclerView,firstVisibleItem)
        }, 2000)

    }


    /**
     * Restores WRAP_CONTENT height, undoing hideItemView.
     */
    private fun showItemView() {
        if (itemView.visibility != View.VISIBLE) {
            itemView.visibility = View.VISIBLE
            var  layoutParam = itemView.layoutParams
            layoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT
            itemView.layoutParams =layoutParam
        }
    }

    companion object {

    }

}
