/*
 * Shows a find-similar screen for one product passed in the intent extra "goodsInfo": a product
 * card at the top, a rotating hot-word search box and two tabs of FindSimilarGoodsFragment.
 * initData fills the card through initGoodsInfo and loads hot words through initSearchWord.
 * initGoodsInfo also starts requestFindSimilarParam, a lifecycle coroutine that queries
 * ImageSearchRepository and then builds the tabs in setUpViewPager, passing them the result or
 * null. The scroll listener swaps a full search header for a compact title bar as the page
 * scrolls. Clicks on the search box, on tabs and on goods labels are logged or routed to other
 * pages.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.api.VipAPIStatus
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveScrollerLayout
import com.synerel.sdk.customui.consecutivescroller.ConsecutiveViewPager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.ProgressDialogHelper
import com.synerel.sdk.logger.CpPage
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.KvStore
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.manager.SearchManager
import com.jalsalia.vswxk.main.model.FindSimilarParamModel
import com.jalsalia.vswxk.main.model.entity.GoodsLabel
import com.jalsalia.vswxk.main.model.entity.SimpleGoodsInfo
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.reponse.EntryWordEntity
import com.jalsalia.vswxk.main.model.reponse.HotWordAndSearchDiscoverResult
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter
import com.jalsalia.vswxk.main.ui.fragment.FindSimilarGoodsFragment
import com.jalsalia.vswxk.main.ui.repository.ImageSearchRepository
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.widget.IndexSearchWordViewSwitcher
import app.image.FrescoHelper
import app.gson.GsonHolder
import app.netresult.BizResult
import kotlinx.coroutines.launch

class FindSimilarActivity : BaseCommonActivity() {
    /**
     * Each view is looked up once, on first use, from mRootView, so none of these may be read
     * before mRootView is available.
     */
    private val mScrollerLayout:ConsecutiveScrollerLayout by lazy { mRootView.findViewById(R.id.csl_activity_find_similar) }
    private val mSearchContentView: View by lazy { mRootView.findViewById(R.id.view_activity_find_similar_search_content) }
    private val mTitleBar: View by lazy { mRootView.findViewById(R.id.fl_activity_find_similar_title_bar) }
    private val statusView: View by lazy { mRootView.findViewById(R.id.view_activity_find_similar_title_status) }
    private val searchInput: IndexSearchWordViewSwitcher by lazy { mRootView.findViewById(R.id.index_search_view) }
    private val mTabLayout:TabLayout by lazy { mRootView.findViewById(R.id.tab_activity_find_similar) }
    private val mViewPager:ConsecutiveViewPager by lazy { mRootView.findViewById(R.id.vp_activity_find_similar) }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it is already in effect when the base class does its own
        // creation work.
        banBaseImmersive()
        super.onCreate(savedInstanceState)
        // The status bar is made transparent, and initView gives statusView the status bar's
        // height so content below it is not covered.
        StatusBarHelper.setStatusBarTransparent(window)
    }

    override fun provideLayoutResId(): Int {
        return R.layout.activity_find_similar
    }

    override fun initData(savedInstanceState: Bundle?) {
        initGoodsInfo()
        initSearchWord()
    }

    override fun initListener() {
        // Each scroll event makes two independent decisions: the tab background, and which header
        // is shown.
        mScrollerLayout.setOnVerticalScrollChangeListener { _, scrollY, _, _ ->
            if(mScrollerLayout.theChildIsStick(mTabLayout)){
                mTabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.custom_search_result_list_other_txt_white))
            }else{
                mTabLayout.setBackgroundResource(R.drawable.public_ani_line_tab)
            }

            // The 10dp threshold is converted to pixels; at density 3 it is 30px, so scrollY 31
            // shows the compact title bar with an opaque status strip, and 30 or less brings the
            // search header back.
            if (scrollY > DensityUtils.dip2px(10)) {
                mSearchContentView.visibility = View.GONE
                mTitleBar.visibility = View.VISIBLE
                statusView.alpha = 1F
            } else {
                mSearchContentView.visibility = View.VISIBLE
                mTitleBar.visibility = View.GONE
                statusView.alpha = 0F
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mRootView.findViewById<View>(R.id.iv_activity_find_similar_back).setOnClickListener { finish() }
        mRootView.findViewById<View>(R.id.iv_activity_find_similar_title_back).setOnClickListener { finish() }
        statusView.layoutParams.height = ScreenUtils.getStatusBarHeight(this)
        searchInput.updateFactory()
    }

    /**
     * Pause and resume are forwarded so the search word switcher follows the activity's visible
     * state.
     */
    override fun onPause() {
        super.onPause()
        searchInput.onPause()
    }

    override fun onResume() {
        super.onResume()
        searchInput.onResume()
    }

    @SuppressLint("SetTextI18n")
    private fun initGoodsInfo(){
        // If the extra is missing or is not a SimpleGoodsInfo, nothing below runs: no request is
        // made, no tabs are built and the card keeps its layout defaults.
        val goodsInfo = intent?.getSerializableExtra("goodsInfo") as? SimpleGoodsInfo ?: return
        requestFindSimilarParam(goodsInfo)
        // whiteImage is preferred and smallImage is the fallback; requestFindSimilarParam makes
        // the same choice for the query.
        var imageUrl = goodsInfo.whiteImage
        if (imageUrl.isNullOrEmpty()) {
            imageUrl = goodsInfo.smallImage
        }

        val tv_title = mRootView.findViewById<TextView>(R.id.item_flow_vip_price)
        val tv_share = mRootView.findViewById<TextView>(R.id.item_flow_share_fex)
        val tv_tag = mRootView.findViewById<TextView>(R.id.item_fllow_coupon)
        val imageView = mRootView.findViewById<VipImageView>(R.id.item_sfworker_goods_null)
        val item_waist = mRootView.findViewById<TextView>(R.id.item_waist)
        val item_flow_goods_name = mRootView.findViewById<TextView>(R.id.item_flow_goods_name)
        val item_flow_brand_fex = mRootView.findViewById<TextView>(R.id.item_flow_brand_fex)
        val commission_ratio = mRootView.findViewById<TextView>(R.id.item_flow_commission_ratio)
        val tagGruop = mRootView.findViewById<ViewGroup>(R.id.tag_group)
        //字体加粗
        val lightantiqueTypeface = FontManager.getInstance().typeface
        if (lightantiqueTypeface != null) {
            tv_title.setTypeface(lightantiqueTypeface)
            tv_share.setTypeface(lightantiqueTypeface)
            tv_tag.setTypeface(lightantiqueTypeface)
        }
        // Stroking the glyphs as well as filling them makes the coupon text look bolder.
        tv_tag.paint.strokeWidth = 0.8f
        tv_tag.paint.style = Paint.Style.FILL_AND_STROKE

        // This assignment replaces all paint flags, so only strike-through and anti-alias stay
        // set.
        item_flow_brand_fex.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //item_flow_brand_fex中间加横线

        // 主要信息展示
        item_flow_goods_name.setText(goodsInfo.name)
        tv_title.setText(getVipPriceTextStyle2(goodsInfo))
        // An empty market price clears the text but leaves the view visible.
        if (!TextUtils.isEmpty(goodsInfo.marketPrice)) {
            item_flow_brand_fex.setText("¥" + goodsInfo.marketPrice)
        } else {
            item_flow_brand_fex.setText("")
        }
        if (!TextUtils.isEmpty(goodsInfo.commissionRatio)) {
            // For example, a commissionRatio of "12" shows "佣金12%".
            commission_ratio.setText("佣金" + goodsInfo.commissionRatio + "%")
            commission_ratio.visibility = View.VISIBLE
        } else {
            commission_ratio.visibility = View.GONE
        }

        // 活动展示
        val type = goodsInfo.statusName
        // With no status name, the share text is shown, and it is empty when there is no
        // commission. With a status name, that label is shown, the goods name turns red and share
        // is hidden.
        if (type.isNullOrEmpty()) {
            item_waist.visibility = View.GONE
            val text = getMixFlowShareText(goodsInfo)
            tv_share.setText(text)
            tv_share.setVisibility(View.VISIBLE)
        } else {
            item_waist.visibility = View.VISIBLE
            item_waist.setText(goodsInfo.statusName)
            item_flow_goods_name.setTextColor(ContextCompat.getColor(this, R.color.custom_search_result_list_state_txt_red))
            tv_share.setVisibility(View.GONE)
        }

        // The listener is set even when the share view is hidden.
        tv_share.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                    GoodsHelper.doShare(this@FindSimilarActivity, goodsInfo)
            }
        })

        var roundingParams = RoundingParams.fromCornersRadius(DensityUtils.dip2px(6).toFloat())

        // The rounding method depends on whether whiteImage exists, not on which URL was loaded.
        // BITMAP_ONLY rounds the bitmap itself, while OVERLAY_COLOR paints over the corners.
        if (TextUtils.isEmpty(goodsInfo.whiteImage)) {
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
        } else {
            roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
        }

        (imageView.hierarchy as GenericDraweeHierarchy).actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        (imageView.hierarchy as GenericDraweeHierarchy).roundingParams = roundingParams
        FrescoHelper.urlRequest(imageUrl)
            .options()
            .sizeOf(imageView)
            .build()
            .into(imageView)
        // A one-element array holds the count, so the coupon tag is already counted when setLabel
        // receives the same counter.
        var tagCount = intArrayOf(0)
        if (goodsInfo.pmsCouponDesc.isNullOrEmpty()) {
            tv_tag.visibility = View.GONE
        } else {
            tv_tag.visibility = View.VISIBLE
            // Only ASCII spaces are stripped, so "满 100 减 10" becomes "满100减10".
            tv_tag.setText(goodsInfo.pmsCouponDesc.replace(" ".toRegex(), ""))
            tagCount[0]++
        }
        // Label clicks carry the goods adCode; onLabelClick falls back to the label's own code
        // when that is empty.
        ViewUtils.setLabel(goodsInfo.tagList, tagGruop, tagCount, 3, ScreenUtils.dpToPx(15f), true,  object : ViewUtils.LabelClickListener {
            override fun onLabelClick(v: View, label: GoodsLabel) {
                onLabelClick(label, goodsInfo.adCode)
            }
        })
    }

    /**
     * Sizes are in dp because AbsoluteSizeSpan gets true. For commission "5.2" the result is "赚",
     * a spacer, then "¥" at 11dp and "5.2" at 14dp. A null or empty commission returns an empty
     * string.
     */
    fun getMixFlowShareText(entity: SimpleGoodsInfo, smallSize: Int = 11, bigSize: Int = 14): CharSequence {
        if (entity.commission.isNullOrEmpty()) return ""

        val builder = SpannableStringBuilder()
        val s1 = SpannableStringBuilder("赚")
        s1.setSpan(AbsoluteSizeSpan(smallSize, true), 0, s1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val s2 = SpannableStringBuilder("¥")
        s2.setSpan(AbsoluteSizeSpan(smallSize, true), 0, s2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val commission = entity.commission
        val s3 = SpannableStringBuilder()
        // append returns s3, so the span covers exactly the commission text.
        s3.append(commission).setSpan(AbsoluteSizeSpan(bigSize, true), 0, commission.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s1.append(ViewUtils.createSpecifyDistance(1)).append(s2).append(s3)
        builder.append(s1)

        return builder
    }

    /**
     * 处理标签点击跳转, 如果外部参数没传adCode，则使用标签中的
     */
    private fun onLabelClick(label: GoodsLabel, adCode: String?) {
        // The parameter is shadowed so that an empty goods adCode can be replaced by the label's
        // own.
        var adCode = adCode
        if ((adCode == null || adCode.isEmpty())) {
            adCode = label.adCode
        }

        // A missing destUrl is defaulted on the label object itself, so the default stays on it
        // for later clicks.
        if ((label.destUrl == null || label.destUrl.isEmpty())) {
            label.destUrl = "common_goods_list"
            label.destUrlType = 2
        }
        val entity = MainJumpEntity()
        entity.destUrl = label.destUrl
        entity.destUrlType = label.destUrlType
        entity.adCode = adCode
        entity.tagId = label.tagId
        entity.tagGoodsType = label.tagGoodsType
        entity.goodsListId = label.goodsListId

        MainJumpController.pageJump(this, entity)
    }

    private fun clickSearchBtn(){
        goToSearchShowListActivity()

        EventTracker.logActivity("active_weixiangke_find_similarities_search_click")
    }

    private fun goToSearchShowListActivity() {
        // currentHotWord can be null when the switcher has no current word.
        MainController.startSearchShowListActivity(this,"0","top", currentHotWord)
    }

    /**
     * The price text is built as an optional priceTag at 10dp in the price colour, a 2-unit
     * spacer, then "¥" and the price in the price colour. For "¥199.90", "¥" is 10dp, "199" is
     * 22dp and ".90" is 12dp, because the 12dp span is set last over that range. If both fields
     * are empty, the result is empty.
     */
    private fun getVipPriceTextStyle2(entity: SimpleGoodsInfo):CharSequence {
        val primaryColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.vip_price_color)
        val builder = SpannableStringBuilder()
        val priceTag = entity.priceTag
        if (!TextUtils.isEmpty(priceTag)) {
            val tag = SpannableString(priceTag)
            tag.setSpan(AbsoluteSizeSpan(10, true), 0, priceTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tag.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.vip_price_color)), 0, priceTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(tag)

            builder.append(ViewUtils.createSpecifyDistance(2))
        }

        val vipPrice = entity.vipPrice
        if (!TextUtils.isEmpty(vipPrice)) {
            val vipPriceStr = "¥$vipPrice"
            val vipPriceText = SpannableString(vipPriceStr)

            vipPriceText.setSpan(ForegroundColorSpan(primaryColor), 0, vipPriceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            vipPriceText.setSpan(AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            vipPriceText.setSpan(AbsoluteSizeSpan(22, true), 1, vipPriceStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val pointIndex = vipPriceStr.indexOf('.')
            if (pointIndex != -1) {
                vipPriceText.setSpan(AbsoluteSizeSpan(12, true), pointIndex, vipPriceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(vipPriceText)
        }

        return builder
    }

    private fun initSearchWord(){

        SearchManager.getHotWords { result: HotWordAndSearchDiscoverResult?, status: VipAPIStatus? ->
            var result = result
            // An empty or missing result falls back to the JSON cached under "key_new_guide_show";
            // a non-empty result overwrites that cache.
            if (result == null || result.hotWordList == null || result.hotWordList.isEmpty()) {
                val cache = KvStore.getCrossProcess().getString("key_new_guide_show")
                if (cache!!.isNotEmpty()) {
                    result = GsonHolder.getGson().fromJson(cache, HotWordAndSearchDiscoverResult::class.java)
                }
            } else {
                KvStore.getCrossProcess().setString("key_new_guide_show", GsonHolder.getGson().toJson(result))
            }
            val hotWordList = result?.hotWordList ?: emptyList()
            for (word in hotWordList) {
                // Every word gets the request's tid, or null when no status came back.
                word.tid = if (status == null) null else status.tid
            }
            // No result, or a carouselNum of 0, means 3 words are shown. With 8 words and
            // carouselNum 5, only the first 5 are shown.
            var size = if (result == null) 0 else result.carouselNum
            if (size == 0) size = 3

            val words = if (hotWordList.size > size) hotWordList.subList(0, size) else hotWordList
            // The global config stores the whole result, not the trimmed word list.
            AppGlobalConfig.setHotWordResult(result)
            searchInput.data = words

        }

        // A click anywhere on the switcher opens search with whichever word is currently shown.
        searchInput.setOnClickListener(View.OnClickListener {
            clickSearchBtn()
        })

    }

    /**
     * This is rebuilt on every read from the switcher's current word. Types "1" and "2" are
     * swapped; any other type leaves result.type at the default of EntryWordEntity.
     */
    private val currentHotWord: EntryWordEntity?
        get() {
            val wordAdModel: HotWordAndSearchDiscoverResult.HotWordVO = searchInput.obtainCurrentData() ?: return null
            val result = EntryWordEntity()
            result.showWord = wordAdModel.showWord
            result.typeValue = wordAdModel.typeValue
            val type = wordAdModel.type
            if ("1" == type) {
                result.type = "2"
            } else if ("2" == type) {
                result.type = "1"
            }
            result.adcode = wordAdModel.adCode
            result.tid = wordAdModel.tid
            return result
        }

    private fun requestFindSimilarParam(goodsInfo: SimpleGoodsInfo){
        // The coroutine is tied to the activity lifecycle and is cancelled when it is destroyed.
        lifecycle.coroutineScope.launch {
            //查询参数
            val param = mutableMapOf<String,String>()
            //图片地址
            var imgUrl = goodsInfo.whiteImage
            if (imgUrl.isNullOrEmpty()) {
                imgUrl = goodsInfo.smallImage
            }
            param.put("imgUrl",imgUrl!!)

                //商品tagerId
            val goodsId: String = goodsInfo.targetId
            param.put("goodsId",goodsId)

                //品牌id
            val brandSn: String = goodsInfo.brandStoreSn
            param.put("brandSn",brandSn)

                //商品3级类目id
            val cat3rdId = goodsInfo.cat3rdId?:""
            param.put("cat3rdId",cat3rdId)
            val result = ImageSearchRepository.queryImageSearchPage(param)
            var findSimilarParamModel:FindSimilarParamModel? = null
            // Only a success result gives a model. On any other result the tabs are still built,
            // with a null model, and the dialog is still dismissed.
            if (result is BizResult.SuccessResult) {
                findSimilarParamModel = result.data?.data as FindSimilarParamModel?
            }
            setUpViewPager(goodsInfo,findSimilarParamModel)
            ProgressDialogHelper.dismissDialog()
        }
    }

    /**
     * Both tabs use the same fragment class. Their bundles differ only in that the second carries
     * brandSn. Tab 0 is similar goods and tab 1 is same brand, which TabSwitchTracker logs as
     * "product" and "brand".
     */
    internal fun setUpViewPager(goodsInfo: SimpleGoodsInfo,findSimilarParamModel: FindSimilarParamModel?) {
        val parentBundle = Bundle()
        parentBundle.putString("productId", goodsInfo.targetId)
        parentBundle.putString("cat3rdId", goodsInfo.cat3rdId)
        parentBundle.putSerializable("findSimilarParam", findSimilarParamModel)
        parentBundle.putSerializable("adCode", goodsInfo.adCode)

        val childBundle = Bundle()
        childBundle.putString("productId", goodsInfo.targetId)
        childBundle.putString("brandSn", goodsInfo.brandStoreSn)
        childBundle.putString("cat3rdId", goodsInfo.cat3rdId)
        childBundle.putSerializable("findSimilarParam", findSimilarParamModel)
        childBundle.putSerializable("adCode", goodsInfo.adCode)

        val adapterList = mutableListOf<Pair<Fragment,String>>()
        val similarFragment = FindSimilarGoodsFragment()
        similarFragment.arguments = parentBundle
        adapterList.add(Pair(similarFragment,"相似商品"))
        val sameBrandFragment = FindSimilarGoodsFragment()
        sameBrandFragment.arguments = childBundle
        adapterList.add(Pair(sameBrandFragment,"同品牌"))
        val mAdapter = NewHomeFragViewPagerAdapter(supportFragmentManager)
        mAdapter.setPages(adapterList)
        mViewPager.adapter = mAdapter
        mTabLayout.setupWithViewPager(mViewPager)
        // The listener is added after setupWithViewPager, so it only sees selections made from
        // then on.
        mTabLayout.addOnTabSelectedListener(TabSwitchTracker())
    }

    override fun onStart() {
        super.onStart()
        // Page entry is logged on every onStart, including each return from another screen.
        CpPage.enter(CpPage("page_weixiangke_find_similarities"))
    }


    class TabSwitchTracker : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val param = JsonObject()
            // A null tab, or any position other than 0, is logged as "brand".
            param.addProperty("dest_tab", if (tab != null && tab.position == 0) "product" else "brand")
            EventTracker.logActivityWithParam("active_weixiangke_find_similarities_switch_type", param)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

    }

}
