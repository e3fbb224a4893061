/*
 * Shows a promotion module as a row of coupon cards and sends exposure and click logs for it. Each
 * child group of the container is one coupon slot: initView caches the listed views for every slot
 * once, then onBindView stores the item and module position and fills or hides the slots through
 * bindOneItem. onClick handles the share buttons and the more button, and it depends on the data
 * and pos that the last onBindView call stored.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.statistics.LogSender
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem
import com.jalsalia.vswxk.main.model.entity.MixStreamCouponItems
import com.jalsalia.vswxk.main.ui.holder.MixStreamCoupon1Row1ViewHolder

import org.json.JSONObject

/**
 * 大促 优惠券模块ViewHolder
 */
class DordaNorCouponHolder : AbsDordaNorViewHolder<DordaNorCouponItem>, View.OnClickListener {

    private var data: DordaNorCouponItem? = null
    private var pos = 0

    /**
     * Falls back to an empty string before any item is bound, so log calls still send a value.
     */
    private val itemAdCode get() = data?.adCode ?: ""

    /**
     * Logs the module's bound position, not a coupon index.
     */
    private fun cpExpose(pos: Int) {
        LogSender.sendLog("active_weixiangke_greatebrandday_module_expose",
            JSONObject()
                .put("ad_code", itemAdCode)
                .put("module", "jingxihongbao")
                .put("index", pos)
        )
    }

    private fun cpClick(pos: Int) {
        LogSender.sendLog("active_weixiangke_greatebrandday_module_click",
            JSONObject()
                .put("ad_code", itemAdCode)
                .put("module", "jingxihongbao")
                .put("index", pos)
        )
    }

    constructor(context: Context, root: View) : super(context, root) {

    }

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater)
            : this(context, inflater.inflate(R.layout.big_day_coupon_item, parent, false)) {
        // Caches the slot views once here, so binding later only reads from the cache.
        initView(itemView)
    }

    override fun initView(root: View) {
        DensityUtils.scaleViewByWidth(root, 351, false)
        val container = root.findViewById<ViewGroup>(R.id.container)
        // Only ViewGroup children are slots. Each is cached under viewId so that getCacheViews in
        // bindOneItem can find its views.
        for (i in 0 until container.childCount) {
            val it = container.getChildAt(i)
            if (it is ViewGroup) {
                cacheViews(it, viewId)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.share_btn -> {
                // The tag holds the coupon index that bindOneItem set. A button without that tag,
                // or an index with no bound coupon, ends the click with no action.
                val pos = v.getTag(R.id.tag_position) as? Int ?: return
                val item = data?.couponItem?.get(pos) ?: return
                MixStreamCoupon1Row1ViewHolder.shareWithLogin(context, item, null)
                // The coupon index picks the item to share, but the click log records the module
                // position.
                cpClick(this.pos)
            }
            R.id.btn_more -> {
                cpClick(this.pos)
                // The more button opens the surprise coupon page, which requires login.
                UrlRouterParams().also {
                    it.isNeedLogin = true
                    it.pageUrl = "wxkrouter://main/surprised_coupon"
                    UrlRouterManager.getInstance().startRoute(context, it)
                }
            }
        }
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.big_day_coupon_item, parent, false)
        initView(view)
        return view
    }

    override fun doExpose() {
        cpExpose(pos)
    }

    override fun onBindView(data: DordaNorCouponItem, pos: Int, root: View) {
        this.data = data
        this.pos = pos
        // The listener is set again on every bind, and it reads whichever data was bound last.
        root.findViewById<View>(R.id.btn_more)?.setOnClickListener(this)
        val container = root.findViewById<ViewGroup>(R.id.container)
        val coupons = data.couponItem
        val couponCount = coupons.size
        // Slots without a coupon become INVISIBLE, not GONE, so they keep their space. For
        // example, three slots and two coupons leave the third slot blank but still taking its
        // width. Coupons beyond the slot count are not shown.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is ViewGroup) {
                // i counts every child, so a non-ViewGroup child still uses up a coupon index.
                if (i >= couponCount) {
                    child.visibility = View.INVISIBLE
                } else {
                    child.visibility = View.VISIBLE

                    // 一个优惠券
                    val couponItem = coupons[i]
                    bindOneItem(couponItem, i, child)
                }
            }
        }
    }

    private fun bindOneItem(couponItem: MixStreamCouponItems.CouponItem, position: Int, child: ViewGroup) {
        val viewMap = getCacheViews(child)
        val fave = findViewById(viewMap, R.id.fav) as TextView
        val buy = findViewById(viewMap, R.id.buy) as TextView
        val amount = findViewById(viewMap, R.id.amount) as TextView
        val desc = findViewById(viewMap, R.id.desc) as TextView
        val shareButton = findViewById(viewMap, R.id.share_btn) as TextView
        // One amount feeds two views: "5" shows as "¥5" in fav and "5元" in amount. Both are hidden
        // when the amount is empty.
        showText(fave, if (couponItem.amount.isNullOrEmpty()) {
            null
        } else {
            combineYuan(couponItem.amount)
        })
        showText(buy, if (couponItem.useCondition.isNullOrEmpty()) {
            null
        } else {
            couponItem.useCondition
        })
        showText(amount, if (couponItem.amount.isNullOrEmpty()) {
            null
        } else {
            "${couponItem.amount}元"
        })
        showText(desc, couponItem.couponField)
        shareButton.text = couponItem.shareButtonName
        // Sharing is enabled only when shareStatus is exactly "1".
        shareButton.isEnabled = couponItem.shareStatus == "1"
        if (shareButton.isEnabled) {
            shareButton.setOnClickListener(this)
            shareButton.setTag(R.id.tag_position, position)
        } else {
            // Slots are reused across binds, so the listener is removed to stop a disabled button
            // from keeping an old handler.
            shareButton.setOnClickListener(null)
        }
    }

    /**
     * 金额。
     */
    private fun combineYuan(yuan: String): CharSequence {
        val fullYuan = SpannableString("¥$yuan")
        // The span covers only index 0, the ¥ sign, and sets its size to 14 dip.
        fullYuan.setSpan(AbsoluteSizeSpan(14, true), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        return fullYuan
    }

    private fun showText(view: TextView, text: CharSequence?) {
        // Null or empty text hides the view with GONE, so it takes no space.
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.text = text
            view.visibility = View.VISIBLE
        }
    }

    private companion object {

        /**
         * Lists the ids that initView caches for each slot. Every view that bindOneItem looks up
         * must be in this list.
         */
        @Deprecated("1 id数组 2 测试第一条模板")
        val viewId = intArrayOf(
            R.id.fav,
            R.id.buy,
            R.id.amount,
            R.id.desc,
            R.id.share_btn
        )
    }
}
