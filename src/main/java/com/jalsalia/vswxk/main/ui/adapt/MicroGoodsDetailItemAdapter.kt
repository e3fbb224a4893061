/*
 * Binds a list of GoodsDetailModel entries into a RecyclerView, one card per item, each inflated
 * from a single layout and held in MicroGoodsDetailViewHolder. onBindViewHolder does all the work:
 * it preloads upcoming first images and fills the image banner, sale status, title spans, price,
 * tags, share button, allowance badge, coupon entry and activity area. It then wires click
 * handlers that route to the detail page, the find-similar page, sharing or a coupon page. The
 * holder caches per-item state (current banner page, whether the find-similar icon and icon tag
 * may show) so the try-on view's expand/collapse callback can restore banner overlays without a
 * rebind. mAdCode is read both while binding and inside click handlers, so it should be set before
 * items are shown.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.image.FrescoHelper
import res.LayoutIds
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res3.DimenRes
import app.res3.SessionUtils
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonObject
import com.synerel.sdk.api.SignedParams
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.banner.BannerViewPager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.manager.AppStartupManager
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.repository.CheckPriceResult
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.MicroGoodsDetailAnalytics
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.CountDownViewV2
import com.jalsalia.vswxk.main.ui.view.GoodsDetailPriceView
import com.jalsalia.vswxk.main.ui.view.MicroLookDressView
import com.jalsalia.vswxk.productitem.util.DynamicTagViewBinder
import com.jalsalia.vswxk.utils.VipTagSpan

/**
 * 微详情商品列表 Adapter。
 */
