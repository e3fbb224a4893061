/*
 * Renders a mixed-stream row that holds a coupon card. The whole view tree is scaled against a
 * 375-wide design. Taps on the card or its share button lead to a login-gated share plus a
 * tracking event. initView runs first: it scales the layout and caches each slot's child views,
 * and the binding code later looks those views up from the same cache. onBindView stores the row
 * data and position, picks the surprised mode from itemType, loads the background, then binds
 * slots 0 until getCouponViewSize. doShare and doExpose re-read the stored data, so a bind must
 * come before any click or exposure report.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.config.PermissionConfig
import app.gson.GsonHolder
import app.image.FrescoHelper
import app.res3.SessionUtils
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel
import com.jalsalia.purchase.shareagent.utils.Constants
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.commons.image.compat.ScaleTypeProvider
import com.jalsalia.vswxk.main.controller.LoginController
import com.jalsalia.vswxk.main.controller.ShareController
import com.jalsalia.vswxk.main.model.entity.CommonShareVo
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

/**
 * 介绍：一行一个优惠券的容器布局，采用全局缩放
 */
open class MixStreamCoupon1Row1ViewHolder : AbsMixStreamViewHolder<MixStreamCouponItems>, View.OnClickListener {
    /**
     * Last bound row, cleared by initView and read by doShare, shareClickCp and doExpose, so
     * clicks and exposure refer to the most recent bind.
     */
    protected var data: MixStreamCouponItems? = null
    private var container: ViewGroup? = null
    private var layoutId: Int = R.layout.layout_mix_stream_coupon1_row1
    /**
     * Set in onBindView: false only for itemType 6, which gets the brand logo, the dim36 share hit
     * area and the brand event keys; true for every other type.
     */
    protected var isSurprised: Boolean = false
    /**
     * Number of coupon slots bound and reported; 1 here, so only couponItem[0] is shown unless a
     * subclass calls setCouponViewSize.
     */
    private var couponViewSize: Int = 1
    /**
     * Adapter position from the last bind; shareClickCp reports it one-based.
     */
    protected var pos: Int = 0
    /**
     * Design width that initView and the no-logo margin are scaled against; open so a subclass can
     * use another width.
     */
    protected open var prototypeWidth = 375

    /**
     * Layout inflated by onCreateView; the secondary constructor inflates
     * layout_mix_stream_coupon1_row1 directly instead.
     */
    protected open fun getLayoutId(): Int = layoutId
    protected open fun setLayoutId(layoutId: Int) { this.layoutId = layoutId }
    protected open fun getCouponViewSize(): Int = couponViewSize
    protected open fun setCouponViewSize(couponViewSize: Int) { this.couponViewSize = couponViewSize }

    /** Widths of the icon below the share button; both are the dim63 that adjustBelowShareIcon pins. */
    protected open fun getSurprisedWidth(): Int = dim63
    protected open fun getDefaultWidth(): Int = dim63

    /**
     * Placeholder and failure images for the background; onBindView uses bg2 when surprised and
     * the other otherwise.
     */
    protected open fun getSurprisedBackgroundId(): Int = R.mipmap.h_coupon_bg2
    protected open fun getDefaultBackgroundId(): Int = R.mipmap.h_coupon_bg

