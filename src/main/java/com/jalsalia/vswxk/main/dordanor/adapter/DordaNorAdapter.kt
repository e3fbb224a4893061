/*
 * Adapts a mixed list of AbsDordaNorItem subclasses for an AdapterView, giving each class its own
 * integer view type and holder class. Both getItemViewType and getView map an item through toType.
 * On the first bind of a view, createHolder builds the holder, which inflates its layout and is
 * cached in the view's tag for reuse. update replaces the backing list and asks for a redraw.
 * adCode and bgLoadingState are pushed into holders and main hall items, so set them before the
 * list draws.
 */
package com.jalsalia.vswxk.main.dordanor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import config.AppConfig
import app.res2.ResourceIds2
import com.synerel.sdk.base.BaseApplication
import com.jalsalia.vswxk.main.dordanor.holder.AbsDordaNorViewHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorActivityHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorAllowanceGoodsHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorBrandInfoHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCalendarHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCommissionRankingVHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCouponMoreHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorCouponOneHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorHiddenCouponHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorHighRebateGoodsHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorLowestHistoryHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorLowestPriceHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorLowestWholeNetHolder
import com.jalsalia.vswxk.main.dordanor.holder.DordaNorMainHallHolder
import com.jalsalia.vswxk.main.model.entity.AbsDordaNorItem
import com.jalsalia.vswxk.main.model.entity.DordaNorActivityItem
import com.jalsalia.vswxk.main.model.entity.DordaNorAllowanceGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorBrandInfoItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCalendarItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCommissionRankingItem
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem
import com.jalsalia.vswxk.main.model.entity.DordaNorHiddenCouponGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorHighRebateGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorLowestPriceGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorMainHallItem

class DordaNorAdapter(private val context: Context) : BaseAdapter() {
    /**
     * Copied onto every main hall item's _bgImgState each time that item is bound.
     */
    var bgLoadingState = 0
    /**
     * Created on the first holder creation and reused after that.
     */
    private lateinit var inflater: LayoutInflater
    private val list: MutableList<AbsDordaNorItem> = ArrayList()
    /**
     * Copied into a holder only when the holder is created. Holders already cached on recycled
     * views keep the value they got.
     */
    var adCode = ""

    /**
     * Every holder is built on the shared FAKE_VIEW; getView gets the real view from onCreateView.
     * Returns null when toType gives 0.
     */
    private fun AbsDordaNorItem.createHolder(): AbsDordaNorViewHolder<out AbsDordaNorItem>? {
        val holder: AbsDordaNorViewHolder<out AbsDordaNorItem>? = when (toType()) {
            TYPE_MAIN_HALL -> DordaNorMainHallHolder(context, FAKE_VIEW)
            TYPE_HIGH_REBATE_GOODS -> DordaNorHighRebateGoodsHolder(context, FAKE_VIEW)
            TYPE_ACTIVITY -> DordaNorActivityHolder(context, FAKE_VIEW)
            TYPE_COUPON -> DordaNorCouponMoreHolder(context, FAKE_VIEW)
            TYPE_HIDDEN_COUPON -> DordaNorHiddenCouponHolder(context, FAKE_VIEW)
            TYPE_BRAND_INFO -> DordaNorBrandInfoHolder(context, FAKE_VIEW)
            TYPE_ALLOWANCE -> DordaNorAllowanceGoodsHolder(context, FAKE_VIEW)
            TYPE_COUPON_ONE -> DordaNorCouponOneHolder(context, FAKE_VIEW)
            TYPE_LOWEST_PRICE -> DordaNorLowestPriceHolder(context, FAKE_VIEW)
            TYPE_LOWEST_PRICE_HIST -> DordaNorLowestHistoryHolder(context, FAKE_VIEW)
            TYPE_LOWEST_PRICE_WHOLE -> DordaNorLowestWholeNetHolder(context, FAKE_VIEW)
            TYPE_CALENDAR -> DordaNorCalendarHolder(context, FAKE_VIEW)
            TYPE_COMMISSION_RANKING -> DordaNorCommissionRankingVHolder(context, FAKE_VIEW)
            else -> null
        }
        holder?.adCode = adCode
        return holder
    }

