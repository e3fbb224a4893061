/*
 * Backs a RecyclerView feed: it keeps its own list of items, turns each item's runtime class (and,
 * for some classes, a field such as coupon count, style or __type) into an integer view type, and
 * builds the matching holder for that type. Holders receive adCode and fragmentManager once, when
 * they are created, so both should be set before the list first lays out rows. Binding goes to
 * each holder's onBindView. For the main-hall item, the background state stored by setBgType is
 * written into the item just before it is bound.
 */
package com.jalsalia.vswxk.main.dordanor.adapter

import app.config.AppConfig

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.jalsalia.vswxk.main.dordanor.holder.AbsDordaNorViewHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorActivityHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorActivityListHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorAllowanceGoodsHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorBannerViewHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorBrandInfoHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCalendarHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCommissionRankingHHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCommissionRankingNewHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCommissionRankingVHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCouponMoreHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCouponOneHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCouponTwoHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorFlashSaleHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorFullRowMaterialHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorHaoHuoCalendarViewHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorHiddenCouponHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorHighRebateGoodsHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorLowestHistoryHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorLowestPriceHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorLowestWholeNetHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorMainHallHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorRewardCommissionHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorTodayRecommendAndMaterialHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorTodayRecommendHolder
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityItem
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityListItem
import com.jalsalia.vswxk.main.model.entity.DordaNorAllowanceGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorBannerItem
import com.jalsalia.vswxk.main.model.entity.DordaNorBrandInfoItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem
import com.jalsalia.vswxk.main.model.entity.DordaNorConcentratedPickMaterialItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem
import com.jalsalia.vswxk.main.model.entity.DordaNorDailyRecommendAndMaterialItem
import com.jalsalia.vswxk.main.model.entity.DordaNorFlashSaleItem
import com.jalsalia.vswxk.main.model.entity.DordaNorHaoHuoCalendarItem
import com.jalsalia.vswxk.main.model.entity.DordaNorHiddenCouponGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorHighRebateGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorLowestPriceGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorMainHallItem
import com.jalsalia.vswxk.main.model.entity.DordaNorRewardCommissionItem
import com.jalsalia.vswxk.main.model.entity.DordaNorTodayRecommendItem

/**
 * 新版大日子页面的列表适配器
 */
class NewDordaNorAdapter(private val context: Context) : RecyclerView.Adapter<AbsDordaNorViewHolder<AbsDordaNorItem>>() {

    /**
     * Created on the first onCreateViewHolder call and then shared by every holder; createHolder
     * reads it, so it must only run after that initialization check.
     */
    private lateinit var inflater: LayoutInflater

    /**
     * Copied into each holder in createHolder only, so a later setFragmentManager call reaches
     * newly created holders but not ones already built.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * Only applied in onBindViewHolder; setBgType does not notify, so rows already on screen keep
     * their old state until they are rebound.
     */
    private var bgImgState = 0

    /** Background state handed to the main-hall row on its next bind: 0 loading, 1 default, 2 loaded. */
    fun setBgType(bgType: Int) {
        // No range check: any Int is stored and later copied into the main-hall item as is.
        bgImgState = bgType
    }

    /**
     * Owned by the adapter: update copies the caller's elements into it, so later adds or removes
     * on the caller's list have no effect here. The item objects themselves are shared, so
     * setExposed changes the caller's objects too.
     */
    private val items = mutableListOf<AbsDordaNorItem>()

