/*
 * Shows up to three goods from one nested lowest-price group of a DordaNorLowestPriceGoodsItem,
 * with their images, prices, title and a "more" link, and turns taps into share, landing-page
 * navigation and tracking events. onBindView calls bindHistoryOrWholeView, which stores data and
 * pos, picks the group through getNestPriceGoodsItem, then runs bindTitle and
 * bindHistoryOrWholeChildren, which calls bindChild for each child slot. Binding puts the child
 * index and group flag on clickable views as tags, and onClick reads them back to find the item
 * through getItemData. The fields data, pos, isWholeNet and isOldStyle are written while binding
 * and read by clicks and doExpose, so those lookups return null until a bind has happened.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.controller.JumpIntentController
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorHiddenCouponGoodsItem
import com.jalsalia.vswxk.main.model.entity.DordaNorLowestPriceGoodsItem
import com.jalsalia.vswxk.main.ui.util.GoodsHelper

import app.image.FrescoHelper
import resource.Drawables
import resource.Ids
import resource.Layouts

import org.json.JSONObject

open class DordaNorLowestHistoryHolder : AbsDordaNorViewHolder<DordaNorLowestPriceGoodsItem>, View.OnClickListener {


    /**
     * Null until bindHistoryOrWholeView runs; while null, getNestPriceGoodsItem returns null and
     * tracking events send an empty ad_code.
     */
    protected var data: DordaNorLowestPriceGoodsItem? = null
    /**
     * Set only at the end of bindHistoryOrWholeChildren, so a group with no goods leaves the
     * previous value; doExpose and cpModuleClick read this field rather than a tag.
     */
    private var isWholeNet = false

    /**
     * Adapter position of the holder, sent as "index" in module and more events; the child's index
     * inside the holder travels separately in the tagIndex tag.
     */
    protected var pos = 0

    /**
     * Rewritten by every bindChild call, so the style of the last bound child decides how onClick
     * treats taps on child containers.
     */
    private var isOldStyle = true //是否老版样式
    constructor(context: Context, view: View) : super(context, view)

    /**
     * Inflates the layout and caches each child's views right away, the same steps onCreateView
     * performs for its own inflated view.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(Layouts.dordaNorLowestHistory, parent, false)) {
        initView(itemView)
    }

    /**
     * 绑定孩子
     * @param view root
     * @param data 数据
     * @param pos pos
     * @param isWholeNet 是否是全网低价
     */

    private fun bindChild(view: ViewGroup, data: DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem, pos: Int, isWholeNet: Boolean, logWidth: Int = 76) {
        val views = getCacheViews(view)
        // The image and share views must exist in every child layout; the !! throws if one is
        // missing.
        val img = findViewById(views, Ids.goodsImage)!! as SimpleDraweeView
        val name = findViewById(views, Ids.share)!!
        val priceNew = findViewById(views, Ids.vipPrice) as TextView?
        val price = findViewById(views, Ids.lastBestPrice) as TextView?
        val priceNewStep = findViewById(views, Ids.vipPriceNew) as TextView?
        var urlRequest = FrescoHelper.urlRequest(data.smallImage)
        urlRequest = urlRequest.applyDefaults()
        // The logWidth square is 76 for the history group and 80 for the whole-net group, as
        // chosen in bindHistoryOrWholeChildren.
        urlRequest.resize(logWidth, logWidth).build().into(img)

        // These tags let onClick and jumpToLandingPage recover which child and which group was
        // tapped.
        img.setTag(Ids.tagIndex, pos)
        img.setTag(Ids.tagWholeNet, isWholeNet)
        img.setOnClickListener(this)
        // An empty vipPrice hides the price views and removes the share click, so a child without
        // a price cannot start a share.
        if (!TextUtils.isEmpty(data.vipPrice)) {
            // Whether the child layout has a vipPrice view decides the style: with it the old
            // style is used, without it the brand-day style built on vipPriceNew.
            if (priceNew != null) {
                isOldStyle = true
                if (priceNew != null) {
                    priceNew.text = "¥" + data.vipPrice
                    priceNew.visibility = View.VISIBLE
                }
                name.setOnClickListener(this)
                name.setTag(Ids.tagIndex, pos)
                name.setTag(Ids.tagWholeNet, isWholeNet)
            } else {//新版 品牌日样式单独展示
                isOldStyle = false
                if (priceNewStep != null) {
                    val priceNewStr = "¥" + data.vipPrice

                    //¥大小
                    val stepNSpan = AbsoluteSizeSpan(7, true)
                    val ssb = SpannableStringBuilder(priceNewStr)
                    // The span covers only index 0 to 1, the "¥" sign, and draws it at 7dp because
                    // the second argument marks the size as dip.
                    ssb.setSpan(stepNSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    priceNewStep.text = ssb
                    priceNewStep.visibility = View.VISIBLE
                    if (price != null) {
                        // A null lastBestPrice leaves the struck-through view empty instead of
                        // showing "¥null".
                        if (data.lastBestPrice != null) {
                            price.text = ("¥" + data.lastBestPrice)
                        } else {
                            price.text = ""
                        }
                        // OR-ing the flag keeps it set exactly once even when a recycled view is
                        // bound again.
                        price.paintFlags = price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                }
                // In the new style the whole child container takes the click; onClick only jumps
                // from a child container when isOldStyle is false.
                view.setOnClickListener(this)
                view.setTag(Ids.tagIndex, pos)
                view.setTag(Ids.tagWholeNet, isWholeNet)
            }

        } else {
            // INVISIBLE rather than GONE keeps the child's layout size, so the row does not shift.
            priceNewStep?.visibility = View.INVISIBLE
            name.setOnClickListener(null)
            if (priceNew != null) {
                priceNew.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 埋点
     * @param pos
     */
    private fun cpModuleClick(pos: Int) {
        // The "index" is the pos argument, but the group comes from the isWholeNet field, which is
        // whatever group was bound last.
        val json = JSONObject()
        val item = getNestPriceGoodsItem(isWholeNet)
        json.put("ad_code", item?.adCode ?: "")
                .put("module", if (isWholeNet) "quanwangdijia" else "shidishangpin").put("index", pos)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click", json)
    }

    /**
     * 埋点
     */
    private fun cpMoreClick(isWholeNet: Boolean) {
        val json = JSONObject()
        val item = getNestPriceGoodsItem(isWholeNet)
        json.put("ad_code", item?.adCode ?: "")
                .put("module", if (isWholeNet) "quanwangdijia" else "shidishangpin").put("index", pos)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_more_click", json)
        // A more click also logs a module click with the holder position.
        cpModuleClick(pos)
    }

    /**
     * 获取该item的数据
     */
    private fun getGoodsItem(isWholeNet: Boolean): List<DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem>? {
        return getNestPriceGoodsItem(isWholeNet)?.goodsItem
    }

    /**
     * 获取该item的数据
     * @param pos
     */
    private fun getItemData(pos: Int, isWholeNet: Boolean): DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem? {
        val goodsItem = getGoodsItem(isWholeNet)
        // Returns null for a missing list or an index past its end. For example, with 2 goods and
        // pos 2 the result is null, so a stale tag is ignored.
        return if (goodsItem == null) null else if (goodsItem.size <= pos) null else goodsItem.get(pos)
    }

    /**
     * 前往落地页
     * @param v
     */
    private fun jumpToLandingPage(v: View) {
        // A view without both tags, or with an index that no longer matches the data, ends the
        // click silently.
        val pos = v.getTag(Ids.tagIndex) as? Int ?: return
        val isWholeNet = v.getTag(Ids.tagWholeNet) as? Boolean ?: return
        val item = getItemData(pos, isWholeNet) ?: return
        val intent = MainController.getCommonGoodsListLandingIntent(context)
        intent.putExtra("adCode", item.adCode)
        intent.putExtra("goodsListId", getNestPriceGoodsItem(isWholeNet)?.goodsListId ?: "")
        intent.putExtra("topShowGoodsId", item.targetId)
        intent.putExtra("sort", "2")
        intent.putExtra("sortFieldName", "commissionRate")
        // The entry extra of 4 is added only for the history group, the same rule the more branch
        // of onClick follows.
        if (!isWholeNet) intent.putExtra("entry", 4)
        JumpIntentController.pageJumpActorNoLogin(intent, context)
        // The event gets the holder position and the child index.
        item.cpLogoClick(this.pos, pos, isWholeNet)
    }

    /**
     * 绑定历史低价或全网 孩子logo
     * @param list
     * @param parent
     */
    protected fun bindHistoryOrWholeChildren(list: List<DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem>, parent: ViewGroup, childrenIds: IntArray, isWholeNet: Boolean) {
        parent.visibility = View.VISIBLE
        val size = list.size
        // Walks the fixed child slots. With 2 goods, slots 0 and 1 are bound and slot 2 is
        // INVISIBLE; with 5 goods, only the first three are shown.
        for (i in childrenIds.indices) {
            val child = parent.findViewById<ViewGroup>(childrenIds[i])
            if (i >= size) child.visibility = View.INVISIBLE else {
                child.visibility = View.VISIBLE
                bindChild(child, list[i], i, isWholeNet,if (isWholeNet) 80 else 76)
            }
        }
        this.isWholeNet = isWholeNet
    }

    /**
     * 绑定历史或全网view
     * @param data
     * @param position
     * @param view
     */
    protected fun bindHistoryOrWholeView(data: DordaNorLowestPriceGoodsItem, position: Int, view: View, isWholeNet: Boolean) {
        this.data = data
        this.pos = position
        val item = getNestPriceGoodsItem(isWholeNet)
        val items = item?.goodsItem
        // A missing or empty group hides the whole view; a recycled view becomes VISIBLE again
        // only through bindHistoryOrWholeChildren.
        if (item == null || items == null || items.isEmpty()) {
            view.visibility = View.GONE
        } else {
            item.bindTitle(view, isWholeNet)
            // Assumes the bound view is a ViewGroup; any other view throws ClassCastException
            // here.
            bindHistoryOrWholeChildren(items, view as ViewGroup, childrenIds, isWholeNet)
        }
    }

    /**
     * 绑定抬头
     * @param view
     * @param isWholeNet
     */
    protected open fun DordaNorLowestPriceGoodsItem.NestPriceGoodsItem.bindTitle(view: View, isWholeNet: Boolean) {
        var text: TextView = view.findViewById(Ids.title)
        var mark: TextView = view.findViewById(Ids.desc)
        var more: TextView? = view.findViewById(Ids.more)
        // The description is itemDesc, or empty when null, followed by a newline and a fixed label
        // that depends on the group.
        mark.text = (if (this.itemDesc.isNullOrEmpty()) "" else this.itemDesc) + (if (isWholeNet) "\n人工款款比价" else "\n近90天最低价")
        // The title is hidden first so that a recycled view with no title does not keep the text
        // from an earlier bind.
        text.visibility  = View.GONE
        if (!this.title.isNullOrEmpty()) {
            text.text = this.title
            text.visibility = View.VISIBLE
        }
        more?.let {
            val arrow= ContextCompat.getDrawable(it.context, Drawables.arrowMore)
            if(null != arrow){
                // setCompoundDrawables draws nothing without bounds, so the arrow gets a 7dp
                // square here.
                arrow.setBounds(0,0, ScreenUtils.dpToPx(7f), ScreenUtils.dpToPx(7f))
            }
            it.setCompoundDrawables(null,null,arrow,null)
            // Qualified this is needed because, inside this extension, plain this is the
            // NestPriceGoodsItem receiver.
            it.setOnClickListener(this@DordaNorLowestHistoryHolder)
            it.setTag(Ids.tagWholeNet, isWholeNet)
        }

    }

    /**
     * 埋点
     * @param pos
     */
    protected fun cpExpose(pos: Int, isWholeNet: Boolean) {
        val json = JSONObject()
        val item = getNestPriceGoodsItem(isWholeNet)
        json.put("ad_code", item?.adCode ?: "")
                .put("module", if (isWholeNet) "quanwangdijia" else "shidishangpin").put("index", pos)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose", json)
    }

    /**
     * The goods-click event uses holderPos as "index", then also logs a module click with the
     * holder's pos field.
     */
    protected open fun DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem.cpLogoClick(holderPos: Int, index: Int, isWholeNet: Boolean) {
        val json = JSONObject()
        json.put("ad_code", getNestPriceGoodsItem(isWholeNet)?.adCode ?: "")
                .put("goodsId", targetId ?: "")
                .put("module", if (isWholeNet) "quanwangdijia" else "shidishangpin").put("index", holderPos)
        EventTracker.logActivityWithParam(
                "active_weixiangke_greatebrandday_module_goods_click", json)
        cpModuleClick(pos)
    }

    protected open fun DordaNorHiddenCouponGoodsItem.HiddenCouponGoodsItem.cpShareClick(holderPos: Int, index: Int, isWholeNet: Boolean) {
        val json = JSONObject()
        json.put("ad_code", getNestPriceGoodsItem(isWholeNet)?.adCode ?: "")
                .put("goodsId", targetId ?: "")
                .put("module", if (isWholeNet) "quanwangdijia" else "shidishangpin").put("index", holderPos)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_share_click", json)
        cpModuleClick(pos)
    }

    /**
     * Reports exposure for the holder position and the group recorded at the last successful child
     * bind.
     */
    override fun doExpose() {
        cpExpose(pos, isWholeNet)
    }

    /**
     * The whole-net flag selects netLowestPriceGoodsItem, and otherwise hisLowestPriceGoodsItem is
     * used.
     */
    protected fun getNestPriceGoodsItem(isWholeNet: Boolean): DordaNorLowestPriceGoodsItem.NestPriceGoodsItem? {
        return if (data == null) null else
            if (isWholeNet) data?.priceGoodsItem?.netLowestPriceGoodsItem else data?.priceGoodsItem?.hisLowestPriceGoodsItem
    }

    override fun initView(view: View) {
        DensityUtils.scaleViewByWidth(view, 351, false)
        if (view is ViewGroup) {
            for (id in childrenIds) {
                // For each of the three child slots, caches the views listed in viewId so
                // bindChild can look them up without searching again.
                cacheViews(view.findViewById(id), viewId)
            }
        }

    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(Layouts.dordaNorLowestHistory, parent, false)
        initView(view)
        return view
    }

    override fun onBindView(data: DordaNorLowestPriceGoodsItem, position: Int, view: View) {
        // This class binds only the history group; bindHistoryOrWholeView and bindTitle are left
        // open to subclasses, which can pass true for the whole-net group.
        bindHistoryOrWholeView(data, position, view, false)
    }

    override fun onClick(v: View) {
        when (v.id) {
        //分享
            Ids.share -> {
                // The share view carries the child index and group tags set in bindChild under the
                // old style.
                val pos = v.getTag(Ids.tagIndex) as? Int ?: return
                val isWholeNet = v.getTag(Ids.tagWholeNet) as? Boolean ?: return
                val item = getItemData(pos, isWholeNet) ?: return
                GoodsHelper.startGoodsShare(v.context, item, item.adCode)
                item.cpShareClick(this.pos, pos, isWholeNet)
            }
        //点击孩子
            Ids.childFirst, Ids.childSecond, Ids.childThird -> {
                // In the old style, taps on a child container do nothing; the image and share
                // views handle navigation and sharing instead.
                if (!isOldStyle) {
                    jumpToLandingPage(v)
                }
            }
            Ids.goodsImage -> {
                jumpToLandingPage(v)
            }
        //点击更多
            Ids.more -> {
                // The group flag on the more view comes from bindTitle.
                val isWholeNet = v.getTag(Ids.tagWholeNet) as? Boolean ?: return
                val intent = MainController.getCommonGoodsListLandingIntent(context)
                // Sorting extras match jumpToLandingPage, but no topShowGoodsId is sent, since no
                // single goods was tapped.
                intent.putExtra("adCode", getNestPriceGoodsItem(isWholeNet)?.adCode ?: "")
                intent.putExtra("goodsListId", getNestPriceGoodsItem(isWholeNet)?.goodsListId ?: "")
                intent.putExtra("sort", "2")
                intent.putExtra("sortFieldName", "commissionRate")
                if (!isWholeNet) intent.putExtra("entry", 4)
                JumpIntentController.pageJumpActorNoLogin(intent, context)
                cpMoreClick(isWholeNet)
            }
        }
    }

    protected companion object {
        /**
         * The ids cached for each child slot in initView; bindChild reads from this set.
         */
        val viewId = intArrayOf(Ids.goodsImage, Ids.share, Ids.vipPrice, Ids.lastBestPrice, Ids.more, Ids.vipPriceNew)

        /**
         * The three slots limit how many goods the holder can show, whatever the size of the list.
         */
        private val childrenIds = intArrayOf(Ids.childFirst, Ids.childSecond, Ids.childThird)
    }

}
