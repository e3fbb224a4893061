/*
 * Runs a keyword search over timeline posts and, when the config allows, over circle members, with
 * each kind in its own pager tab. setupViewPager builds the fragments and gives them the intent's
 * keyword as their starting arguments. requestSearch later pushes a newly typed keyword into those
 * same fragments through updateArguments. Both the keyboard search action and the search button
 * call requestSearch, and a text watcher hides the button whenever the text is blank.
 * isFirstLoaded is the only state kept, used to skip logging the first tab-selected callback.
 */
package com.jalsalia.vswxk.timelines

import res.R
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.utils.KeyboardUtils

class TimelinesSearchActivity : BaseCommonActivity() {
    override fun provideLayoutResId(): Int {
        return R.layout.vswxk_timelines_search_activity
    }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tl_layout) }
    private val viewPager by lazy { findViewById<ViewPager>(R.id.vp_pager) }
    private val mSearchEdit by lazy { mRootView.findViewById<EditText>(R.id.et_home_search_edittext) }
    private val mSearchButton by lazy { mRootView.findViewById<View>(R.id.bt_home_search_button) }
    private var isFirstLoaded = false
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarTransparent(window)
        StatusBarHelper.setStatusBarColorCompat(this, Color.TRANSPARENT, true)
        // The fake bar view is sized to the status bar height so content starts below the
        // transparent status bar.
        findViewById<View>(R.id.viewFakeBar).layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        CpPage.enter(CpPage("page_weixiangke_wxq_search_result"))
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupViewPager()
        val extraKeyword = intent?.getStringExtra("keyword")
        // setupViewPager reads the keyword from the intent itself, so the fragments start with it
        // even though the field is filled only afterwards.
        mSearchEdit.setText(extraKeyword)
    }

    override fun initListener() {
        mSearchEdit.inputType = InputType.TYPE_CLASS_TEXT;
        mSearchEdit.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mSearchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requestSearch()
            }
            // Returns true for every editor action, so the field consumes them all, but only
            // IME_ACTION_SEARCH starts a search.
            true
        }
        mSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank includes whitespace-only text, so "  " hides the button even though
                // requestSearch accepts it from the keyboard action.
                if (mSearchEdit.text.toString().isBlank()) {
                    mSearchButton.visibility = View.GONE
                } else {
                    mSearchButton.visibility = View.VISIBLE
                }
            }
        })
        mSearchButton.setOnClickListener {
            // The progress dialog is shown only on the button path; the keyboard search path calls
            // requestSearch without it.
            ProgressDialogHelper.showDialog(this)
            requestSearch()
        }
        findViewById<View>(R.id.ivImageLeft).setOnClickListener {
            finish()
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The first selection callback is skipped; each later one logs the pager's
                // currentItem under "type".
                if (isFirstLoaded) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("type", viewPager.currentItem)

                    EventTracker.logActivityWithParam("active_weixiangke_wxq_search_result_tab_click", jsonObject)
                }
                isFirstLoaded = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            // A tap outside the focused text field hides the keyboard and drops focus; the event
            // is still passed on, so the tapped view receives it too.
            if (view is EditText && !KeyboardUtils.isTouchInsideView(view, ev)) {
                KeyboardUtils.hideKeyboardForView(view)
                view.clearFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun requestSearch() {
        KeyboardUtils.hideKeyboardForActivity(this)
        val keyword = mSearchEdit.text.toString()
        // Only an empty string is refused, after the keyboard has already been hidden.
        if (keyword.isEmpty()) {
            ToastUtils.showLongToast("请输入帖子内容或者推手昵称");
            return
        }
        val adapter = viewPager.adapter
        if (adapter is NewHomeFragViewPagerAdapter) {
            // Each existing page gets a fresh bundle with the keyword; the post list also gets
            // listType SEARCH, but page_type from its first arguments is not sent again.
            for (index in 0 until adapter.count) {
                val fragment = adapter.fragmentAt(index)
                if (fragment != null) {
                    val bundle = Bundle()
                    bundle.putString("keyword", keyword)
                    if (fragment is TimelinesUpdateListFragment) {
                        bundle.putString("listType", "SEARCH");
                        fragment.updateArguments(bundle)
                    }
                    if (fragment is TimelinesSearchUserFragment) {
                        fragment.updateArguments(bundle)
                    }
                }
            }
        }
    }

    private fun setupViewPager() {
        val titles = arrayListOf<Pair<Fragment, String>>()
        //全部
        val allFragment = TimelinesUpdateListFragment().apply {
            arguments = Bundle().apply {
                putString("keyword", intent?.getStringExtra("keyword"))
                putString("listType", "SEARCH")
                putString("page_type", "search_result_page")
            }
        }
        titles.add(Pair(allFragment, "全部"))
        //圈友
        if (TimeLinesConfig.getDataConfig()?.otherInfo?.allowAccessProfile == true) {
            val userFragment = TimelinesSearchUserFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", intent?.getStringExtra("keyword"))
                }
            }
            titles.add(Pair(userFragment, "圈友"))
        }
        // Example: with only the posts tab, titles.size is 1 and the tab strip is hidden; with
        // both tabs it is 2 and the strip is shown.
        if (titles.size <= 1) {
            tabLayout.visibility = View.GONE
        } else {
            tabLayout.visibility = View.VISIBLE
        }
        val adapter = NewHomeFragViewPagerAdapter(supportFragmentManager)
        adapter.setPages(titles)
        viewPager.adapter = adapter
        // Linking the tabs to the pager makes the tabs follow the adapter's pages and keeps tab
        // selection in step with swipes.
        tabLayout.setupWithViewPager(viewPager)
    }
}
