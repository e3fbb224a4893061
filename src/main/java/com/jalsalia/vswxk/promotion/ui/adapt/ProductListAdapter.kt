/*
 * Backs a RecyclerView list of search results, where every row is a WrapItemData entry in one
 * backing list. Each row's view type comes from the class of its data, the one-per-row or
 * two-per-row style flag, or the type stored with the entry. Data comes in through setDataList,
 * appendData, addOtherTypeData and replaceFromIndex. Search term suggestion cards are inserted,
 * moved and removed at explicit positions, and a SearchTermSuggestSession is told of each index
 * shift in step. A footer row driven by hasMore and hideFooter sits at the position equal to the
 * list size. Product clicks and shares are logged, and a click leaves a pending detail-return
 * record that is read once.
 */
package com.jalsalia.vswxk.promotion.ui.adapt

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.product.action.ProductActionListener
import res.LayoutIds
import res.ViewIds
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.CollectionUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseEmptyHolder
import com.jalsalia.vswxk.item.MixStreamViewStyle
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.ListWxkCouponRspModel
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterBySearchItem
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon
import com.jalsalia.vswxk.main.model.entity.ProductListRecommendTag
import com.jalsalia.vswxk.main.model.entity.SearchCardEntity
import com.jalsalia.vswxk.main.model.entity.Word
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult
import com.jalsalia.vswxk.main.ui.holder.RealCardCouponViewHolder
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager
import com.jalsalia.vswxk.productitem.adapter.holder.CommonGoodGroupItemHolder
import com.jalsalia.vswxk.productitem.adapter.holder.RealCardGoodGroupItemHolder
import com.jalsalia.vswxk.productitem.adapter.holder.SearchCardItemHolder
import com.jalsalia.vswxk.productitem.adapter.holder.VipProductItemHolder
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.productitem.model.WrapItemData
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestCardData
import com.jalsalia.vswxk.promotion.model.entity.SearchTermSuggestWordItem
import com.jalsalia.vswxk.promotion.search.SearchIntentSession
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestCardMeta
import com.jalsalia.vswxk.promotion.search.SearchTermSuggestSession
import com.jalsalia.vswxk.promotion.ui.view.OneRowOneSearchTermSuggestCardView
import com.jalsalia.vswxk.promotion.ui.view.OneRowTwoSearchTermSuggestCardView
import factory.AdViewFactory
import factory.HotSaleViewFactory
import factory.ProductViewFactory
import factory.SearchCardViewFactory

