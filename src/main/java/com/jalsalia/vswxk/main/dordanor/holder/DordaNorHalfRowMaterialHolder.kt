/*
 * Fills a row of at most two material tiles under a title and sends taps on them to the material
 * page. onBindView stores the position, sets the title and the tile cap, then posts
 * fillMaterialItems. That call builds the tiles in a later UI-thread message from the content list
 * captured at bind time. The fill sets adCode from the first content entry. The click and exposure
 * events both send that adCode with itemPosition, so they follow the latest bind and fill.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import app.res2.ResourceIds2
import app.res2.ResourceIds3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.DordaNorConcentratedPickMaterialItem

import app.image.FrescoHelper

import org.json.JSONObject

class DordaNorHalfRowMaterialHolder(context: Context, view: View) : AbsDordaNorViewHolder<DordaNorConcentratedPickMaterialItem>(context, view) {
    private var materialItem: DordaNorConcentratedPickMaterialItem? = null
    /**
     * Adapter position of the bound row, sent as "index" in both the click and the exposure event.
     */
    private var itemPosition = 0
    /**
     * Number of tiles the next fill builds; it starts at 2 and is replaced on every bind.
     */
    private var visibleCount = 2

    /**
     * Inflates the row without attaching it to parent; initView is empty here, so nothing else is
     * prepared.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context,
            inflater.inflate(ResourceIds3.layout_big_day_half_row_material, parent, false)) {
        initView(itemView)
    }

    override fun initView(view: View) {}
    override fun onBindView(data: DordaNorConcentratedPickMaterialItem, position: Int, view: View) {
        materialItem = data
        itemPosition = position
        val title = view.findViewById<TextView>(ResourceIds2.tv_title)
        title.text = data.itemDesc
        val contentList: List<AdpShareContentModel.AdpShareContentVO> = data.concentratedPickMaterialData.adpShareContentList
        // Caps the tile count at two, or fewer when the list is shorter. The cap is worked out
        // again on every bind.
        visibleCount = Math.min(2, contentList.size)
        // Each queued fill clears the container first, so when two binds queue fills, the later
        // one's tiles are the ones left.
        view.post { fillMaterialItems(this@DordaNorHalfRowMaterialHolder, contentList, view) }
    }

    /**
     * Does nothing when visibleCount is 0, so an empty list leaves the container and adCode
     * unchanged; adCode becomes "" when the first entry or its code is null.
     */
    private fun fillMaterialItems(holder: DordaNorHalfRowMaterialHolder, list: List<AdpShareContentModel.AdpShareContentVO>?, view: View) {
        if (holder.visibleCount > 0) {
            holder.adCode = list?.get(0)?.adCode ?: ""
            val layout = view.findViewById<LinearLayout>(ResourceIds2.container)
            // The container is cleared first, so each bind inflates fresh tiles for its own item.
            layout.removeAllViews()
            if (layout.childCount == 0) {
                for (i in 0 until holder.visibleCount) {
                    // A tile shows the first target material of the i-th content entry; a null
                    // material skips that tile without leaving a gap.
                    val materialItem = list!![i].targetMaterialItems[0]
                    if (null != materialItem) {
                        val itemView = LayoutInflater.from(holder.context)
                                .inflate(ResourceIds3.layout_half_row_material_item, layout, false)
                        val picView = itemView.findViewById<VipImageView>(ResourceIds2.iv_pic)
                        val titleView = itemView.findViewById<TextView>(ResourceIds2.tv_commission_tips)
                        //处理图片宽高
                        val layoutParams = picView.layoutParams
                        // Tiles are square, sized from the container's width when the fill runs,
                        // minus the 6dp gap set below. Example: a 660px container with 6dp worth
                        // 18px gives (660 − 18) / 2 = 321px per side for two tiles, or 642px for
                        // one.
                        layoutParams.height = (layout.width - ScreenUtils.dpToPx(6f)) / holder.visibleCount
                        layoutParams.width = layoutParams.height
                        picView.layoutParams = layoutParams
                        FrescoHelper.urlRequest(materialItem.picThumb).builder()
                                .resize(80, 80).build()
                                .into(picView)

                        // Caption rule: when contentType is 7, or status is empty or NORMAL, the
                        // caption is commissionTips if showCommissionTips is 1 and null otherwise.
                        // Any other status shows statusName whatever the flag is. A null or empty
                        // result hides the caption.
                        val commissionTips = if (materialItem.contentType.toInt() == 7) if (materialItem.showCommissionTips == 1) materialItem.commissionTips else null else if (materialItem.status.isNullOrEmpty() || "NORMAL" == materialItem.status) if (materialItem.showCommissionTips == 1) materialItem.commissionTips else null else materialItem.statusName
                        if (commissionTips.isNullOrEmpty()) {
                            titleView.visibility = View.GONE
                        } else {
                            titleView.text = commissionTips
                            titleView.visibility = View.VISIBLE
                        }
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.weight = 1f
                        // Only tiles before the last get the end margin, so the 6dp gap sits
                        // between tiles and matches the 6dp taken off the size.
                        if (i != holder.visibleCount - 1) {
                            params.marginEnd = ScreenUtils.dpToPx(6f)
                        }
                        itemView.setOnClickListener(View.OnClickListener { openMaterialRoute(holder, it) })
                        layout.addView(itemView, params)
                    }
                }
            }
        }
    }

    /**
     * Every tile opens the same route with the same module_id, whichever tile was tapped, and then
     * logs the click.
     */
    private fun openMaterialRoute(holder: DordaNorHalfRowMaterialHolder, view: View) {
        val params = UrlRouterParams()
        params.pageUrl = "wxkrouter://main/material"
        params.paramMap["module_id"] = "649"
        UrlRouterManager.getInstance().startRoute(holder.context, params)
        holder.reportClick()
    }

    /**
     * Click and exposure events carry the same fields and differ only in event name.
     */
    private fun reportClick() {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_click",
                JSONObject()
                        .put("ad_code", adCode)
                        .put("module", "jingxuansucai")
                        .put("index", itemPosition))
    }

    override fun doExpose() {
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose",
                JSONObject()
                        .put("ad_code", adCode)
                        .put("module", "jingxuansucai")
                        .put("index", itemPosition))
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(ResourceIds3.layout_big_day_half_row_material, parent, false)
        initView(view)
        return view
    }

}
