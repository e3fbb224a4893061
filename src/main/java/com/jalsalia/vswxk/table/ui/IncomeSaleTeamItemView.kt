/*
 * Renders one sales-team ranking card as a ConstraintLayout list item: avatar, rank badge,
 * description tags, titles and up to three goods, each with a price and a share button. setData
 * fills every view from a SalesTeamData and keeps that entity and the ad code in fields. The click
 * handlers then route to product detail, product share or team detail pages through
 * UrlRouterManager and log events with EventTracker. onVisibleChange reads the stored entity's
 * hasExposed flag so that an exposure event is logged only when the card turns visible, and it
 * does nothing until setData has run.
 */
package com.jalsalia.vswxk.table.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.image.FrescoHelper
import res.R
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.google.gson.JsonObject
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.utils.VisibleChangeListener
import kotlin.jvm.JvmOverloads

class IncomeSaleTeamItemView : ConstraintLayout, VisibleChangeListener {

    /**
     * Set by setData and read by onVisibleChange. The hasExposed flag is written onto this entity
     * object itself, so exposure state stays with the data object rather than with the view.
     */
    private var itemData: IncomeSalesTeamContent.SalesTeamData? = null

    private var mIVAvatar: VipImageView? = null
    private var mIVRankIcon: ImageView? = null
    private var mTVRank: TextView? = null
    private var mTVTeamName: TextView? = null
    private var mTVTeamDes: TextView? = null
    private var mTVTag1: TextView? = null
    private var mTVTag2: TextView? = null
    private var mTVTeamTitle: TextView? = null
    private var mCheckMoreView: ViewGroup? = null

    private var item1: ViewGroup? = null
    private var item2: ViewGroup? = null
    private var item3: ViewGroup? = null
    /**
     * One typeface from FontManager, used for the two tags, every share button and every price
     * text.
     */
    private val mNumberTypeFace = FontManager.getInstance().typeface
    private var mTVTeamSubTitle: TextView? = null
    /**
     * 36dp converted to pixels once through the application context; used as the decode size for
     * the avatar request.
     */
    val avatarSize = AndroidUtils.dipToPxApplication(36f)
    /**
     * Replaced on each setData call. When null or empty, goods detail and share clicks fall back
     * to each goods' own adCode, while the exposure and more-click events log this value as it is.
     */
    private var adCode: String? = null
    /**
     * Builds the SalesTeamData passed to the team detail route. It copies the descriptive fields,
     * titles, avatar and userIdList, stores the card's position as index and the given adCode, and
     * leaves the goods list unset.
     */
    private fun copySalesTeamData(
        data: IncomeSalesTeamContent.SalesTeamData, pos: Int, adCode: String?, timeScope: String?
    ): IncomeSalesTeamContent.SalesTeamData {
        val copy = IncomeSalesTeamContent.SalesTeamData()
        copy.dayAvaSell = data.dayAvaSell
        copy.dayAvaSellDesc = data.dayAvaSellDesc
        copy.goodsCatDesc = data.goodsCatDesc
        copy.goodsPriceRangeDesc = data.goodsPriceRangeDesc
        copy.adCode = adCode
        copy.teamName = data.teamName
        copy.index = pos
        copy.mainTitle = data.mainTitle
        copy.subTitle = data.subTitle
        copy.teamAvatar = data.teamAvatar
        copy.userIdList = data.userIdList
        // A null timeScope is stored as an empty string.
        copy.timeScope = timeScope ?: ""
        return copy
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // Inflating with this view as root attaches the layout's children directly here, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_income_sales_team_item, this)
        mIVAvatar = findViewById(R.id.iv_avatar)
        mIVRankIcon = findViewById(R.id.iv_rank_icon)
        mTVRank = findViewById(R.id.tv_rank)
        mTVTeamName = findViewById(R.id.tv_team_name)
        mTVTeamDes = findViewById(R.id.tv_team_des)
        mTVTag1 = findViewById(R.id.tv_tag1)
        mTVTag2 = findViewById(R.id.tv_tag2)
        mTVTeamTitle = findViewById(R.id.tv_team_title)
        mTVTeamSubTitle = findViewById(R.id.tv_team_sub_title)
        mCheckMoreView = findViewById(R.id.check_more_view)
        item1 = findViewById(R.id.item1)
        item2 = findViewById(R.id.item2)
        item3 = findViewById(R.id.item3)
        mTVTag1?.typeface = mNumberTypeFace
        mTVTag2?.typeface = mNumberTypeFace
    }

