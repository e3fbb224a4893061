/*
 * Fills one product card row from a product model. initView looks up the card, commission, price,
 * struck-through old price, name and bottom-area views once from the inflated item, and initData
 * writes each product's values into them. initData returns early when the panel model holds no
 * product, so the views keep what the previous bind left. The card style decides both whether the
 * name shows and how the bottom area is constrained, so those two checks must stay in step.
 */
package com.jalsalia.vswxk.productitem

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.product.action.ProductActionListener
import app.res2.ResourceIds2
import app.res3.DimenRes
import com.jalsalia.vswxk.commons.utils.AppContext
import com.jalsalia.vswxk.main.ui.realTime.CardStyle
import com.jalsalia.vswxk.main.ui.util.ViewUtils
import com.jalsalia.vswxk.main.ui.view.ProductCardArea1Row1View
import com.jalsalia.vswxk.productitem.model.ProductItemPanelModel
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel

class ProductItemArea1Row1Panel : ProductItemPanel {

    private var cardView: ProductCardArea1Row1View? = null
    private var commissionView: TextView? = null
    private var priceView: TextView? = null
    private var oldPriceView: TextView? = null
    private var nameView: TextView? = null
    private var bottomView: View? = null
    override fun initData(panelModel: ProductItemPanelModel, currentActionView: String?) {
        val vipProductModel = panelModel.vipProductModel ?: return
        // The card view gets the whole product model and styles itself before the text fields
        // below are filled.
        cardView?.initCardStyleView(vipProductModel)
        // The commission row is shown only for a non-empty commission. It is hidden otherwise, so
        // a product without one does not show the previous product's text.
        if (!TextUtils.isEmpty(vipProductModel.commission)) {
            commissionView?.visibility = View.VISIBLE
            commissionView?.text= ViewUtils.getShareBtnText(vipProductModel, 2,false)
            commissionView?.setTextColor(  ContextCompat.getColor(AppContext.getInstance().appContext,DimenRes.commissionTextColor))
        } else {
            commissionView?.visibility = View.GONE
        }
        //处理商品名称显示
        if (vipProductModel._cardStyle == CardStyle.PRICE_CUT_GOODS) {
            nameView?.visibility = View.VISIBLE
            nameView?.text = vipProductModel.name
        } else {
            nameView?.visibility = View.GONE
        }
        //按卡片样式调整底部区域的约束
        val layoutParams = bottomView?.layoutParams
        // Constraints can only be changed when the bottom area sits in a ConstraintLayout. With
        // any other params type the adjustment is skipped.
        val paramsType =
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams
            } else {
                null
            }
        paramsType?.let {
            // Price-cut cards place the bottom area between the card and the name. Other styles
            // pin it to the anchor instead. Each branch unsets the other branch's constraints
            // because the same params object carries over between binds, so a stale constraint
            // would otherwise stay active.
            if (vipProductModel._cardStyle == CardStyle.PRICE_CUT_GOODS) {
                it.topToBottom = ResourceIds2.productCard
                it.bottomToTop = ResourceIds2.productName
                it.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            } else {
                it.topToBottom = ConstraintLayout.LayoutParams.UNSET
                it.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                it.bottomToBottom = ResourceIds2.bottomAnchor
            }
        }
        priceView?.text = ViewUtils.getVipPriceTextStyle1(vipProductModel) //价格
        //划线价
        ViewUtils.setOldPrice(vipProductModel, oldPriceView)
    }

    override fun initView(view: View?, itemStyle: Int, dataSync: ProductActionListener?) {
        // A missing id leaves its field null, and every later use is a null-safe call, so that
        // part is simply skipped.
        cardView = view?.findViewById(ResourceIds2.productCard)
        commissionView = view?.findViewById(ResourceIds2.commission)
        priceView = view?.findViewById(ResourceIds2.vipPrice)
        nameView = view?.findViewById(ResourceIds2.productName)
        oldPriceView = view?.findViewById(ResourceIds2.oldPrice)
        bottomView = view?.findViewById(ResourceIds2.bottomArea)
        // This replaces all paint flags with strike-through plus anti-alias. It is set once here
        // rather than on every bind.
        oldPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    override fun displayView() {
    }
}
