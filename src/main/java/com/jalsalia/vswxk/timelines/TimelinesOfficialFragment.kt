/*
 * Shows a tab strip of official timeline channels and one paged list per channel, using a
 * LoadingLayout4Home for the loading, error, empty and content states. loadData shows the loading
 * state and then calls getPGCTabContents. That call asks MainController for the tab model and, on
 * success, builds one TimelinesUpdateListFragment per tab, binds them to the ViewPager, links the
 * TabLayout to it and gives each tab a custom view. Tapping retry in the error state shows a
 * progress dialog and fetches again; each callback path dismisses that dialog. refresh passes a
 * refresh request on to whichever child page is visible.
 */
package com.jalsalia.vswxk.timelines

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.synerel.sdk.api.BaseApiCallback
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.reponse.PgcTabModel
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.timelines.item.view.TimelinesOfficialTabView
import resources.Ids
import resources.Layouts

class TimelinesOfficialFragment : BaseCommonFragment() {

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun initListener() {
    }

    override fun initView(rootView: View?) {
    }

    /**
     * The three views are looked up lazily from mRootView, so they can only be touched once the
     * root view exists; loadData checks this before showing the loading state.
     */
    private val tabLayout: TabLayout by lazy {
        mRootView.findViewById(Ids.tab_layout)
    }

    private val viewPager: ViewPager by lazy {
        mRootView.findViewById(Ids.view_pager)
    }

    private val loadingLayout: LoadingLayout4Home by lazy {
        mRootView.findViewById<LoadingLayout4Home>(Ids.loading_layout).apply {
            showBackBtn(false)
            setOnRetryClickListener {
                ProgressDialogHelper.showDialog(fragmentActivity)
                getPGCTabContents()
            }
        }
    }

    private fun getPGCTabContents() {
        // A fresh adapter and page list are built on every fetch, so a retry replaces the previous
        // pages rather than adding to them.
        val adapter = NewHomeFragViewPagerAdapter(childFragmentManager)
        val fragments = mutableListOf<Pair<Fragment, String>>()

        MainController.getPGCTabContents(object : BaseApiCallback() {
            override fun onFailed(apiStatus: VipAPIStatus?) {
                ProgressDialogHelper.dismissDialog()
                loadingLayout.showError(apiStatus?.code ?: 0)
            }

            override fun onNetWorkError(apiStatus: VipAPIStatus?) {
                ProgressDialogHelper.dismissDialog()
                loadingLayout.showError(apiStatus?.code ?: 0)
            }

            override fun onSuccess(result: Any?, from: Int, traceId: String?) {
                ProgressDialogHelper.dismissDialog()
                // Results with any origin value other than 1 are ignored, after the dialog has
                // already been dismissed.
                if (from != 1) return
                if (!FragmentUtils.isActive(this@TimelinesOfficialFragment, fragmentActivity)) return

                if (result is PgcTabModel) {
                    // If tabList is null, no pages are built but the content state is still shown;
                    // the empty state appears only when the result is not a PgcTabModel.
                    result.tabList?.forEach {
                        val fragment = TimelinesUpdateListFragment()
                        fragment.arguments = Bundle().apply {
                            putString("sceneType", "1")
                            putString("groupType", "0")
                            putString("groupId", it.module)
                        }
                        fragments.add(Pair(fragment, it.moduleName ?: ""))
                    }

                    adapter.setPages(fragments)
                    viewPager.adapter = adapter
                    tabLayout.setupWithViewPager(viewPager)
                    // Keeps every page alive offscreen; with 4 tabs the limit is 4. With no tabs
                    // the value is 0, which ViewPager raises to its default of 1.
                    viewPager.offscreenPageLimit = fragments.size

                    result.tabList?.let {
                        it.forEachIndexed { index, data ->
                            val tabView = TimelinesOfficialTabView(requireContext())
                            tabView.setGravity(Gravity.CENTER)
                            val tab = tabLayout.getTabAt(index)
                            if (tab != null) {
                                tab.customView = tabView
                                // The first tab gets 12dp on the left, the last gets 12dp on the
                                // right, and every tab gets 8dp on the right otherwise and 12dp at
                                // the bottom. With 3 tabs this gives (12,8), (0,8), (0,12). A
                                // single tab takes the index-0 branch, so it ends with 8dp on the
                                // right.
                                if (index == 0) {
                                    tab.view.setPadding(DensityUtils.dip2px(12), 0, DensityUtils.dip2px(8), DensityUtils.dip2px(12))
                                } else if(index == it.size - 1){
                                    tab.view.setPadding(DensityUtils.dip2px(0), 0, DensityUtils.dip2px(12), DensityUtils.dip2px(12))
                                } else {
                                    tab.view.setPadding(DensityUtils.dip2px(0), 0, DensityUtils.dip2px(8), DensityUtils.dip2px(12))
                                }
                            }
                            tabView.text = data.moduleName
                        }
                    }
                    loadingLayout.showContent()
                } else {
                    loadingLayout.showEmpty()
                }
            }
        })
    }

    /**
     * Calls onComplete exactly once here unless the current page is a TimelinesUpdateListFragment;
     * in that case the callback is handed to the page's onRefresh instead.
     */
    fun refresh(onComplete: (() -> Unit)? = null) {
        if (!isAdded || mRootView == null) {
            onComplete?.invoke()
            return
        }
        val adapter = viewPager.adapter as? NewHomeFragViewPagerAdapter
        val fragment = adapter?.fragmentAt(viewPager.currentItem)
        if (fragment != null) {
            if (fragment is TimelinesUpdateListFragment) {
                fragment.onRefresh(onComplete)
            } else {
                onComplete?.invoke()
            }
        } else {
            onComplete?.invoke()
        }
    }

    override fun provideLayoutResId(): Int {
        return Layouts.fragment_timelines_official
    }

    override fun isCancelPreloadData(): Boolean = true


    /**
     * 具体的数据加载过程
     */
    override fun loadData() {
        if (mRootView != null) {
            loadingLayout.showLoading()
        }
        getPGCTabContents()
    }
}
