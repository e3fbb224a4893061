/*
 * Provides a brand search panel: text typed into the search field filters the brand stores held in
 * groups, and the matches are shown as a selectable list. Each text change runs doSearch, which
 * filters by Chinese name or pinyin, updates the adapter and switches between the list and a
 * lazily inflated empty view. Selection marks come from choseBrands, which callers keep up to date
 * through onSuggestItemClick. onFinishInflate must run before any other method, since it binds the
 * lateinit child views and attaches the adapter.
 */
package com.jalsalia.vswxk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.image.FrescoHelper
import res.LayoutIds
import res.ViewIds

import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.ToastUtils
import com.jalsalia.vswxk.adapter.ChooseGridAdapter
import com.jalsalia.vswxk.base.utils.SortUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.SearchBrandStore
import com.jalsalia.vswxk.utils.MutPair

class SearchFilterBrandSuggestView : RelativeLayout, View.OnClickListener {
    private lateinit var recyclerView: RecyclerView
    private var emptyView: View? = null
    private lateinit var btn_search: TextView
    private lateinit var et_search: EditText
    private lateinit var del_searchword: View
    var onSuggestGoBack: OnClickListener? = null
    /**
     * The constructor arguments are set once here, while maxSelect is changed again in
     * onFinishInflate and through the public maxSelect property.
     */
    private val adapter: ChooseGridAdapter<SearchBrandStore> = ChooseGridAdapter<SearchBrandStore>(
        showMoreView = false,
        maxGrid = Int.MAX_VALUE,
        showHeaderView = false,
        foldEnable = false,
        layoutGrid = LayoutIds.chooseGridItem,
    ).also { it.maxSelect = Integer.MAX_VALUE }
    private var localReadPinYin = false
    /**
     * Each pair's second value is a list of brands, and filterByInput flattens every group's list
     * in order, so a brand listed in two groups appears twice in the results.
     */
    var groups: List<MutPair<String, List<SearchBrandStore>>> = emptyList()
    /**
     * Read both for drawing the chosen mark and for counting against maxSelect; this view never
     * changes it itself.
     */
    var choseBrands: Set<SearchBrandStore> = emptySet()
    var onSuggestItemClick: ((SearchBrandStore, Boolean) -> Unit)? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Delegates to the adapter, so a value set here replaces the one set in onFinishInflate only
     * if it is assigned after inflation.
     */
    var maxSelect: Int
        get() = adapter.maxSelect
        set(value) {
            adapter.maxSelect = value
        }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.goBack -> {
                onSuggestGoBack?.onClick(v)
            }

            ViewIds.btnSearch -> {
                doSearch(et_search.editableText)
            }

