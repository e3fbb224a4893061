/*
 * Lays out a today-recommend holder and a DordaNorHalfRowMaterialHolder side by side inside one
 * row. initView builds both child holders, zeroes their root margins and adds their item views to
 * two containers in this layout. onBindView then splits the combined item: the daily recommend
 * data goes to the first child with a two-column goods list, and the material data is wrapped in a
 * new item for the second. Exposure is logged for this row as a whole, under its own module name.
 */
package com.jalsalia.vswxk.main.dordanor.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.main.model.entity.DordaNorConcentratedPickMaterialItem
import com.jalsalia.vswxk.main.model.entity.DordaNorDailyRecommendAndMaterialItem
import com.jalsalia.vswxk.main.model.entity.DordaNorTodayRecommendItem

import res.R

import org.json.JSONObject

class DordaNorTodayRecommendAndMaterialHolder(context: Context, view: View) :
    AbsDordaNorViewHolder<DordaNorDailyRecommendAndMaterialItem>(context,view) {

    private var todayRecommendHolder: DordaNorTodayNewRecommendHolder? = null
    private var halfMaterialHolder: DordaNorHalfRowMaterialHolder? = null
    /**
     * Row position from the last bind, used as the index in the exposure event.
     */
    private var dordaNorHolderPosition: Int = 0
    private var data :DordaNorDailyRecommendAndMaterialItem? = null

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) :
            this(context,inflater.inflate(R.layout.item_big_day_holder_recommend_and_material,parent,false)){
        initView(itemView)
    }

    override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.item_big_day_holder_recommend_and_material,parent,false)
        initView(view)
        return view
    }


    override fun initView(view: View) {
        // The root must be a ViewGroup; it serves only as the parent for inflating the children,
        // which are not attached to it.
        val parent = view as ViewGroup
        val inflater = LayoutInflater.from(context)
        todayRecommendHolder = DordaNorTodayNewRecommendHolder(context, parent, inflater)
        halfMaterialHolder = DordaNorHalfRowMaterialHolder(context, parent, LayoutInflater.from(context))

        val todayRecommendContainer = view.findViewById<ViewGroup>(R.id.today_recommend_container)
        val itemRecommend = todayRecommendHolder!!.itemView
        // Assumes the child root has MarginLayoutParams; margins are zeroed so the containers
        // alone decide spacing.
        val lp = itemRecommend.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(0, 0, 0, 0)
        itemRecommend.layoutParams = lp
        todayRecommendContainer.addView(itemRecommend)

        val halfMaterialContainer = view.findViewById<ViewGroup>(R.id.half_material_container)
        val itemMaterial = halfMaterialHolder!!.itemView
        val lp1 = itemMaterial.layoutParams as ViewGroup.MarginLayoutParams
        lp1.setMargins(0, 0, 0, 0)
        itemMaterial.layoutParams = lp1
        // Each child's itemView is attached to exactly one container here; it must not already
        // have a parent.
        halfMaterialContainer.addView(itemMaterial)
    }

    override fun doExpose() {
        val param = JSONObject().put("ad_code", adCode).put("module", "jingxuansucai").put("index", dordaNorHolderPosition)
        EventTracker.logActivityWithParam("active_weixiangke_greatebrandday_module_expose",param)
    }

    override fun onBindView(data: DordaNorDailyRecommendAndMaterialItem, position: Int, view: View) {
        this.data = data
        dordaNorHolderPosition = position
        todayRecommendHolder?.apply {
            // Set before the child's bind because spanCount is read only there; two columns fit
            // the narrower slot.
            setSpanCount(2)
            val item: DordaNorTodayRecommendItem = data.materialInfo.dailyRecommendedGoodsData
            // The child gets this row's position, so its click events share the index of this
            // row's exposure.
            onBindView(item,position,itemView)
        }

        halfMaterialHolder?.apply {
            // A fresh wrapper on every bind carries the material data, and its type description
            // becomes the shown description.
            val item = DordaNorConcentratedPickMaterialItem()
            item.concentratedPickMaterialData = data.materialInfo.concentratedPickMaterialData
            item.itemDesc = item.concentratedPickMaterialData.itemTypeDesc
            onBindView(item,position,itemView)
        }
    }
}
