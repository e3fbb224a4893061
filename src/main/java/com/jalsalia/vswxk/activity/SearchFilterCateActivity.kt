/*
 * A category filter screen. It reads the current selection and lists of second-level and
 * third-level categories from intent extras. While a progress dialog shows, it groups the
 * third-level items under their parents in a coroutine, then builds one three-column grid per
 * non-empty group. Grid taps pass through onCategoryChoseChanged, which edits selectedCategory up
 * to MAX_SELECT and refreshes the tip line. Confirm returns that set as a RESULT_OK extra under
 * the same key it was read from, and cancel just finishes. initView must assign the tip views
 * before initData runs, because updateSelectTip dereferences them.
 */
package com.jalsalia.vswxk.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.AnimRes
import res.ResourceDimens
import res.ResourceIds
import res.ResourceLayouts
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.CoroutineExt
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.adapter.ChooseGridAdapter
import com.jalsalia.vswxk.adapter.decoration.ItemDecorationChooseGrid
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.model.entity.CategoryInfo
import com.jalsalia.vswxk.utils.setDeepCopy
import java.io.Serializable

class SearchFilterCateActivity : BaseCommonActivity(), View.OnClickListener {

    /**
     * Assigned in initView; reading any of these before then throws because they are lateinit.
     */
    private lateinit var selected_tips_layout: ViewGroup
    private lateinit var selected_tips: TextView
    private lateinit var category_container: ViewGroup
    /**
     * Empty until the async grouping in handleData completes.
     */
    private var categoryTree: Map<CategoryInfo, List<CategoryInfo>> = emptyMap()

    /**
     * The live selection: filled from the intent in handleData, edited by grid callbacks and
     * returned as-is on confirm.
     */
    private val selectedCategory = mutableSetOf<CategoryInfo>()

    private val hasChoseCondition: Boolean
        get() = selectedCategory.isNotEmpty()