    companion object {
        /**
         * Children cached for every slot in initView; any id that bindCouponItemView looks up must
         * be listed here.
         */
        @JvmStatic
        val couponViewIds = intArrayOf(R.id.root_brand_logo1
            , R.id.root_amount1
            , R.id.root_cont_layout1
            , R.id.root_other_layout1
            , R.id.root_name1
            , R.id.root_share
            , R.id.root_share_icon1
            , R.id.root_share_words1)

        /**
         * Width ratio for the 375-wide design, taken once when the companion initializes; the dim
         * values below are design sizes converted with it and shared by all instances.
         */
        private val rate = DensityUtils.getWidthRatio(375)
        @JvmStatic
        var dim49 = DensityUtils.scaleToPx(49f, rate)
        @JvmStatic
        var dim63 = DensityUtils.scaleToPx(63f, rate)
        @JvmStatic
        var dim40 = DensityUtils.scaleToPx(40f, rate)
        @JvmStatic
        var dim36 = DensityUtils.scaleToPx(36f, rate)
        /**
         * Left margin for the text column when the logo is hidden; 0 means not computed yet, and
         * the first holder to hide a logo computes it with its own prototypeWidth for every
         * holder.
         */
        @JvmStatic
        var SCALED_DP_1ROW1_NOT_BAND_PADDING_LEFT = 0

        /**
         * With a remembered session the share starts at once. Otherwise a BaseCommonActivity asks
         * for login and shares in the callback. Any other context only opens the login screen and
         * the share is not resumed.
         */
        fun shareWithLogin(context: Context, couponItem: MixStreamCouponItems.CouponItem, entranceInfo: String?) {
            if (SessionUtils.isRemembered()) {
                startCommonShare(context, couponItem, entranceInfo);
            } else {
                if (context is BaseCommonActivity) {
                    // The callback's result is not checked; the share starts whenever the callback
                    // runs.
                    context.requestLoginForCallback({ result ->
                        startCommonShare(context, couponItem, entranceInfo);
                    }, true)
                } else {
                    LoginController.getInstance().startVipLoginActivity(context)
                }
            }
        }

        /**
         * Builds the share request from the coupon's adCode, activeId and vivaUrl plus fixed
         * panel, channel, owner and origin values; the context is cast to Activity, so a
         * non-Activity context throws here.
         */
        private fun startCommonShare(context: Context, couponItem: MixStreamCouponItems.CouponItem, entranceInfo: String? = "") {
            val commonShareVo = CommonShareVo()
            commonShareVo.sharePanel = 2
            val adpCommonShareInfo = AdpCommonShareModel()
            adpCommonShareInfo.middlePageInfo = AdpCommonShareModel.AdpCommonShareMiddlePageModel()
            commonShareVo.commonShareInfo = adpCommonShareInfo
            val param = ShareInfoV2Param()
            param.adCode = couponItem.adCode
            param.shareId = couponItem.activeId
            param.landUrl = couponItem.vivaUrl
            param.shareType = PermissionConfig.channelTypes[7]
            param.localShareOwner = Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString()
            param.localOriginId = "26"
            param._isNeedHideCouponList = false
            param.entranceInfo = entranceInfo

            ShareController.getInstance().startCommonShare(context as Activity, commonShareVo, param)
        }

    }

    constructor(context: Context, itemView: View) : super(context, itemView) {
    }

    constructor(
        context: Context,
        parent: ViewGroup,
        inflater: LayoutInflater
    ) : this(context, inflater.inflate(R.layout.layout_mix_stream_coupon1_row1, parent, false)) {
        initView(itemView)
    }

