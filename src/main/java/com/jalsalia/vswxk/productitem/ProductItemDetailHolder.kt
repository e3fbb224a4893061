/*
 * Builds the detail-style product item. Construction inflates its layout and attaches an action
 * panel and the row-two detail panel, passing item style 9 to each. bindProductItem packs the
 * product, position, listener, parent and common parameters into one fresh panel model. All panels
 * share that model, and each gets initData and then displayView. The holder passes itself as the
 * panels' callback.
 */
package com.jalsalia.vswxk.productitem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.product.action.ProductActionListener
import app.res2.ResourceIds3
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel

class ProductItemDetailHolder(
    private val context: Context,
    private val parent: ViewGroup?,
    dataSync:ProductActionListener?
): IProductItemView,ProductItemPanel.PanelCallback{
    lateinit var itemView: View
    /**
     * Insertion order is kept, so the action panel is set up and bound before the detail panel.
     */
    private val panels = LinkedHashMap<String, ProductItemPanel>()
    /**
     * This is still empty when handed to the action panel and is not reassigned in this class.
     */
    private var adCode = ""
     var dataSync: ProductActionListener? = dataSync

    /**
     * Runs after the property initializers above, so panels, adCode and dataSync already hold
     * their values when initPanels uses them.
     */
    init {
        initPanels()
    }

    fun initPanels() {
        itemView = inflateItemView()

        panels["action"] = ProductItemActionPanel(adCode)
        panels["detail"] = ProductItemArea1Row2Panel()

        for ((_, value) in panels) {
            // Style 9 matches the itemStyle written into the panel model on each bind.
            value.initView(itemView, 9, dataSync)
        }
    }

    fun inflateItemView(): View {
        return LayoutInflater.from(context).inflate(ResourceIds3.productItemDetail,parent, false)
    }

    override fun bindProductItem(
        vipProductModel: GoodsListQueryEntity.GoodsListItemVo?,
        position: Int,
        currentActionView: String?
    ) {
        val panelModel = ProductItemPanelModel().apply {
            this.context = this@ProductItemDetailHolder.context
            this.vipProductModel = vipProductModel
            this.position = position
            this.dataSync = this@ProductItemDetailHolder.dataSync
            this.itemStyle = 9
            this.parent = this@ProductItemDetailHolder.parent
            this.panelListener = this@ProductItemDetailHolder
            // Falls back to a new ProductItemCommonParams when there is no listener or the
            // listener has no common params, so panels receive a non-null value.
            if(dataSync!=null&&dataSync!!.commonParams!=null){
                this.commonParams = dataSync!!.commonParams
            }else{
                this.commonParams = ProductItemCommonParams()
            }

        }
        // Every panel sees the same model and finishes its data step before its display step.
        for ((_, value) in panels) {
            value.initData(panelModel, currentActionView)
            value.displayView()
        }
    }

    override fun getView(): View = itemView
}
