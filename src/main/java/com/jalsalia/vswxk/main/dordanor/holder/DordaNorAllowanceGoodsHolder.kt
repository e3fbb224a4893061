/*
 * Renders one card of goods slots inside img_container, where each slot is a child ViewGroup with
 * a product image and a share button, plus a browse-more link. initView caches each slot's views
 * once. onBindView stores the item and the module position, then fills slots or hides them. A
 * single onClick reads the slot index from the tapped view's tag and looks the product up again in
 * the stored item. Exposure and every click are reported to EventTracker under module "dandanbu",
 * and each click also logs a generic module click.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.image.FrescoHelper
import res.R
import app.res3.SessionUtils
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.DordaNorAllowanceGoodsItem
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.ui.util.GoodsHelper
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import org.json.JSONObject

class DordaNorAllowanceGoodsHolder : AbsDordaNorViewHolder<DordaNorAllowanceGoodsItem>, View.OnClickListener {

    private companion object {
        /**
         * Ids that initView caches in every slot; bindOneItem later fetches exactly these two from
         * the slot's cache.
         */
        val viewId = intArrayOf (
                R.id.iv_good_img, R.id.tv_share_button
        )

        private val fontScale : Float = DensityUtils.getWidthRatio(351) / DensityUtils.getDensity()
    }

    /**
     * Fills one slot. It relies on initView having already cached this slot's views, because both
     * lookups are force-unwrapped. position is the slot index, which is also the index into
     * goodsAllowanceItem that onClick uses.
     */
    private fun bindOneItem(itemData: GoodsListItemVo, position: Int, childView: ViewGroup) {
        val items = getCacheViews(childView)

        val imgIv : SimpleDraweeView = findViewById(items, R.id.iv_good_img)!! as SimpleDraweeView
        val shareTv : TextView = findViewById(items, R.id.tv_share_button)!! as TextView

        FrescoHelper.urlRequest(itemData.smallImage)
                    .getResizeConfig().resize(103, 103)
                    .build()
                    .loadInto(imgIv)
        // Tagging the slot index lets the one shared listener tell which product was tapped.
        imgIv.setTag(R.id.tag_extra_data, position)
        imgIv.setOnClickListener(this@DordaNorAllowanceGoodsHolder)

        // The share button appears only when a commission is present; otherwise it is removed from
        // layout and its listener cleared, so a rebound slot without commission cannot trigger a
        // share.
        if(!TextUtils.isEmpty(itemData.commission)) {
           shareTv.setText(ViewUtils.getShareBtnText(itemData, 3))
           shareTv.visibility = View.VISIBLE
           shareTv.setOnClickListener(this@DordaNorAllowanceGoodsHolder)
           shareTv.setTag(R.id.tag_extra_data, position)
        } else {
           shareTv.visibility = View.GONE
           shareTv.setOnClickListener(null)
        }
    }

    /**
     * Set by onBindView and read by onClick and the tracking methods; while it is null, clicks
     * return early and tracking reports an empty ad code.
     */
    private var data : DordaNorAllowanceGoodsItem? = null
    /**
     * Position of the whole module in the list, reported as "index" in tracking; distinct from the
     * slot index kept in view tags.
     */
    private var pos : Int = 0

    constructor(context: Context, itemView: View) : super(context, itemView)

    /**
     * Inflates the layout and caches slot views right away, so a holder built this way is ready to
     * bind.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context, inflater.inflate(R.layout.item_big_day_allowance_goods, parent, false)) {
        initView(itemView)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater) : View {
        val  view = inflater.inflate(R.layout.item_big_day_allowance_goods, parent, false)!!
        initView(view)
        return view
    }

    override fun initView(view: View) {
        DensityUtils.scaleViewByWidth(view, 351, false)
        val container = view.findViewById<ViewGroup>(R.id.img_container)
        val count = container.childCount
        var child : View?
        for (i in 0..count-1) {
            child = container.getChildAt(i)
            if (child is ViewGroup)
               cacheViews(child, viewId)
        }
    }

    override fun onBindView(data: DordaNorAllowanceGoodsItem, position: Int, view: View) {
        this.data = data
        this.pos = position
        val bottomView = view.findViewById<View>(R.id.tv_browser_more)
        bottomView?.setOnClickListener(this@DordaNorAllowanceGoodsHolder)

        val container = view.findViewById<ViewGroup>(R.id.img_container)
        val subItems = data.goodsAllowanceItem
        val size = subItems.size

        val count = container.childCount
        var child : View? = null
        // Child index i doubles as the index into subItems. Example: four slot children and two
        // items show slots 0 and 1 and hide slots 2 and 3.
        for (i in 0..count-1) {
            child = container.getChildAt(i)
            if (child is ViewGroup) {
                if (i >= size)
                    // INVISIBLE rather than GONE keeps the empty slot's space, so filled slots
                    // keep their positions.
                    child.visibility = View.INVISIBLE
                else {
                    child.visibility = View.VISIBLE
                    bindOneItem(subItems[i], i, child)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_good_img -> {
                // A missing or non-Int tag ends the click silently.
                val position = v.getTag(R.id.tag_extra_data) as? Int ?: return
                val vo = data?.goodsAllowanceItem?.get(position) ?: return
                GoodsHelper.gotoGoodsDetail(context, vo, vo.adCode?: "")
                // Tracking reports the module position field, not the tapped slot index.
                cpGoodsClick(pos, vo.targetId)
            }
            R.id.tv_share_button -> {
                // This local pos is the slot index and shadows the field; the tracking call below
                // uses this.pos, the module position.
                val pos = v.getTag(R.id.tag_extra_data) as? Int ?: return
                val item : GoodsListItemVo? = data?.goodsAllowanceItem?.get(pos)
                if(item == null) return
                // Logged-in users share at once; otherwise login is requested and the share runs
                // in the callback. cpShareClick below is called in both cases, outside the login
                // callback.
                if(SessionUtils.isRemembered()  ) {
                    GoodsHelper.startGoodsShare(context, item, item.adCode)
                } else {
                    val activity : BaseCommonActivity = context as BaseCommonActivity
                    activity.requestLoginForCallback(true) {
                        GoodsHelper.startGoodsShare(context, item, item.adCode)
                    }
                }
                cpShareClick(this.pos, item.targetId)
            }
            R.id.tv_browser_more -> {
                val url = data?.destUrl
                // A null or empty destUrl makes the more link do nothing, which is also what keeps
                // the url!! below from failing.
                if (TextUtils.isEmpty(url)) return
                val builder = MainController.CordovaH5ActivityBuilder(v.context, url!!)
                builder.setAdCode(data?.adCode ?: "")
                        .setTitle("")
                        .setName("")
                val intent = builder.getIntent()
                v.context.startActivity(intent)
                cpMoreClick(pos)
             }
        }
    }

    override fun doExpose() {
        // 埋点
        cpExpose(pos)
    }

    /**
     * Exposure logs only the expose event, whereas each click path adds a module click on top of
     * its own event.
     */
    private fun cpExpose(pos : Int) {
        val joType = JSONObject()
        val adCode = data?.let { it.adCode } ?: ""
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose",
            joType.put("ad_code", adCode).put("module", "dandanbu").put("index", pos))
    }

    /**
     * Logs the goods click, then a generic module click through cpModuleClick, so one tap produces
     * two events.
     */
    private fun cpGoodsClick(pos : Int, goodsId: String) {
        val joType = JSONObject()
        val adCode = data?.let { it.adCode } ?: ""
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_goods_click",
            joType.put("ad_code", adCode).put("module", "dandanbu").put("index", pos)
                .put("goodsId", goodsId))
            cpModuleClick(pos)
    }

    /**
     * Shared by the goods, share and more click paths, each of which calls it after logging its
     * own event.
     */
    private fun cpModuleClick(pos : Int) {
        val joType = JSONObject()
        val adCode = data?.let { it.adCode } ?: ""
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click",
            joType.put("ad_code", adCode).put("module", "dandanbu").put("index", pos))

    }

    private fun cpMoreClick(pos : Int) {
        val joType = JSONObject()
        val adCode = data?.let { it.adCode } ?: ""
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_more_click",
            joType.put("ad_code", adCode).put("module", "dandanbu").put("index", pos))
        cpModuleClick(pos)
    }

    private fun cpShareClick(pos : Int, goodsId: String) {
        val joType = JSONObject()
        val adCode = data?.let { it.adCode } ?: ""
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_share_click",
            joType.put("ad_code", adCode).put("module", "dandanbu").put("index", pos)
                .put("goodsId", goodsId))
        cpModuleClick(pos)
    }
}
