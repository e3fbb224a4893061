/*
 * Shows suggestion words for the keyword passed to search() in a RecyclerView, and shows either
 * this view or an outside scrollView depending on whether any words came back. At most one
 * SearchManager.suggestWords request runs at a time. A keyword that arrives while one is running
 * is parked as the single candidate, and each newer keyword replaces it. When a response comes
 * back, its callback first sends the parked candidate. It then switches the visible view, logs an
 * exposure event and hands the list to the adapter.
 */
package com.jalsalia.vswxk.promotion.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jalsalia.vswxk.adapter.SearchSuggestWordsAdapter
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.manager.SearchManager
import com.jalsalia.vswxk.main.model.reponse.SuggestWordsResult
import com.jalsalia.vswxk.utils.KeyboardUtils
import app.res2.ResourceIds2

class SearchSuggestMountView : RelativeLayout {
    private lateinit var recyclerView: RecyclerView

    private val adapter: SearchSuggestWordsAdapter by lazy { SearchSuggestWordsAdapter() }

    /**
     * Shown when there are no suggestions and hidden when there are, always the opposite of this
     * view; if it is null, only this view is toggled.
     */
    var scrollView: View? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * True from the moment doSearch sends a request until its callback runs.
     */
    private var searching: Boolean = false
    /**
     * Holds at most one queued keyword; an empty string means nothing is queued.
     */
    private var candidateSearchWord: String = ""
    /**
     * The keyword of the last request sent, which may still be running; search() uses it to drop
     * repeats.
     */
    var lastSearchWord = ""

    /**
     * Replaced by each response's tid, or by an empty string when the response has none.
     */
    var tid: String? = ""

    /**
     * Clears the candidate before calling doSearch, so a later callback cannot send the same word
     * twice; returns whether a request was sent.
     */
    private fun doCandidateSearch(): Boolean {
        if (candidateSearchWord.isNotEmpty()) {
            Log.i(SearchSuggestMountView::class.java.simpleName, "doCandidateSearch:$candidateSearchWord....")
            val searchWord = candidateSearchWord
            candidateSearchWord = ""
            doSearch(searchWord)
            return true
        }
        return false
    }

    private fun doSearch(content: String) {
        lastSearchWord = content
        searching = true
        Log.i(SearchSuggestMountView::class.java.simpleName, "doSearch:$content....")
        SearchManager.suggestWords(content) { response, status ->
            val result = response as? SuggestWordsResult
            Log.i(SearchSuggestMountView::class.java.simpleName, "doSearch:$content.!!")
            searching = false
            // The queued word goes out before this response is shown, so its own result arrives in
            // a later callback and replaces this list.
            doCandidateSearch()
            // The empty state is the default; it is turned off only for a SuggestWordsResult with
            // a null status and a non-empty list.
            showEmptyView(true)
            val list: List<SuggestWordsResult.SuggestWordResult> = if (result != null && status == null) {
                if (!result.list.isNullOrEmpty()) {
                    showEmptyView(false)
                    result.list
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
            tid = result?.tid ?: ""
            // Sent even when the list is empty, in which case suggests and adcode are empty
            // strings.
            sendExposeCp(content, list, tid)
            adapter.updateWords(content, list)
        }
    }

    private fun sendExposeCp(content: String, words: List<SuggestWordsResult.SuggestWordResult>, tid: String?) {
        val prop = JsonObject().apply {
            addProperty("content", content)
            addProperty("mr", StringUtils.defaultZero(tid))
            addProperty("sr", "0")
            // For the words "a" and "b" this gives "a,b"; adcode comes from the first word only.
            addProperty("suggests", words.joinToString(",") { it.word })
            addProperty("adcode", words.getOrNull(0)?.adCode ?: "")
        }
        CpTracker.logEventWithParams("active_weixiangke_suggest_expose", prop)
    }

    private fun showEmptyView(visible: Boolean) {
        if (visible) {
            scrollView?.isVisible = true
            isVisible = false
        } else {
            scrollView?.isVisible = false
            isVisible = true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()

        recyclerView = findViewById(ResourceIds2.suggestRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Returns false, so the list still scrolls and its items still get clicks after the
        // keyboard is hidden.
        recyclerView.setOnTouchListener { _, _ ->
            KeyboardUtils.hideKeyboardForActivity(AppContext.getInstance().currentActivity)
            false
        }
    }

    /**
     * If "a" is running, search("ab") queues "ab" and search("abc") replaces it. Calling
     * search("a") again while "a" runs clears the queue. Once nothing is running, a word equal to
     * lastSearchWord is ignored.
     */
    fun search(keyword: String) {
        if (!lastSearchWord.equals(keyword) && !candidateSearchWord.equals(keyword)) {
            if (!searching) {
                candidateSearchWord = ""
                doSearch(keyword)
            } else {
                candidateSearchWord = keyword
            }
        } else if (searching && lastSearchWord.equals(keyword)) {
            candidateSearchWord = ""
        }
    }

    /**
     * Returns this view so calls can be chained.
     */
    fun setOnSearchSuggestWordClick(l: (SuggestWordsResult.SuggestWordResult) -> Unit): SearchSuggestMountView {
        adapter.setOnItemClickListener(l)
        return this
    }
}
