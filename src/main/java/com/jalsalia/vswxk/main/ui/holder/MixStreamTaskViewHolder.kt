/*
 * Binds a coupon task card in the mixed stream and reports its exposure and clicks. initView
 * scales the view tree and caches the listed child views. onBindView stores the item and position,
 * then fills the cached views: button text, coupon amount, two text rows and images. The enroll
 * button is the only view given this holder as click listener. A click logs a tracking event, then
 * opens the task URL with an entry_id parameter in an H5 page. Exposure and click events share one
 * payload builder that reads the same stored item and position.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.gson.GsonHolder
import app.image.FrescoHelper
import res.R
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.AspectRatioSubscriber
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.MixStreamTaskItem
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig

open class MixStreamTaskViewHolder : AbsMixStreamViewHolder<MixStreamTaskItem>, View.OnClickListener {

    constructor(context: Context, view: View) : super(context, view)

    /**
     * The layout is inflated with attachToRoot false, so the parent only adds it later as an item.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater)
            : this(context, inflater.inflate(R.layout.item_mix_stream_task, parent, false)) {
        initView(this.itemView)
    }

    protected open var data: MixStreamTaskItem? = null
    /**
     * Zero-based adapter position from onBindView, reported as a one-based ads_id.
     */
    private var pos = 0

    /**
     * Sends the shared payload plus a click key, and sends nothing if the payload could not be
     * built.
     */
    private fun cpClick(type: String) {
        val cpData = getCpData(type) ?: return
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_click", cpData)
    }

    // Builds the tracking payload; returns null if building it fails
    private fun getCpData(type: String? = null): JsonObject? {
        var cpData: JsonObject? = null
        try {
            val params = JsonObject()
            params.addProperty("ad_code", adCode)
            // Position 0 is reported as ads_id 1.
            params.addProperty("ads_id", pos + 1)
            params.addProperty("task_id", data?.taskItem?.id)
            params.addProperty("task_no", data?.taskItem?.taskNo)
            // task_type is always "SIGN", whatever the bound item is.
            params.addProperty("task_type", "SIGN")
            params.addProperty("rule_id", data?.__ruleId ?: "")
            params.addProperty("ui_style", AppGlobalConfig.getChannelType())
            data?.extData?.let {
                params.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(it)))
            }
            type?.let {
                params.addProperty("click", it)
            }
            cpData = params
        } catch (exp: Exception) {
            Log.e(MixStreamActivityViewHolder::class.java.simpleName, "getCpData", exp)
        }
        return cpData
    }

    override fun doExpose() {
        val cpData = getCpData() ?: return
        EventTracker.logActivityWithParam("active_weixiangke_home_activity_expose", cpData)
    }

    override fun initView(view: View) {
        data = null
        // Views are scaled through DensityUtils, then the ids in viewIds are cached for
        // onBindView's lookups.
        DensityUtils.scaleViewTreeByColumns(view, 351, false)
        cacheViews(view, viewIds)
    }

    override fun onClick(v: View) {
        var url: String? = data?.taskItem?.destUrl
        val adsCode: String? = data?.taskItem?.adCode
        // The click event is logged before the URL check, so it is sent even when there is no
        // destination.
        cpClick("0")

        if (!TextUtils.isEmpty(url)) {
            val builder = StringBuilder()
            // entry_id is joined with "&" if the URL already has a query, otherwise with "?". For
            // example, "a/b" becomes "a/b?entry_id=X" and "a/b?x=1" becomes "a/b?x=1&entry_id=X".
            if (url!!.contains("?")) {
                builder.append(url).append("&entry_id=").append(adsCode)
            } else {
                builder.append(url).append("?entry_id=").append(adsCode)
            }

            url = builder.toString()
            MainController.CordovaH5ActivityBuilder(context, url).setEntranceInfo(entranceInfo).startActivity()
        }
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        initView(this.itemView)
        return this.itemView
    }

    override fun onBindView(data: MixStreamTaskItem, position: Int, view: View) {
        this.data = data
        pos = position
        // Views come from the cache built in initView, and each lookup may yield null, hence the
        // safe calls below.
        val cacheViews = getCacheViews(view)
        val bgImgView = findViewById(cacheViews, R.id.iv_bg_img) as SimpleDraweeView?
        val thumbView = findViewById(cacheViews, R.id.iv_thumb) as SimpleDraweeView?
        val enrollBtnContentView = findViewById(cacheViews, R.id.tv_enroll_btn_content) as Button?
        val couponAmountIconView = findViewById(cacheViews, R.id.tv_coupon_amount_icon) as TextView?
        val couponAmountView = findViewById(cacheViews, R.id.tv_coupon_amount) as TextView?
        val firstRowView = findViewById(cacheViews, R.id.tv_first_row) as TextView?
        val secondRowView = findViewById(cacheViews, R.id.tv_second_row) as TextView?
        val taskItem = data.taskItem
        enrollBtnContentView?.text = taskItem.enrollBtnContent
        // Only the enroll button gets this listener, so onClick runs only from that button.
        enrollBtnContentView?.setOnClickListener(this)
        // The amount and its icon are shown or hidden together, depending on whether couponAmount
        // is empty.
        if (!TextUtils.isEmpty(taskItem.couponAmount)) {
            couponAmountIconView?.visibility = View.VISIBLE
            couponAmountView?.visibility = View.VISIBLE
            couponAmountView?.text = taskItem.couponAmount
        } else {
            couponAmountIconView?.visibility = View.GONE
            couponAmountView?.visibility = View.GONE
        }
        // Type "1" puts useCondition in the first row and the count ("共" + couponNum + "张") in the
        // second. Any other type swaps them. Either row is hidden when its source text is empty.
        if (taskItem.couponNumberType == "1") {
            if (!TextUtils.isEmpty(taskItem.useCondition)) {
                firstRowView?.text = taskItem.useCondition
                firstRowView?.visibility = View.VISIBLE
            } else {
                firstRowView?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(taskItem.couponNum)) {
                secondRowView?.text = "共" + taskItem.couponNum + "张"
                secondRowView?.visibility = View.VISIBLE
            } else {
                secondRowView?.visibility = View.GONE
            }
        } else {
            if (!TextUtils.isEmpty(taskItem.couponNum)) {
                firstRowView?.text = "共" + taskItem.couponNum + "张"
                firstRowView?.visibility = View.VISIBLE
            } else {
                firstRowView?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(taskItem.useCondition)) {
                secondRowView?.text = taskItem.useCondition
                secondRowView?.visibility = View.VISIBLE
            } else {
                secondRowView?.visibility = View.GONE
            }
        }
        // The thumbnail request is sized from thumbView and loaded with an AspectRatioSubscriber
        // callback attached to that view.
        val requet = FrescoHelper.urlRequest(taskItem.thumbnail)
                .applyDefaults()
                .sizeFrom(thumbView)
                .prepare()
        requet.getDisplayOptions().setImageLoadCallback(AspectRatioSubscriber(thumbView!!)).builder.loadInto(thumbView)
        // The background image is requested only while isNeedLoadBGImg is true, and subclasses may
        // override it to false.
        if (isNeedLoadBGImg) {
            FrescoHelper.urlRequest(taskItem.bgImg)
                    .applyDefaults()
                    .sizeFrom(bgImgView)
                    .prepare()
                    .loadInto(bgImgView)
        }
    }

    protected open var isNeedLoadBGImg = true

    protected companion object {
        /**
         * These are the same seven ids that onBindView looks up in the cache.
         */
        private val viewIds: IntArray = intArrayOf(R.id.iv_bg_img, R.id.iv_thumb, R.id.tv_enroll_btn_content
                , R.id.tv_coupon_amount_icon, R.id.tv_coupon_amount, R.id.tv_first_row, R.id.tv_second_row)

    }
}
