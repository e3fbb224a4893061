/*
 * Lets the user pick brands from a grouped, indexable list and returns the chosen set as the
 * activity result. initData reads the entity and any earlier selection from the intent. The
 * presenter turns the entity into groups, and onHandleResult builds the adapter from them. Each
 * change made through the grid or the suggest view copies the adapter's set back into
 * selectedBrand and refreshes the tip bar. A header that scrolls inside the list and a pinned
 * header in the layout swap visibility as the list scrolls. mNeedReset remembers a scroll made for
 * the search field so it can be undone.
 */
package com.jalsalia.vswxk.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import app.res2.AnimRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.YogaContainerComponent
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.adapter.SearchFilterBrandAdapter
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.ui.widget.indexlist.IndexableListView
import com.jalsalia.vswxk.base.ui.widget.indexlist.IndexableListView.IndexClickListener
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore
import com.jalsalia.vswxk.main.model.entity.SearchBrandStoreEntity
import com.jalsalia.vswxk.presenter.SearchFilterBrandPresenter
import com.jalsalia.vswxk.utils.MutPair
import com.jalsalia.vswxk.widget.ChooseBrandHeaderView
import com.jalsalia.vswxk.widget.ChooseBrandHeaderView.OnHeaderActionListener
import com.jalsalia.vswxk.widget.SearchFilterBrandSuggestView
import java.io.Serializable