class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids, each returned by getItemViewType and matched in onCreateViewHolder.
     * TYPE_MIX_STREAM is the type fetchDataList stores with every item. getItemViewType replaces
     * it for the data classes it maps itself. An item of any other class keeps it and gets a
     * BaseEmptyHolder in onCreateViewHolder.
     */
    companion object {
        const val TYPE_MIX_STREAM = 1
        private const val TYPE_PRO_1_ROW_1 = 2
        private const val TYPE_PRO_1_ROW_2 = 3
        private const val TYPE_REAL_TIME_1_ROW_1 = 11
        private const val TYPE_REAL_TIME_1_ROW_2 = 12
        const val TYPE_REAL_CARD_PRO_1_ROW_1 = 13
        const val TYPE_REAL_CARD_PRO_1_ROW_2 = 14
        private const val TYPE_GOODS_GROUP_1_ROW_1 = 9
        private const val TYPE_GOODS_GROUP_1_ROW_2 = 10
        const val TYPE_REC_WORDS = 7
        const val TYPE_RECOMMEND_TAG = 8
        const val TYPE_COUPON_REAL_CARD_1_ROW_1 = 21
        const val TYPE_COUPON_REAL_CARD_1_ROW_2 = 22
        const val TYPE_GOOD_GROUP_REAL_CARD_1_ROW_1 = 15
        const val TYPE_GOOD_GROUP_REAL_CARD_1_ROW_2 = 16
        const val TYPE_SEARCH_TERM_SUGGEST_1_ROW_1 = 23
        const val TYPE_SEARCH_TERM_SUGGEST_1_ROW_2 = 24
        const val TYPE_GOODS_LIST_REAL_CARD_1_ROW_1 = 17
        const val TYPE_GOODS_LIST_REAL_CARD_1_ROW_2 = 18
        const val TYPE_SEARCH_GUESS_REAL_CARD_1_ROW_1 = 19
        const val TYPE_SEARCH_GUESS_REAL_CARD_1_ROW_2 = 20
        const val TYPE_FOOTER = 4
        const val TYPE_ERROR_RECOVERY_TIP = 5
        const val TYPE_EMPTY = 6
    }

    /**
     * 根据itemType判断是否为搜索词卡片类型
     */
    fun isSearchTermSuggestItemType(itemType: Int): Boolean {
        // Matches only on the stored type, so it also recognises rows added with one of these two
        // types whose data is not a SearchTermSuggestCardData.
        return itemType == TYPE_SEARCH_TERM_SUGGEST_1_ROW_1 || itemType == TYPE_SEARCH_TERM_SUGGEST_1_ROW_2
    }

    /**
     * Hot words for the recommend words row, read on every bind; null binds an empty list.
     */
    private var recWords: List<HotWordAndSearchDiscoverResult.HotWordVO>? = null
    private var onSearchHotWordItemClick: ((HotWordAndSearchDiscoverResult.HotWordVO) -> Unit)? = null

    /**
     * Index i here is adapter position i. When the footer is shown, it sits at position
     * mDataList.size, one past the last entry.
     */
    private val mDataList: MutableList<WrapItemData> = mutableListOf()
    private var mOnSearchRecommendTagsListener: SearchRecommendTagsViewHolder.TagClickListener? = null
    private var mOnRealCardSuggestWordListener: ((Word, SearchCardEntity) -> Unit)? = null
    private var mOnSearchTermSuggestWordListener: ((SearchTermSuggestWordItem, SearchTermSuggestCardData, Int) -> Unit)? = null
    /**
     * Handed to every product holder through getSearchIntentHolder and read for the session id in
     * click and share events. The lambdas read the property at call time, so a later assignment
     * reaches holders that already exist.
     */
    var searchIntentHolder: SearchIntentSession? = null
    /**
     * Invoked first on every product click and every share.
     */
    var onIntentRefreshUserInteract: (() -> Unit)? = null
    /**
     * Created from the first parent seen in onCreateViewHolder and reused for every later holder.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Chooses between the one-per-row and two-per-row view types and styles. setShowStyle only
     * stores it, so rows already created keep their old holders until the caller refreshes the
     * list.
     */
    private var isOneRowOneCol = true

    /**
     * False makes the footer show the finished text. While it is true, an empty list shows no
     * footer at all (see getItemCount).
     */
    private var hasMore: Boolean = true

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        // Only the last row is refreshed here, not the whole list.
        notifyFooterChangedSafely()
    }

    /**
     * 刷新最后一项（footer），列表为空时跳过。
     */
    private fun notifyFooterChangedSafely() {
        val pos = itemCount - 1
        if (pos < 0) return
        try {
            notifyItemChanged(pos)
        } catch (e: IllegalStateException) {
            // RecyclerView 正在计算布局时直接刷新会抛 IllegalStateException，故延后到主线程队列中执行。
            Handler(Looper.getMainLooper()).post {
                // The position is read again when the posted runnable runs, because items may have
                // been added or removed in between.
                val p = itemCount - 1
                if (p >= 0) notifyItemChanged(p)
            }
        }
    }
    /**
     * When true, getItemCount leaves the footer row out entirely.
     */
    private var hideFooter = false
    /**
     * Pending return from a product detail page: set by markPendingDetailReturn and read once by
     * consumePendingDetailReturn. The cleared values are false, -1 and 0.
     */
    private var pendingDetailReturn = false
    private var clickedAdapterIndex = -1
    private var clickedGoodsOffset = 0

    /**
     * sr and keyword are passed to best seller rows on bind, and keyword is also sent with click
     * and share events. adCode and seasonSearch go to goods group rows on bind.
     */
    var sr: String? = null
    var adCode: String? = null
    var keyword: String? = ""
    var seasonSearch:String?=""

    /**
     * Returns this adapter for chaining. It raises no notification, so set it before the list is
     * attached or refresh afterwards.
     */
    fun setHideFooter(value: Boolean) = apply { hideFooter = value }

    /**
     * Empties the data without notifying RecyclerView, so callers follow it with a set or a notify
     * of their own.
     */
    fun clean() = apply {
        if (!mDataList.isEmpty()) {
            mDataList.clear()
        }
    }

    /**
     * Replaces the current data and redraws the list.
     */
    fun setDataList(dataList: List<AbsMixStreamItem>) {
        setDataList(dataList, true)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(dataList: List<AbsMixStreamItem>, cleanOld: Boolean) {
        // With cleanOld false, the new items are appended after the old ones, and the whole list
        // is still redrawn.
        if (cleanOld && mDataList.isNotEmpty()) {
            mDataList.clear()
        }
        fetchDataList(dataList)
        notifyDataSetChanged()
    }

    /**
     * Builds a new list holding only entries whose data is an AbsMixStreamItem. Entries added with
     * other data classes, for example through addOtherTypeData, are left out.
     */
    fun getDataList(): List<AbsMixStreamItem> {
        if (mDataList.isEmpty()) return emptyList()
        val result = ArrayList<AbsMixStreamItem>(mDataList.size)
        for (wrapper in mDataList) {
            val data = wrapper.data
            if (data is AbsMixStreamItem) {
                result.add(data)
            }
        }
        return result
    }

    /**
     * 把数据包装后加入列表，传入列表为空时返回 false。
     */
    private fun fetchDataList(dataList: List<AbsMixStreamItem>): Boolean {
        // Returning false lets appendData skip its notification.
        if (CollectionUtils.isEmpty(dataList)) {
            return false
        }
        // 每次递增
        var index = mDataList.size
        // In ranking mode each goods item gets a running _index that starts at the current list
        // size, so a later page continues the numbering. Example: with 10 rows held, three goods
        // items get 10, 11 and 12. A goods item whose goodsItem is null gets no number and does
        // not advance the counter, and other item classes do not advance it either.
        for (item in dataList) {
            if (isRankingMode && item is MixStreamGoodsItem) {
                // 保存下标
                item.goodsItem?.run {
                    this._index = index
                    index++
                }
            }
            // 添加到列表
            mDataList.add(WrapItemData(TYPE_MIX_STREAM, item))
        }
        return true
    }

    fun setShowStyle(isOneRowOneCol: Boolean) {
        this.isOneRowOneCol = isOneRowOneCol
    }

    // 排行模式：为商品记录序号，并显示排行角标
    var isRankingMode: Boolean = false

    /**
     * Position mDataList.size always maps to the footer; every other position is looked up in the
     * backing list. Goods, best seller, coupon and suggest card rows follow the style flag.
     * Example: a MixStreamGoodsItem in two-column mode gives 3. A goods group row keeps its stored
     * type when its commonGoodsListItems has a cardStyle and otherwise uses the group types. Any
     * other class keeps its stored type.
     */
    override fun getItemViewType(position: Int) =
        if (position == mDataList.size) {
            TYPE_FOOTER
        } else {
            val wrapItemData = mDataList[position]
            val data = wrapItemData.data
            when (data) {
                is MixStreamGoodsItem -> if (isOneRowOneCol) TYPE_PRO_1_ROW_1 else TYPE_PRO_1_ROW_2
                is MixStreamRealTimeBlockbusterBySearchItem -> if (isOneRowOneCol) TYPE_REAL_TIME_1_ROW_1 else TYPE_REAL_TIME_1_ROW_2
                is MixStreamGoodsGroupItem ->
                    if (data.commonGoodsListItems?.cardStyle != null) {
                        wrapItemData.itemType
                    } else {
                        if (isOneRowOneCol) TYPE_GOODS_GROUP_1_ROW_1
                        else TYPE_GOODS_GROUP_1_ROW_2
                    }
                is ListWxkCouponRspModel.ListItemWxkCouponModel ->
                    if (isOneRowOneCol) TYPE_COUPON_REAL_CARD_1_ROW_1
                    else TYPE_COUPON_REAL_CARD_1_ROW_2
                is SearchTermSuggestCardData ->
                    if (isOneRowOneCol) TYPE_SEARCH_TERM_SUGGEST_1_ROW_1
                    else TYPE_SEARCH_TERM_SUGGEST_1_ROW_2
                else -> wrapItemData.itemType
                }
        }

    /**
     * Builds one holder per view type. Several card branches take the one-column or two-column
     * style from the current flag rather than from the view type, so the flag at creation time
     * decides their layout. Unknown types get a BaseEmptyHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (inflater == null) inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_COUPON_REAL_CARD_1_ROW_1, TYPE_COUPON_REAL_CARD_1_ROW_2 -> {
                val wxkCouponItemView = AdViewFactory.createAdItemView(
                    parent.context,
                    parent,
                    if (isOneRowOneCol) MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE else MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO
                )
                RealCardCouponViewHolder(parent.context, wxkCouponItemView)
            }
            TYPE_EMPTY ->
                SearchEmptyHolder(parent, inflater!!)
            TYPE_SEARCH_GUESS_REAL_CARD_1_ROW_1, TYPE_SEARCH_GUESS_REAL_CARD_1_ROW_2 -> {
                val style =
                    if (isOneRowOneCol) MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE else MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO
                val searchGuessItemView = SearchCardViewFactory.createSearchCardView(
                    parent.context,
                    parent,
                    style
                )
                SearchCardItemHolder(parent.context, searchGuessItemView)
            }

            TYPE_GOODS_LIST_REAL_CARD_1_ROW_1, TYPE_GOODS_LIST_REAL_CARD_1_ROW_2 -> {
                val style =
                    if (isOneRowOneCol) MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE else MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO
                val view = ProductViewFactory.createCompactItemView(parent.context, parent, style)
                CommonGoodGroupItemHolder(parent.context, view)
            }

            TYPE_GOOD_GROUP_REAL_CARD_1_ROW_1, TYPE_GOOD_GROUP_REAL_CARD_1_ROW_2 -> {
                val style =
                    if (isOneRowOneCol) MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE else MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO
                val view = HotSaleViewFactory.createHotSaleView(parent.context, parent, style)
                RealCardGoodGroupItemHolder(parent.context, view)
            }

            // Only this one-column product holder sets showRankTopIcon from isRankingMode. It is
            // read each time getCommonParams is called, so rank badges appear only in one-per-row
            // mode.
            TYPE_PRO_1_ROW_1 -> {
                VipProductItemHolder.create(
                    parent.context,
                    parent,
                    object : ProductActionListener {
                        override fun getSearchIntentHolder(): SearchIntentSession? = searchIntentHolder
                        override fun getCommonParams(): ProductItemCommonParams = ProductItemCommonParams().apply {
                            listType = 4
                            showRankTopIcon = isRankingMode
                        }
                        // The interface's default share handling runs first, then shareClickEvent
                        // logs the share and updates the context.
                        override fun onClickShareAction(index: Int, productModel: GoodsListQueryEntity.GoodsListItemVo?) {
                            super.onClickShareAction(index, productModel)
                            shareClickEvent(productModel, index)
                        }

                        // A product tap goes to productClickEvent, which logs the click and
                        // records the pending detail return for this position.
                        override fun onClickProductAction(index: Int, productModel: GoodsListQueryEntity.GoodsListItemVo) = productClickEvent(productModel, index)
                    },
                    3,
                    null
                )
            }

            TYPE_PRO_1_ROW_2 -> {
                VipProductItemHolder.create(
                    parent.context,
                    parent,
                    object : ProductActionListener {
                        override fun getSearchIntentHolder(): SearchIntentSession? = searchIntentHolder
                        override fun getCommonParams(): ProductItemCommonParams = ProductItemCommonParams().apply { listType = 4 }
                        override fun onClickShareAction(index: Int, productModel: GoodsListQueryEntity.GoodsListItemVo?) {
                            super.onClickShareAction(index, productModel)
                            shareClickEvent(productModel, index)
                        }

                        override fun onClickProductAction(index: Int, productModel: GoodsListQueryEntity.GoodsListItemVo) = productClickEvent(productModel, index)
                    },
                    2,
                    null
                )
            }

            TYPE_REAL_CARD_PRO_1_ROW_1, TYPE_REAL_CARD_PRO_1_ROW_2 -> {
                val actionLocStart = if (isOneRowOneCol) 8 else 9
                VipProductItemHolder.create(
                    parent.context,
                    parent,
                    object : ProductActionListener {
                        override fun getSearchIntentHolder(): SearchIntentSession? = searchIntentHolder
                        override fun getCommonParams(): ProductItemCommonParams = ProductItemCommonParams().apply { listType = 4 }
                        override fun onClickShareAction(index: Int, productModel: GoodsListQueryEntity.GoodsListItemVo?) {
                            super.onClickShareAction(index, productModel)
                            shareClickEvent(productModel, index)
                        }

                        override fun onClickProductAction(index: Int, productModel: GoodsListQueryEntity.GoodsListItemVo) = productClickEvent(productModel, index)
                    },
                    actionLocStart,
                    null
                )
            }

            TYPE_GOODS_GROUP_1_ROW_1 -> {
                SearchGoodGroupViewHolder(
                    parent.context,
                    ProductViewFactory.createSimpleItemView(
                        parent.context,
                        parent,
                        MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE
                    )
                )
            }

            TYPE_GOODS_GROUP_1_ROW_2 -> {
                SearchGoodGroupViewHolder(
                    parent.context,
                    ProductViewFactory.createSimpleItemView(
                        parent.context,
                        parent,
                        MixStreamViewStyle.PRODUCT_ITEM_STYLE_TWO
                    )
                )
            }
            TYPE_REAL_TIME_1_ROW_1 ->
                SearchBastSellerOneRowOneHolder(parent, inflater!!)
            TYPE_REAL_TIME_1_ROW_2 ->
                SearchBastSellerOneRowTwoHolder(parent, inflater!!)

            TYPE_FOOTER -> {
                val view = inflater!!.inflate(LayoutIds.listFooter, parent, false)
                FooterViewHolder(view).apply {
                    // In two-column mode, the footer is made full span when the parent uses a
                    // StaggeredGridLayoutManager, so it crosses both columns instead of filling
                    // one cell.
                    if (!isOneRowOneCol) {
                        val lp = view.layoutParams
                        if (lp is StaggeredGridLayoutManager.LayoutParams) {
                            lp.isFullSpan = true
                        }
                    }
                }
            }
            TYPE_ERROR_RECOVERY_TIP ->
                SearchErrorRecoveryTipHolder(parent, inflater!!)
            TYPE_REC_WORDS -> SearchRecommendWordsHolder(parent, inflater!!)
            TYPE_RECOMMEND_TAG -> SearchRecommendTagsViewHolder(inflater!!.inflate(LayoutIds.searchRecommendTags, parent, false))
            TYPE_SEARCH_TERM_SUGGEST_1_ROW_1 -> {
                val searchTermSuggestView = OneRowOneSearchTermSuggestCardView(parent.context, parent)
                SearchTermSuggestViewHolder(parent.context, searchTermSuggestView)
            }
            TYPE_SEARCH_TERM_SUGGEST_1_ROW_2 -> {
                val searchTermSuggestView = OneRowTwoSearchTermSuggestCardView(parent.context, parent)
                SearchTermSuggestViewHolder(parent.context, searchTermSuggestView)
            }
            else ->
                BaseEmptyHolder(parent.context)

        }
    }

    /**
     * Worked cases: 0 items with hasMore true gives 0, a blank list. 0 items with hasMore false
     * gives 1, the footer alone. 5 items with the footer shown gives 6, with the footer at
     * position 5. With hideFooter true the same list gives 5.
     */
    override fun getItemCount(): Int {
        val realCount = mDataList.size
        // 空数据且仍可加载更多时不显示 footer
        if (realCount == 0 && hasMore) return realCount
        return if (!hideFooter) realCount + 1 else realCount
    }

    /**
     * Dispatches on the holder class, not the view type, and reads the entry at the same position.
     * Each branch casts the data to the class its holder expects, so an entry's data has to match
     * the type getItemViewType gave it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {

            is VipProductItemHolder -> {
                // A product holder can carry either a MixStreamGoodsItem wrapper or a raw
                // GoodsListItemVo. Both checks run, and whichever one matches is bound.
                val data = mDataList[position].data
                if (data is MixStreamGoodsItem) {
                    data.goodsItem?.let {
                        holder.bindGoodsItem(position, it)
                    }
                }
                (mDataList[position].data as? GoodsListQueryEntity.GoodsListItemVo)?.let {
                    holder.bindGoodsItem(position, it)
                }
            }

            is SearchErrorRecoveryTipHolder -> {
                val data = mDataList[position]
                // This row's data has to be the tip String; any other class throws here.
                holder.showRecoveryTip(data.data as String)
            }

            is SearchEmptyHolder -> {
                // The empty row takes no data; only its span is set.
                holder.ensureFullSpan()
            }

            is SearchRecommendWordsHolder -> {
                holder.setOnItemClickListener(onSearchHotWordItemClick)
                holder.bindWords(recWords ?: emptyList<HotWordAndSearchDiscoverResult.HotWordVO>())
            }

            is FooterViewHolder -> {
                // The footer follows hasMore: the spinner is hidden and the finished message shown
                // when nothing more will load. Otherwise the spinner is visible with the loading
                // message.
                if (!hasMore) {
                    holder.progressBar.visibility = View.GONE
                    holder.textView.text = "没有更多了"
                } else {
                    holder.progressBar.visibility = View.VISIBLE
                    holder.textView.text = "努力加载中"
                }
            }

            is SearchRecommendTagsViewHolder -> {
                holder.setListener(mOnSearchRecommendTagsListener)
                holder.bindTags(mDataList[position].data as ProductListRecommendTag)
            }
            is SearchBastSellerHolder -> {
                when (holder) {
                    is SearchBastSellerOneRowOneHolder -> {
                        val data = mDataList[position].data as MixStreamRealTimeBlockbusterBySearchItem
                        holder.bindData(data.rankGoodsListItems, sr, keyword)
                    }
                    is SearchBastSellerOneRowTwoHolder -> {
                        val data = mDataList[position].data as MixStreamRealTimeBlockbusterBySearchItem
                        holder.bindData(data.rankGoodsListItems, sr, keyword)
                    }
                    else -> {}
                }
            }

            is SearchGoodGroupViewHolder -> {
                val mixStreamGoodsGroupItem = mDataList[position].data as MixStreamGoodsGroupItem
                // adCode and seasonSearch are read at bind time, so a change to them reaches only
                // rows bound afterwards.
                holder.onBindView(mixStreamGoodsGroupItem,position, adCode,seasonSearch)
            }

            is CommonGoodGroupItemHolder -> {
                holder.onBindViewHolder(position, mDataList[position])
            }

            is RealCardGoodGroupItemHolder -> {
                holder.onBindViewHolder(position, mDataList[position])
            }

            is SearchCardItemHolder -> {
                // The listener is assigned on every bind, so a replacement set through
                // setOnRealCardSuggestWordListener reaches rows as they rebind.
                holder.mItemClickListener = mOnRealCardSuggestWordListener
                holder.onBindViewHolder(position, mDataList[position])
            }

            is SearchTermSuggestViewHolder -> {
                holder.setListener(mOnSearchTermSuggestWordListener)
                holder.onBindViewHolder(position, mDataList[position])
            }

            is RealCardCouponViewHolder -> {
                holder.onBindView(
                    mDataList[position].data as MixStreamRealTmeCardCoupon,
                    position,
                    holder.itemView
                )
            }
        }
    }
    /**
     * Holds the footer's spinner and text, both looked up once when the holder is created.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val progressBar: ProgressBar = itemView.findViewById(ViewIds.footerProgress)
        @JvmField
        val textView: TextView = itemView.findViewById(ViewIds.footerText)
    }

    /**
     * 追加数据
     */
    fun appendData(dataList: List<AbsMixStreamItem>) {
        // Appends the items and redraws the whole list; nothing is notified when the input is
        // empty.
        val start = mDataList.size
        val hasItem = fetchDataList(dataList)
        if (!hasItem) {
            return
        }
        notifyDataSetChanged()
    }

    fun appendData(position: Int, wrapItemData: WrapItemData) {
        //确保最大不越界
        val pos = minOf(mDataList.size, position)
        // Example: position 50 on a 12-entry list inserts at 12, the end.
        mDataList.add(pos, wrapItemData)
        notifyItemRangeInserted(pos, 1)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setRecWords(
        recWords: List<HotWordAndSearchDiscoverResult.HotWordVO>?
    ) {
        // Redraws everything because the recommend words row reads recWords at bind time.
        this.recWords = recWords
        notifyDataSetChanged()
    }

    fun setOnSearchHotWordItemClick(onSearchHotWordItemClick: (HotWordAndSearchDiscoverResult.HotWordVO) -> Unit) {
        this.onSearchHotWordItemClick = onSearchHotWordItemClick
    }

    /**
     * Called from productClickEvent with the clicked position and that entry's goods offset. The
     * values stay until consumed or cleared.
     */
    fun markPendingDetailReturn(adapterIndex: Int, goodsOffset: Int) {
        pendingDetailReturn = true
        clickedAdapterIndex = adapterIndex
        clickedGoodsOffset = goodsOffset
    }

    fun clearPendingDetailReturn() {
        pendingDetailReturn = false
        clickedAdapterIndex = -1
        clickedGoodsOffset = 0
    }

    /**
     * One-shot: the first call after a mark returns the saved values, and later calls return null
     * until the next mark. Only the flag is reset here; the stored index and offset remain.
     */
    fun consumePendingDetailReturn(): PendingDetailReturn? {
        if (!pendingDetailReturn) return null
        pendingDetailReturn = false
        return PendingDetailReturn(clickedAdapterIndex, clickedGoodsOffset)
    }

    class PendingDetailReturn(
        val adapterIndex: Int,
        val goodsOffset: Int
    )

    /**
     * 在区间 (fromAdapterIndex, toAdapterIndex] 内统计 GoodsItem 的条数。
     */
    fun countGoodsBetween(fromExclusive: Int, toInclusive: Int): Int {
        /**
         * Example: fromExclusive 2 and toInclusive 5 check positions 3, 4 and 5, while equal or
         * reversed bounds give 0. Positions outside the list count as non-goods through
         * isGoodsItemAt.
         */
        if (toInclusive <= fromExclusive) return 0
        return ((fromExclusive + 1)..toInclusive).count { isGoodsItemAt(it) }
    }

    /**
     * A goods row holds a MixStreamGoodsItem or a raw GoodsListItemVo. Indexes outside the backing
     * list, the footer position included, return false.
     */
    fun isGoodsItemAt(adapterIndex: Int): Boolean {
        if (adapterIndex < 0 || adapterIndex >= mDataList.size) return false
        return when (mDataList[adapterIndex].data) {
            is MixStreamGoodsItem, is GoodsListQueryEntity.GoodsListItemVo -> true
            else -> false
        }
    }

    /**
     * True when the data is a suggest card or the stored type is one of the two suggest types, so
     * either kind of entry counts.
     */
    fun isSearchTermSuggestAt(adapterIndex: Int): Boolean {
        if (adapterIndex < 0 || adapterIndex >= mDataList.size) return false
        return mDataList[adapterIndex].data is SearchTermSuggestCardData ||
            isSearchTermSuggestItemType(mDataList[adapterIndex].itemType)
    }

    /**
     * 收集所有搜索词卡片的位置及其词列表
     */
    fun collectSuggestCards(): Map<Int, List<String>> {
        // LinkedHashMap keeps the adapter indexes in ascending order. A row matched only by its
        // stored type maps to an empty list, since getSearchTermSuggestWords needs
        // SearchTermSuggestCardData data.
        val result = LinkedHashMap<Int, List<String>>()
        mDataList.forEachIndexed { index, wrap ->
            if (wrap.data is SearchTermSuggestCardData || isSearchTermSuggestItemType(wrap.itemType)) {
                result[index] = getSearchTermSuggestWords(index)
            }
        }
        return result
    }

    fun getSearchTermSuggestWords(adapterIndex: Int): List<String> {
        if (adapterIndex < 0 || adapterIndex >= mDataList.size) return emptyList()
        val cardData = mDataList[adapterIndex].data as? SearchTermSuggestCardData ?: return emptyList()
        // A null word list gives an empty list, and blank texts are dropped.
        return cardData.words?.map { it.text }?.filter { it.isNotBlank() }.orEmpty()
    }

    fun getBrandStoreNameAt(adapterIndex: Int): String? {
        // This getter and the two below return null when the row is not a goods row or the field
        // is null or blank.
        return resolveGoodsItem(adapterIndex)?.brandStoreName?.takeIf { it.isNotBlank() }
    }

    fun getGoodsIdAt(adapterIndex: Int): String? {
        return resolveGoodsItem(adapterIndex)?.targetId?.takeIf { it.isNotBlank() }
    }

    fun getCat3rdNameAt(adapterIndex: Int): String? {
        return resolveGoodsItem(adapterIndex)?.cat3rdName?.takeIf { it.isNotBlank() }
    }

    /**
     * Unwraps a MixStreamGoodsItem to its goodsItem, which can itself be null, and returns a raw
     * GoodsListItemVo as it is.
     */
    private fun resolveGoodsItem(adapterIndex: Int): GoodsListQueryEntity.GoodsListItemVo? {
        if (adapterIndex < 0 || adapterIndex >= mDataList.size) return null
        return when (val data = mDataList[adapterIndex].data) {
            is MixStreamGoodsItem -> data.goodsItem
            is GoodsListQueryEntity.GoodsListItemVo -> data
            else -> null
        }
    }
    /**
     * Appends an entry with an explicit view type and returns this adapter for chaining, without
     * notifying. getItemViewType returns that type for data classes it does not map itself.
     */
    fun addOtherTypeData(data: Any?, type: Int) = apply {
        mDataList += WrapItemData(type, data)
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it are seen by the
     * adapter but notify nothing.
     */
    fun getRealDataList(): MutableList<WrapItemData> {
        return mDataList
    }

    fun getDataListSize(): Int {
        return mDataList.size
    }

    fun getProductDetail(position: Int): AbsMixStreamItem? {
        // Null at or past the end, the footer position for example, and also when the entry is not
        // an AbsMixStreamItem.
        if (mDataList.size <= position) return null
        val getData = mDataList[position].data
        if (getData is AbsMixStreamItem) return getData
        return null
    }

    /**
     * 局部替换[startIndex, totalCount)的所有数据:
     * - 保留区间内的 search_term_suggest 卡片,按原下标重新插入;
     * - 同步更新 session 中这些卡片的位置记录;
     * - 整体 notifyDataSetChanged。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceFromIndex(
        startIndex: Int,
        newProducts: List<AbsMixStreamItem>,
        session: SearchTermSuggestSession? = null
    ) {
        // startIndex equal to the size simply appends. Any value outside 0 to the size does
        // nothing.
        if (startIndex < 0 || startIndex > mDataList.size) return

        // 1. 收集旧区间内所有 search_term_suggest 卡片,连同 session meta 一起保留
        data class PreservedSuggestCard(
            val oldIndex: Int,
            val cardData: SearchTermSuggestCardData,
            val meta: SearchTermSuggestCardMeta?,
            val wasExposed: Boolean
        )
        // Only cards whose data is a SearchTermSuggestCardData are kept. A row matched by its
        // stored type alone is skipped and dropped with the rest of the tail. Meta and the exposed
        // flag are read before step 2 changes the session.
        val preserved = mutableListOf<PreservedSuggestCard>()
        for (i in startIndex until mDataList.size) {
            if (!isSearchTermSuggestAt(i)) continue
            val wrap = mDataList[i]
            val cardData = wrap.data as? SearchTermSuggestCardData ?: continue
            val meta = session?.cardMetaAt(i)
            val wasExposed = session?.isCardExposed(i) ?: false
            preserved.add(PreservedSuggestCard(oldIndex = i, cardData = cardData,
                meta = meta, wasExposed = wasExposed))
        }

        // 2. 从 session 中逐一移除这些卡片,后续再按新位置 re-record
        preserved.forEach { session?.removeInsertedCard(it.oldIndex) }

        // 3. 清空替换起点后的旧数据
        while (mDataList.size > startIndex) {
            // Removing from the end means no remaining element has to shift.
            mDataList.removeAt(mDataList.size - 1)
        }

        // 4. 插入新商品
        fetchDataList(newProducts)

        // 5. 按 oldIndex 升序把保留的卡片插回原下标(超出当前列表长度时插到末尾)
        val targetType = if (isOneRowOneCol) TYPE_SEARCH_TERM_SUGGEST_1_ROW_1
                         else TYPE_SEARCH_TERM_SUGGEST_1_ROW_2
        // Ascending order matters because each insert shifts the later rows, so every card goes
        // back after all earlier cards and lands on its old index. Example: 10 rows with cards at
        // 4 and 7, startIndex 3 and 5 new products. The list is cut to 3, grows to 8, then 9 with
        // the card at 4 and 10 with the card at 7. With a single new product the list is 4 long,
        // so the cards go to 4 and 5.
        preserved.sortedBy { it.oldIndex }.forEach { p ->
            val insertIndex = minOf(p.oldIndex, mDataList.size)
            if (insertIndex < 0) return@forEach
            // 让 session 中的卡片索引为新插入位置腾出空间
            session?.remapIndicesAfterInsertion(insertIndex)
            mDataList.add(insertIndex, WrapItemData(targetType, p.cardData))
            val words = p.cardData.words?.map { it.text } ?: emptyList()
            if (session != null) {
                // Existing meta is kept but copied with the current words and the new position;
                // without meta a plain record is made. The recording follows
                // remapIndicesAfterInsertion, so the new entry is not moved by that shift.
                val newMeta = p.meta?.copy(words = words, targetPos = insertIndex)
                if (newMeta != null) {
                    session.recordInsertedCardMeta(insertIndex, newMeta)
                } else {
                    session.recordInsertedCard(insertIndex, words)
                }
                // A card that had been exposed before the move is marked exposed again at its new
                // index.
                if (p.wasExposed) {
                    session.markCardExposed(insertIndex, words)
                }
            }
        }

        // 6. 全量 notify 重排
        notifyDataSetChanged()
    }

    /**
     * 删除 adapter 中所有的 search_term_suggest 卡片
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeAllSearchTermSuggestCards(session: SearchTermSuggestSession?) {
        // Worked example: for rows A, S1, S2, B, i stays at 1 while S1 and then S2 are removed,
        // leaving A, B. Each card's session record is removed at its own index before the remap,
        // the same order upsertSearchTermSuggestCard uses.
        var hasRemoved = false
        var i = 0
        while (i < mDataList.size) {
            if (isSearchTermSuggestAt(i)) {
                mDataList.removeAt(i)
                session?.removeInsertedCard(i)
                // 后续卡片已前移一位，session 中的索引同步 -1
                session?.remapIndicesAfterRemoval(i)
                hasRemoved = true
                // 不增加 i，因为下一个元素已经移到当前位置
            } else {
                i++
            }
        }
        if (hasRemoved) {
            // The list is redrawn only when at least one card was removed.
            notifyDataSetChanged()
        }
    }

    /**
     * 使用 synchronized 确保线程安全的 upsert 操作
     * @param session 用于注册插入位置
     * @param cardData 卡片数据
     * @param targetPos 目标位置
     * @return 是否成功插入
     */
    @Synchronized
    fun upsertSearchTermSuggestCard(
        session: SearchTermSuggestSession,
        cardData: SearchTermSuggestCardData,
        targetPos: Int
    ): Boolean {
        // targetPos may equal the size, which places the card at the end. A negative position or
        // one past the end returns false and changes nothing. @Synchronized makes concurrent calls
        // to this method on one adapter run one at a time.
        if (targetPos < 0 || mDataList.size < targetPos) return false

        val itemViewType = if (isOneRowOneCol) TYPE_SEARCH_TERM_SUGGEST_1_ROW_1
                          else TYPE_SEARCH_TERM_SUGGEST_1_ROW_2

        // 如果目标位置已有卡片,先移除它并重新计算 session 索引
        while (targetPos < mDataList.size && isSearchTermSuggestAt(targetPos)) {
            // The loop repeats while the target position still holds a suggest card, so a run of
            // adjacent cards starting there is removed one by one. Each removal gets its own
            // session update and removal notice.
            mDataList.removeAt(targetPos)
            session.removeInsertedCard(targetPos)
            // 关键:移除后,所有后续位置的卡片索引都需要 -1
            session.remapIndicesAfterRemoval(targetPos)
            notifyItemRemoved(targetPos)
        }

        // 在目标位置插入新卡片
        if (mDataList.size < targetPos) return false

        // 关键:插入前,所有 >= targetPos 的卡片索引都需要 +1
        session.remapIndicesAfterInsertion(targetPos)

        mDataList.add(targetPos, WrapItemData(itemViewType, cardData))

        // 注册到 session
        val words = cardData.words?.map { it.text } ?: emptyList()
        // Recorded after the shift made above, so the new card's record is not moved by it. The
        // texts are recorded as they are, blank ones included.
        session.recordInsertedCard(targetPos, words)

        // A single-item insert notice leaves the views of the other rows in place.
        notifyItemRangeInserted(targetPos, 1)
        return true
    }

    /**
     * 设置搜索词卡片点击监听器
     */
    fun setOnSearchTermSuggestWordListener(
        listener: ((SearchTermSuggestWordItem, SearchTermSuggestCardData, Int) -> Unit)?
    ) {
        // Assigned to each suggest card holder on bind, so rows already on screen pick up a new
        // listener when they rebind.
        this.mOnSearchTermSuggestWordListener = listener
    }

    fun setOnRealCardSuggestWordListener(
        listener: (Word, SearchCardEntity) -> Unit
    ) {
        // Passed to each SearchCardItemHolder on bind, not to holders at creation.
        mOnRealCardSuggestWordListener = listener
    }

    fun setOnSearchRecommendTagsListener(onSearchRecommendTagsListener: SearchRecommendTagsViewHolder.TagClickListener?) {
        // Handed to the recommend tags holder on each bind, together with its tags.
        this.mOnSearchRecommendTagsListener = onSearchRecommendTagsListener
    }

    /**
     * 商品点击详情事件
     */
    private fun productClickEvent(productModel: GoodsListQueryEntity.GoodsListItemVo, position: Int) {
        // Runs the interaction callback, then logs the click with the product's fields and the
        // session id when there is one. It then tells RealTimeCardManager and
        // ProductContextProvider about the click and records the pending detail return for this
        // position.
        onIntentRefreshUserInteract?.invoke()
        val pj = JsonObject()
        pj.addProperty("ad_code", productModel.adCode)
        pj.addProperty("goodsid", productModel.targetId)
        pj.addProperty("productid", productModel.targetId)

        // 添加sessionId参数
        val sessionId = searchIntentHolder?.getSessionId()
        if (!sessionId.isNullOrEmpty()) {
            pj.addProperty("sessionId", sessionId)
        }

        pj.addProperty("mr", productModel.__tid)
        pj.addProperty("sr", "0")
        pj.addProperty("content", keyword)
        pj.addProperty("vip_price", productModel.vipPrice)
        pj.addProperty("commission", productModel.commission)
        pj.addProperty("commission_ratio", productModel.commissionRatio)
        pj.addProperty("praise_type", productModel.praiseType)
        pj.addProperty("type", productModel.governmentSubsidiesCP)

        pj.addProperty("tag", productModel.superdisTag)
        EventTracker.logActivityWithParam("active_weixiangke_search_item_click", pj)

        // 记录最后一次商品点击位置，并更新商品上下文
        RealTimeCardManager.setClickProductDetailFlag(true, productModel, position)
        val detailItem = getProductDetail(position)
        // The offset comes from the entry at this position; -1 is stored when there is no such
        // entry or it has no offset.
        markPendingDetailReturn(position, detailItem?.goodsOffset ?: -1)
        ProductContextProvider.updateProductClick(
            productModel._contextId,
            productModel.targetId
        )
    }

    /**
     * 商品分享事件
     */
    private fun shareClickEvent(productModel: GoodsListQueryEntity.GoodsListItemVo?, index: Int) {
        // RealTimeCardManager and ProductContextProvider are told of every share, with empty
        // strings when the product is null. The tracking event is logged only for a non-null
        // product.
        onIntentRefreshUserInteract?.invoke()
        RealTimeCardManager.setClickShareFlag(true, productModel, index)
        ProductContextProvider.updateShareClick(
            productModel?._contextId.orEmpty(),
            productModel?.targetId.orEmpty()
        )
        // 上报埋点
        productModel?.let {
            val pj = JsonObject()
            pj.addProperty("goodsId", it.targetId)
            pj.addProperty("productid", it.targetId)
            pj.addProperty("ad_code", it.adCode)

            // 添加sessionId参数
            val sessionId = searchIntentHolder?.getSessionId()
            if (!sessionId.isNullOrEmpty()) {
                pj.addProperty("sessionId", sessionId)
            }
            // 搜索关键词
            if (!keyword.isNullOrEmpty()) {
                // keyword is sent only when non-empty here, while the click event always adds it.
                pj.addProperty("keyword", keyword)
            }
            EventTracker.logActivityWithParam("active_weixiangke_search_item_share", pj)
        }
    }

}