    /**
     * Sets leftMargin on each child with margin params, but stops when the first child already has
     * lm, treating the group as done: with lm 0 and a first child at 0, later children are left as
     * they are.
     */
    private fun setChildrenLeftMargin(vg: ViewGroup, lm: Int) {
        val cc = vg.childCount
        for (i in 0 until cc) {
            val child = vg.getChildAt(i)
            val params = child.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                if (i == 0 && params.leftMargin == lm) {
                    break
                }
                params.leftMargin = lm
                child.layoutParams = params
            }
        }
    }

    /**
     * Shows or hides the logo and its band together; with the logo hidden the children of
     * rootCommonLayoutLinear1 get the scaled no-logo margin, with it shown their margins return to
     * 0.
     */
    protected open fun SimpleDraweeView.adjustLogoView(
        visible: Boolean,
        cacheViews: SparseArray<View>?
    ) {
        val visibleValue = if (visible) View.VISIBLE else View.GONE

        this.visibility = visibleValue

        // logo背景
        val logoBand = findViewById(cacheViews, R.id.root_share_icon1)
        logoBand?.visibility = visibleValue

        // 无logo时，以container调整偏移
        container?.let {
            // container is set only after getCouponView has run; before that no margin is changed.
            val ll = it.findViewById(R.id.rootCommonLayoutLinear1) as ViewGroup?
            ll?.let {
                if (visible) {
                    // 还原
                    setChildrenLeftMargin(ll, 0)
                } else {

                    if(SCALED_DP_1ROW1_NOT_BAND_PADDING_LEFT==0)
                        SCALED_DP_1ROW1_NOT_BAND_PADDING_LEFT = DensityUtils.scaleIntToPx(11f, prototypeWidth)

                    setChildrenLeftMargin(ll, SCALED_DP_1ROW1_NOT_BAND_PADDING_LEFT)
                }
            }
        }
    }

    /**
     * Runs after doShare has started the share, and logs and drops any exception so tracking
     * cannot break the click. Example: a row at pos 0 reports ads_id 1. Surprised rows use the
     * generic share key, itemType 6 rows the brand key.
     */
    private fun shareClickCp(couponItem: MixStreamCouponItems.CouponItem) {
        try {
            val jo = JsonObject()
            jo.addProperty("ad_code", adCode)
            jo.addProperty("coupon_code", couponItem.activeId)
            jo.addProperty("rule_id", data?.__ruleId.orEmpty())
            jo.addProperty("ads_id", pos + 1)
            jo.addProperty("ui_style", AppGlobalConfig.getChannelType())
            data?.let {
                if(it.extData!=null){
                    // extData is serialized with the shared Gson and parsed back so it nests as a
                    // JSON object rather than a string.
                    jo.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(it.extData)))
                }
            }
            var key = "active_weixiangke_home_coupon_share"
            if (!isSurprised) {
                key = "active_weixiangke_home_coupon_brand_share"
            }
            EventTracker.logActivityWithParam(key, jo)
        } catch (e: Exception) {
            Log.e(MixStreamCoupon1Row1ViewHolder::class.java.simpleName, "shareClickCp", e)
        }
    }

    /**
     * Binds the receiver coupon into slot idx, looking up all child views through the cache that
     * initView filled; the receiver is qualified as this@bindCouponItemView where the logo URL is
     * read inside logoView.run.
     */
    protected open fun MixStreamCouponItems.CouponItem.bindCouponItemView(
        idx: Int,
        rootView: View
    ) {

        val itemView = getCouponView(rootView, idx)
        // A slot with no cached views throws here, so initView must have cached this slot before
        // the first bind.
        val cacheViews = getCacheViews(itemView)!!
        val amount = findViewById(cacheViews, R.id.root_amount1) as TextView?
        val yuan = findViewById(cacheViews, R.id.root_cont_layout1) as TextView?
        val couponField = findViewById(cacheViews, R.id.root_other_layout1) as TextView?
        val nameView = findViewById(cacheViews, R.id.root_name1) as TextView?
        val shareView = findViewById(cacheViews, R.id.root_share)
        val logoView = findViewById(cacheViews, R.id.root_brand_logo1) as SimpleDraweeView?
        val shareIcon = findViewById(cacheViews, R.id.root_share_words1) as ImageView?

        shareIcon?.adjustBelowShareIcon()

        // 普通builder 与 鼓励页的 可点击区域不一致
        val minWidth = if(isSurprised) dim40 else dim36

        // Width and height get the same size, giving a square hit area; the write is skipped when
        // the minimum width already matches.
        if (shareView != null && shareView.minimumWidth != minWidth) {
            shareView.minimumWidth = minWidth
            shareView.minimumHeight = minWidth
        }

        // The logo is shown and loaded only for itemType 6 rows; surprised rows hide it and make
        // no image request.
        logoView?.run {
            adjustLogoView(!isSurprised, cacheViews)
            if (!isSurprised) {
                FrescoHelper.urlRequest(this@bindCouponItemView.logoPicUrl).getResizeConfig().imageView(this).build().loadInto(this)
            }
        }

        updateAmountAndField(this, amount, yuan, couponField)

        updateNameText(nameView, this)

        // Tapping anywhere on the slot shares the same coupon as the share button.
        itemView.setOnClickListener {
            doShare(idx)
        }

        shareView?.run {
            // Slot index read back by onClick to find the coupon.
            shareView.setTag(R.id.TAG_COUPON_DATA_POS, idx)
        }

        shareView?.setOnClickListener(this@MixStreamCoupon1Row1ViewHolder)

    }

    /**
     * Shares coupon number pos from the last bound data, then logs the click; a null pos, missing
     * data or an index past the list does nothing. The parameter is the slot index and shadows the
     * pos field, while shareClickCp still reports the field.
     */
    private fun doShare(pos: Int?) {
        pos?.let { safePos ->
            data?.let { item: MixStreamCouponItems ->
                item.couponItem?.let {
                    if (it.size > safePos) {
                        val couponItem = it[safePos]
                        shareWithLogin(context, couponItem, entranceInfo)
                        shareClickCp(couponItem)
                    }
                }
            }

        }

    }


    /**
     * Ignores idx and returns the one coupon container, looked up in the first layout passed in
     * and reused on every later call.
     */
    protected open fun getCouponView(layout: View, idx: Int): View {
        if(container==null)
            container = layout.findViewById(R.id.root_coupon_container1) as ViewGroup
        return container!!
    }

    /**
     * Fixes the share icon at exactly dim63 wide by setting both minimum and maximum width, only
     * when the minimum differs.
     */
    protected open fun ImageView.adjustBelowShareIcon() {

        val minWidth = dim63
        if (minimumWidth != minWidth) {
            minimumWidth = minWidth
            maxWidth = minWidth
        }

    }

    /**
     * An empty amount hides both the amount and yuan views; couponField shows or hides on its own
     * text. Text is written only when shown, so hidden views keep their old text.
     */
    protected open fun updateAmountAndField(
        couponItem: MixStreamCouponItems.CouponItem,
        amount: TextView?,
        yuan: TextView?,
        couponField: TextView?
    ) {
        if (TextUtils.isEmpty(couponItem.amount)) {
            amount?.visibility = View.GONE
            yuan?.visibility = View.GONE
        } else {
            amount?.text = couponItem.amount
            amount?.visibility = View.VISIBLE
            yuan?.visibility = View.VISIBLE
        }

        if (TextUtils.isEmpty(couponItem.couponField)) {
            couponField?.visibility = View.GONE
        } else {
            couponField?.text = couponItem.couponField
            couponField?.visibility = View.VISIBLE
        }
    }


    /**
     * An empty or null name hides the view; otherwise its text is set and it is shown.
     */
    protected open fun updateNameText(tv: TextView?, couponItem: MixStreamCouponItems.CouponItem) {
        if (TextUtils.isEmpty(couponItem.name)) {
            tv?.visibility = View.GONE
        } else {
            tv?.text = couponItem.name
            tv?.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates the possibly overridden layout and runs the same scaling and caching as the
     * secondary constructor.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(getLayoutId(), parent, false)
        initView(view)
        return view
    }

    /**
     * data.couponItem must hold at least getCouponViewSize entries, since each slot indexes it
     * directly.
     */
    override fun onBindView(data: MixStreamCouponItems, pos: Int, view: View) {
        this.data = data
        this.pos = pos
        val itemType = data.itemType
        isSurprised = (itemType != 6)
        //绑定背景
        val bgImgView = view.findViewById(R.id.layout_cps_mix_stream_coupon1_bgimgview) as SimpleDraweeView?

        if (bgImgView != null) {
            var placeholderImageResId = getDefaultBackgroundId()
            if (isSurprised) {
                placeholderImageResId = getSurprisedBackgroundId()
            }
            // The failure image reuses the placeholder and fitXy, so a failed load looks the same
            // as one still loading.
            val placeholderImageSc = ScaleTypeProvider.fitXy
            val failureImageResId = placeholderImageResId
            val failureImageSc = placeholderImageSc


            val requestBuilder = FrescoHelper.urlRequest(data.bgImg)
                .getResizeConfig().imageView(bgImgView).build().getDisplayOptions()

            requestBuilder.setPlaceholderImage(placeholderImageResId, placeholderImageSc)
                .setFailureImage(failureImageResId, failureImageSc)
                .build()
                .loadInto(bgImgView)
        }

        val couponItem = data.couponItem

        //绑定
        for (idx in 0 until getCouponViewSize()) {
            couponItem[idx].bindCouponItemView(idx, view)
        }
    }

    /**
     * Only the share button is handled; a tag that is not an Int becomes null, and doShare then
     * does nothing.
     */
    override fun onClick(v: View) {

        if (v.id == R.id.root_share) {
            val tag = v.getTag(R.id.TAG_COUPON_DATA_POS)

            val pos = if (tag is Int) tag
            else null // 防出错
            doShare(pos)
        }
    }

    /**
     * Clears data so a reused view cannot share an old coupon before its next bind, scales the
     * tree against prototypeWidth, then caches the couponViewIds children for each slot.
     */
    override fun initView(view: View) {
        // 删除data
        data = null


        DensityUtils.scaleViewTreeByColumns(view, prototypeWidth, false)


        for (idx in 0 until getCouponViewSize()) {
            val itemView = getCouponView(view, idx)
            if (itemView != null) {
                cacheViews(itemView, couponViewIds)
            }
        }
    }

    /**
     * Logs exposure for the last bound row. coupon_code joins the activeId of every coupon in the
     * data, not only the bound slots: ids A and B give "A,B", and no data or no coupons gives an
     * empty string. coupon_num is the slot count, and errors are logged and dropped.
     */
    override fun doExpose() {
        try {
            with(JsonObject()) {
                var ids = mutableListOf<String>()
                data?.couponItem?.let {

                    for (item in it) {
                        ids.add(item.activeId)
                    }
                }
                var couponIds = ""
                if (ids.size > 0) {
                    couponIds = TextUtils.join(",", ids)
                }

                addProperty("ad_code", adCode)
                addProperty("coupon_num", getCouponViewSize())
                addProperty("rule_id", data?.__ruleId.orEmpty())
                addProperty("coupon_code", couponIds)

                data?.let {
                    if(it.extData!=null){
                        add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(it.extData)))
                    }
                }
                addProperty("ui_style", AppGlobalConfig.getChannelType())

                // Same mode split as shareClickCp: only itemType 6 rows use the brand key.
                var key = "active_weixiangke_home_coupon_expose"
                if (!isSurprised) {
                    key = "active_weixiangke_home_coupon_brand_expose"
                }
                EventTracker.logActivityWithParam(key, this)
            }

        } catch (e: Exception) {
            Log.e(MixStreamCoupon1Row3ViewHolder::class.java.simpleName, "shareClickCp", e)
        }
    }

}
