/*
 * Runs a search filter panel. It reads a SearchFilterModel from the launching intent and shows
 * category, brand and property choice grids plus two price fields. On confirm it hands the edited
 * model back as the activity result. Each grid callback changes filterModel first and then calls
 * refreshFilterPanel, which asks SearchFilterPanelPresenter for panel data; that result fills the
 * category grid and then chains a props request, whose result rebuilds the property grids. Brands
 * are fetched on their own at start and whenever a category grid pick changes, and the category
 * and brand "more" pages return their picks through onActivityResult. initData reads views that
 * initView assigns, so initView must have run first.
 */
package com.jalsalia.vswxk.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.AnimRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import res.YogaContainerComponent
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.adapter.ChooseGridAdapter
import com.jalsalia.vswxk.adapter.decoration.ItemDecorationChooseGrid
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.SearchFilterModel
import com.jalsalia.vswxk.main.model.entity.CategoryInfo
import com.jalsalia.vswxk.main.model.entity.GetFilterPropsResult
import com.jalsalia.vswxk.main.model.entity.PriceSectionEntity
import com.jalsalia.vswxk.main.model.entity.PropEntity
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore
import com.jalsalia.vswxk.main.model.entity.SearchBrandStoreEntity
import com.jalsalia.vswxk.main.model.entity.SearchFilterPanelEntity
import com.jalsalia.vswxk.main.model.request.GetFilterPropsParam
import com.jalsalia.vswxk.main.model.request.SearchBrandStoresParam
import com.jalsalia.vswxk.main.model.request.SearchFilterPanelParam
import com.jalsalia.vswxk.presenter.SearchFilterPanelPresenter
import com.jalsalia.vswxk.utils.isSetEqual
import java.io.Serializable

/**
 * Acts as its own View.OnClickListener, so clicks on reset, confirm and self-support all reach
 * onClick and are told apart there by view id.
 */
class SearchFilterPanelActivity : BaseCommonActivity(), View.OnClickListener {
    /**
     * Holds every current selection. Grid callbacks and text watchers write into it, doReset
     * clears it, and confirm returns it to the caller as a Serializable extra.
     */
    private lateinit var filterModel: SearchFilterModel
    /**
     * Latest panel response; stays null until the first panel result arrives. onCategoryMoreClick
     * and updateSelectCategory read its second- and third-level category lists.
     */
    private var filterPanelEntity: SearchFilterPanelEntity? = null
    /**
     * Latest brand response. onReqBrandStoreResult treats null as "no brand data yet", and
     * updateSelectBrand does nothing while it is null.
     */
    private var brandStoreEntity: SearchBrandStoreEntity? = null

    /**
     * Appends numToAdd empty property grids, each a RecyclerView with its own ChooseGridAdapter.
     * Data, tag and callbacks are bound later by showProps.
     */
    private fun createPropsRv(numToAdd: Int) {
        for (i in 0 until numToAdd) {
            val propsRV = RecyclerView(this)
            propsRV.layoutManager = ChooseGridAdapter.newLayoutManager(true, 3)
            // Positional arguments: the 3 here (ONE_LINE_GRIDS * PROPS_FOLD_LINE = 3 * 1) caps the
            // grids. "更多" and "收起" are the expand and collapse labels, and the last two values
            // give a 3-column layout.
            val gridAdapter = ChooseGridAdapter<PropEntity>(
                "",
                false,
                ONE_LINE_GRIDS * PROPS_FOLD_LINE, // all of an unfolded group's values (it has no more)
                true,
                true,
                "",
                "更多",
                "收起",
                0,
                0,
                null,
                null,
                ONE_LINE_GRIDS,
                ONE_LINE_GRIDS
            )
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Pixel heights precomputed once in the companion object, so every property grid is
            // measured the same way.
            gridAdapter.headerViewHeight = headerViewHeight
            gridAdapter.gridLineHeight = gridLineHeight
            propsRV.addItemDecoration(createItemDecoration())
            propsRV.adapter = gridAdapter
            // addView appends at the end, so child index i keeps matching property group i when
            // showProps binds them.
            properties_layout.addView(propsRV, layoutParams)
        }
    }

    /**
     * Created on first use. The two lambdas run at the start and end of each presenter request.
     * They toggle isLoading, which requestFilterPanel checks, and show or dismiss the progress
     * dialog.
     */
    private val presenter: SearchFilterPanelPresenter by lazy {
        SearchFilterPanelPresenter({
            isLoading = true
            ProgressDialogHelper.showDialog(this@SearchFilterPanelActivity)
        }, {
            isLoading = false
            ProgressDialogHelper.dismissDialog()
        })
    }
    /**
     * Expanded state of property groups, keyed by group id rather than by view, because showProps
     * can bind a different group to the same RecyclerView on each refresh. Only expanded groups
     * are stored; collapsing one removes its key.
     */
    private val propsExpandStatus: MutableMap<String, Boolean> =
        mutableMapOf<String, Boolean>()
    private lateinit var reset_btn: TextView
    private lateinit var btn_confirm: TextView
    private lateinit var price_option_container: ViewGroup
    private lateinit var properties_layout: ViewGroup
    private lateinit var max_price_range: EditText
    private lateinit var min_price_range: EditText
    private lateinit var rvCategory: RecyclerView
    private lateinit var rvBrandStore: RecyclerView
    private lateinit var rvPriceSection: RecyclerView
    private lateinit var self_support_container: ViewGroup
    private lateinit var self_support: TextView
    /**
     * Lets the very first panel request through even while a brand request has isLoading set.
     */
    private var firstReqFilterPanel = true
    private var isLoading = false