class SearchFilterBrandActivity : BaseCommonActivity(), View.OnClickListener, OnHeaderActionListener,
    AbsListView.OnScrollListener, IndexClickListener {

    companion object {
        /**
         * Passed to the adapter as its grid-columns argument.
         */
        private const val ONE_LINE_GRIDS = 4
        /**
         * Passed to the adapter as its selection-limit argument.
         */
        private const val MAX_SELECT = 4444
    }

    /**
     * Picks between a header that scrolls with the list plus a pinned copy, and a single fixed
     * normal header.
     */
    private val mHeaderSwitch = true
    /**
     * Divides a pixel dimension by the screen density, then scales the result against the same 375
     * base width used in initView.
     */
    private val mHeaderHeight = DensityUtils.scaleIntToPx(AndroidUtils.getDimensionPixelSize(
        YogaContainerComponent.spaceBetweenContainer) / DensityUtils.getDensity(), 375)
    /**
     * Set by an index tap and cleared once the resulting scroll goes idle, so that only
     * index-driven scrolls re-pin the header.
     */
    private var mClickIndexScroll = false
    /**
     * True only while the list has been scrolled by mHeaderHeight for the search field and not yet
     * scrolled back.
     */
    private var mNeedReset = false
    private var mAttachHeader = false
    private lateinit var selected_tips_layout: ViewGroup
    private lateinit var selected_tips: TextView
    private lateinit var reset_btn: TextView
    private lateinit var listView: IndexableListView
    private lateinit var suggestView: SearchFilterBrandSuggestView
    private lateinit var mBrandHeaderView: ChooseBrandHeaderView
    private lateinit var mMoveBrandHeaderView: ChooseBrandHeaderView
    private lateinit var searchBrandStoreEntity: SearchBrandStoreEntity
    private lateinit var adapter: SearchFilterBrandAdapter
    /**
     * Replaced with the adapter's set after every change, so this reference can point to a
     * different set over time.
     */
    private lateinit var selectedBrand: MutableSet<SearchBrandStore>

    private val presenter by lazy { SearchFilterBrandPresenter() }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.searchFilterBrandLayout
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without an entity there is nothing to list, so the activity closes at once.
        val entity = intent.getParcelableExtra<SearchBrandStoreEntity>("search_brand_store")
        if (entity == null) {
            finish()
            return
        }
        searchBrandStoreEntity = entity
        // An absent or wrongly typed extra falls back to an empty LinkedHashSet, which keeps
        // insertion order for the tip text.
        selectedBrand = (intent.getSerializableExtra("selected_brands") as? MutableSet<SearchBrandStore>)
            ?: LinkedHashSet()
        // updateSelectTip touches views found in initView, so this relies on initView having run
        // first.
        updateSelectTip()
        // The presenter reports back through this callback, which builds the adapter.
        presenter.handleData(entity) { groups, hasRecommend ->
            onHandleResult(groups, hasRecommend)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        DensityUtils.scaleViewTreeByColumns(mRootView, 375, true)
        selected_tips_layout = mRootView.findViewById(ResourceIds2.selectedTipsLayout)
        selected_tips = selected_tips_layout.findViewById(ResourceIds2.selectedTips)
        listView = mRootView.findViewById(ResourceIds2.brandListView)
        suggestView = findViewById(ResourceIds2.suggestView)
        reset_btn = mRootView.findViewById(ResourceIds2.resetBtn)
        // A null group indicator hides the expand arrows, and every group is expanded later
        // anyway.
        listView.apply {
            setFadingEdgeLength(0)
            isFastScrollEnabled = true
            setGroupIndicator(null)
        }

        initHeaderView()
    }

    private fun initHeaderView() {
        mBrandHeaderView = findViewById(ResourceIds2.chooseBrandHeader)
        mBrandHeaderView.setClickListener(this)
        // This header is created in code and added as a list header, so it scrolls away with the
        // content. mBrandHeaderView comes from the layout and stays fixed above the list.
        mMoveBrandHeaderView = ChooseBrandHeaderView(this)
        mMoveBrandHeaderView.setClickListener(this)
        listView.setOnScrollListener(this)
        if (mHeaderSwitch) {
            listView.apply {
                addHeaderView(mMoveBrandHeaderView)
                setHeaderHeight(mHeaderHeight)
            }
            mBrandHeaderView.apply {
                visibility = View.GONE
                showSearchHeader()
            }
            // Routes index taps to clickIndexScroll.
            listView.setOnClickSrcollListener(this)
        } else {
            mBrandHeaderView.apply {
                visibility = View.VISIBLE
                showNormalHeader()
            }
        }

    }

    override fun initListener() {
        findViewById<View>(ResourceIds2.confirmBtn).setOnClickListener(this)
        reset_btn.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds2.closeBtn -> finish()
            // Clears the adapter's marks and the local set, so the grid and the tip bar agree.
            ResourceIds2.resetBtn -> {
                adapter.cleanSelectBrands()
                selectedBrand.clear()
                updateSelectTip()
            }
            ResourceIds2.confirmBtn -> {
                // The set is sent back under the same key it arrived with, so a caller can feed it
                // straight back in.
                setResult(RESULT_OK, Intent().apply {
                    putExtra("selected_brands", selectedBrand as Serializable)
                })
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks portrait on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun finish() {
        super.finish()
        try {
            // Plays the exit animation; any exception it throws is ignored.
            overridePendingTransition(0, AnimRes.activityExit)
        } catch (e: Exception) {
        }

    }

    override fun onHeaderCloseClick(view: View) {
        finish()
    }

    /**
     * If the pinned header is hidden, the list is pushed up by one header height. onScroll then
     * pins the header, and resetHeader later reverses the scroll.
     */
    override fun onHeaderEditTextClick(view: View) {
        setFocusViewInfo(true)
        if (!mBrandHeaderView.isShown) {
            listView.smoothScrollBy(mHeaderHeight, 1)
            mNeedReset = true
        }
    }

    override fun clickIndexScroll(groupPosition: Int) {
        mClickIndexScroll = true
        attachHeader()
        // Posted so it runs after the index jump, then pulls the list back by one header height.
        listView.post({ listView.smoothScrollBy(-mHeaderHeight, 10) })
    }

    override fun onClickSrcoll(groupPosition: Int) {

    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        // An index jump can fire onScroll calls that detach the header, so it is re-pinned once
        // scrolling stops.
        if (mClickIndexScroll && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mClickIndexScroll = false
            listView.post { attachHeader() }
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (mHeaderSwitch) {
            // Pin the fixed header once the scrolling header is more than half hidden
            val mOveHeaderHeight = mMoveBrandHeaderView.height
            // Example: with a height of 100, a bottom of 60 is above 51, so while the header row
            // is first the pinned copy is hidden. A bottom of 40 pins it instead.
            if (mMoveBrandHeaderView.bottom > mOveHeaderHeight / 2 + 1 && firstVisibleItem <= 0) {
                detachHeader()
            } else {
                attachHeader()
            }
        }
    }

    private fun attachHeader() {
        mBrandHeaderView.visibility = View.VISIBLE
        mBrandHeaderView.showSearchHeader()
        mAttachHeader = true
    }

    private fun detachHeader() {
        mBrandHeaderView.visibility = View.GONE
        mAttachHeader = false
    }

    /**
     * Dismisses the progress dialog and seeds a new adapter with the selection received from the
     * intent.
     */
    internal fun onHandleResult(
        groups: List<MutPair<String, List<SearchBrandStore>>>,
        hasRecommend: Boolean
    ) {
        ProgressDialogHelper.dismissDialog()
        adapter = SearchFilterBrandAdapter(MAX_SELECT, ONE_LINE_GRIDS, hasRecommend, groups) { item, chose ->
            onGridChoseChanged(item, chose)
        }.setSelectBrands(selectedBrand)
        listView.setAdapter(adapter)
        expandGroup()
    }

    /**
     * The item and flag are not read. The adapter's full set is taken instead, which covers any
     * case where the adapter refused the change.
     */
    private fun onGridChoseChanged(item: SearchBrandStore, chose: Boolean) {
        selectedBrand = adapter.getSelectBrands()
        updateSelectTip()
    }

    /**
     * Expands every group so that the list shows as one flat, scrollable index.
     */
    private fun expandGroup() {
        val groupCount = adapter.groupCount
        for (i in 0 until groupCount) {
            listView.expandGroup(i)
        }
    }

    /**
     * With no selection the reset button is disabled and the bar hidden. Otherwise the bar shows
     * each brand's toString joined by commas.
     */
    private fun updateSelectTip() {
        if (selectedBrand.isEmpty()) {
            reset_btn.isEnabled = false
            selected_tips.text = null
            selected_tips_layout.visibility = View.GONE
        } else {
          reset_btn.isEnabled = true
            selected_tips.text = selectedBrand.joinToString(",")
            selected_tips_layout.visibility = View.VISIBLE
        }
    }

    /**
     * With true, the suggest view gets the adapter's groups, the current selection and its
     * callbacks. With false, it is emptied and its callbacks cleared.
     */
    private fun setFocusViewInfo(focus: Boolean) {
        if (focus) {
            listView.visibility = View.VISIBLE
            suggestView.apply {
                groups = adapter.groups
                choseBrands = adapter.getSelectBrands()
                visibility = View.VISIBLE
                onSuggestGoBack = View.OnClickListener {
                    visibility = View.GONE
                    resetHeader()
                }
                onSuggestItemClick = { item, choseEnable ->
                    this@SearchFilterBrandActivity.onSuggestItemClick(item, choseEnable)
                }
                showSoftInput()
            }
        } else {
            listView.visibility = View.GONE
            suggestView.apply {
                groups = emptyList()
                choseBrands = emptySet()
                visibility = View.GONE
                onSuggestGoBack = null
                onSuggestItemClick = null
            }
        }
    }

    /**
     * Back closes the suggest view first, and only leaves the activity when that view is not
     * shown.
     */
    override fun onBackPressed() {
        if (suggestView.isShown) {
            suggestView.visibility = View.GONE
            resetHeader()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The flag is cleared every time, so a second call does not scroll again.
     */
    private fun resetHeader() {
        if (mNeedReset) {
            listView.smoothScrollBy(-mHeaderHeight, 1)
        }
        mNeedReset = false
    }

    /**
     * Only an item allowed to be chosen changes the selection. The suggest view closes and the
     * header is restored in both cases.
     */
    internal fun onSuggestItemClick(item: SearchBrandStore, choseEnable: Boolean) {
        if (choseEnable) {
            adapter.setSelectBrand(item)
            selectedBrand = adapter.getSelectBrands()
            updateSelectTip()
        }
        suggestView.visibility = View.GONE
        resetHeader()
    }

    /**
     * True when at least one brand is selected.
     */
    private fun getHasChoseCondition(): Boolean {
        return !selectedBrand.isEmpty()
    }

}
