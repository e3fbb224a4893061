/*
 * Binds a goods group card whose goods are shown in a vertical RecyclerView instead of hand-built
 * rows. initView gives the list a layout manager and a fresh GoodsGroupOneRowTwoAdapter. bindItem
 * then looks up the header views from the passed view each time, fills the title and subtitle,
 * trims the goods to three and hands them to that adapter, and loads the big image.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.facebook.drawee.view.SimpleDraweeView
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsGroupItem

class RecyclerGoodsGroupHolder(
    private val context: Context,
    private val parent: ViewGroup
) : ItemPanel {

    override fun initView(view: View) {
        val recyclerView: RecyclerView = view.findViewById(ResourceIds2.goodsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = GoodsGroupOneRowTwoAdapter()
    }

    override fun createView(): View {
        val view: View =
            LayoutInflater.from(context).inflate(ResourceIds3.goodsGroupListItem, parent, false)
        return view
    }


    override fun bindData(data: Any, position: Int, view: View?, listener: View.OnClickListener) {
        bindItem(
            data as MixStreamGoodsGroupItem, position, view, listener
        )
    }



    fun bindItem(
        data: MixStreamGoodsGroupItem,
        position: Int,
        view: View?,
        onClickListener: View.OnClickListener
    ) {
        // All views are read from this argument, so a null view binds nothing.
        if (view == null) {
            return
        }

        view.findViewById<View>(ResourceIds2.headerLayout).setOnClickListener(onClickListener)

        val titleView = view.findViewById<TextView>(ResourceIds2.groupTitle)
        val subTitleView = view.findViewById<TextView>(ResourceIds2.groupSubTitle)
        val bigImageView: SimpleDraweeView = view.findViewById(ResourceIds2.groupImage)
        val recyclerView: RecyclerView = view.findViewById(ResourceIds2.goodsRecyclerView)

        val goodsGroup = data.commonGoodsListItems
        titleView.text = goodsGroup?.title
        if (!TextUtils.isEmpty(goodsGroup?.subTitle)) {
            subTitleView.text = goodsGroup?.subTitle
            subTitleView.visibility = View.VISIBLE
        } else {
            subTitleView.visibility = View.GONE
        }

        val list = goodsGroup?.list
        // Replaces the model's own list with at most its first three goods, so the shortened list
        // stays on the data object. For example, 5 goods become 3, while lists of 3 or fewer, and
        // null, stay as they are.
        goodsGroup?.list = if (list != null && list.size > 3)  list.subList(0, 3) else list

        val adapter = recyclerView.adapter
        // Only a list whose adapter was set in initView is filled; otherwise the goods are left
        // unbound.
        if (adapter is GoodsGroupOneRowTwoAdapter) {
            adapter.setOnItemClickListener(onClickListener)
            adapter.setItems(data.commonGoodsListItems.list)
        }

        FrescoHelper.urlRequest(goodsGroup?.bigImage).into(bigImageView)
        // The big image and the header layout share the same listener.
        bigImageView.setOnClickListener(onClickListener)

    }
}
