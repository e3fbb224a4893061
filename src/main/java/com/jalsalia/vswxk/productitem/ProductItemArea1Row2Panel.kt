/*
 * Fills a reduced product row from a product model. initView finds only the card, commission and
 * price views, taking the price from the row-two price id. initData styles the card, shows or
 * hides the commission and sets the price. There is no name, old price or constraint handling.
 * initData returns early when there is no product, and displayView does nothing.
 */
package com.jalsalia.vswxk.productitem

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.product.action.ProductActionListener
import app.res2.ResourceIds2
import app.res3.DimenRes
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.ProductCardArea1Row2View
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel

class ProductItemArea1Row2Panel : ProductItemPanel {

    private var cardView: ProductCardArea1Row2View? = null
    private var commissionView: TextView? = null
    private var priceView: TextView? = null

    override fun initData(panelModel: ProductItemPanelModel, currentActionView: String?) {
        val vipProductModel = panelModel.vipProductModel ?: return

        cardView?.initCardStyleView(vipProductModel)

        // The commission is hidden when empty, so reused views do not keep the previous product's
        // commission.
        if (!TextUtils.isEmpty(vipProductModel.commission)) {
            commissionView?.visibility = View.VISIBLE
            commissionView?.text= ViewUtils.getShareBtnText(vipProductModel, 2,false)
            commissionView?.setTextColor(  ContextCompat.getColor(AppContext.getInstance().appContext,DimenRes.commissionTextColor))
        } else {
            commissionView?.visibility = View.GONE
        }

        priceView?.text = ViewUtils.getVipPriceTextStyle1(vipProductModel) //价格
    }

    override fun initView(view: View?, itemStyle: Int, dataSync: ProductActionListener?) {
        cardView = view?.findViewById(ResourceIds2.productCard)
        commissionView = view?.findViewById(ResourceIds2.commission)
        // This id differs from the row-one panel's price id, so the two panels read different
        // price views.
        priceView = view?.findViewById(ResourceIds2.row2VipPrice)

    }

    override fun displayView() {
    }

}