class MicroGoodsDetailItemAdapter(
    val onPriceReductionViewClickListener: (GoodsDetailModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to analytics, the price view, the try-on view and each jump entity built here. Click
     * handlers read it when they fire, so a change reaches the next click even without a rebind,
     * while the price and try-on views only see it on the next bind.
     */
    var mAdCode:String? = null
    /**
     * Backing list whose indexes are the adapter positions. It is public and mutable, so direct
     * edits need a matching notify call from the caller.
     */
    var mDataList: MutableList<GoodsDetailModel> = mutableListOf()

    /**
     * Appends to the end and refreshes the whole list. A null or empty list is ignored and nothing
     * is notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addData(list:List<GoodsDetailModel>?) {
        if (list.orEmpty().isNotEmpty()) {
            mDataList.addAll(list!!)
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces all content. A null or empty argument is ignored, so this method cannot clear the
     * adapter and the old items stay shown.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<GoodsDetailModel>?) {
        if (list.orEmpty().isNotEmpty()) {
            mDataList.clear()
            mDataList.addAll(list!!)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // onCreateViewHolder only ever returns MicroGoodsDetailViewHolder, so this check mainly
        // enables the smart cast to vh.
        if (holder !is MicroGoodsDetailViewHolder) {
            return
        }
        // A position outside the list binds nothing instead of throwing.
        val data = mDataList.getOrNull(position) ?: return
        val vh = holder

        // Stored first, before any view is touched.
        vh.data = data

        // 预加载后续 4 个 item 的首图
        for (i in 0 until 4) {
            // Example: binding position 10 in a list of 13 computes indexes 11 to 14, but only 11
            // and 12 pass the bound check, so two first images are preloaded.
            val index = position + 1 + i
            if (index < mDataList.size) {
                val next = mDataList.getOrNull(index)
                // An item with a null or empty image list yields null, which preloadImage ignores.
                val url = next?.imageList?.getOrNull(0)
                preloadImage(url)
            }
        }

        // 设置数据
        val bannerViewPager: BannerViewPager<String> = vh.bannerPager

        // No auto-play and no wrap-around, so positions run from 0 to size-1 and the swipe
        // direction below can be a plain comparison.
        bannerViewPager.setAutoPlay(false)
        bannerViewPager.setCanLoop(false)

        // A fresh adapter is made on every bind, so its click listener captures the item now
        // bound, not the one the recycled holder showed before.
        val bannerAdapter = MicroGoodsDetailBannerImageAdapter(bannerViewPager.context)

        // A banner tap opens the same detail route as tapping the card itself.
        bannerAdapter.setClickListener {
            gotToGoodsDetail(bannerViewPager.context, data)
        }

        bannerViewPager.setAdapter(bannerAdapter)

        // 设置数据
        bannerViewPager.create()
        val imageList = data.imageList
        if (imageList != null) {
            bannerViewPager.update(imageList)
            // The offscreen limit equals the image count, so all of the item's pages are kept,
            // however many images it has.
            bannerViewPager.setOffScreenPageLimit(imageList.size)
            // Reset so the first page callback after a rebind compares against page 0 and not the
            // page left over from the holder's previous item.
            vh.page = 0
            bannerViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The shown index is 1-based: selecting position 2 of 5 images shows "3/5".
                    val imgPosition = position + 1
                    val pageIndex = "$imgPosition/${imageList.size}"
                    (holder as MicroGoodsDetailViewHolder).pageIndexTv.setText(pageIndex)
                    val oldPage = (holder as MicroGoodsDetailViewHolder).page
                    // Analytics fire only when the page really changes. Example: old page 1, new
                    // position 2 logs swipe_left with image number 3 of 5, then stores 2 as the
                    // current page.
                    if (position != oldPage) {
                        val scroll = if (position > oldPage) "swipe_left" else "swipe_right"
                        MicroGoodsDetailAnalytics.trigGallerySwipe(
                            data.goodsId, mAdCode, scroll, imgPosition, imageList.size
                        )
                        (holder as MicroGoodsDetailViewHolder).page = position
                    }
                }
            })
            // "1/5"，设初始页索引
            vh.pageIndexTv.setText("1/" + imageList.size)
        } else {
            // Blanked so a recycled holder does not keep the previous item's counter.
            vh.pageIndexTv.setText("")
        }

        // The banner height is set in place to the screen width in pixels;
        // resolveBannerHeightForOverlap uses the same value as its last fallback.
        val params = bannerViewPager.layoutParams
        params.height = ScreenUtils.getScreenWidth()

        //设置banner 商品状态
        val statusTv = vh.statusTv

        // Precedence is offline first, then sell time passed, then stock status. Only the final
        // else branch hides the status overlay. Every non-sellable state uses
        // showFindSimilarEnter2, and a sellable item uses showFindSimilarEnter1.
        if (data.offline){
            vh.statusLayout.visibility = View.VISIBLE
            statusTv.setText("已下架")

            showFindSimilarEnter2(vh)

        } else if (data.sellTimePassed) {
            // 商品已下线/时间已过
            vh.statusLayout.visibility = View.VISIBLE
            statusTv.setText("已下线")

            showFindSimilarEnter2(vh)

        } else {
            // Any value other than 1 and 3 counts as sellable.
            when (data.saleStockStatusForMobile) {
                // 已抢光
                1 -> {
                    vh.statusLayout.visibility = View.VISIBLE
                    statusTv.setText("已抢光")

                    showFindSimilarEnter2(vh)
                }
                // 有机会
                3 -> {
                    vh.statusLayout.visibility = View.VISIBLE
                    statusTv.setText("有机会")

                    showFindSimilarEnter2(vh)
                }
                else -> {
                    vh.statusLayout.visibility = View.GONE

                    showFindSimilarEnter1(vh)
                }
            }
        }

        //同款搜索入口点击
        vh.findSimilarEnterIcon.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v:View?) {
                GoodsHelper.goToFindSimilarPage((holder as MicroGoodsDetailViewHolder).findSimilarEnterIcon.context, data, mAdCode)
            }
        })
        vh.findSimilarSecondIcon.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v:View?) {
                GoodsHelper.goToFindSimilarPage((holder as MicroGoodsDetailViewHolder).findSimilarEnterIcon.context, data, mAdCode)
            }
        })

        //商品标题 店铺名  点击copy
        val nameTv = vh.nameTv
        // Copies the store name, a space and the title. When the store name is null or empty only
        // the title is copied. Example: store "A" and title "Tee" copy "A Tee".
        nameTv.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v:View) {
                val brandStoreInfo = data.brandStoreInfo

                var brandStoreName = brandStoreInfo?.brandStoreName

                var copyText = ""

                if(brandStoreName != null && brandStoreName.isNotEmpty()){
                    copyText = brandStoreName.toString() + " "
                }

                copyText = copyText + data.name

                // The TextView's context must be an Activity, or this cast throws at click time.
                ScreenUtils.copyToClipboard(nameTv.context as Activity, copyText)
                ToastUtils.showLongToast("商品标题已复制")
            }
        })

        //商品名称
        val name = data.name
        // The title is built only for a non-empty name. Otherwise the text is cleared, which also
        // drops spans left by a recycled holder.
        if (name != null && name!!.isNotEmpty()) {
            // 是否有品牌标
            val desBuilder = SpannableStringBuilder()
            // 店铺名
            val brandStoreInfo = data.brandStoreInfo
            if (brandStoreInfo != null) {
                var brandStoreName = brandStoreInfo.brandStoreName

                if(brandStoreName != null && brandStoreName!!.isNotEmpty()) {
                    // 店铺名加粗，后接空格
                    desBuilder.append(brandStoreName)
                    // Bold covers only the store name, because the span is set before the space
                    // and the title are appended.
                    desBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, desBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    desBuilder.append(' ')
                }
            }
            desBuilder.append(data.name)

            // 是否有补贴
            val totalAllowanceAmount = data.totalAllowanceAmount.orEmpty().toFloatOrNull() ?: 0f

            // 是否有标品标
            val displayBiaopin = totalAllowanceAmount <= 0f
            // A positive allowance replaces the source-type tag with an allowance tag, so the two
            // never appear together. A null, empty or non-numeric totalAllowanceAmount counts as 0
            // and takes this branch.
            if (displayBiaopin) {

                var sourceTypeStr = data.sourceType

                if (sourceTypeStr != null && sourceTypeStr!!.isNotEmpty()) {
                    // The order is tag text, then a 2-unit gap from ViewUtils, then store name and
                    // title. The VipTagSpan covers only the tag text.
                    val spannableString = SpannableStringBuilder(sourceTypeStr)
                    val span: VipTagSpan

                    // 设置标签
                    val tag01Drawable = ContextCompat.getDrawable(
                        nameTv.context,
                        ResourceIds.bg_source_type_tag
                    )
                    span = VipTagSpan(tag01Drawable, ContextCompat.getColor(nameTv.context, DimenRes.dimenUpperE), ScreenUtils.dpToPx(10f), ScreenUtils.dpToPx(4f).toFloat(), 1f, ScreenUtils.dpToPx(16f))

                    spannableString.setSpan(span, 0, spannableString.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // 添加间隔
                    val space = ViewUtils.createSpecifyDistance(2)

                    spannableString.append(space).append(desBuilder)

                    // 赋值
                    nameTv.setText(spannableString)
                } else {
                    nameTv.setText(desBuilder)
                }
            } else {
                // 算补贴标，有额外补贴时用另一种标
                val displayExtAllowance = (data.extAllowanceAmount?.toFloatOrNull() ?: 0f) > 0f

                // An extAllowanceAmount above 0 picks the jump variant of the allowance icon. A
                // null or non-numeric value picks the plain one.
                val id = if (displayExtAllowance) {
                    ResourceIds.app_ic_tag_allowance_jump
                } else {
                    ResourceIds.app_ic_tag_allowance
                }

                val drawable = ContextCompat.getDrawable(nameTv.context, id)

                // The icon is scaled to height 16 while keeping its aspect ratio, using integer
                // division: a 60x30 drawable becomes 32x16. If the drawable cannot be loaded, the
                // title is shown with no tag.
                drawable?.let {
                    // 按高 16 等比缩放
                    val tagSpan = ViewUtils.createImageSpan(it, (it.intrinsicWidth * 16) / it.intrinsicHeight, 16)
                    // 添加间隔
                    val space = ViewUtils.createSpecifyDistance(4)
                    // 拼接样式
                    tagSpan.append(space).append(desBuilder)
                    // 赋值
                    nameTv.setText(tagSpan)
                } ?: nameTv.setText(desBuilder)
            }
        } else {
            nameTv.setText("")
        }

        // Reassigned on every bind, so a recycled price view forwards to this adapter's callback.
        vh.priceView.onPriceReductionViewClickListener = onPriceReductionViewClickListener
        vh.priceView.setData(data, mAdCode)

        //隐藏商品图片和额外标签
        vh.productImage.visibility = View.GONE

        // The product image and extra tag are hidden on every bind, and nothing in this adapter
        // shows them again.
        vh.extraTagTv.visibility = View.GONE

        //动态标签
        DynamicTagViewBinder.bindToFlexbox(vh.tagFlexbox, data.priceDynamicTagList, 2)

        // 图标动态标签
        DynamicTagViewBinder.bindIconTag(vh.iconTagView, data.iconDynamicTagList)
        // 缓存 iconTagView 可见性，供展开/收起时直接读取
        vh.iconTagVisible = vh.iconTagView.visibility == View.VISIBLE

        // 试一试展开/收起时同步 Banner 叠层和重叠边距
        vh.lookDressView.onExpandStateChanged = { isVideo, expanded ->
            applyBannerOverlaysForLookDress(vh, isVideo, expanded)
            syncLookDressBannerOverlap(vh)
        }
        // iconTagVisible was captured just above, after bindIconTag and before this callback can
        // run, so collapsing restores the tag's bound visibility and not one the callback set. The
        // callback is installed before bind(), so it is already in place if bind() changes the
        // expand state. On each change the overlays are recomputed first and the margin second.
        vh.lookDressView.bind(data, mAdCode)
        // 首次 bind 同步重叠
        syncLookDressBannerOverlap(vh)

        // ── 点击事件绑定 ───────────────────────────────────────────────────────
        // 点击以后跳到详情页
        holder.itemView.setOnClickListener {
            // Tapping anywhere else on the card opens the detail page.
            gotToGoodsDetail(holder.itemView.context, data)
        }

        // 分享
        vh.shareButton.setText("分享赚" + data.commissionAmt)
        // Logs the share event first, then passes a jump entity that carries only adCode. The
        // three trailing nulls go straight to GoodsHelper.doShare.
        vh.shareButton.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                val entity = MainJumpEntity()
                entity.adCode = mAdCode
                MicroGoodsDetailAnalytics.trigDetailShare(data, mAdCode)
                GoodsHelper.doShare((holder as MicroGoodsDetailViewHolder).shareButton.context, entity, data, null, null, null)
            }
        })

        // 补贴
        val allowanceTv = vh.allowanceTv
        // Uses the same lenient parse as the title tag. The badge shows only for an amount above 0
        // and prints the raw string, e.g. "补12.5".
        val allowanceAmount = data.totalAllowanceAmount?.toFloatOrNull() ?: 0f
        if (allowanceAmount > 0f) {
            allowanceTv.visibility = View.VISIBLE
            allowanceTv.setText("补" + data.totalAllowanceAmount)
        } else {
            allowanceTv.visibility = View.GONE
        }

        // 优惠券
        val giftCouponView = vh.giftCouponView
        val giftCouponTip: CheckPriceResult? = data.giftCouponTip
        // A missing tip and an unusable tip are handled alike. INVISIBLE keeps the coupon view's
        // space in the layout, unlike GONE.
        if (giftCouponTip == null) {
            giftCouponView.visibility = View.INVISIBLE
        } else if (!giftCouponTip.canUse) {
            giftCouponView.visibility = View.INVISIBLE
        } else {
            giftCouponView.visibility = View.VISIBLE
            giftCouponView.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    // Opens giftCouponTip.url in the H5 activity built by MainController with
                    // setSupportShare("0"), then logs the click.
                    JumpIntentController.pageJumpActor(
                        MainController.CordovaH5ActivityBuilder(giftCouponView.context, data.giftCouponTip.url)
                            .setSupportShare("0").build().intent,
                        giftCouponView.context
                    )
                    // goodsId is sent both as goodsid and as productid. tag is "1" when the tip
                    // has a description and "0" otherwise. result carries the URL that was opened.
                    val json = JsonObject()
                    json.addProperty("ucode", SessionUtils.getUcode())
                    json.addProperty("goodsid", data.goodsId)
                    json.addProperty("productid", data.goodsId)
                    json.addProperty("referrer", "minidetail")
                    json.addProperty("tag", if (!TextUtils.isEmpty(data.giftCouponTip.desc)) "1" else "0")
                    json.addProperty("result", data.giftCouponTip.url)
                    EventTracker.logActivityWithParam("active_weixiangke_lijin_entry_click", json)
                }
            })
            val desc = data.giftCouponTip.desc
            // ViewUtils.getFormatColorText colours the tip's placeholders inside the description.
            // An empty description hides the line.
            if (!desc.isNullOrEmpty()) {
                vh.giftCouponDescTv.visibility = View.VISIBLE
                val couponDesc = data.giftCouponTip.desc
                if (couponDesc != null) {
                    val formatColorText: Spannable = ViewUtils.getFormatColorText(
                        couponDesc,
                        data.giftCouponTip.placeholders,
                        ContextCompat.getColor(BaseApplication.getAppContext(), DimenRes.dimenUpperE)
                    )
                    vh.giftCouponDescTv.setText(formatColorText)
                }
            } else {
                vh.giftCouponDescTv.visibility = View.GONE
            }
        }

        // Bound last. It resets its own views first, so it does not depend on the steps above.
        setActivityInfo(data, vh)
    }

    /**
     * 试一试展开时隐藏 Banner 顶部叠层（页码 / 同款入口 / 图标标签），
     * 否则页码显示，同款入口和图标标签按缓存状态恢复。
     */
    private fun applyBannerOverlaysForLookDress(holder: MicroGoodsDetailViewHolder, videoMode: Boolean, expanded: Boolean) {
        // Overlays hide only when video mode and expanded are both true; any other pair counts as
        // collapsed. Example: expanded in non-video mode keeps the page counter shown. The icon
        // and tag come back only if their cached flags allow it.
        val collapsed = !(videoMode && expanded)
        val visibility = if (collapsed) View.VISIBLE else View.GONE
        holder.pageIndexTv.visibility = visibility
        holder.findSimilarEnterIcon.visibility = if (collapsed && holder.findSimilarEnabled) View.VISIBLE else View.GONE
        holder.iconTagView.visibility = if (collapsed && holder.iconTagVisible) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing while the try-on view is not visible. The margin is applied now, and again in a
     * posted call after layout, when banner.height can hold a measured value instead of a
     * fallback.
     */
    private fun syncLookDressBannerOverlap(holder: MicroGoodsDetailViewHolder) {
        val banner = holder.bannerPager
        val lookDress = holder.lookDressView
        if (lookDress.visibility != View.VISIBLE) return

        applyBannerOverlap(banner, lookDress)
        lookDress.post { applyBannerOverlap(banner, lookDress) }
    }

    /**
     * Expanded: the overlap is bannerHeight*114/375 in integer maths, so 1080 px gives 328 px.
     * Collapsed: the overlap equals the handle height. A height of 0 or less skips the update. The
     * top margin is set to the negated overlap. layoutParams are reassigned only when the value
     * changes, and params that are not ConstraintLayout params leave the view untouched.
     */
    private fun applyBannerOverlap(banner: BannerViewPager<String>, lookDress: MicroLookDressView) {
        val bannerHeight = resolveBannerHeightForOverlap(banner)
        if (bannerHeight <= 0) return
        val overlapPx = if (lookDress.isExpanded()) {
            (bannerHeight * LOOK_DRESS_OVERLAP_NUM / LOOK_DRESS_OVERLAP_DEN).coerceAtLeast(0)
        } else {
            lookDress.handleHeightPx()
        }
        val lp = lookDress.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (lp.topMargin != -overlapPx) {
            lp.topMargin = -overlapPx
            lookDress.layoutParams = lp
        }
    }

    /**
     * Tried in order: measured height, then a positive fixed layoutParams height (MATCH_PARENT and
     * WRAP_CONTENT are negative and skipped), then the screen width, which matches the height
     * onBindViewHolder assigns.
     */
    private fun resolveBannerHeightForOverlap(banner: View): Int {
        val measured = banner.height
        if (measured > 0) return measured
        val lpHeight = banner.layoutParams?.height ?: 0
        if (lpHeight > 0) return lpHeight
        return ScreenUtils.getScreenWidth()
    }

    /**
     * Resets the tag, countdown, click listener and compound drawables first, so a recycled holder
     * shows none of the previous item's activity state. Each branch then turns on only what it
     * needs.
     */
    private fun setActivityInfo(data: GoodsDetailModel, holder: MicroGoodsDetailViewHolder) {

        holder.activityTagView.visibility = View.GONE
        holder.countDownView.visibility = View.GONE
        holder.activityTagText.setOnClickListener(null)
        holder.activityTagText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        // A missing goodsActInfoResult counts as status 0 and falls through to the subsidy branch.
        val goodsActStatus = data.goodsActInfoResult?.goodsActStatus ?: 0

        when (goodsActStatus) {
            1 -> {
                holder.activityTagView.visibility = View.VISIBLE
                holder.activityTagView.setBackgroundResource(ResourceIds.bg_activity_tag_countdown)

                //活动文本
                val tvText = holder.activityTagText
                tvText.setText(data.goodsActInfoResult?.goodsActDesc)

                //活动时钟
                val countDownView: CountDownViewV2 = holder.countDownView
                // Remaining time is the end time minus SignedParams.getElapsedTime(). The
                // countdown shows only when it is positive and below 2*24*60*60*1000 = 172,800,000
                // in the same unit; otherwise only the tag text appears. The !! holds because a
                // null result maps to status 0 above and can never reach this branch.
                val expireTime = data.goodsActInfoResult!!.goodsActEndTime - SignedParams.getElapsedTime()
                if (expireTime > 0 && expireTime < 2 * 24 * 60 * 60 * 1000) {

                    // Null entries from getValueTvs are skipped.
                    for (countDownTextView in countDownView.getValueTvs()) {
                        if (countDownTextView != null) {
                            countDownTextView.setTextSize(12f)
                            countDownTextView.setTextColor(ContextCompat.getColor(countDownTextView.getContext(), DimenRes.dimenUpperE))
                            countDownTextView.setTypeface(FontManager.getInstance().typeface)
                        }
                    }

                    countDownView.setPrefixAndSuffixTvStyle(12f, ContextCompat.getColor(countDownView.getContext(), DimenRes.dimenUpperE), null)

                    // The hour and minute suffixes become bold colons, and the second suffix is
                    // emptied.
                    countDownView.hourSuffixTv?.text = ":"
                    countDownView.hourSuffixTv?.paint?.isFakeBoldText = true

                    countDownView.minuteSuffixTv?.text = ":"
                    countDownView.minuteSuffixTv?.paint?.isFakeBoldText = true

                    countDownView.secondSuffixTv?.text = ""
                    // The finish callback is empty, so nothing changes when the countdown ends.
                    countDownView.start(expireTime) { }
                    countDownView.visibility = View.VISIBLE
                }
            }

            2 -> {
                holder.activityTagView.visibility = View.VISIBLE
                holder.activityTagView.setBackgroundResource(ResourceIds.bg_activity_tag_detail)

                //活动文本
                val tvText = holder.activityTagText
                tvText.setText(data.goodsActInfoResult?.goodsActDetailDesc)
            }

            else -> {
                //国补
                val stateSubsidyTagDesc =  data.stateSubsidyTagDesc
                val govSubsidyTagDesc = data.govSubsidyTagDesc
                // The subsidy tag shows when either description is non-empty. The government text
                // wins when present and gets no icon and no click. Only the state text gets the
                // tip icon and the explanation dialog.
                if (!TextUtils.isEmpty(stateSubsidyTagDesc) || !TextUtils.isEmpty(govSubsidyTagDesc)) {

                    holder.activityTagView.visibility = View.VISIBLE
                    holder.activityTagView.setBackgroundResource(ResourceIds.bg_activity_tag_subsidy)

                    val tvText = holder.activityTagText

                    if(govSubsidyTagDesc.isNullOrEmpty()) {
                        tvText.setText(stateSubsidyTagDesc)

                        //文本右边icon
                        tvText.compoundDrawablePadding = (DensityUtils.dp2px(3))
                        val drawable: Drawable? = ContextCompat.getDrawable(tvText.context, ResourceIds.ic_subsidy_tip)

                        // 设置icon 大小
                        if (drawable != null) {
                            // setCompoundDrawablesRelative draws with the bounds already set on
                            // the drawable, so they are set here first. A null drawable leaves the
                            // end slot empty.
                            drawable.setBounds(0, 0, AndroidUtils.dipToPxApplication(11f), AndroidUtils.dipToPxApplication(11f))
                        }

                        tvText.setCompoundDrawablesRelative(null, null, drawable, null)

                        tvText.setOnClickListener {
                            GeneralCommonDialog(tvText.context, false, "", "具体补贴金额以各个地区的补贴活动以及结算页显示为准，仅限优选商城APP可享政府补贴", "知道了", null).show()
                        }
                    }else{
                        tvText.setText(data.govSubsidyTagDesc)
                    }
                }
            }
        }
    }

    @SuppressLint("UseKtx")
    private fun preloadImage(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // 预加载首图
        FrescoHelper.urlRequest(url)
            .options()
            .resize(828, 828, false)
            .build()
            .preload()
    }

    /**
     * Sellable state: the main icon follows the startup switch, and findSimilarEnabled caches that
     * result for applyBannerOverlaysForLookDress. A null switch value counts as off, and the
     * second icon is always hidden.
     */
    private fun showFindSimilarEnter1(holder: MicroGoodsDetailViewHolder) {
        // 商品在售时按开关显示同款搜索入口
        holder.findSimilarEnabled = AppStartupManager.getInstance().isSimilarImageGoodsSwitchOn == true
        if (holder.findSimilarEnabled) {
            holder.findSimilarEnterIcon.visibility = View.VISIBLE
        } else {
            holder.findSimilarEnterIcon.visibility = View.GONE
        }
        holder.findSimilarSecondIcon.visibility = View.GONE
    }

    /**
     * Non-sellable state: the main icon is hidden and findSimilarEnabled is cleared, so expanding
     * or collapsing the try-on view cannot bring it back. The second icon is shown when the switch
     * is on.
     */
    private fun showFindSimilarEnter2(holder: MicroGoodsDetailViewHolder) {
        holder.findSimilarEnabled = false

        if (AppStartupManager.getInstance().isSimilarImageGoodsSwitchOn == true) {
            holder.findSimilarSecondIcon.visibility = View.VISIBLE
        }
        holder.findSimilarEnterIcon.visibility = View.GONE
    }

    /**
     * Routes to the product detail page with a MainJumpEntity under jump_params, and logs the
     * click after startRoute returns.
     */
    private fun gotToGoodsDetail(context: Context, data: GoodsDetailModel) {
        val entity = getMainJumpEntity(data)
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://shopping/product_detail"
        params.paramMap["jump_params"] = entity
        UrlRouterManager.getInstance().startRoute(context, params)

        MicroGoodsDetailAnalytics.trigListItemClick(data,mAdCode)
    }

    /**
     * destUrlType is fixed at 1, with detailUrl as destUrl and goodsId as productId, plus the
     * current mAdCode.
     */
    private fun getMainJumpEntity(productModel: GoodsDetailModel): MainJumpEntity {
        val mainJumpEntity = MainJumpEntity()
        mainJumpEntity.adCode = mAdCode
        mainJumpEntity.destUrlType = 1
        mainJumpEntity.destUrl = productModel.detailUrl
        mainJumpEntity.productId = productModel.goodsId
        return mainJumpEntity
    }

    /**
     * Every row inflates the same layout, matching the single type from getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MicroGoodsDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_micro_goods_detail, parent, false)
        return MicroGoodsDetailViewHolder(view)
    }

    /**
     * All rows share one constant view type.
     */
    override fun getItemViewType(position: Int): Int = TYPE_CONTENT

    /**
     * Finds every child view once when the holder is created. The mutable state fields below are
     * rewritten on each onBindViewHolder.
     */
    class MicroGoodsDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 我的图片视图
        val bannerPager: BannerViewPager<String> = itemView.findViewById(ResourceIds2.banner_pager)

        // 在售状态视图
        val statusTv: TextView = itemView.findViewById(ResourceIds2.status_tv)

        val statusLayout: View = itemView.findViewById(ResourceIds2.status_layout)

        // 相似商品(找同款)入口视图
        val findSimilarEnterIcon: ImageView = itemView.findViewById(ResourceIds2.find_similar_enter_icon)

        val findSimilarSecondIcon: ImageView = itemView.findViewById(ResourceIds2.find_similar_second_icon)


        // 当前页面
        val pageIndexTv: TextView = itemView.findViewById(ResourceIds2.page_index_tv)
        /**
         * Last selected banner page. onPageSelected compares it with the new position to pick the
         * swipe direction, and each bind resets it to 0.
         */
        var page: Int = 0
        // 缓存相似商品入口是否可显示
        var findSimilarEnabled: Boolean = false

        // 图标动态标签
        val iconTagView: TextView = itemView.findViewById(ResourceIds2.icon_tag_view)
        // 缓存图标标签是否显示，供展开/收起时判断
        var iconTagVisible: Boolean = false

        // 试一试
        val lookDressView: MicroLookDressView = itemView.findViewById(ResourceIds2.look_dress_view)

        val activityTagView: View = itemView.findViewById(ResourceIds2.activity_tag_view)

        val activityTagText: TextView = itemView.findViewById(ResourceIds2.activity_tag_text)

        val countDownView: CountDownViewV2 = itemView.findViewById(ResourceIds2.count_down_view)


        val priceView : GoodsDetailPriceView = itemView.findViewById(ResourceIds2.price_view)

        // 价格标签view
        val tagFlexbox: FlexboxLayout = itemView.findViewById(ResourceIds2.tag_flexbox)

        // 商品名称
        val nameTv: TextView = itemView.findViewById(ResourceIds2.name_tv)

        //商品图片
        val productImage: VipImageView = itemView.findViewById(ResourceIds2.product_image)

        // 额外标签
        val extraTagTv: TextView = itemView.findViewById(ResourceIds2.extra_tag_tv)

        // 分享
        val shareButton: Button = itemView.findViewById(ResourceIds2.share_button)

        // 优惠券
        val giftCouponView: View = itemView.findViewById(ResourceIds2.gift_coupon_view)

        val giftCouponDescTv: TextView = itemView.findViewById(ResourceIds2.gift_coupon_desc_tv)

        // 补贴
        val allowanceTv: TextView = itemView.findViewById(ResourceIds2.allowance_tv)

        /**
         * Applies the FontManager typeface to four texts once per holder instead of on every bind.
         */
        init {
            activityTagText.typeface =  FontManager.getInstance().typeface
            pageIndexTv.typeface =  FontManager.getInstance().typeface
            shareButton.typeface = FontManager.getInstance().typeface
            allowanceTv.typeface = FontManager.getInstance().typeface
        }

        /**
         * The item currently bound, assigned at the start of onBindViewHolder.
         */
        var data: GoodsDetailModel? = null

    }

    companion object {
        // item type
        const val TYPE_CONTENT = 0x10010

        /**
         * Numerator and denominator of the expanded overlap ratio, used with integer division in
         * applyBannerOverlap.
         */
        private const val LOOK_DRESS_OVERLAP_NUM = 114
        private const val LOOK_DRESS_OVERLAP_DEN = 375
    }

}