    /**
     * The exit transition is applied after super.finish. A failure to apply it is ignored, so the
     * screen still closes.
     */
    override fun finish() {
        super.finish()
        try {
            overridePendingTransition(0, AnimRes.exitAnim)
        } catch (e: Exception) {
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData(savedInstanceState: Bundle?) {
        // The local set shadows the field. A missing extra or a value of another type falls back
        // to an empty collection, but the cast checks only the collection type, not the element
        // type.
        val selectedCategory: Set<CategoryInfo> = (intent.getSerializableExtra("selected_categories") as? MutableSet<CategoryInfo>) ?: mutableSetOf()
        val secondCategories: List<CategoryInfo> = (intent.getSerializableExtra("second_categories") as? MutableList<CategoryInfo>) ?: emptyList()
        val thirdCategories: List<CategoryInfo> = (intent.getSerializableExtra("third_categories") as? MutableList<CategoryInfo>) ?: emptyList()
        // The field is still empty here, so this call hides the tip until the async callback
        // refreshes it.
        updateSelectTip()
        handleData(secondCategories, thirdCategories, selectedCategory)
    }

    private fun handleData(secondCategories: List<CategoryInfo>, thirdCategories: List<CategoryInfo>,
                           selectedCategory: Set<CategoryInfo>) {
        // The dialog shown here is dismissed only by the finish lambda passed to await below.
        ProgressDialogHelper.showDialog(this)
        val cex = CoroutineExt
        val deferred = cex.async {
            // The intent selection and the field are both passed to setDeepCopy before grouping.
            // The tip refresh and the pre-selection in the callback then read the field, not the
            // local set.
            setDeepCopy(selectedCategory, this@SearchFilterCateActivity.selectedCategory)
            return@async createCateTree(secondCategories, thirdCategories)
        }
        cex.await(deferred, { thirdCategoryCateMap ->
            updateSelectTip()
            this.categoryTree = thirdCategoryCateMap
            // The tree is stored before the grids are built, and each grid is pre-selected from
            // this activity's field.
            showCategories(categoryTree, createSelectCateTree(categoryTree, this.selectedCategory))
        }, finish = {
            ProgressDialogHelper.dismissDialog()
        })
    }

    override fun initListener() {
        (findViewById<View>(ResourceIds.cancel)).setOnClickListener(this)
        (findViewById<View>(ResourceIds.confirm)).setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Scales the layout against the same 375 base used for the sizes in the companion object.
        DensityUtils.scaleViewTreeByColumns(mRootView, 375, true)

        selected_tips_layout = (mRootView.findViewById<ViewGroup>(ResourceIds.selected_tips_layout))
        selected_tips = (selected_tips_layout.findViewById<TextView>(ResourceIds.selected_tips))
        category_container = (mRootView.findViewById<ViewGroup>(ResourceIds.category_container))
    }

    override fun provideLayoutResId(): Int = ResourceLayouts.layout_search_filter_cate

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.cancel -> {
                finish()
            }
            ResourceIds.confirm -> {
                val result = Intent().apply {
                    // The cast holds because mutableSetOf creates a LinkedHashSet, which is
                    // Serializable.
                    putExtra("selected_categories", selectedCategory as Serializable)
                }
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }

    /**
     * For each second-level category, collects the third-level items whose pid equals its
     * categoryId, scanning the whole third list once per parent. For example, with parents A (id
     * 1) and B (id 2) and children x (pid 1), y (pid 1) and z (pid 3), the result is {A:[x,y],
     * B:[]} and z is dropped. Parents with no children still get an empty list. Equal parents
     * share one list and receive the children again. The map keeps insertion order, so grids
     * follow the order of secondCategories.
     */
    private fun createCateTree(secondCategories: List<CategoryInfo>,
                               thirdCategories: List<CategoryInfo>): Map<CategoryInfo, List<CategoryInfo>> {
        val thirdCategoryCateMap = mutableMapOf<CategoryInfo, MutableList<CategoryInfo>>()
        secondCategories.forEach { cate ->
            val secondCateId = cate.categoryId
            val thirds = (thirdCategoryCateMap[cate] ?: mutableListOf<CategoryInfo>().also {
                thirdCategoryCateMap[cate] = it
            })
            thirdCategories.forEach {
                if (secondCateId == it.pid) {
                    thirds.add(it)
                }
            }
        }
        return thirdCategoryCateMap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Orientation is not forced on Android 8.0 (API 26)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun createRecyclerView(): RecyclerView {
        val recyclerView = RecyclerView(this)
        // Every grid uses ONE_LINE_GRIDS (3) columns. The fold threshold PROPS_FOLD_LINE *
        // ONE_LINE_GRIDS is 0.
        recyclerView.layoutManager = ChooseGridAdapter.newLayoutManager(true, ONE_LINE_GRIDS)
        val adapter = ChooseGridAdapter<CategoryInfo>(showHeaderView = true,
                foldGrid4Shirk = PROPS_FOLD_LINE * ONE_LINE_GRIDS,
                oneLineGridCount = ONE_LINE_GRIDS,
                layoutGrid = ResourceLayouts.layout_grid_choose_expand).apply {
            this.maxSelect = MAX_SELECT
            this.headerViewHeight = SearchFilterCateActivity.headerViewHeight
            this.gridLineHeight = SearchFilterCateActivity.gridLineHeight
        }
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The first grid in each line gets double the side inset.
        recyclerView.addItemDecoration(ItemDecorationChooseGrid(0, lineBottomSpace,
                leftSpace, leftSpace, 0, lastLineBottomSpace, true,
                gridFirstInLineLeftSpace = (leftSpace * 2)))
        recyclerView.adapter = adapter
        // Each new grid is appended to the container, so groups stack in the order showCategories
        // creates them.
        category_container.addView(recyclerView, lp)
        return recyclerView
    }

    /**
     * Maps a parent's categoryId to its selected children, adding an entry only when at least one
     * child is selected. For example, with {A:[x,y], B:[z]} and selection {y}, the result is {A's
     * id:{y}}. Selected items outside every group are not pre-selected but remain in the field.
     */
    private fun createSelectCateTree(thirdCategoryCate: Map<CategoryInfo, List<CategoryInfo>>,
                                     selectedCate: Set<CategoryInfo>): Map<String, Set<CategoryInfo>> {
        val selectCateTree = mutableMapOf<String, MutableSet<CategoryInfo>>()
        thirdCategoryCate.forEach {
            val secondCategory = it.key
            val thirdCategories = it.value
            if (thirdCategories.isNotEmpty()) {
                var thirdSelected: MutableSet<CategoryInfo>? = null
                thirdCategories.forEach {
                    if (selectedCate.contains(it)) {
                        if (thirdSelected == null) {
                            thirdSelected = mutableSetOf()
                            selectCateTree[secondCategory.categoryId] = thirdSelected!!
                        }
                        thirdSelected?.add(it)
                    }
                }
            }
        }
        return selectCateTree
    }

    private fun showCategories(thirdCategoryCate: Map<CategoryInfo, List<CategoryInfo>>,
                               selectCate: Map<String, Set<CategoryInfo>>) {
        if (thirdCategoryCate.size > 0) {
            var isFirst = true
            thirdCategoryCate.forEach {
                val secondCateId = it.key.categoryId
                val thirdCategories = it.value
                if (thirdCategories.isNotEmpty()) {
                    val recyclerView = createRecyclerView()
                    (recyclerView.adapter as? ChooseGridAdapter<CategoryInfo>)?.apply {
                        this.onGridChoseChanged = this@SearchFilterCateActivity::onCategoryChoseChanged
                        this.onAdjustHeight = this@SearchFilterCateActivity::onAdjustHeight
                        selectCate[secondCateId]?.let { selected ->
                            if (selected.isNotEmpty()) {
                                this.setSelectedGrids(selected)
                            }
                        }
                        // Only the first non-empty group starts expanded.
                        this.expand = isFirst
                        if (isFirst) isFirst = false
                        this.foldEnable = true
                        this.recyclerView = recyclerView
                        this.tag = secondCateId
                        this.headerTitle = it.key.name
                        update(it.value)
                        recyclerView.visibility = View.VISIBLE
                    }
                }
            }
            category_container.visibility = View.VISIBLE
        } else {
            category_container.visibility = View.GONE
        }
    }

    /**
     * Because PROPS_FOLD_LINE is 0, any positive line count adds bottomExcessSpace. For example,
     * with a height of 300, 2 lines, a last-line space of 20 and a line space of 10, the result is
     * 310.
     */
    private fun onAdjustHeight(oldHeight: Int, lines: Int): Int {
        return if (lines <= PROPS_FOLD_LINE) {
            oldHeight
        } else {
            oldHeight + bottomExcessSpace
        }
    }

    /**
     * Items are joined with their toString values. An empty selection clears the text and hides
     * the whole layout.
     */
    private fun updateSelectTip() {
        if (selectedCategory.isEmpty()) {
            this.selected_tips.text = null
            this.selected_tips_layout.visibility = View.GONE
        } else {
            this.selected_tips.text = selectedCategory.joinToString(",")
            this.selected_tips_layout.visibility = View.VISIBLE
        }
    }

    /**
     * When choseEnable is true, a deselection is always accepted and a selection is accepted only
     * while fewer than MAX_SELECT (20) items are chosen. For example, with 20 already selected, a
     * new pick returns false and shows the toast. Returning false also shows the toast when
     * choseEnable is false, even for a deselection. The toast count comes from adapter.maxSelect,
     * which createRecyclerView sets to MAX_SELECT.
     */
    private fun onCategoryChoseChanged(item: CategoryInfo, chose: Boolean, choseEnable: Boolean, adapter: ChooseGridAdapter<CategoryInfo>): Boolean {
        if (choseEnable && (!chose || selectedCategory.size < MAX_SELECT)) {
            if (chose) {
                selectedCategory.add(item)
            } else {
                selectedCategory.remove(item)
            }
            updateSelectTip()
            return true
        } else {
            ToastUtils.showToast("最多选中${adapter.maxSelect}个")
            return false
        }
    }

    companion object {
        private const val ONE_LINE_GRIDS = 3
        private const val PROPS_FOLD_LINE = 0
        private const val MAX_SELECT = 20
        /**
         * Read when the companion object first initializes, so the application context must
         * already be available.
         */
        private val appResources = BaseApplication.getAppContext().resources
        private val density = DensityUtils.getDensity()
        /**
         * Each dimension is converted from pixels to dp by dividing by density, then scaled to
         * pixels against the 375 base.
         */
        private val headerViewHeight =
            DensityUtils.scaleIntToPx(appResources.getDimension(ResourceDimens.header_view_height) / density, 375)
        private val lineBottomSpace =
            DensityUtils.scaleIntToPx(appResources.getDimension(ResourceDimens.line_bottom_space) / density, 375)
        private val leftSpace =
            (lineBottomSpace / 2f).toInt()
        private val lastLineBottomSpace =
            DensityUtils.scaleIntToPx(appResources.getDimension(ResourceDimens.last_line_bottom_space) / density, 375)
        /**
         * Includes lineBottomSpace, so one grid line's height covers its bottom gap.
         */
        private val gridLineHeight =
            DensityUtils.scaleIntToPx(appResources.getDimension(ResourceDimens.grid_line_height) / density, 375) + lineBottomSpace
        /**
         * The extra room the last line needs beyond a normal line gap; onAdjustHeight adds it.
         */
        private val bottomExcessSpace =
            lastLineBottomSpace - lineBottomSpace
    }

}
