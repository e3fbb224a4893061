/*
 * Builds a product item for style 13 out of three panels that share one inflated view.
 * Construction inflates product_item_view_1_1_4 and sets up the action, image and detail panels on
 * it in that order. Each bind builds one ProductItemPanelModel and gives it to every panel, which
 * loads the data and then displays it. The view passes itself to the panels as their callback.
 */
package com.jalsalia.vswxk.productitem

import app.product.action.ProductActionListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel
import com.jalsalia.vswxk.productitem.panel.ProductItemDetailPanelV4
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel
import com.jalsalia.vswxk.productitem.panel.RoundedImagePanel
import res.R

class ProductView1Row1V4(
    private val context: Context,
    private val parent: ViewGroup?,
    var dataSync: ProductActionListener?,
    private val itemSourceType: ItemSourceType
) : IProductItemView, ProductItemPanel.PanelCallback {

    var entranceInfo: String? = null

    /**
     * Insertion order here is the order panels are set up, given data and displayed.
     */
    private var panels: LinkedHashMap<String, ProductItemPanel> = LinkedHashMap()
    private var itemView: View? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * This block must stay below the inflater and panels fields, because createProductItem reads
     * inflater, which is not yet set before its own initializer runs.
     */
    init {
        createProductItem()
    }

    override fun getView(): View? {
        return itemView
    }

    override fun bindProductItem(productModel: GoodsListQueryEntity.GoodsListItemVo, position: Int, extData: String?) {
        productModel._index = position
        val panelModel = ProductItemPanelModel()
        panelModel.context = context
        panelModel.vipProductModel = productModel
        panelModel.position = if (itemSourceType == ItemSourceType.GOODS_SHARE_SUCCESS) productModel._index else position
        panelModel.dataSync = dataSync
        panelModel.itemStyle = 13
        panelModel.parent = parent
        panelModel.panelListener = this
        // With no listener, or no common params from it, the panels get a fresh default
        // ProductItemCommonParams.
        panelModel.commonParams = dataSync?.commonParams ?: ProductItemCommonParams()
        for (panel in panels.values) {
            panel.initData(panelModel, extData)
            panel.displayView()
        }
    }

    fun createProductItem() {
        itemView = createView()
        // Calling this again replaces both the view and the panels, so a view fetched earlier is
        // no longer the one being bound.
        panels = LinkedHashMap()
        // entranceInfo is read when this runs, so during construction the action panel gets null;
        // a value set later reaches it only if this method runs again.
        panels["action"] = ProductItemActionPanel(itemSourceType, entranceInfo)
        panels["image"] = RoundedImagePanel()
        panels["detail"] = ProductItemDetailPanelV4(itemSourceType)
        for (panel in panels.values) {
            panel.initView(itemView, 13, dataSync)
        }
    }

    fun createView(): View {
        return inflater.inflate(R.layout.product_item_view_1_1_4, parent, false)
    }
}
