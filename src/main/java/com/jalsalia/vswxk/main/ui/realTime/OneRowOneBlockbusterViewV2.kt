/*
 * Shows a feed card with up to five ranked goods side by side in a horizontal RecyclerView. The
 * host calls createView to inflate the card and initView to find and set up the list. It calls
 * setMixStreamHolder to supply the ad code and entrance info, then bindData for each item. If
 * setMixStreamHolder has not run before bindData, the adapter gets null for both values. Each
 * bindData builds a new adapter that carries that item's rule id, extData and subtitle. Clicks on
 * a good go through that adapter, while clicks on the card layout use the listener the host passes
 * in.
 */
package com.jalsalia.vswxk.main.ui.realTime

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gson.GsonHolder
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import blockbuster.BlockbusterInfoProvider
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.item.view.BlockbusterItemView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem

/**
 * 一行一个5个wxk 瀑布流 item  卡片样式
 */
class OneRowOneBlockbusterViewV2(
    private val context: Context,
    private val parent: ViewGroup
) : BlockbusterItemView {

    private var mixStreamHolder: BlockbusterInfoProvider? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MixStreamRealTimeOneRowOneV2Adapter? = null

    private fun getTopFiveItems(item: MixStreamRealTimeBlockbusterItem): List<GoodsListItemVo> {
        val list = item.rankGoodsListItems?.list ?: emptyList()
        // Caps the list at five: a list of 8 gives items 0 to 4, a list of 3 is returned whole,
        // and a missing list gives an empty one.
        return if (list.size < 5) list else list.subList(0, 5)
    }

    private fun setupRecyclerView(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)

        // Uses reflection to set RecyclerView's private mMaxFlingVelocity to 2500. Any failure is
        // caught and ignored, and the default limit stays.
        try {
            val field = view.javaClass.getDeclaredField("mMaxFlingVelocity")
            field.isAccessible = true
            field.set(view, 2500)
        } catch (e: Throwable) {
        }

        view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)
                if (pos == RecyclerView.NO_POSITION) return

                // Reads the adapter field at layout time, so it uses whatever adapter bindData set
                // last. Before any bind, the count is 0.
                val count = adapter?.itemCount ?: 0
                val edge = ScreenUtils.dpToPx(8f)
                val middle = ScreenUtils.dpToPx(4f)

                // Outer edges get 8dp and inner sides 4dp, so neighbours sit 8dp apart. With 5
                // items, item 0 gets 8dp on the left, item 4 gets 8dp on the right, and every item
                // gets 8dp below.
                outRect.left = if (pos == 0) edge else middle
                outRect.right = if (pos == count - 1) edge else middle
                outRect.top = 0
                outRect.bottom = edge
            }
        })
    }

    override fun initView(view: View) {
        recyclerView = view.findViewById(ResourceIds2.blockbusterRecyclerView)
        // The decoration is added once here and not in bindData, so rebinding does not stack the
        // offsets.
        recyclerView?.let { setupRecyclerView(it) }
    }

    override fun createView(): View {
        return LayoutInflater.from(context)
            .inflate(ResourceIds3.oneRowOneBlockbusterView, parent, false)
    }

    override fun bindData(
        data: MixStreamRealTimeBlockbusterItem,
        position: Int,
        view: View,
        onClickListener: View.OnClickListener
    ) {
        val itemLayout = view.findViewById<View>(ResourceIds2.blockbusterItemLayout)
        val extDataStr =
            if (data.extData != null) GsonHolder.getGson().toJson(data.extData) else ""
        adapter = MixStreamRealTimeOneRowOneV2Adapter(
            context,
            mixStreamHolder?.getAdCodeNullable(),
            data.__ruleId,
            extDataStr,
            mixStreamHolder?.getEntranceInfoNullable(),
            data.rankGoodsListItems?._subTitle?.destDesc ?: ""
        )
        // The adapter is replaced on every bind rather than updated in place.
        adapter!!.setData(getTopFiveItems(data))
        recyclerView?.adapter = adapter
        itemLayout.setOnClickListener(onClickListener)
    }

    override fun setMixStreamHolder(mixStreamHolder: BlockbusterInfoProvider) {
        this.mixStreamHolder = mixStreamHolder
    }
}
