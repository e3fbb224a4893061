/*
 * Builds the image-style product item. Construction inflates its layout and creates an action
 * panel, an image panel and the row-one detail panel in that order, passing item style 8 to each
 * initView. bindProductItem builds one fresh panel model per bind, holding the product, position,
 * listener, parent, this holder as callback and common parameters. It then calls initData and
 * displayView on every panel in insertion order. The structure matches the detail holder except
 * for the layout, the style number and the added image panel.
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
import com.jalsalia.vswxk.productitem.panel.ProductImagePanel
import com.jalsalia.vswxk.productitem.panel.ProductItemActionPanel
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel

class ProductItemImageHolder(
    private val context: Context,
    private val parent: ViewGroup?,
    dataSync: ProductActionListener?
) : IProductItemView, ProductItemPanel.PanelCallback {

    lateinit var itemView: View
    /**
     * Keeps insertion order, so action, image and detail panels are set up and bound in that
     * sequence.
     */
    private val panels = LinkedHashMap<String, ProductItemPanel>()

    private var adCode = ""
    var dataSync: ProductActionListener? = dataSync

    /**
     * Declared after the fields above, so their initial values, including the constructor's
     * dataSync, are set before initPanels reads them.
     */
    init {
        initPanels()
    }

    fun initPanels() {
        itemView = inflateItemView()
        panels["action"] = ProductItemActionPanel(adCode)
        panels["image"] = ProductImagePanel()
        panels["detail"] = ProductItemArea1Row1Panel()

        for ((_, value) in panels) {
            // Style 8 must match the itemStyle set on the panel model in bindProductItem.
            value.initView(itemView, 8, dataSync)
        }
    }

    fun inflateItemView(): View {
        return LayoutInflater.from(context).inflate(ResourceIds3.productItemImage,parent, false)
    }

    override fun bindProductItem(
        vipProductModel: GoodsListQueryEntity.GoodsListItemVo?,
        position: Int,
        currentActionView: String?
    ) {

        val panelModel = ProductItemPanelModel().apply {
            this.context = this@ProductItemImageHolder.context
            this.vipProductModel = vipProductModel
            this.position = position
            this.dataSync = this@ProductItemImageHolder.dataSync
            this.itemStyle = 8
            this.parent = this@ProductItemImageHolder.parent
            this.panelListener = this@ProductItemImageHolder
            // Uses the listener's common params when both exist, and otherwise a new default
            // instance.
            if(dataSync!=null&&dataSync!!.commonParams!=null){
                this.commonParams = dataSync!!.commonParams
            }else{
                this.commonParams = ProductItemCommonParams()
            }
        }
        // A null product still reaches each panel. The row-one panel returns early in that case.
        for ((_, value) in panels) {
            value.initData(panelModel, currentActionView)
            value.displayView()
        }
    }

    override fun getView(): View = itemView
}
