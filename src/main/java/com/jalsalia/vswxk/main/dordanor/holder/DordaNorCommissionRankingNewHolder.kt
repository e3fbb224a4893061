/*
 * Shows a ranking module as a horizontal, page-snapping carousel of two-goods rows that appears to
 * loop without end, advances by itself every 3000 ms and keeps a page indicator in step. On bind,
 * the inner CustomAdapter is filled with the sales-ranking goods and reports its row count through
 * the shared sItemCount. The holder then starts the carousel at itemCount * 100000, so the user
 * can page both ways. A scroll listener records the settled page in _currentPosition, which the
 * auto-scroll runnable advances from, and a lifecycle observer clears pending callbacks when an
 * AppCompatActivity host is destroyed. Taps on the more link, the goods and the share buttons, and
 * module exposure, are logged through EventTracker.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.Indicator
import app.image.FrescoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DordaNorCommissionRankingNewHolder(context: Context, rootView: View) :
    AbsDordaNorViewHolder<DordaNorCommissionRankingItem>(context, rootView) {

    companion object {
        /**
         * Shared by every instance: CustomAdapter.setData writes the latest row count here, and
         * onBindView copies it into itemCount right after calling setData.
         */
        private var sItemCount = 0
        /**
         * Shared by every instance and overwritten by each bind, so adapter click tracking reports
         * the position of the most recently bound holder.
         */
        private var sPosition = 0
    }

    private var recyclerView: RecyclerView? = null
    /**
     * Assigned on the first bind only, so the scroll listener's non-null assertions assume a bind
     * has already happened.
     */
    private var indicator: Indicator? = null

    private var data: DordaNorCommissionRankingItem? = null

    /**
     * Number of two-goods rows, used to reduce the endless adapter position to an indicator index.
     */
    private var itemCount = 0
    private var itemPosition = 0

    /**
     * Runs after the primary constructor and field initializers, so the views found by initView
     * are not reset to null afterwards.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(R.layout.item_big_day_commission_ranking_new, parent, false)
    ) {
        initView(itemView)
    }

    override fun initView(rootView: View) {
        // PagerSnapHelper makes each row settle as one full page, and the horizontal
        // LinearLayoutManager lines the pages up side by side.
        recyclerView = rootView.findViewById<RecyclerView>(R.id.lv_content).apply {
            PagerSnapHelper().attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val fv = layoutManager as LinearLayoutManager
                    // The result is -1 while no row is fully visible, for example mid-swipe, and
                    // that case is skipped.
                    var index = fv.findFirstCompletelyVisibleItemPosition()
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && index != -1) {
                        if (indicator!!.getCurrentIndex() != index) {
                            // Saving the settled page here lets the auto-scroll runnable continue
                            // from where the user left off rather than from an older position.
                            _currentPosition = index
                            if (itemCount != 0) index =
                                index % itemCount
                            // The indicator counts rows, so the endless position is reduced modulo
                            // itemCount. While the indicator is hidden, its index is left
                            // unchanged.
                            indicator!!.setCurrentIndex(
                                if (indicator!!.visibility == View.VISIBLE) index else indicator!!.getCurrentIndex()
                            )
                        }
                    }
                }
            })
        }
        // The more link is optional in the layout, so the safe call skips wiring when it is
        // absent.
        rootView.findViewById<View>(R.id.tv_goods_more)?.setOnClickListener { openGoodsList() }
    }

    /**
     * Builds a two-tab goods list page: tab 0 is fed by the sales-ranking list and tab 1 by the
     * commission-ranking list, each tab with its own goodsListId and adCode.
     */
    private fun openGoodsList() {
        val intent: Intent = MainController.getCommonGoodsListLandingIntent(context)
        val listPageParam =
            ArrayList<CommonGoodsListLandingActivityPresenter.PageParam>()
        val param = CommonGoodsListLandingActivityPresenter.PageParam()
        param.goodsListId = data?.salesRankingListGoodsItem?.goodsListId
        param.adCode = data?.salesRankingListGoodsItem?.adCode
        // entry and tabPosition differ per tab (1 and 0 here, 2 and 1 below), so the landing page
        // can tell the two lists apart.
        param.entry = 1
        param.subTitle = "根据销量排序"
        param.tabName = "销量榜"
        param.tabPosition = 0
        listPageParam.add(param)

        val param2 = CommonGoodsListLandingActivityPresenter.PageParam()
        param2.goodsListId = data?.commissionRankingListItem?.goodsListId
        param2.adCode = data?.commissionRankingListItem?.adCode
        param2.entry = 2
        param2.subTitle = "根据累计佣金排序"
        param2.tabName = "佣金榜"
        param2.tabPosition = 1
        listPageParam.add(param2)
        // The whole list goes in as one extra, so tab order follows insertion order.
        intent.putExtra("pageParam", listPageParam)
        JumpIntentController.pageJumpActorNoLogin(intent, context)

        // Logged after the jump is started, with this holder's own bind position rather than the
        // shared sPosition.
        trackModuleClick(adCode, itemPosition, "xiaoliangbang_1")
    }

    /**
     * Inflates a new view and runs the same initView wiring, so recyclerView and the click
     * listener follow the view created most recently.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.item_big_day_commission_ranking_new, parent, false)
        initView(view)
        return view
    }

    /**
     * Lazy, so the ad code comes from the data present at first access; later binds update it in
     * onBindView.
     */
    private val _adapter: CustomAdapter by lazy {
        val adapter = CustomAdapter(context)
        adapter.setAdCode(data?.salesRankingListGoodsItem?.adCode)
        adapter
    }
    /**
     * Stores the model for openGoodsList and the lazy adapter, then either attaches the adapter
     * (first bind) or refills it (later binds), and in both cases restarts at a large multiple of
     * the row count.
     */
    override fun onBindView(model: DordaNorCommissionRankingItem, position: Int, rootView: View) {
        data = model
        adCode = model.salesRankingListGoodsItem?.adCode ?: ""
        // Written to the companion as well, because the nested CustomAdapter has no reference to
        // this holder and reads sPosition for its click tracking.
        sPosition = position
        itemPosition = position
        recyclerView?.let {
            // The adapter is attached and auto-scrolled on the first bind of this recycler view.
            // Later binds refill it with the new goods and ad code.
            if (it.getAdapter() == null) {
                it.setAdapter(_adapter)
                _adapter.setData(data?.salesRankingListGoodsItem?.goodsItem)
                // Read only after setData, because setData is what updates sItemCount; reading
                // earlier would return the previous list's count.
                itemCount = sItemCount
                // A start far from 0 lets the user swipe backwards. It is a multiple of itemCount,
                // so it lands on row 0: with 3 rows, 300000 % 3 = 0. With no goods, the position
                // is 0.
                _currentPosition = itemCount * 100000
                it.scrollToPosition(_currentPosition)
                // Only the first bind schedules auto-scroll; after that the runnable reschedules
                // itself.
                startAutoScroll()

                // The indicator gets one dot per row, so a later bind has to call init again when
                // the row count changes.
                indicator = rootView.findViewById(R.id.bg_indicator)
                indicator!!.init(itemCount)
            } else {
                _adapter.setAdCode(model.salesRankingListGoodsItem?.adCode)
                _adapter.setData(model.salesRankingListGoodsItem?.goodsItem)
                itemCount = sItemCount
                _currentPosition = itemCount * 100000
                it.scrollToPosition(_currentPosition)
                indicator!!.init(itemCount)
            }
        }
        // The title comes from rankingGoodsItem, not from the sales list that feeds the carousel.
        rootView.findViewById<TextView>(R.id.tv_title).text =
            model.rankingGoodsItem.itemDesc
    }

    /**
     * Reports module exposure with the base adCode and this holder's bind position, under the same
     * module name used for clicks.
     */
    override fun doExpose() {
        val eventParam = JSONObject()
        eventParam.put("ad_code", adCode)
        eventParam.put("module", "xiaoliangbang_1")
        eventParam.put("index", itemPosition)
        EventTracker.logActivityWithParam(
            "active_weixiangke_greatebrandday_module_expose",
            eventParam
        )
    }

    /**
     * Adapter position of the settled page. The scroll listener and onBindView write it; the
     * auto-scroll runnable reads it.
     */
    private var _currentPosition = 0

    /**
     * Lazy, so it is built on first use, normally the first startAutoScroll. It falls back to a
     * main-looper Handler when the recycler view has no handler yet.
     */
    private val _handler by lazy { recyclerView?.handler ?: Handler(context.mainLooper) }

    /**
     * Smooth-scrolls one page past the settled position and schedules itself again. The scroll
     * listener moves _currentPosition forward once the scroll goes idle, so the next tick moves
     * one more page.
     */
    private val autoScrollRunnable = Runnable {
        recyclerView?.smoothScrollToPosition(_currentPosition + 1)
        startAutoScroll()
    }

    /**
     * Only an AppCompatActivity context gets the observer. The registration is launched on the
     * main dispatcher, so it happens after this constructor returns rather than during it.
     */
    init {
        // 注册生命周期感知的自动滚动控制
        (context as? AppCompatActivity)?.let { activity ->
            activity.lifecycleScope.launch(Dispatchers.Main) {
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        super.onDestroy(owner)
                        cancelAutoScroll()
                        // Clears everything queued on _handler, not just the auto-scroll runnable.
                        _handler.removeCallbacksAndMessages(null)
                    }
                })
            }
        }
    }

    /**
     * Cancels before posting, so repeated calls keep at most one pending runnable instead of
     * stacking faster ticks.
     */
    private fun startAutoScroll() {
        cancelAutoScroll()
        _handler.postDelayed(autoScrollRunnable, 3000)
    }

    private fun cancelAutoScroll() {
        _handler.removeCallbacks(autoScrollRunnable)
    }

    /**
     * Serves rows of up to two goods each from one shared list. Each adapter position maps to row
     * position % rowCount, so the same rows repeat without end.
     */
    class CustomAdapter(private val context: Context) : RecyclerView.Adapter<CustomAdapter.CustomViewHolder>() {
        private var goodsList: MutableList<DordaNorCommissionRankingItem.GoodsItem>? = null
        private var adCode: String? = null

        fun setAdCode(adCode: String?) {
            this.adCode = adCode
        }

        class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not reach
         * the adapter. A null or empty input leaves the list empty.
         */
        fun setData(goodsList: MutableList<DordaNorCommissionRankingItem.GoodsItem>?) {
            if (this.goodsList == null) {
                this.goodsList = ArrayList()
            }
            this.goodsList!!.clear()
            if (goodsList != null && !goodsList.isEmpty()) {
                this.goodsList!!.addAll(goodsList)
            }
            /**
             * Published before notifyDataSetChanged so the holder can read the new count right
             * after this call returns.
             */
            sItemCount = rowCount
            notifyDataSetChanged()
        }

        //行数
        private val rowCount: Int
            get() {
                val size = goodsList!!.size
                // Rounds up so an odd goods count gets a last row with one item: 5 goods give 3
                // rows, 4 goods give 2.
                val count = if (size % 2 == 0) size / 2 else size / 2 + 1
                return count
            }


        override fun getItemCount(): Int {
            // Int.MAX_VALUE makes the pager effectively endless. The real row is always position %
            // rowCount.
            return if (goodsList != null && goodsList!!.isNotEmpty()) Int.MAX_VALUE else 0
        }

        /**
         * Builds the row's goods views only the first time a LinearLayout is bound. RecyclerView
         * recycles views by view type, so a one-item layout is only reused at one-item positions.
         */
        override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
            if (holder.itemView is LinearLayout) {
                // Maps the endless position to a real row; with 3 rows, position 300004 becomes
                // row 1.
                val index = position % rowCount % rowCount
                val layout = holder.itemView as LinearLayout
                if (layout.childCount == 0) {
                    //如果子控件个数为0
                    //判断最后一行显示几个商品
                    val count = getItemViewType(position)
                    // The view type is the number of goods in this row, 1 or 2, so a short last
                    // row gets a single child.
                    for (i in 0 until count) {
                        val rootView =
                            LayoutInflater.from(context)
                                .inflate(R.layout.item_big_day_commission_ranking_new_goods, null)
                        val lp: ViewGroup.MarginLayoutParams =
                            ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        lp.bottomMargin = ScreenUtils.dpToPx(10f)
                        layout.addView(rootView, lp)
                    }
                }

                for (i in 0 until layout.childCount) {
                    // Row r holds goods 2r and 2r + 1. Row 2 of 5 goods has one child, so it shows
                    // only goods 4.
                    val idx = index * 2 + i
                    val goods = goodsList?.get(idx)
                    val viewGroup = layout[i]

                    val cornerV = viewGroup.findViewById<TextView>(R.id.tv_corner)
                    val imgV = viewGroup.findViewById<SimpleDraweeView>(R.id.iv_cover)
                    val titleV = viewGroup.findViewById<TextView>(R.id.tv_title)
                    val discountV = viewGroup.findViewById<TextView>(R.id.tv_display_coupon)
                    val priceV = viewGroup.findViewById<TextView>(R.id.tv_vip_price)
                    val commissionV = viewGroup.findViewById<TextView>(R.id.tv_price)
                    val shareV = viewGroup.findViewById<TextView>(R.id.btn_share)

                    // A null goods leaves the child showing whatever it showed before, since
                    // nothing below is reset.
                    goods?.let {
                        ViewUtils.showProductIcon(idx, cornerV)
                        FrescoHelper.urlRequest(it.smallImage).into(imgV)
                        titleV.text = it.name
                        ViewUtils.run { discountV.showTip(it,true) }
                        ViewUtils.setCommissionRatio(it, commissionV)
                        // Writes "" back onto the item itself so the price string below never
                        // contains the text null.
                        if (it.priceTag.isNullOrEmpty()) {
                            it.priceTag = ""
                        }
                        if (!it.vipPrice.isNullOrEmpty()) {
                            // For example, an empty tag and a vipPrice of 19.9 give ¥19.9. With no
                            // vipPrice, the price text is cleared.
                            priceV.text = "${it.priceTag}¥${it.vipPrice}"
                        } else {
                            priceV.text = ""
                        }
                        shareV.text = ViewUtils.getShareBtnText(it, 2,true)
                        shareV.setBackgroundResource(R.drawable.shape_big_day_commission_ranking_new_share_bg)
                        shareV.visibility = View.VISIBLE
                        // A share opens the share route and logs a share-click event plus a module
                        // click; the index logged is the goods index in the list, not the adapter
                        // position.
                        shareV.setOnClickListener {
                            shareProduct(goods)
                            val param = JsonObject()
                            param.addProperty("ad_code", getGoodsAdCode(goods))
                            param.addProperty("index", idx)
                            param.addProperty("goodsId", goods.targetId)
                            EventTracker.logActivityWithParam(
                                "active_weixiangke_greatebrandday_module_share_click", param.toString())
                            AbsDordaNorViewHolder.trackModuleClick(getGoodsAdCode(goods), sPosition, "xiaoliangbang_1")
                        }
                        // A tap on the whole goods view opens its detail page and logs the same
                        // fields as a share, under a goods-click event.
                        viewGroup.setOnClickListener {
                            GoodsHelper.gotoGoodsDetail(
                                context,
                                goods,
                                getGoodsAdCode(goods)
                            )
                            val param = JsonObject()
                            param.addProperty("ad_code", getGoodsAdCode(goods))
                            param.addProperty("index", idx)
                            param.addProperty("goodsId", goods.targetId)
                            EventTracker.logActivityWithParam(
                                "active_weixiangke_greatebrandday_module_goods_click", param.toString())
                            AbsDordaNorViewHolder.trackModuleClick(getGoodsAdCode(goods), sPosition, "xiaoliangbang_1")
                        }
                    }
                }
            }
        }

        /**
         * Every row is an empty vertical LinearLayout; onBindViewHolder fills it with goods views
         * on first bind.
         */
        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
            val ll_root = LinearLayout(context)
            ll_root.orientation = LinearLayout.VERTICAL
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            ll_root.layoutParams = lp
            return CustomViewHolder(ll_root)
        }

        /**
         * Returns how many goods the row at this position holds: 2, except a last row after an odd
         * goods count, which holds 1. With 5 goods, position 2 gives 1.
         */
        override fun getItemViewType(position: Int): Int {
            val size = goodsList!!.size
            //判断是否滑动到最后一行
            if (position % rowCount == rowCount - 1) {
                //如果最后一行不是整行的商品,则该行的商品数更改为相应的个数（即数量除以2的余数）
                if (size % 2 != 0) {
                    return size % 2
                }
                return 2
            }
            return 2
        }

        /**
         * The adapter-level ad code wins; the item's own ad code is used only when that one is
         * null or empty.
         */
        private fun getGoodsAdCode(goods: DordaNorCommissionRankingItem.GoodsItem): String? {
            return if (adCode.isNullOrEmpty()) goods.adCode else adCode
        }

        /**
         * GoodsItem is accepted here, so it is a GoodsListQueryEntity.GoodsListItemVo. The share
         * route receives the adapter's adCode as is, without the per-goods fallback that the click
         * events use.
         */
        private fun shareProduct(product: GoodsListQueryEntity.GoodsListItemVo) {
            val params = UrlRouterParams()
            params.pageUrl = "wxkrouter://shopping/product_share"
            params.paramMap.put("landUrl", product.detailUrlApp)
            params.paramMap.put("entryId", "0")
            params.paramMap.put("adCode", adCode)
            params.paramMap.put("productId", product.targetId)
            params.paramMap.put("goodsPrice", product.vipPrice)
            params.paramMap.put("commission", product.commission)
            // The router is asked to require login before the share page opens.
            params.isNeedLogin = true
            UrlRouterManager.getInstance().startRoute(context, params)
        }
    }
}