    /**
     * Opens the product detail page for one tapped goods image. jumpWithAnimation gets the same
     * router params and the tapped image before startRoute runs, and the click event then logs the
     * same resolved ad code.
     */
    private fun toGoodsDetail(goods: GoodsListQueryEntity.GoodsListItemVo, img: VipImageView) {
        val entity = MainJumpEntity()
        // The view's ad code wins unless null or empty; for example, adCode "" sends goods.adCode
        // instead.
        entity.adCode = if (adCode.isNullOrEmpty()) goods.adCode else adCode
        entity.destUrlType = 2
        entity.destUrl = goods.detailUrlApp
        entity.productId = goods.targetId
        entity.isSupportShare = "1"
        entity.originid = "2"
        val productDetailUrlRouter = UrlRouterParams()
        productDetailUrlRouter.pageUrl = "wxkrouter://shopping/product_detail"
        productDetailUrlRouter.paramMap["jump_params"] = entity
        GoodDetailRouterAction.jumpWithAnimation(productDetailUrlRouter, img)
        UrlRouterManager.getInstance().startRoute(context, productDetailUrlRouter)
        val json = JsonObject()
        json.addProperty("product_id", goods.targetId)
        json.addProperty("ad_code", if (adCode.isNullOrEmpty()) goods.adCode else adCode)
        EventTracker.logActivityWithParam("active_weixiangke_kol_goods_click", json.toString())
    }

    /**
     * Starts the share page with the goods id, landing URL, commission, price and resolved ad
     * code, then logs a share click.
     */
    private fun toShare(goods: GoodsListQueryEntity.GoodsListItemVo) {
        val shareRouterParams = UrlRouterParams()
        shareRouterParams.pageUrl = "wxkrouter://shopping/product_share"
        shareRouterParams.paramMap["productId"] = goods.targetId
        shareRouterParams.paramMap["landUrl"] = goods.detailUrlApp
        shareRouterParams.paramMap["entryId"] = "0"
        shareRouterParams.paramMap["commission"] = goods.commission
        shareRouterParams.paramMap["goodsPrice"] = goods.vipPrice
        shareRouterParams.paramMap["adCode"] = if (adCode.isNullOrEmpty()) goods.adCode else adCode
        UrlRouterManager.getInstance().startRoute(context, shareRouterParams)

        val json = JsonObject()
        json.addProperty("product_id", goods.targetId)
        json.addProperty("ad_code", if (adCode.isNullOrEmpty()) goods.adCode else adCode)
        EventTracker.logActivityWithParam("active_weixiangke_kol_goods_share_click", json.toString())
    }

    /**
     * Logs only on a change to visible. A second true in a row returns at the equality check, and
     * a false resets the flag so the next true logs again. For example, the sequence true, true,
     * false, true produces two exposure events.
     */
    override fun onVisibleChange(isVisible: Boolean) {
        val itemData = itemData ?: return
        if (itemData.hasExposed == isVisible) {
            return
        }
        itemData.hasExposed = isVisible
        if (itemData.hasExposed) {
            val json = JsonObject()
            // Product ids of all goods in the entity are joined into one string, with null goods
            // mapped to null ids.
            json.addProperty("product_id", AndroidUtils.joinWith(itemData.list) {
                it?.targetId
            })
            json.addProperty("kol_user_id", AndroidUtils.joinWith(itemData.userIdList) {
                it!!
            })
            json.addProperty("ad_code", adCode)
            EventTracker.logActivityWithParam("active_weixiangke_kol_expose", json.toString())
        }
    }