    /**
     * Does nothing when no condition is chosen. The model is reset before the views are synced, so
     * resetPriceSections writes the model's reset values into the fields; those setText calls fire
     * the price watchers, which write the field text back into the model. Panel data is then
     * requested again.
     */
    private fun doReset() {
        if (!hasChoseCondition) return
        filterModel.reset()
        self_support.isSelected = filterModel.selfSupport == "1"
        resetPriceSections()
        resetChoseGrid(rvBrandStore)
        resetChoseGrid(rvCategory)
        resetChoseProps()
        refreshFilterPanel()
    }

    private val hasChoseCondition: Boolean
        get() = filterModel.hasChoseCondition

    /**
     * numToHide is the old child count. Children from index numToKeep onward are cleaned. Those
     * below maxRemoveStart are only set GONE so later refreshes can reuse them, and the rest are
     * removed. Example: keep 2 of 12 gives 12 - 2 = 10 > 6, so maxRemoveStart is 6; indices 2..5
     * are hidden and the six children at 6..11 are removed, leaving at most MAX_RETAIN_GRIDS (6)
     * hidden-or-shown extras. With keep 2 of 5, nothing is removed.
     */
    private fun hidePropsRv(numToKeep: Int, numToHide: Int) {
        var numToKeep1 = numToKeep
        val maxRemoveStart = if (numToHide - numToKeep1 > MAX_RETAIN_GRIDS) {
            numToHide - MAX_RETAIN_GRIDS
        } else {
            numToHide
        }
        var maxRemoveEnd = numToHide
        while (numToKeep1 < maxRemoveEnd) {
            val childView = properties_layout.getChildAt(numToKeep1)
            // Children that are already GONE or are not RecyclerViews are skipped without
            // cleaning, so a second shrink does not touch them again.
            if (childView != null && childView.visibility != View.GONE && childView is RecyclerView) {
                val recyclerView: RecyclerView = childView
                (recyclerView.adapter as? ChooseGridAdapter<*>)?.run {
                    this.clean()
                }
                // Past the retain threshold the adapter is detached before removal. The loop then
                // neither advances nor reads past the shrinking end.
                if (numToKeep1 >= maxRemoveStart) {
                    recyclerView.adapter = null
                    properties_layout.removeView(childView)
                    // 移除后后面的子视图前移到当前索引
                    maxRemoveEnd--
                    continue
                } else {
                    childView.visibility = View.GONE
                }
            }
            numToKeep1++
        }
    }

    /**
     * Plays the panel exit animation after finishing, with no enter animation. Any exception
     * thrown by the transition call is ignored.
     */
    override fun finish() {
        super.finish()
        try {
            overridePendingTransition(0, AnimRes.filter_panel_exit)
        } catch (e: Exception) {
        }
    }

    /**
     * Falls back to a fresh SearchFilterModel when the extra is missing or of another type.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val model = intent.getSerializableExtra(SearchFilterPanelActivity.SEARCH_FILTER_MODEL)
                as? SearchFilterModel
        filterModel = model ?: SearchFilterModel()
        // Read from the raw extra, so with no extra self-support starts unselected and both price
        // fields get null text.
        self_support.isSelected = model?.selfSupport == "1"
        // setText fires the watchers added in initView. They store the resulting field text into
        // filterModel and recompute the reset button state.
        min_price_range.setText(model?.priceStart)
        max_price_range.setText(model?.priceEnd)
        // Both requests start together. The panel request receives the raw extra, so with no extra
        // its parameter object is sent unfilled.
        requestBrandStore()
        requestFilterPanel(model)
    }

    override fun initListener() {
        reset_btn.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
        self_support.setOnClickListener(this)
    }

    /**
     * The view tree is scaled against a 375-column design width before any view is looked up.
     */
    override fun initView(savedInstanceState: Bundle?) {
        DensityUtils.scaleViewTreeByColumns(mRootView, 375, true)
        self_support_container = findViewById(ResourceIds2.self_support_container)
        price_option_container = findViewById(ResourceIds2.price_option_container)
        min_price_range = price_option_container.findViewById(ResourceIds2.min_price_range)
        max_price_range = price_option_container.findViewById(ResourceIds2.max_price_range)
        rvPriceSection = price_option_container.findViewById(ResourceIds2.rv_price_section)
        min_price_range.addTextChangedListener(minPriceTextWatcher)
        max_price_range.addTextChangedListener(maxPriceTextWatcher)
        rvBrandStore = findViewById(ResourceIds2.rv_brand_store)
        rvCategory = findViewById(ResourceIds2.rv_category)
        properties_layout = findViewById(ResourceIds2.properties_layout)
        reset_btn = findViewById(ResourceIds2.reset_btn)
        btn_confirm = findViewById(ResourceIds2.btn_confirm)
        self_support = self_support_container.findViewById(ResourceIds2.self_support)
        price_option_container.visibility = View.VISIBLE
        // HIDE_SUPPORT is a compile-time true, so the self-support row is hidden.
        if(SearchFilterPanelActivity.HIDE_SUPPORT) {
            self_support_container.visibility = View.GONE
        } else {
            self_support_container.visibility = View.VISIBLE
        }
        // Both bottom buttons stay disabled until the brand, category or props result delivers
        // data and enables them.
        setBottomBtnEnable(false)
    }

