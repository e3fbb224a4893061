/*
 * Renders a best-seller ranking block as a vertical list of goods. createView inflates the layout,
 * and initView gives the list a vertical layout manager and a lower fling speed. bindData trims
 * the ranking to three goods, wires the header click, and hands the list to bindAdapter.
 * bindAdapter reuses or creates the adapter, then fills it from the entity and from the provider
 * stored by setMixStreamHolder. That provider must be set before bindData, or the adapter gets
 * null entrance info, ad code and rule id.
 */
package com.jalsalia.vswxk.item.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.Ids
import res.Layouts
import blockbuster.BlockbusterInfoProvider
import com.jalsalia.vswxk.item.adapter.BaseSellerInternalVerticalAdapter
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem
import com.jalsalia.vswxk.main.ui.adapt.MixStreamBestSellerProductAdapter

class MixStreamBlockbusterHolder(private val context: Context, private val parent: ViewGroup) : BlockbusterItemView {

    /**
     * Stays null until setMixStreamHolder runs. While null, every getter call below yields null
     * and the subtitle falls back to an empty string.
     */
    private var dataHolder: BlockbusterInfoProvider? = null

    private fun setupRecyclerView(listView: androidx.recyclerview.widget.RecyclerView) {
        // Lays items out top to bottom; false keeps them in normal order, not reversed.
        listView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(listView.context, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
        // Caps the fling speed through RecyclerView's private field
        try {
            // getDeclaredField only sees fields declared on the runtime class itself. Any failure
            // in this block is swallowed, and the list keeps its default fling limit.
            val field = listView.javaClass.getDeclaredField("mMaxFlingVelocity")
            field.isAccessible = true
            field[listView] = 2500
        } catch (e: Throwable) {
        }
    }

    private fun bindAdapter(listView: androidx.recyclerview.widget.RecyclerView, datalist: List<GoodsListQueryEntity.GoodsListItemVo>) {
        val commonData = dataHolder?.getDataNullable()
        // A rebound row reuses its existing adapter. Any other adapter, or none, is replaced by a
        // new one.
        val adapter = if (listView.adapter is MixStreamBestSellerProductAdapter) {
            listView.adapter as MixStreamBestSellerProductAdapter
        } else {
            val int = BaseSellerInternalVerticalAdapter(listView.context)
            val mixStreamInternalVerticalAdapter = MixStreamBestSellerProductAdapter(listView.context, int)
            listView.adapter = mixStreamInternalVerticalAdapter
            mixStreamInternalVerticalAdapter
        }
        adapter.setEntranceInfo(dataHolder?.getEntranceInfoNullable())
        adapter.setAdCode(dataHolder?.getAdCodeNullable())
        // The page size equals the number of goods passed in, which is at most three when called
        // from bindData.
        adapter.pageSize = datalist.size
        adapter.setData(datalist)
        adapter.ruleId = commonData?.__ruleId
        // Falls back to an empty subtitle when any link in the chain is null.
        adapter.setSubTitle(commonData?.rankGoodsListItems?._subTitle?.destDesc ?: "")
    }

    override fun initView(view: View) {
        val recyclerView = view.findViewById<androidx.recyclerview.widget.RecyclerView>(Ids.bestSellerList)
        if(recyclerView != null) {
            setupRecyclerView(recyclerView)
        }
    }

    override fun createView(): View {
        return LayoutInflater.from(context).inflate(Layouts.mixStreamBestSeller, parent, false)
    }

    override fun bindData(baseData: MixStreamRealTimeBlockbusterItem, position: Int, rootView: View, onClickListener: View.OnClickListener) {
        val rankGoodsListItems = baseData.rankGoodsListItems
        val list = rankGoodsListItems?.list
        // Show at most three goods
        if (rankGoodsListItems != null) {
            // subList returns a view over the first three items, and it is written back onto the
            // entity, so later reads see the trimmed list. For example, five goods become items 0
            // to 2, while two goods are kept as they are.
            rankGoodsListItems.list = if (list != null && list.size > 3) list.subList(0, 3) else list
        }
        val headerLayout = rootView.findViewById<View>(Ids.bestSellerHeader)
        headerLayout.setOnClickListener(onClickListener)
        // Reads the list after trimming. The !! throws a NullPointerException when
        // rankGoodsListItems is null.
        bindAdapter(rootView.findViewById(Ids.bestSellerList), baseData.rankGoodsListItems!!.list)
    }

    override fun setMixStreamHolder(mixStreamHolder: BlockbusterInfoProvider) {
        dataHolder = mixStreamHolder
    }

}