    /**
     * pos is the zero-based rank and is shown as "TOP" plus pos + 1, so pos 0 displays "TOP1". The
     * same pos is later stored as index in the team detail copy.
     */
    fun setData(entity: IncomeSalesTeamContent.SalesTeamData, adCode: String?, pos: Int, timeScope: String?) {
        val sb = StringBuilder()
        this.adCode = adCode
        itemData = entity
        sb.append("TOP")
        sb.append(pos + 1)
        // The first three ranks get a bordered avatar and their own rank icon and background
        if (pos == 0) {
            // Circular 36dp avatar with a 1dp coloured border, decoded at avatarSize.
            FrescoHelper.urlRequest(entity.teamAvatar).circle().setDiameter(
                AndroidUtils.dipToPxContext(
                    context, 36f
                ).toFloat()
            ).setBorderColor(
                Color.parseColor("#FFB212")
            ).setBorderWidth(
                AndroidUtils.dipToPxContext(
                    context, 1f
                ).toFloat()
            ).applyDefaults().resizeConfig.setSizeWithScale(avatarSize, avatarSize, false).imageRequestBuilder.loadInto(
                mIVAvatar
            )
            mIVRankIcon?.setImageResource(R.drawable.ic_team_rankinglist_gold)
            mTVRank?.setBackgroundResource(R.drawable.rank_gold_bg)
        } else if (pos == 1) {
            FrescoHelper.urlRequest(entity.teamAvatar).circle().setDiameter(
                AndroidUtils.dipToPxContext(
                    context, 36f
                ).toFloat()
            ).setBorderColor(
                Color.parseColor("#A9B8E0")
            ).setBorderWidth(
                AndroidUtils.dipToPxContext(
                    context, 1f
                ).toFloat()
            ).applyDefaults().resizeConfig.setSizeWithScale(avatarSize, avatarSize, false).imageRequestBuilder.loadInto(
                mIVAvatar
            )
            mIVRankIcon?.setImageResource(R.drawable.ic_team_rankinglist_silver)
            mTVRank?.setBackgroundResource(R.drawable.rank_silver_bg)
        } else if (pos == 2) {
            FrescoHelper.urlRequest(entity.teamAvatar).circle().setDiameter(
                AndroidUtils.dipToPxContext(
                    context, 36f
                ).toFloat()
            ).setBorderColor(
                Color.parseColor("#F3A78B")
            ).setBorderWidth(
                AndroidUtils.dipToPxContext(
                    context, 1f
                ).toFloat()
            ).applyDefaults().resizeConfig.setSizeWithScale(avatarSize, avatarSize, false).imageRequestBuilder.loadInto(
                mIVAvatar
            )
            mIVRankIcon?.setImageResource(R.drawable.ic_team_rankinglist_bronze)
            mTVRank?.setBackgroundResource(R.drawable.rank_bronze_bg)
        } else {
            // Ranks from the fourth on get a borderless avatar, and setImageResource(0) clears any
            // medal icon set by an earlier setData call on this view.
            FrescoHelper.urlRequest(entity.teamAvatar).circle().setDiameter(
                AndroidUtils.dipToPxContext(
                    context, 36f
                ).toFloat()
            ).applyDefaults().resizeConfig.setSizeWithScale(avatarSize, avatarSize, false).imageRequestBuilder.loadInto(
                mIVAvatar
            )
            mIVRankIcon?.setImageResource(0)
            mTVRank?.setBackgroundResource(R.drawable.rank_bg)
        }
        mTVRank?.text = sb.toString()
        mTVTeamName?.text = entity.teamName
        // Category and daily-sales texts are joined with " | " when both are present, for example
        // "Women" and "20" become "Women | 20". When only one is present it is shown alone, and
        // when neither is present the description is hidden.
        val stringList: MutableList<String> = ArrayList()
        if (!TextUtils.isEmpty(entity.goodsCatDesc)) {
            stringList.add(entity.goodsCatDesc!!)
        }
        if (!TextUtils.isEmpty(entity.dayAvaSell)) {
            stringList.add(entity.dayAvaSell!!)
        }
        if (stringList.size > 0) {
            mTVTeamDes?.visibility = VISIBLE
            val teamDesc: String
            teamDesc = if (stringList.size == 2) {
                stringList[0] + " | " + stringList[1]
            } else {
                stringList[0]
            }
            mTVTeamDes?.text = teamDesc
        } else {
            mTVTeamDes?.visibility = GONE
        }
        // Each tag is hidden when its text is null or empty, so stale text from an earlier bind
        // never stays visible.
        if (!TextUtils.isEmpty(entity.dayAvaSellDesc)) {
            mTVTag1?.visibility = VISIBLE
            mTVTag1?.text = entity.dayAvaSellDesc
        } else {
            mTVTag1?.visibility = GONE
        }
        if (!TextUtils.isEmpty(entity.goodsPriceRangeDesc)) {
            mTVTag2?.visibility = VISIBLE
            mTVTag2?.text = entity.goodsPriceRangeDesc
        } else {
            mTVTag2?.visibility = GONE
        }
        mTVTeamTitle?.text = entity.mainTitle
        mTVTeamSubTitle?.text = entity.subTitle
        // Three square goods images share the screen width minus the fixed margins
        val width: Int = (AndroidUtils.getScreenWidth() - AndroidUtils.dipToPxApplication(110f)) / 3
        val list = entity.list
        // With an empty or null goods list, the three item views are left untouched, keeping
        // whatever images, texts and listeners they already had.
        if (!list.isNullOrEmpty()) {
            val items = arrayOf(item1, item2, item3)
            var index = 0
            for (item in items) {
                // index++ pairs item1, item2 and item3 with list positions 0, 1 and 2. getOrNull
                // gives null past the end, so with two goods the third item is skipped and left
                // unchanged.
                val goods = entity.list?.getOrNull(index++)
                if (goods != null) {
                    // The width and height are set on the image's layout params before the image
                    // request is built with the same size.
                    val imageView = item!!.findViewById<VipImageView>(R.id.iv_goods_pic)
                    val layoutParams = imageView.layoutParams
                    layoutParams.width = width
                    layoutParams.height = width
                    imageView.layoutParams = layoutParams
                    FrescoHelper.urlRequest(goods.smallImage).resizeConfig.setSizeWithScale(
                        width, width, false
                    ).imageRequestBuilder.loadInto(imageView)
                    // Each listener captures its own goods object, so a tap opens the goods bound
                    // in the latest setData call for that slot.
                    imageView.setOnClickListener { toGoodsDetail(goods, imageView!!) }
                    val shareBtn = item.findViewById<TextView>(R.id.share_btn)
                    shareBtn.typeface = mNumberTypeFace
                    shareBtn.text = ViewUtils.getShareBtnText(goods, 2)
                    shareBtn.setOnClickListener { toShare(goods) }
                    val vipPrice = item.findViewById<TextView>(R.id.vip_price)
                    vipPrice.typeface = mNumberTypeFace
                    vipPrice.text = ViewUtils.getVipPriceTextStyle4(
                        goods, ContextCompat.getColor(
                            BaseApplication.getAppContext(), R.color.vip_price_text
                        )
                    )
                }
            }
        }
        // The listener is replaced on every setData and captures that call's entity, pos, adCode
        // and timeScope. The copy is built only when the view is clicked, so it reflects the
        // entity's fields at click time.
        mCheckMoreView?.setOnClickListener {
            val data = copySalesTeamData(entity, pos, adCode, timeScope)
            val teamDetailUrlRouter = UrlRouterParams()
            teamDetailUrlRouter.pageUrl = "wxkrouter://user/team_detail"
            // The team detail route is marked as needing login, unlike the goods detail and share
            // routes above.
            teamDetailUrlRouter.isNeedLogin = true
            teamDetailUrlRouter.paramMap["salesTeamData"] = data
            UrlRouterManager.getInstance().startRoute(context, teamDetailUrlRouter)
            val json = JsonObject()
            // The more-click event logs the team's user ids and the view's own adCode, without the
            // goods fallback.
            json.addProperty("kol_user_id", AndroidUtils.joinWith(entity.userIdList) {
                it!!
            })
            json.addProperty("ad_code", adCode)
            EventTracker.logActivityWithParam("active_weixiangke_kol_more_click", json.toString())
        }
    }
}