    /**
     * Only afterTextChanged acts. It stores the raw text (an empty string once cleared) as
     * priceStart and refreshes the reset button. Typing never triggers a new panel request.
     */
    private val minPriceTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            filterModel.priceStart = editable?.toString()
            updateChosePriceSection()
        }
    }
    /**
     * Mirror of minPriceTextWatcher for priceEnd.
     */
    private val maxPriceTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            filterModel.priceEnd = editable?.toString()
            updateChosePriceSection()
        }
    }

    /**
     * Routes results by request code. Any result other than RESULT_OK is dropped. The extra keys
     * read here match the values of SEARCH_SELECTED_BRANDS and SEARCH_SELECTED_CATEGORIES. The
     * cast checks only that the extra is a MutableSet; its elements are taken to be the expected
     * type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var selectedCategories: MutableSet<CategoryInfo>? = null
        var selectedBrands: MutableSet<SearchBrandStore>? = null
        if (requestCode != REQUEST_CATEGORY) {
            if (requestCode == REQUEST_BRAND) {
                if (resultCode != RESULT_OK) {
                    return
                }
                val extra: Serializable? = data?.getSerializableExtra("selected_brands")
                if (extra is MutableSet<*>) {
                    selectedBrands = extra as MutableSet<SearchBrandStore>
                }
                if (selectedBrands != null) {
                    updateSelectBrand(selectedBrands)
                }
                Log.w(SearchFilterPanelActivity::class.java.simpleName, "$selectedBrands")
            }
        } else if (resultCode != RESULT_OK) {
            return
        } else {
            val extra: Serializable? =
                data?.getSerializableExtra("selected_categories")
            if (extra is MutableSet<*>) {
                selectedCategories = extra as MutableSet<CategoryInfo>
            }
            if (selectedCategories != null) {
                updateSelectCategory(selectedCategories)
            }
        }
    }

    /**
     * Confirm returns the current filterModel. Self-support only flips its selected state and
     * writes "1" or "" into the model; it sends no request and does not refresh the reset button.
     */
    override fun onClick(view: View) {
        when (view.id) {
            ResourceIds2.reset_btn -> {
                doReset()
            }
            ResourceIds2.btn_confirm -> {
                val intent = Intent()
                intent.putExtra(SearchFilterPanelActivity.SEARCH_FILTER_MODEL, filterModel)
                setResult(RESULT_OK, intent)
                finish()
            }
            ResourceIds2.self_support -> {
                val selected = !view.isSelected
                view.isSelected = selected
                filterModel.selfSupport = if (selected) "1" else ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is requested on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activity_search_filter_panel
    }

    /**
     * 品类选择变化：刷新筛选面板并重新请求品牌
     */
    private fun onCategoryChoseChanged(
        selectedCategory: CategoryInfo,
        chose: Boolean,
        choseEnable: Boolean,
        gridsAdapter: ChooseGridAdapter<CategoryInfo>
    ): Boolean {
        // A disabled grid returns false without changing the model.
        if (!choseEnable) return false
        if (chose) {
            filterModel.categories.add(selectedCategory)
        } else {
            filterModel.categories.remove(selectedCategory)
        }
        // 品类置前的请求标志
        presenter.needCateBringFront = false
        // The panel is refreshed for the new selection. Brands are requested again because the
        // brand request sends the selected categories as categoryId3.
        refreshFilterPanel()
        // 更新品牌
        requestBrandStore()
        return true
    }

    /**
     * Opens the category page with the second- and third-level lists and the current selection.
     * Its picks come back through onActivityResult with REQUEST_CATEGORY. A list that is not
     * Serializable is sent as a null extra.
     */
    private fun onCategoryMoreClick(gridsAdapter: ChooseGridAdapter<CategoryInfo>) {
        // 存在二级品类才打开列表
        if (filterPanelEntity?.secondCategory.isNullOrEmpty()) return
        val intent = Intent(this, SearchFilterCateActivity::class.java)
        intent.putExtra(
            SearchFilterPanelActivity.SEARCH_SECOND_CATEGORIES,
            filterPanelEntity?.secondCategory as? Serializable
        )
        intent.putExtra(
            SearchFilterPanelActivity.SEARCH_THIRD_CATEGORIES,
            filterPanelEntity?.thirdCategory as? Serializable
        )
        intent.putExtra(
            SearchFilterPanelActivity.SEARCH_SELECTED_CATEGORIES,
            filterModel.categories as? Serializable
        )
        startActivityForResult(intent, REQUEST_CATEGORY)
    }

    private fun onPriceSectionsChoseChanged(
        priceSection: PriceSectionEntity,
        chose: Boolean,
        choseEnable: Boolean,
        gridsAdapter: ChooseGridAdapter<PriceSectionEntity>
    ): Boolean {
        return true
    }

    /**
     * 品牌选择变化：刷新筛选面板
     */
    private fun onBrandChoseChanged(
        item: SearchBrandStore,
        newChose: Boolean,
        choseEnable: Boolean,
        gridsAdapter: ChooseGridAdapter<SearchBrandStore>
    ): Boolean {
        if (!choseEnable) {
            return false
        }
        if (newChose) {
            filterModel.brandStores.add(item)
        } else {
            filterModel.brandStores.remove(item)
        }
        refreshFilterPanel()
        return true
    }

    /**
     * Sends the brand entity only if it is Parcelable, together with the current selection. The
     * result returns with REQUEST_BRAND.
     */
    private fun onBrandMoreClick(gridsAdapter: ChooseGridAdapter<SearchBrandStore>) {
        val intent = Intent(this, SearchFilterBrandActivity::class.java)
        intent.putExtra(
            SearchFilterPanelActivity.SEARCH_BRAND_STORE,
            brandStoreEntity as? Parcelable
        )
        intent.putExtra(
            SearchFilterPanelActivity.SEARCH_SELECTED_BRANDS,
            filterModel.brandStores as Serializable
        )
        startActivityForResult(intent, REQUEST_BRAND)
    }

    // 品牌数据返回
    private fun onReqBrandStoreResult(
        entity: SearchBrandStoreEntity?,
        brandList: List<SearchBrandStore>?,
        e: Throwable?,
        isDataReceived: Boolean
    ): Unit {
        // 之前没有品牌数据，即首次请求
        val isClearRequest = brandStoreEntity == null
        if (!isDataReceived || isFinishing) return
        // Stored only after isClearRequest was captured above. A null entity also clears it, so
        // the next result counts as a first request again.
        brandStoreEntity = entity
        if (entity == null) return
        // Null until the first non-empty brand list builds an adapter.
        val adapter: RecyclerView.Adapter<*>? = rvBrandStore.adapter
        // 品牌列表为空时隐藏
        if (brandList.isNullOrEmpty()) {
            rvBrandStore.visibility = View.GONE
            // 通知适配器清空视图
            (adapter as? ChooseGridAdapter<*>)?.run {
                clean()
            }
            return
        }
        // Non-empty brand data enables the bottom buttons, and enables reset only if something is
        // chosen.
        setBottomBtnEnable(true)
        rvBrandStore.visibility = View.VISIBLE
        // The existing adapter is reused. The item decoration is added only on the path that
        // builds a new adapter, so repeated results do not stack decorations.
        val gridsAdapter: ChooseGridAdapter<SearchBrandStore> = (adapter as? ChooseGridAdapter<SearchBrandStore>)
            ?: run {
                rvBrandStore.addItemDecoration(createItemDecoration())
                val newAdapter = ChooseGridAdapter<SearchBrandStore>(
                    gridMoreText = "更多品牌",
                    showHeaderView = false,
                    headerTitle = "品牌"
                )
                // 设置布局管理器
                rvBrandStore.layoutManager =
                    ChooseGridAdapter.newLayoutManager(true, ONE_LINE_GRIDS)
                newAdapter.run {
                    onGridChoseChanged = this@SearchFilterPanelActivity::onBrandChoseChanged
                    onGridMoreClick = this@SearchFilterPanelActivity::onBrandMoreClick
                }
                rvBrandStore.adapter = newAdapter
                newAdapter
            }
        // NORMAL_BRAND_SHOW is 5. With 7 brands selected, 7 grids show and the more view appears.
        // With 2 selected out of 12 brands, 5 grids show with more. With 2 selected out of 4
        // brands, the limit stays 5 and more is hidden.
        val selectedStores = filterModel.brandStores
        val oldTotal = brandList.size
        val oldSelectSize = selectedStores.size
        var showMore: Boolean
        var total = NORMAL_BRAND_SHOW
        when {
            oldSelectSize > NORMAL_BRAND_SHOW -> {
                if (oldTotal > NORMAL_BRAND_SHOW || oldSelectSize > NORMAL_BRAND_SHOW) {
                    total = oldSelectSize
                    showMore = true
                } else {
                    showMore = false
                }
            }
            oldTotal > NORMAL_BRAND_SHOW -> {
                showMore = true
            }
            else -> {
                total = NORMAL_BRAND_SHOW
                showMore = false
            }
        }
        gridsAdapter.run {
            maxGrid = total
            maxSelect = MAX_BRAND_SELECT
            showMoreView = showMore
            // The selection is set before update so the new list binds with it.
            setSelectedGrids(selectedStores)
        }
        // The first result, or a state with nothing selected, keeps the server order. Otherwise
        // bringFront reorders around the selected brands with a limit of getCombineSize(20, 4444):
        // 4444 is larger, and 4444 is not below 4444, so the limit is 4444.
        val sortedList = if (isClearRequest || oldSelectSize <= 0) {
            brandList
        } else {
            presenter.bringFront(
                brandList,
                filterModel.brandStores,
                getCombineSize(MAX_BRAND_SHOW, MAX_BRAND_SELECT)
            )
        }
        gridsAdapter.update(sortedList)
    }

    /**
     * 数据请求回调
     */
    private fun onReqFilterPanelResult(
        entity: SearchFilterPanelEntity?,
        e: Throwable?,
        isDataReceived: Boolean
    ): Unit {
        // Ignores failed deliveries, null data and results that arrive while finishing.
        if (!isDataReceived || isFinishing) return
        if (entity == null) return
        // 品类置前的请求标志置true
        presenter.needCateBringFront = true
        // Set to false here; the presenter reads this flag during the props request that follows.
        presenter.needPropsBringFront = false
        filterPanelEntity = entity
        // Price section choices are always hidden; only the typed price range is used.
        showPriceSections(entity.priceSections)
        showCategory(entity.thirdCategory)
        // 请求属性
        val param = GetFilterPropsParam()
        param.keyword = filterModel.keyword ?: ""
        param.priceStart = filterModel.priceStart ?: ""
        param.priceEnd = filterModel.priceEnd ?: ""
        param.headLabel = filterModel.headLabel ?: ""
        param.priceSections = filterModel.priceSections ?: ""
        param.categoryId3 = filterModel.categories.joinToString(",") {
            it.categoryId
        }
        param.brandStoreSn = filterModel.brandStores.joinToString(",") {
            it.id
        }
        param.props = filterModel.getPropsString()
        param.selfSupport = filterModel.selfSupport
        presenter.reqFilterProps(
            param,
            filterModel,
            ::onReqFilterPropsResult
        )
    }

    private fun onReqFilterPropsResult(
        getFilterPropsResult: GetFilterPropsResult?,
        e: Throwable?,
        isDataReceived: Boolean
    ): Unit {
        if (!isDataReceived  || getFilterPropsResult == null) return
        // A goods count of zero or less shows a "no matching goods, try other filters" toast. The
        // props are still shown.
        if (NumberUtils.toInt(getFilterPropsResult.goodsCount) <= 0) {
            ToastUtils.showToast("暂无匹配商品，更换筛选项试试吧")
        }
        showProps(getFilterPropsResult.props)
    }

    /**
     * 属性选择变化：刷新筛选面板
     */
    private fun onPropsChoseChanged(
        item: PropEntity,
        newChose: Boolean,
        choseEnable: Boolean,
        gridsAdapter: ChooseGridAdapter<PropEntity>
    ): Boolean {
        if (!choseEnable) return false
        // The adapter tag is the property group id set in showProps. Without it, choseEnable (true
        // here) is returned and the model is left unchanged.
        val propId = gridsAdapter.tag as? String ?: return choseEnable
        // The set of chosen values for each group is created on first pick.
        var selectedProps: MutableSet<PropEntity>? = filterModel.propsIds[propId]
        if (selectedProps == null) {
            selectedProps = mutableSetOf()
            filterModel.propsIds[propId] = selectedProps
        }
        if (newChose) {
            selectedProps.add(item)
            // The group's header title is stored as its display name, but only when it is not
            // empty.
            gridsAdapter.headerTitle.run {
                if (isNotEmpty()) {
                    filterModel.propsGroupNames[propId] = this
                }
            }
        } else {
            selectedProps.remove(item)
            // Removing the last value drops the group from both maps, so the model never keeps an
            // empty group.
            if (selectedProps.isEmpty()) {
                filterModel.propsIds.remove(propId)
                filterModel.propsGroupNames.remove(propId)
            }
        }
        refreshFilterPanel()
        return choseEnable
    }

    private fun onPropsHeaderExpandChanged(
        expanded: Boolean,
        gridsAdapter: ChooseGridAdapter<PropEntity>
    ): Unit {
        // Groups without a String tag are ignored.
        val propsId = gridsAdapter.tag as? String ?: return
        if (expanded) {
            // Recorded by group id so showProps can restore the state when it rebinds the group.
            propsExpandStatus[propsId] = true
        } else {
            propsExpandStatus.remove(propsId)
            //折叠时选中品置前
            val selectedGrids = gridsAdapter.selectedGrids
            if (selectedGrids.isNullOrEmpty()) return
            // Reorders the grid's own data around its current selection. The list already loaded
            // is used; nothing is fetched.
            gridsAdapter.update(
                presenter.bringFront(gridsAdapter.dataList, selectedGrids.toSet())
            )
        }
    }

    /**
     * 刷新重置按钮状态并重新请求筛选面板
     */
    private fun refreshFilterPanel() {
        // Every selection change goes through here: the reset button is recomputed, then panel
        // data is requested again.
        reset_btn.isEnabled = hasChoseCondition
        requestFilterPanel(filterModel)
    }

    /**
     * 重置列表适配器的选中项
     */
    private fun resetChoseGrid(rvGrids: RecyclerView): Boolean {
        // Returns false when the RecyclerView has no ChooseGridAdapter; otherwise returns whatever
        // resetSelected reports.
        val adapter = rvGrids.adapter as? ChooseGridAdapter<*> ?: return false
        return adapter.resetSelected()
    }

    /**
     * 重置属性选择
     */
    private fun resetChoseProps(): Boolean {
        // Walks every child, hidden ones included, so stale selections on reusable grids are
        // cleared too. Returns true if any grid reported a reset.
        var needResetProps = false
        for (i in 0 until properties_layout.childCount) {
            val chooseProps = properties_layout.getChildAt(i)
            if (chooseProps is RecyclerView) {
                if (resetChoseGrid(chooseProps)) {
                    needResetProps = true
                }
            }
        }
        return needResetProps
    }

    /**
     * 重置价格输入框
     */
    private fun resetPriceSections() {
        //价格区间
        min_price_range.setText(filterModel.priceStart)
        // Each setText fires the matching watcher, which writes the text back into filterModel.
        max_price_range.setText(filterModel.priceEnd)
    }

    /**
     * 请求品牌列表
     */
    private fun requestBrandStore() {
        // Only keyword, headLabel, price sections and selected categories are sent. Brand, typed
        // price, prop and self-support choices do not change the brand list.
        val searchBrandStoresParam = SearchBrandStoresParam()
        searchBrandStoresParam.keyword = filterModel.keyword ?: ""
        searchBrandStoresParam.headLabel = filterModel.headLabel ?: ""
        searchBrandStoresParam.priceSections = filterModel.priceSections ?: ""
        searchBrandStoresParam.categoryId3 = filterModel.categories.joinToString(",") {
            it.categoryId
        }
        presenter.reqBrandStore(
            searchBrandStoresParam,
            filterModel,
            ::onReqBrandStoreResult
        )
    }

    /**
     * While a request is loading, later calls return at once and are not queued. A change made
     * during loading reaches the server only with the next refresh.
     */
    private fun requestFilterPanel(filterModel: SearchFilterModel?): Unit {
        /*
        避免重复请求
        first or not loading
         */
        if (!firstReqFilterPanel && isLoading) {
            return
        }
        firstReqFilterPanel = false
        val searchFilterPanelParam = SearchFilterPanelParam()
        // A null model leaves every parameter at its default. Categories, typed prices and props
        // are not part of this request; they go into the props request chained from its result.
        if (filterModel != null) {
            searchFilterPanelParam.keyword = filterModel.keyword ?: ""
            searchFilterPanelParam.headLabel = filterModel.headLabel ?: ""
            searchFilterPanelParam.priceSections = filterModel.priceSections ?: ""
            searchFilterPanelParam.brandStoreSn = filterModel.brandStores.joinToString(",") {
                it.id
            }
            searchFilterPanelParam.selfSupport = filterModel.selfSupport
        }
        presenter.reqFilterPanel(
            searchFilterPanelParam,
            filterModel,
            ::onReqFilterPanelResult
        )
    }

    /**
     * 品牌查看更多选择结果返回
     */
    private fun updateSelectBrand(newSelects: MutableSet<SearchBrandStore>): Unit {
        // Ignored until brand data has arrived once.
        brandStoreEntity ?: return
        // Compared before the model is replaced, so the panel is refreshed only when the set of
        // brands actually changed.
        val selectCompare = !filterModel.brandStores.isSetEqual(newSelects)
        filterModel.brandStores = newSelects
        val gridsAdapter = rvBrandStore.adapter as ChooseGridAdapter<SearchBrandStore>
        // Copies the adapter's current list so bringFront works on a separate list.
        val oldDataList: ArrayList<SearchBrandStore> = ArrayList()
        if (!gridsAdapter.dataList.isNullOrEmpty()) {
            oldDataList.addAll(gridsAdapter.dataList)
        }
        val maxSelect = getCombineSize(MAX_BRAND_SHOW, MAX_BRAND_SELECT)
        val sortedStoreList = presenter.bringFront(oldDataList, newSelects, maxSelect)
        // The reordered list is fed back through the result handler as if it had just arrived.
        // brandStoreEntity is non-null here, so that handler treats it as a repeat result and
        // reorders around the new selection.
        onReqBrandStoreResult(brandStoreEntity, sortedStoreList, null, true)
        if (selectCompare) {
            refreshFilterPanel()
        }
    }

    /**
     * 品类查看更多选择结果返回
     */
    private fun updateSelectCategory(newSelects: MutableSet<CategoryInfo>) {
        // Ignored until a panel result has arrived.
        filterPanelEntity ?: return
        // Compared before filterModel.categories is overwritten; otherwise the change would never
        // be seen.
        val categorySelectCompare = !newSelects.isSetEqual(filterModel.categories)
        // A missing third-level list is replaced by a new empty list stored back on the entity, so
        // later reads share the same list.
        val oldDataList: MutableList<CategoryInfo> = if (filterPanelEntity!!.thirdCategory == null) {
            mutableListOf<CategoryInfo>().apply { filterPanelEntity!!.thirdCategory = this }
        } else {
            filterPanelEntity!!.thirdCategory!!
        }
        filterModel.categories = newSelects
        // bringFront limit is getCombineSize(20, 20): 20 is not greater than 20, so combined is
        // 20, and 20 < 4444 gives 21.
        showCategory(
            presenter.bringFront(
                oldDataList,
                newSelects,
                getCombineSize(MAX_CATE_SHOW, MAX_CATE_SELECT)
            )
        )
        if (categorySelectCompare) {
            refreshFilterPanel()
        }
    }

    /**
     * Reset is enabled only when enable is true and a condition is chosen; confirm follows enable
     * directly.
     */
    private fun setBottomBtnEnable(enable: Boolean) {
        reset_btn.isEnabled = if (enable) hasChoseCondition else false
        btn_confirm.isEnabled = enable
    }

    /**
     * 品类
     */
    private fun showCategory(categoryList: List<CategoryInfo>?) {
        // An empty or null list hides the grid and cleans any existing adapter, and returns before
        // the buttons are touched.
        val gridsAdapter = rvCategory.adapter as? ChooseGridAdapter<*>
        if (categoryList.isNullOrEmpty()) {
            rvCategory.visibility = View.GONE
            gridsAdapter?.run {
                clean()
            }
            return
        }
        setBottomBtnEnable(true)
        // On the first non-empty list an adapter is built with the shared heights, a 3-column
        // layout manager and one decoration; later calls reuse it.
        val suitableGridAdapter: ChooseGridAdapter<CategoryInfo> = (gridsAdapter
            ?: run {
                val newAdapter = ChooseGridAdapter<CategoryInfo>(
                    gridMoreText = "更多品类",
                    showHeaderView = false,
                    headerTitle = "品类",
                    gridLineHeight = gridLineHeight,
                    headerViewHeight = headerViewHeight,
                    recyclerView = rvCategory
                )
                rvCategory.layoutManager =
                    ChooseGridAdapter.newLayoutManager(true, ONE_LINE_GRIDS)
                rvCategory.addItemDecoration(createItemDecoration())
                newAdapter.run {
                    onGridChoseChanged = this@SearchFilterPanelActivity::onCategoryChoseChanged
                    onGridMoreClick = this@SearchFilterPanelActivity::onCategoryMoreClick
                }
                rvCategory.adapter = newAdapter
                newAdapter
            }) as ChooseGridAdapter<CategoryInfo>
        val selectedCategories = filterModel.categories
        val selectSize = selectedCategories.size
        val oldTotal = categoryList.size
        // True only when there are more than 5 second-level categories.
        val hasThirdCategory = filterPanelEntity?.secondCategory?.run {
            isNotEmpty() && size > NORMAL_CATE_SHOW
        } ?: false
        var visibleTotal = NORMAL_CATE_SHOW
        var hasMore = false
        // NORMAL_CATE_SHOW is 5. With 6 selected, 6 grids show with more. With 2 selected out of
        // 8, 5 show with more. With 2 selected out of 3 and at most 5 second-level entries, 5 is
        // the limit and more is hidden.
        when {
            selectSize > NORMAL_CATE_SHOW -> {
                if (hasThirdCategory || selectSize > NORMAL_CATE_SHOW) {
                    hasMore = true
                    visibleTotal = selectSize
                }
            }
            hasThirdCategory || oldTotal > NORMAL_CATE_SHOW -> {
                hasMore = true
            }
        }
        suitableGridAdapter.run {
            maxGrid = visibleTotal
            maxSelect = MAX_CATE_SELECT
            showMoreView = hasMore
            // The selection is applied before the list is updated.
            setSelectedGrids(selectedCategories)
            update(categoryList)
        }
        rvCategory.visibility = View.VISIBLE
    }

    /**
     * 价格区间选项不展示，始终隐藏并清空
     */
    private fun showPriceSections(priceSections: List<PriceSectionEntity>?) {
        val gridsAdapter = rvPriceSection.adapter as? ChooseGridAdapter<*>
        rvPriceSection.visibility = View.GONE
        // An adapter set earlier is still cleaned.
        gridsAdapter?.run {
            clean()
        }
    }

    /**
     * Matches the child count to the group count. Example: 4 children and 2 groups call
     * hidePropsRv(2, 4); 2 children and 5 groups create 3. childCount includes hidden children, so
     * they are reused before new ones are created.
     */
    private fun showProps(propsList: List<PropEntity>?) {
        val oldTotal = properties_layout.childCount
        val newTotal = propsList?.size ?: 0
        val createOrDeleteNum = oldTotal - newTotal
        if (createOrDeleteNum > 0) {
            hidePropsRv(newTotal, oldTotal)
        } else if (createOrDeleteNum < 0) {
            createPropsRv(-createOrDeleteNum)
        }
        properties_layout.visibility = if (newTotal <= 0) View.GONE else View.VISIBLE
        if (newTotal <= 0) {
            return
        }
        setBottomBtnEnable(true)
        // Group i is bound to child i. Children that are not RecyclerViews or lack an adapter are
        // skipped.
        for (i in 0 until newTotal) {
            val propsRv = properties_layout.getChildAt(i)
            if (propsRv !is RecyclerView) {
                continue
            }
            val gridsAdapter = propsRv.adapter as? ChooseGridAdapter<PropEntity> ?: continue
            val newGroup = propsList!![i]
            // Cleaned before rebinding, because the child may have shown a different group last
            // time.
            gridsAdapter.clean()
            val selectedProps = newGroup.list
            // A group with no values hides its grid instead of leaving it empty.
            if (selectedProps.isNullOrEmpty()) {
                propsRv.visibility = View.GONE
                continue
            }
            val propId = newGroup.id
            gridsAdapter.run {
                // Callbacks are attached on every bind, because createPropsRv leaves them unset.
                onGridChoseChanged = this@SearchFilterPanelActivity::onPropsChoseChanged
                onHeaderExpandChanged = this@SearchFilterPanelActivity::onPropsHeaderExpandChanged
                // Restores this group's earlier picks from the model and refreshes the group's
                // stored name.
                val filterProps: MutableSet<PropEntity>? = filterModel.propsIds[propId]
                if (!filterProps.isNullOrEmpty()) {
                    setSelectedGrids(filterProps)
                    val groupName = newGroup.name
                    if (!groupName.isNullOrEmpty()) {
                        filterModel.propsGroupNames[propId!!] = newGroup.name
                    }
                }
                expand = propsExpandStatus[propId] ?: false
                // More than 3 values (ONE_LINE_GRIDS * PROPS_FOLD_LINE) makes the group foldable.
                foldEnable = newGroup.list.size > ONE_LINE_GRIDS * PROPS_FOLD_LINE
                recyclerView = propsRv
                // The tag is how onPropsChoseChanged and onPropsHeaderExpandChanged find the group
                // id.
                tag = propId
                headerTitle = newGroup.name
                update(newGroup.list)
            }
            propsRv.visibility = View.VISIBLE
        }
    }

    /**
     * Refreshes only the reset button state. Price edits never request panel data.
     */
    private fun updateChosePriceSection() {
        reset_btn.isEnabled = hasChoseCondition
    }

    /**
     * Returns the larger of the two limits, plus one when it is below MAX_BRAND_SELECT. (20, 20)
     * gives 21; (20, 4444) gives 4444.
     */
    private fun getCombineSize(
        allShowMax: Int,
        allSelectMax: Int
    ): Int {
        val combined = if (allSelectMax > allShowMax) allSelectMax else allShowMax
        return if (combined < MAX_BRAND_SELECT) combined + 1 else combined
    }

    companion object {
        /**
         * Read in initView to hide the self-support row.
         */
        private const val HIDE_SUPPORT = true
        const val SHOW_PRICE_SECTIONS = false
        /**
         * Extra keys shared with the category and brand pages. The two "selected_*" values are
         * also the keys read back in onActivityResult.
         */
        const val SEARCH_BRAND_STORE = "search_brand_store"
        const val SEARCH_FILTER_MODEL = "search_filter_model"
        const val SEARCH_SECOND_CATEGORIES = "second_categories"
        const val SEARCH_SELECTED_BRANDS = "selected_brands"
        const val SEARCH_THIRD_CATEGORIES = "third_categories"
        const val SEARCH_SELECTED_CATEGORIES = "selected_categories"
        // 一行显示三个大筛选项
        private const val ONE_LINE_GRIDS = 3
        // 大筛选项最大显示个数
        private const val MAX_GRID_SHOW = 5
        // 大页面可见区域品类
        private const val MAX_CATE_SHOW = 20
        // 大页面可见区域品牌
        private const val MAX_BRAND_SHOW = 20
        // 大页面顶部未展开品类
        private const val NORMAL_CATE_SHOW = 5
        // 大页面顶部未展开品牌
        private const val NORMAL_BRAND_SHOW = 5
        // 最大可选品类
        private const val MAX_CATE_SELECT = 20
        // 最大可选品牌
        private const val MAX_BRAND_SELECT = 4444
        /*
        属性超出该行数则可折叠
         */
        private const val PROPS_FOLD_LINE = 1
        /*
        隐藏属性列表时最多保留的个数，超出部分移除
         */
        private const val MAX_RETAIN_GRIDS = ONE_LINE_GRIDS * 2
        /**
         * Distinct request codes that route results in onActivityResult.
         */
        private const val REQUEST_CATEGORY = 0x102d
        private const val REQUEST_BRAND = 0x102e

        /**
         * Taken from the application context when the companion object is first used, so all
         * values below are computed once and then shared.
         */
        private val resources: Resources = BaseApplication.getAppContext().resources
        private val density: Float = DensityUtils.getDensity()
        /**
         * Each dimension is converted from pixels to dp by dividing by density, then scaled with
         * the same 375 base that initView uses.
         */
        private val grid_top_space = DensityUtils.scaleIntToPx(
            resources.getDimension(YogaContainerComponent.grid_top_space) / density,
            375
        )
        private val search_choose_header_top_space = DensityUtils.scaleIntToPx(
            resources.getDimension(YogaContainerComponent.search_choose_header_top_space) / density,
            375
        )
        private val grid_left_right_space = DensityUtils.scaleIntToPx(
            resources.getDimension(YogaContainerComponent.grid_left_right_space) / density,
            375
        )
        /**
         * Header height is the header's top space plus its own height.
         */
        private val headerViewHeight = search_choose_header_top_space + DensityUtils.scaleIntToPx(
            resources.getDimension(YogaContainerComponent.search_choose_header_height) / density,
            375
        )
        /**
         * One grid line's height is the grid top space plus the grid height.
         */
        private val gridLineHeight = grid_top_space + DensityUtils.scaleIntToPx(
            resources.getDimension(YogaContainerComponent.choose_grid_height) / density,
            375
        )

        /**
         * Every caller uses the default hasMargin of true, which passes 0 as the fifth spacing
         * value; false would pass grid_top_space instead.
         */
        private fun createItemDecoration(hasMargin: Boolean = true): RecyclerView.ItemDecoration {
            return ItemDecorationChooseGrid(
                grid_top_space,
                0,
                grid_left_right_space,
                grid_left_right_space,
                if (hasMargin) 0 else grid_top_space,
                grid_top_space,
                hasMargin,
                search_choose_header_top_space,
                0
            )
        }
    }
}
