/*
 * Adds delete, move and top actions to a one-per-row product item. The parent's item view is
 * wrapped inside layout_qd_item, and the action views are looked up in initView. Each bind reports
 * clicks with the bound position and item through listParams.onClickQDAction.
 */
package com.jalsalia.vswxk.productitem

import app.product.action.ProductActionListener
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import res.R

/**
 * 投放清单
 */
class ProductView1Row1QD(
    context: Context?, parent: ViewGroup?, dataSync: ProductActionListener?, itemSourceType: ItemSourceType
) : ProductView1Row1(context, parent, dataSync, itemSourceType) {

    private var contentView: View? = null
    private var deleteView: View? = null
    private var moveView: View? = null
    private var topView: View? = null

    override fun bindProductItem(vo: GoodsListQueryEntity.GoodsListItemVo?, position: Int, entranceInfo: String?) {
        super.bindProductItem(vo, position, entranceInfo)
        // Listeners are set again on every bind, so a recycled view reports its latest position
        // and item; if listParams is null a click does nothing, and any view not found gets no
        // listener.
        deleteView?.setOnClickListener { listParams?.onClickQDAction(position, QDActionType.DELETE, vo) }
        moveView?.setOnClickListener { listParams?.onClickQDAction(position, QDActionType.MOVE, vo) }
        topView?.setOnClickListener { listParams?.onClickQDAction(position, QDActionType.TOP, vo) }
    }

    override fun initView() {
        super.initView()
        contentView = view.findViewById(R.id.layout_content)
        deleteView = view.findViewById(R.id.text_delete)
        moveView = view.findViewById(R.id.text_move)
        topView = view.findViewById(R.id.text_top)

    }

    override fun inflateItemView(): View {
        val itemView = super.inflateItemView()
        // Inflating with the parent but without attaching gives the wrapper the parent's layout
        // params and leaves adding it to the caller.
        val layout = inflater.inflate(
            R.layout.layout_qd_item, parent, false
        ) as ViewGroup
        // Index 0 makes the product view the wrapper's first child, ahead of the layout's own
        // children.
        layout.addView(itemView, 0)
        return layout
    }

}