    // Maps an item to its view type; 0 means the item type is not supported
    private fun AbsDordaNorItem.toType(): Int {
        // A coupon item with exactly one entry gets the one-click layout, while zero or several
        // entries get the multi-coupon layout.
        return when (this) {
            is DordaNorMainHallItem -> TYPE_MAIN_HALL
            is DordaNorHighRebateGoodsItem -> TYPE_HIGH_REBATE_GOODS
            is DordaNorActivityItem -> TYPE_ACTIVITY
            is DordaNorCouponItem -> if (couponItem.size == 1) TYPE_COUPON_ONE else TYPE_COUPON
            is DordaNorHiddenCouponGoodsItem -> TYPE_HIDDEN_COUPON
            is DordaNorBrandInfoItem -> TYPE_BRAND_INFO
            is DordaNorAllowanceGoodsItem -> TYPE_ALLOWANCE
            is DordaNorLowestPriceGoodsItem -> when (__type) {
                // For lowest-price items, __type 1 selects history, 2 selects whole-net, and any
                // other value selects the plain lowest-price layout.
                1 -> TYPE_LOWEST_PRICE_HIST
                2 -> TYPE_LOWEST_PRICE_WHOLE
                else -> TYPE_LOWEST_PRICE
            }
            is DordaNorCalendarItem -> TYPE_CALENDAR
            is DordaNorCommissionRankingItem -> TYPE_COMMISSION_RANKING
            else -> 0
        }
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * In debug builds an unsupported item throws, so it is caught early. In release builds it
     * returns 0, which is still inside the range that getViewTypeCount allows.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        val toType = item.toType()
        if (toType == 0 && AppConfig.getInstance().isDebug()) {
            throw IllegalStateException("unknown item " + item.javaClass.simpleName)
        }
        return toType
    }

    /**
     * The view reuses the holder found in the tag because the list only hands back a convertView
     * of the same view type. The unchecked cast relies on that rule. For an unsupported item
     * holder stays null, so the safe call skips both the binding and the convertView!! check, and
     * a blank View is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val tag = convertView?.getTag(ResourceIds2.tag_default)
        var holder = tag as? AbsDordaNorViewHolder<AbsDordaNorItem>
        val item = list[position]
        if (holder == null) {
            // No cached holder exists here, either because no view was passed in or because its
            // tag held no holder.
            holder = item.createHolder() as AbsDordaNorViewHolder<AbsDordaNorItem>?
            if (holder != null) {
                if (!::inflater.isInitialized) {
                    inflater = LayoutInflater.from(context)
                }
                holder.context = context
                convertView = holder.onCreateView(parent, inflater)
                convertView.setTag(ResourceIds2.tag_default, holder)
            }
        }
        // The state is written on every bind, so calling notifyDataSetChanged after a new
        // bgLoadingState reapplies it to visible items.
        if (item is DordaNorMainHallItem) {
            item.mainHallItem._bgImgState = bgLoadingState
        }
        holder?.onBindView(item, position, convertView!!)
        return convertView ?: View(context)
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until update is called again. An empty list leaves the adapter empty.
     */
    fun update(list: List<AbsDordaNorItem>) {
        if (this.list.isNotEmpty()) {
            this.list.clear()
        }
        if (list.isNotEmpty()) {
            this.list.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Ids are just positions, so they do not identify an item across updates.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Allows type values 0 through 13. A new TYPE_ constant of 14 or more needs this count raised.
     */
    override fun getViewTypeCount(): Int {
        return 14
    }

    private companion object {
        const val TYPE_MAIN_HALL = 1 //大会场
        const val TYPE_HIGH_REBATE_GOODS = 2 //高佣爆款
        const val TYPE_ACTIVITY = 3 //超级活动跳失
        const val TYPE_COUPON = 4 //超大券
        const val TYPE_HIDDEN_COUPON = 5 //隐藏券
        const val TYPE_BRAND_INFO = 6 //品牌街
        const val TYPE_ALLOWANCE = 7 //大额津贴
        const val TYPE_COUPON_ONE = 8 //一键领券
        const val TYPE_LOWEST_PRICE = 9 //最低价爆款
        const val TYPE_LOWEST_PRICE_HIST = 10 //历史最低价
        const val TYPE_LOWEST_PRICE_WHOLE = 11 //全网最低价
        const val TYPE_CALENDAR = 12 //倒计时
        const val TYPE_COMMISSION_RANKING = 13 //高佣热单
        /**
         * A single placeholder view created from the application context when the companion is
         * first initialized and shared by every holder constructor.
         */
        private val FAKE_VIEW = View(BaseApplication.getAppContext())
    }
}
