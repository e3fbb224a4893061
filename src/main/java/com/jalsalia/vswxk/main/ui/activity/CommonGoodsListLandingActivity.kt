/*
 * Shows one or more goods-list pages in a ViewPager2 under a collapsible banner header, with a tab
 * strip when there is more than one page. The presenter reads the launching intent on first access
 * and holds the mutable list of page parameters. That list drives the adapter, the tabs, the title
 * changes on swipe and page removal. The page fragments call back through the public setters to
 * fill the banner image, the big title and the title bar. A double click on the title bar sends a
 * reselect to the current page's fragment and expands the app bar.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import click.ClickActions
import app.image.FrescoHelper
import app.share.ui.PageTypeProvider
import res.R
import toast.ToastHelper
import app.albedor.PageTracking

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jalsalia.vswxk.base.ui.widget.TitleBarView
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.ui.adapt.CommonGoodsListLandingFragmentAdapter
import com.jalsalia.vswxk.main.ui.fragment.CommonLandingFragment
import com.jalsalia.vswxk.main.ui.presenter.CommonGoodsListLandingActivityPresenter
import com.jalsalia.vswxk.main.ui.view.CommonGoodsListLandingTabView
import com.jalsalia.vswxk.utils.doubleclick.DoubleClick

class CommonGoodsListLandingActivity : AppropriateMomentActivity(), PageTypeProvider {
    /**
     * Lazy, so parseIntent runs on the first access (the first is in initView), when the intent is
     * already available.
     */
    private val presenter by lazy {
        CommonGoodsListLandingActivityPresenter().apply {
            parseIntent(intent)
        }
    }
    private var titleBarView: TitleBarView? = null
    private var bannerTitleBig: TextView? = null
    private var bannerTitleSmall: TextView? = null
    private var titleImg: VipImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var mAdapter: CommonGoodsListLandingFragmentAdapter? = null
    private var titleLayout: ViewGroup? = null

    /**
     * Kept up to date by pageChangeCallback so the double-click handler knows which page's
     * fragment to look up.
     */
    private var currentPageIndex: Int = 0
    private val pageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPageIndex = position
            }
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_common_goods_list_landing
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBarView = findViewById(R.id.scan_gds_title_bar)
        bannerTitleBig = findViewById(R.id.tv_sycm_title_big)
        bannerTitleSmall = findViewById(R.id.tv_sycm_title_small)
        titleImg = findViewById(R.id.img_top_bar)
        appBarLayout = findViewById(R.id.appbar)
        viewPager = findViewById(R.id.viewpager2)
        tabLayout = findViewById(R.id.tabs)

        initTitle()
        // Throws if the presenter left pageParams null. Exactly one page selects banner mode; zero
        // or several pages select tab mode.
        if (presenter.pageParams!!.size == 1) {
            bannerTitleBig?.visibility = View.VISIBLE
            // scene 9 uses the best-seller banner style
            if (presenter.pageParams!![0].scene != 9) {
                bannerTitleSmall?.visibility = View.VISIBLE
            } else {
                initBastSellerStyle()
            }
            tabLayout?.visibility = View.GONE
        } else {
            bannerTitleBig?.visibility = View.GONE
            bannerTitleSmall?.visibility = View.GONE
            tabLayout?.visibility = View.VISIBLE
        }
        // Each page learns its own index once, here: with three pages, tabPosition becomes 0, 1
        // and 2.
        for (i in 0 until presenter.pageParams!!.size) {
            presenter.pageParams!![i].tabPosition = i
        }
        viewPager?.let {
             mAdapter = CommonGoodsListLandingFragmentAdapter(
                    this, presenter.pageParams!!)
            it.adapter = mAdapter
            // Registered only with several pages. The forced switch sets the page's list title
            // even when it is null or empty, replacing any intent title.
            if (presenter.pageParams!!.size > 1) {
                it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        changeTitleBarTitle(presenter.pageParams?.get(position)?.goodsListTitle, true)
                    }
                })
            }
        }
        viewPager?.registerOnPageChangeCallback(pageChangeCallback)

        if (presenter.pageParams!!.size != 1 && viewPager != null) {
            // Builds a custom tab view for each page. Tab 0 text is end-aligned and tab 1 text is
            // start-aligned, so with two tabs the labels sit toward the centre. Later tabs keep
            // their default gravity.
            TabLayoutMediator(tabLayout!!, viewPager!!, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                val tabView = CommonGoodsListLandingTabView(this@CommonGoodsListLandingActivity)
                tab.customView = tabView
                tabView.text = presenter.pageParams!![position].tabName ?: ""
                when (position) {
                    0 -> {
                        tabView.gravity = Gravity.END
                    }
                    1 -> {
                        tabView.gravity = Gravity.START
                    }
                    else -> {
                    }
                }
            }).attach()
            // In tab mode the top banner image is hidden.
            titleImg?.visibility = View.GONE
        }

        val clickActions = object : ClickActions {
            override fun onDoubleClick(v: View?) {
                mAdapter?.let {
                    // Looks up the fragment by "f" followed by the adapter's item id for the
                    // current page. If none matches or it is another type, only the app bar
                    // expands.
                    val fragment = supportFragmentManager.findFragmentByTag("f" + it.getItemId(currentPageIndex))
                    if (fragment is CommonLandingFragment) {
                        fragment.onTabReselected()
                    }
                    appBarLayout?.setExpanded(true)
                }

            }
        }
        titleBarView?.setOnClickListener(DoubleClick(clickActions))

    }

    override fun initListener() {

    }

    private fun initBastSellerStyle() {
        bannerTitleSmall?.visibility = View.GONE
        titleImg?.let {
            FrescoHelper.resourceRequest(this, R.mipmap.upwarddetail_banner_1).into(it)
        }
        bannerTitleBig?.let {
            it.setTextColor(ContextCompat.getColor(it.context, R.color.best_seller_title))
            it.setTypeface(null, Typeface.BOLD)
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30F)
            it.gravity = Gravity.CENTER
        }
    }


    /**
     * Runs before initView sets the banner visibility, so in tab mode, and for a single page
     * outside scene 9, initView's choice for bannerTitleSmall replaces the one made here. A
     * missing or empty "title" extra leaves the title bar blank.
     */
    private fun initTitle() {
        titleBarView?.setTitle("")

        val title = intent?.getStringExtra("title")
        val subTitle = intent?.getStringExtra("subTitle")
        if (title != null && title.isNotEmpty()) {
            bannerTitleBig?.text = title
            titleBarView?.setTitle(title)
        }
        if (subTitle != null && subTitle.isNotEmpty()) {
            bannerTitleSmall?.text = subTitle
            bannerTitleSmall?.visibility = View.VISIBLE
        } else {
            bannerTitleSmall?.visibility = View.GONE
        }
    }

    /**
     * A forced call always replaces the title. Otherwise a non-empty title is written only into an
     * empty title bar, so an intent title or earlier title is kept.
     */
    fun changeTitleBarTitle(title: CharSequence?, isForceSwitch: Boolean = false) {
        if (isForceSwitch) {
            titleBarView?.setTitle(title)
        } else {
            if (title != null && title.isNotEmpty() && titleBarView?.tvTitle?.text.isNullOrEmpty()) {
                titleBarView?.setTitle(title)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ToastHelper.show(getString(R.string.common_goods_list_title), PageTracking::reportPageLoad)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so each return to the foreground tracks a page enter again.
        presenter.trackPageEnter()
    }


    /**
     * The last remaining page is never removed, and positions outside the list are ignored. With
     * three pages, removePage(1) drops the middle entry and tells the adapter that item 1 is gone.
     * The tabPosition values set in initView are not changed.
     */
    fun removePage(pagePosition: Int) {
        val adapter = viewPager?.adapter
        if (adapter != null) {
            if (adapter.itemCount == 1) {
                return
            }
        }
        if (pagePosition >= 0 && pagePosition < presenter.pageParams!!.size) {
            presenter.pageParams?.removeAt(pagePosition)
            viewPager?.adapter?.notifyItemRemoved(pagePosition)
        }
    }

    fun setBannerImg(imgUrl: CharSequence?) {
        // Empty or null URLs are ignored. The image keeps the aspect ratio that FrescoHelper
        // derives from the URL.
        if (imgUrl != null && imgUrl.isNotEmpty() && titleImg != null) {
            FrescoHelper.loadUrlWithAspectRatio(imgUrl.toString(), titleImg!!)
        }
    }

    fun setTitleBig(titleBig: CharSequence?) {
        // Applies only in single-page mode (tabs hidden) and only if no big title is set yet, so
        // an intent title takes precedence. When it applies, the title goes into both the banner
        // and the title bar.
        if (bannerTitleBig?.text.isNullOrEmpty() && titleBig != null && titleBig.isNotEmpty()) {
            if (tabLayout?.visibility == View.GONE) {
                bannerTitleBig?.text = titleBig
                titleBarView?.setTitle(titleBig)

            }
        }
    }


    override fun getPageType(): Int {
        // Fixed page type reported through PageTypeProvider.
        return 5
    }

}