    /**
     * Like fragmentManager, this is handed to a holder only when the holder is created; changing
     * it later leaves existing holders with the old value.
     */
    var adCode: String = ""

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    /**
     * Replaces the whole content and calls notifyDataSetChanged, so every visible row is rebound
     * and its view type recomputed. An empty list leaves the adapter with zero rows.
     */
    fun update(list: List<AbsDordaNorItem>) {
        if (!items.isEmpty()) {
            items.clear()
        }
        if (list.isNotEmpty()) {
            this.items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Uses getOrNull, so an out-of-range position such as -1 gives null instead of throwing.
     */
    fun getItem(pos: Int): AbsDordaNorItem? {
        return items.getOrNull(pos)
    }

    /**
     * The flag lives on the item object, so it follows the item rather than the position.
     * Positions out of range read as false.
     */
    fun isExposed(pos: Int): Boolean {
        return items.getOrNull(pos)?.hasExposed ?: false
    }

    /**
     * A position out of range is silently ignored.
     */
    fun setExposed(pos: Int, hasExposed: Boolean) {
        items.getOrNull(pos)?.hasExposed = hasExposed
    }

    /**
     * items[i] throws for an index outside the list. When no type matches and the AppConfig switch
     * is on, the error names the item's class. With the switch off, TYPE_INVALID (0) is returned
     * and passed on to holder creation.
     */
    override fun getItemViewType(i: Int): Int {
        val item = items[i]
        val viewType = getViewType(item)
        if (viewType == ViewTypes.TYPE_INVALID && AppConfig.getInstance().isSwitchOn) {
            // 找不到对应的ViewHolder类型，抛出更加详细的异常
            throw IllegalStateException("unknown item ${item.javaClass.simpleName}")
        }
        return viewType
    }

    /**
     * Maps an item to one of the ViewTypes constants; anything not listed, or an activity list
     * with nothing in it, yields TYPE_INVALID. The value chosen here must have a matching branch
     * in createHolder, or no holder is built for that row.
     */
    private fun getViewType(item: AbsDordaNorItem): Int {
        when (item) {
            is DordaNorMainHallItem -> {
                return ViewTypes.TYPE_MAIN_HALL
            }

            is DordaNorHighRebateGoodsItem -> {
                return ViewTypes.TYPE_HIGH_REBATE_GOODS
            }

            is DordaNorActivityItem -> {
                return ViewTypes.TYPE_ACTIVITY
            }

            is DordaNorCouponItem -> {
                // Only exact counts 1 and 2 get dedicated layouts; 0 coupons and 3 or more both
                // fall to TYPE_COUPON_THREE. For example, 0 or 5 coupons both give type 4.
                return when (item.couponItem.size) {
                    1 -> {
                        ViewTypes.TYPE_COUPON_ONE
                    }

                    2 -> {
                        ViewTypes.TYPE_COUPON_TWO
                    }
                    else -> {
                        ViewTypes.TYPE_COUPON_THREE
                    }
                }
            }

            is DordaNorHiddenCouponGoodsItem -> {
                return ViewTypes.TYPE_HIDDEN_COUPON_GOODS
            }

            is DordaNorBrandInfoItem -> {
                return ViewTypes.TYPE_BRAND_INFO
            }

            is DordaNorAllowanceGoodsItem -> {
                return ViewTypes.TYPE_ALLOWANCE_GOODS
            }

            is DordaNorLowestPriceGoodsItem -> {
                // __type 1 selects the history layout (10) and 2 selects the whole-network layout
                // (11); every other value, including 0, uses the default layout (9).
                return when (item.__type) {
                    1 -> {
                        ViewTypes.TYPE_LOWEST_PRICE_HISTORY
                    }

                    2 -> {
                        ViewTypes.TYPE_LOWEST_PRICE_WHOLE_NET_HISTORY
                    }
                    else -> {
                        ViewTypes.TYPE_LOWEST_PRICE
                    }
                }
            }

            is DordaNorCalendarItem -> {
                return ViewTypes.TYPE_CALENDAR
            }

            is DordaNorCommissionRankingItem -> {
                // Styles 3 and any unlisted value both give the horizontal layout (132). For
                // example, style 7 gives 132, style 4 gives 131 and style 5 gives 133.
                return when (item.rankingGoodsItem.style) {
                    3 -> {
                        ViewTypes.TYPE_COMMISSION_RANKING_H
                    }
                    4 -> {
                        ViewTypes.TYPE_COMMISSION_RANKING_V
                    }
                    5 -> {
                        ViewTypes.TYPE_COMMISSION_RANKING_NEW
                    }
                    else -> {
                        ViewTypes.TYPE_COMMISSION_RANKING_H
                    }
                }
            }
            is DordaNorTodayRecommendItem -> {
                return ViewTypes.TYPE_TODAY_RECOMMEND
            }

            is DordaNorFlashSaleItem -> {
                return ViewTypes.TYPE_FLASH_SALE
            }
            is DordaNorConcentratedPickMaterialItem -> {
                return ViewTypes.TYPE_FULL_ROW_MATERIAL
            }
            is DordaNorBannerItem -> {
                return ViewTypes.TYPE_BANNER
            }
            is DordaNorDailyRecommendAndMaterialItem -> {
                return ViewTypes.TYPE_TODAY_RECOMMEND_MATERIAL
            }

            is DordaNorHaoHuoCalendarItem -> {
                return ViewTypes.TYPE_HAO_HUO_CALENDAR
            }

            is DordaNorRewardCommissionItem -> {
                return ViewTypes.TYPE_REWARD_COMMISSION
            }
            is DordaNorActivityListItem -> {
                // A null or empty list makes the row invalid, which throws in getItemViewType when
                // the AppConfig switch is on.
                return if (item.activityListItem.isNullOrEmpty()) ViewTypes.TYPE_INVALID else ViewTypes.TYPE_ACTIVITY_LIST
            }

            else -> {
                return ViewTypes.TYPE_INVALID
            }
        }
    }

    /**
     * Initializes the shared inflater before createHolder needs it. It then casts the holder to
     * the adapter's generic type and assigns the adapter's context to it. If createHolder returns
     * null for an unmatched type, the trailing !! throws a NullPointerException.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AbsDordaNorViewHolder<AbsDordaNorItem> {
        if (!::inflater.isInitialized) {
            inflater = LayoutInflater.from(context)
        }
        return (createHolder(viewGroup, i) as? AbsDordaNorViewHolder<AbsDordaNorItem>)?.apply {
            this.context = context
        }!!
    }

    /**
     * Every holder is built from the same context, parent and inflater. An unmatched viewType,
     * including TYPE_INVALID, leaves the result null.
     */
    private fun createHolder(parent: ViewGroup, viewType: Int): AbsDordaNorViewHolder<*>? {
        var result: AbsDordaNorViewHolder<*>? = null
        when (viewType) {
            ViewTypes.TYPE_MAIN_HALL -> {
                result = DordaNorMainHallHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_HIGH_REBATE_GOODS -> {
                result = DordaNorHighRebateGoodsHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_ACTIVITY -> {
                result = DordaNorActivityHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_COUPON_ONE -> {
                result = DordaNorCouponOneHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_COUPON_TWO -> {
                result = DordaNorCouponTwoHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_COUPON_THREE -> {
                result = DordaNorCouponMoreHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_HIDDEN_COUPON_GOODS -> {
                result = DordaNorHiddenCouponHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_BRAND_INFO -> {
                result = DordaNorBrandInfoHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_ALLOWANCE_GOODS -> {
                result = DordaNorAllowanceGoodsHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_LOWEST_PRICE -> {
                result = DordaNorLowestPriceHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_LOWEST_PRICE_HISTORY -> {
                result = DordaNorLowestHistoryHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_LOWEST_PRICE_WHOLE_NET_HISTORY -> {
                result = DordaNorLowestWholeNetHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_CALENDAR -> {
                result = DordaNorCalendarHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_COMMISSION_RANKING_H -> { // 佣金榜 水平
                result = DordaNorCommissionRankingHHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_COMMISSION_RANKING_NEW -> { // 佣金榜 新样式
                result = DordaNorCommissionRankingNewHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_COMMISSION_RANKING_V -> { // 佣金榜 垂直
                result = DordaNorCommissionRankingVHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_TODAY_RECOMMEND -> {
                result = DordaNorTodayRecommendHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_FLASH_SALE -> {
                result = DordaNorFlashSaleHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_FULL_ROW_MATERIAL -> {
                result = DordaNorFullRowMaterialHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_TODAY_RECOMMEND_MATERIAL -> {
                result = DordaNorTodayRecommendAndMaterialHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_BANNER -> {
                result = DordaNorBannerViewHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_HAO_HUO_CALENDAR -> {
                result = DordaNorHaoHuoCalendarViewHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_REWARD_COMMISSION -> {
                result = DordaNorRewardCommissionHolder(context, parent, inflater)
            }
            ViewTypes.TYPE_ACTIVITY_LIST -> {
                result = DordaNorActivityListHolder(context, parent, inflater)
            }
            else -> {
            }
        }
        // These assignments happen after construction, so holder constructors cannot read adCode
        // or fragmentManager yet. The safe calls skip them when no holder was built.
        result?.adCode = adCode
        result?.fragmentManager = fragmentManager
        return result
    }

    /**
     * Reads the item by position on each bind, so it always reflects the latest update call.
     */
    override fun onBindViewHolder(viewHolder: AbsDordaNorViewHolder<AbsDordaNorItem>, i: Int) {
        val item = items[i]
        // Because bgImgState is copied on every bind of this row, a setBgType call followed by a
        // rebind of the row shows the new state.
        if (item is DordaNorMainHallItem) { // 主会场使用当前的背景图状态
            item.mainHallItem._bgImgState = bgImgState
        }
        // The holder gets the item, its adapter position and its root view.
        viewHolder.onBindView(item, i, viewHolder.itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Type ids are not contiguous, and each id must be unique, because RecyclerView pools recycled
     * views by this number. Any new type needs an entry here, a case in getViewType and a branch
     * in createHolder.
     */
    private companion object ViewTypes {
        /**
         * No holder exists for this value; createHolder returns null for it.
         */
        const val TYPE_INVALID = 0 // 无效type
        const val TYPE_MAIN_HALL = 1 // 主会场
        const val TYPE_HIGH_REBATE_GOODS = 2 // 高返商品
        const val TYPE_ACTIVITY = 3 // 活动
        const val TYPE_COUPON_ONE = 8 // 一张券
        const val TYPE_COUPON_TWO = 21 // 两张券
        const val TYPE_COUPON_THREE = 4 // 其他数量的券
        const val TYPE_HIDDEN_COUPON_GOODS = 5 // 隐藏券
        const val TYPE_BRAND_INFO = 6 // 品牌信息
        const val TYPE_ALLOWANCE_GOODS = 7 // 返津贴
        const val TYPE_LOWEST_PRICE = 9 // 最低价(缺省)
        const val TYPE_LOWEST_PRICE_HISTORY = 10 // 历史最低
        const val TYPE_LOWEST_PRICE_WHOLE_NET_HISTORY = 11 // 全网最低
        const val TYPE_CALENDAR = 12 // 日历
        /**
         * The three commission-ranking layouts use 131 to 133, so they cannot clash with the small
         * ids used by the other types.
         */
        const val TYPE_COMMISSION_RANKING_H = 132 // 佣金榜 水平的
        const val TYPE_COMMISSION_RANKING_NEW = 133 // 佣金榜 新样式
        const val TYPE_COMMISSION_RANKING_V = 131 // 佣金榜 垂直的
        const val TYPE_TODAY_RECOMMEND = 14 // 今日推荐
        const val TYPE_FLASH_SALE = 15 // 限时抢购
        const val TYPE_FULL_ROW_MATERIAL = 16 // 整行素材
        const val TYPE_TODAY_RECOMMEND_MATERIAL = 17 // 今日推荐及素材
        const val TYPE_BANNER = 18 // banner
        const val TYPE_HAO_HUO_CALENDAR = 19 // 好货日历
        const val TYPE_REWARD_COMMISSION = 20 // 奖励佣金
        const val TYPE_ACTIVITY_LIST = 22 // 活动列表
    }
}