            ViewIds.delSearchword -> {
                // Clearing the text also triggers the text watcher, which runs doSearch with empty
                // input.
                et_search.setText("")
                showSoftInput()
                recyclerView.visibility = View.GONE
                showEmptyView(false)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(ViewIds.goBack)?.setOnClickListener(this)
        et_search = findViewById(ViewIds.etSearch)
        del_searchword = findViewById(ViewIds.delSearchword)
        btn_search = findViewById(ViewIds.btnSearch)
        btn_search.setOnClickListener(this)
        del_searchword.setOnClickListener(this)
        recyclerView = findViewById(ViewIds.brandList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Replaces the Int.MAX_VALUE set when the adapter was built.
        adapter.maxSelect = 444
        adapter.onGridViewBind = this::onGridViewBind
        adapter.onGridChoseChanged = this::onGridChoseChanged
        recyclerView.adapter = adapter
        // Attached last, so the watcher can only fire once the list and buttons above are bound.
        et_search.addTextChangedListener(textWatcher)
    }

    /**
     * Returns true only when new is true and either old is false or choseBrands has fewer than
     * maxSelect entries. For example, with maxSelect 3, three chosen brands and old true, the
     * toast is shown. Every other case, including new false, shows the toast, reports false to
     * onSuggestItemClick and returns false.
     */
    private fun onGridChoseChanged(
        item: SearchBrandStore,
        old: Boolean,
        new: Boolean,
        adapter: ChooseGridAdapter<SearchBrandStore>
    ): Boolean {
        if (new) {
            if (!old || choseBrands.size < maxSelect) {
                onSuggestItemClick?.invoke(item, new)
                return true
            }
        }
        ToastUtils.showToast("最多选中${adapter.maxSelect}个")
        onSuggestItemClick?.invoke(item, false)
        return false
    }

    private fun onGridViewBind(
        holder: RecyclerView.ViewHolder,
        item: SearchBrandStore,
        isChose: Boolean
    ): Boolean {
        holder.itemView.run {
            findViewById<VipImageView>(ViewIds.brandLogo).run {
                if (!TextUtils.isEmpty(item.logo)) {
                    FrescoHelper
                        .urlRequest(item.logo)
                        .options()
                        .setMode(3)
                        .build()
                        .into(this)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            findViewById<TextView>(ViewIds.brandName).run {
                text = item.name
            }
            setBackgroundResource(0)
            // Uses choseBrands rather than the isChose argument, so the mark follows the caller's
            // set.
            findViewById<View>(ViewIds.choseMark)
                .visibility = if (choseBrands.contains(item)) View.VISIBLE else View.GONE

        }
        return true
    }

    /**
     * Every visibility change resets the panel, clearing the query (which hides the list through
     * the watcher), resetting the button colour and emptying the adapter; the keyboard is hidden
     * only when the panel is not visible.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        et_search.setText("")
        setSearchButtonViewInfo("")
        adapter.clean(true).notifyDataSetChanged()
        if (visibility != View.VISIBLE) {
            hideSoftInput()
        }
    }

    fun showSoftInput() {
        // Posted so the request runs on a later pass of the message queue; any exception is
        // swallowed.
        post {
            try {
                val service = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (service is InputMethodManager) {
                    service.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun hideSoftInput() {
        try {
            if (et_search != null) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    et_search.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                // Focus returns to the field after the keyboard is hidden.
                et_search.requestFocus()
            }
        } catch (e: Exception) {
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            doSearch(s)
        }
    }

    /**
     * Shared by the text watcher and the search button, so both paths filter the same way.
     */
    private fun doSearch(s: Editable?) {
        if (s == null || s.isEmpty()) {
            //清掉过滤项目
            emptyView?.visibility = View.GONE
            recyclerView.visibility = View.GONE
            setSearchButtonViewInfo("")
        } else {
            setSearchButtonViewInfo(s.toString())
            val searchStr = s.toString()
            // Only warns: the search still runs when the text is too wide.
            checkKeywordLength(searchStr)
            val filtered = filterByInput(searchStr)
            adapter.update(filtered)
            //显示查询结果或顯示空列表提示
            if (filtered.isEmpty()) {
                recyclerView.visibility = View.GONE
                showEmptyView(true)
            } else {
                recyclerView.visibility = View.VISIBLE
                showEmptyView(false)
            }
        }
    }

    private fun checkKeywordLength(searchStr: String) {
        val paint = et_search.paint
        paint.textSize = et_search.textSize
        // Measured with the field's own paint and text size, then compared with the field's
        // measured width in pixels.
        val textWidth = paint.measureText(searchStr)
        if (textWidth > et_search.measuredWidth) {
            ToastUtils.showToast("输入品牌名过长，请重新输入")
        }
    }

    private fun setSearchButtonViewInfo(text: String) {
        val isEmptyContent = TextUtils.isEmpty(text)
        del_searchword.visibility = if (isEmptyContent) View.GONE else View.VISIBLE
        val color = if (isEmptyContent) "#CACCD2" else "#222222"
        btn_search.setTextColor(Color.parseColor(color))
    }

    //过滤操作
    private fun filterByInput(searchStr: String): MutableList<SearchBrandStore> {
        // Matching is case-sensitive substring search. A query with any character from the blocks
        // listed in isChinese, full-width forms and general punctuation included, is matched
        // against the name; otherwise it is matched against the pinyin, so "li" keeps a store
        // whose pinyin contains "li".
        val context = BaseApplication.getAppContext()
        val containsChinese = containsChinese(searchStr)
        return groups.flatMap {
            it.second.orEmpty()
        }.filter {
            if (containsChinese) {
                (it.name?.contains(searchStr)) ?: false
            } else {
                // A name is translated only when localReadPinYin is true and the stored pinyin is
                // empty; otherwise a null pinyin becomes an empty string and matches only an empty
                // query, which doSearch never passes.
                val pinyin = if (localReadPinYin && TextUtils.isEmpty(it.pinyin)) {
                    SortUtils.translateText(context, it.name).orEmpty()
                } else {
                    it.pinyin.orEmpty()
                }
                pinyin.contains(searchStr)
            }
        }.toMutableList()
    }

    /**
     * 检查是否包含中文字符
     */
    private fun containsChinese(str: String): Boolean {
        // Returns true at the first matching character, so a single such character anywhere
        // switches to name matching.
        val chars = str.toCharArray()
        for (char in chars) {
            if (isChinese(char)) return true
        }
        return false
    }

    /**
     * 判断是否是中文字符（包括中文标点、全角字符等）
     */
    private fun isChinese(char: Char): Boolean {
        val ub = Character.UnicodeBlock.of(char)
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
    }

    private fun showEmptyView(show: Boolean) {
        // The stub is inflated on the first request to show; the inflated view starts visible and
        // gets its text once. Later calls only toggle visibility, and a request to hide before
        // inflation does nothing.
        if (emptyView == null && show) {
            emptyView = findViewById<ViewStub>(ViewIds.emptyStub)?.inflate()
            emptyView
                ?.findViewById<TextView>(ViewIds.emptyText)
                ?.also {
                    it.text = "未找到该品牌"
                }
        } else {
            emptyView?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }


}
