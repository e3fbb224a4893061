/*
 * Renders a sign-in task coupon card in a mixed stream list and reports its exposure and clicks.
 * onBindView stores the item and its position. getCpData later reads both to build the tracking
 * payload for doExpose and for the button click. onClick logs the click and opens the task's
 * destination URL with an entry_id parameter. initView caches child views by id, and each bind
 * reads them back from that cache.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.gson.GsonHolder
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.MixStreamTaskItem
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.main.ui.util.ViewUtils

open class MixStreamTaskViewHolderV2 : AbsMixStreamViewHolder<MixStreamTaskItem>, View.OnClickListener {

    /**
     * Inflates layout_task_item_v2 without attaching it to the parent, delegates to the view
     * constructor, then caches the child views. The view-only constructor does not cache on its
     * own; onCreateView does that later.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(ResourceIds3.layout_task_item_v2, parent, false)
    ) {
        initView(itemView);
    }

    constructor(context: Context, view: View) : super(context, view) {}

    /**
     * The last bound item. It is null before onBindView and reset by initView, and both getCpData
     * and onClick read it.
     */
    protected open var data: MixStreamTaskItem? = null
    /**
     * The position from the last bind, reported one-based as ads_id.
     */
    private var pos: Int = 0


    /**
     * The click event is dropped whenever getCpData returns null.
     */
    private fun cpClick(click: String) {
        val obj = getCpData(click) ?: return
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_click", obj)
    }

    /**
     * If any step throws, the method returns null and callers skip logging instead of sending a
     * partial payload. Position 0 is sent as ads_id 1. rule_id becomes "" when data or __ruleId is
     * null. "click" is added only when an argument is passed, so exposure payloads omit it.
     */
    private fun getCpData(click: String? = null): JsonObject? {
        var rst: JsonObject? = null
        try {
            val obj = JsonObject()
            obj.addProperty("ad_code", adCode)
            obj.addProperty("ads_id", (pos + 1))
            obj.addProperty("task_id", data?.taskItem?.id)
            obj.addProperty("task_no", data?.taskItem?.taskNo)
            obj.addProperty("task_type", "SIGN")
            val ruleId = data?.__ruleId ?: ""
            obj.addProperty("rule_id",ruleId)
            obj.addProperty("ui_style", AppGlobalConfig.getChannelType())
            if (data?.extData != null) {
                // extData is serialized with the shared Gson and parsed back, so it nests as a
                // JSON object rather than a string.
                obj.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(data?.extData)))
            }
            if (click != null) {
                obj.addProperty("click", click)
            }
            rst = obj
        } catch (e: java.lang.Exception) {
            Log.e(MixStreamActivityViewHolder::class.java.simpleName, "getCpData", e)
        }
        return rst
    }

    /**
     * Exposure sends the same payload as a click, minus the click field.
     */
    override fun doExpose() {
        val obj = getCpData() ?: return
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_expose", obj)
    }

    /**
     * Clears the bound item so a click or exposure before the next bind sees no stale data.
     */
    override fun initView(view: View) {
        data = null
        cacheViews(view, viewIds)
    }

    override fun onClick(v: View) {
        // A local copy, so the null-safe reads below all act on one snapshot.
        val data = data

        val h5Url = data?.taskItem?.destUrl
        // This is the task item's own ad code, used only for entry_id. The tracking payload uses
        // the holder's adCode instead.
        val adCode = data?.taskItem?.adCode

        // The click is logged before the URL check, so it is tracked even when no page opens.
        cpClick("0")
        if (!h5Url.isNullOrEmpty()) {
            val url =
                if (h5Url?.contains("?") == true) "$h5Url&entry_id=$adCode" else "$h5Url?entry_id=$adCode"
            MainController.CordovaH5ActivityBuilder(context, url)
                .setEntranceInfo(entranceInfo)
                .startActivity()
        }
    }

    /**
     * Reuses the itemView given to the constructor; parent and inflater are not used.
     */
    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = itemView
        initView(view)
        return view
    }

    /**
     * The item and position are stored first, so later exposure and click payloads describe this
     * bind.
     */
    override fun onBindView(data: MixStreamTaskItem, position: Int, view: View) {
        this.data = data
        this.pos = position
        val vcache = getCacheViews(view)

        // Views come from the cache and may be null, which is why each use below is null-safe.
        val tvCategoryName: TextView? = findViewById(vcache, ResourceIds2.tv_category_name) as TextView?
        val miniCouponGoBuy: TextView? = findViewById(vcache, ResourceIds2.mini_coupon_go_buy) as TextView?
        val couponPrice: TextView? = findViewById(vcache, ResourceIds2.coupon_price) as TextView?

        val tvCouponScope: TextView? = findViewById(vcache, ResourceIds2.tv_coupon_scope) as TextView?
        val txtLimit: TextView? = findViewById(vcache, ResourceIds2.txt_limit) as TextView?
        val tvActivityUseRule: TextView? = findViewById(vcache, ResourceIds2.tv_activity_use_rule) as TextView?

        val typeface = FontManager.getInstance().typeface
        // Without a typeface from FontManager, these views keep their layout font.
        if (typeface != null) {
            couponPrice?.typeface = typeface
            txtLimit?.typeface = typeface
            tvCouponScope?.typeface = typeface
        }

        val model = data.taskItem

        // The use-rule view is always hidden on this card.
        tvActivityUseRule?.visibility = View.GONE
        tvCategoryName?.text = "签到领劵"
        if (couponPrice != null) {
            couponPrice.text = ViewUtils.getCouponTextStyle("¥", model.couponAmount)
        }
        // The count line is shown only when couponNum is non-empty and is then wrapped in fixed
        // text around the number.
        if (model.couponNum.isNullOrEmpty()) {
            txtLimit?.visibility = View.GONE
        } else {
            txtLimit?.text = "共" + model.couponNum + "张"
            txtLimit?.visibility = View.VISIBLE
        }

        tvCouponScope?.text = model.useCondition
        miniCouponGoBuy?.text = "立即签到"


        // Only the action button gets this holder as its click listener; the rest of the card is
        // not made clickable here.
        miniCouponGoBuy?.setOnClickListener(this)
    }

    /**
     * The ids in viewIds are the ones initView caches, and findViewById(vcache, …) can only return
     * views listed here.
     */
    protected companion object {
        // 需要缓存的控件 id
        private val viewIds = intArrayOf(
            ResourceIds2.tv_category_name,
            ResourceIds2.tv_title,
            ResourceIds2.iv_status,
            ResourceIds2.coupon_price,
            ResourceIds2.txt_limit,
            ResourceIds2.tv_coupon_scope,
            ResourceIds2.mini_coupon_go_buy,
            ResourceIds2.tv_activity_use_rule
        )

    }

}
