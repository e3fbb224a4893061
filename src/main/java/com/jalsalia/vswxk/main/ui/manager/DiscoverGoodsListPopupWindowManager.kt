/*
 * Shows a full-width popup window with a grid of goods lists, highlights the entry whose id
 * matches the id the caller passes in, and reports a tapped entry to the caller's listener. Each
 * showPopup call builds a new window through createPopWindow, shows it at the anchor view, and
 * ties it to the activity lifecycle so that pausing or destroying the activity closes it. The
 * manager keeps only a weak reference to the window on screen, and dismiss listeners clear it. One
 * GoodsListAdapter is shared by every window the manager creates, and setData refills it each
 * time.
 */
package com.jalsalia.vswxk.main.ui.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.customui.popselect.PopWinWithAnimation
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdGoodsListVoEntity
import imageloader.ImageLoader
import java.lang.ref.WeakReference

class DiscoverGoodsListPopupWindowManager(
    private val activity: BaseCommonActivity,
    private val tabList: List<AdGoodsListVoEntity>,
    private val itemClickListener: OnItemClickListener,
) {

    interface OnItemClickListener {
        fun onItemClick(adGoods: AdGoodsListVoEntity?)
    }

    /**
     * Null when no popup is tracked. Being weak, it does not keep a closed window alive.
     */
    private var popupRef: WeakReference<PopWinWithAnimation>? = null
    /**
     * Shared by every window created here. Each createPopWindow call replaces its contents and its
     * click listener.
     */
    private val adapter: GoodsListAdapter = GoodsListAdapter(activity)

    /**
     * Acts only when the window is still reachable and showing. Once it has been collected, or is
     * already hidden, the call does nothing.
     */
    fun dismissPopup() {
        popupRef?.get()?.apply {
            if (isShowing) {
                dismiss()
                popupRef = null
            }
        }
    }

    fun showPopup(locationView: View, goodsListId: String?) {
        // A window cannot be shown over an activity that is going away, so the call returns
        // without building anything.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val pop = createPopWindow(goodsListId)
        pop.showUpView(locationView)
        // Dismisses the popup when the activity pauses or is destroyed so it never outlives its
        // window. Each showPopup call adds its own observer for its own popup, removed on dismiss.
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (pop.isShowing) {
                    pop.dismiss()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                if (pop.isShowing) {
                    pop.dismiss()
                }
            }
        }
        activity.lifecycle.addObserver(observer)
        pop.setOnDismissListener {
            popupRef = null
            activity.lifecycle.removeObserver(observer)
        }
        // Stored after showing so that dismissPopup can reach this window later.
        popupRef = WeakReference(pop)
    }

    private fun createPopWindow(goodsListId: String?): PopWinWithAnimation {
        // Uses the application context to build the window. The outside-click callback given here
        // does nothing.
        val context = BaseApplication.getAppContext()
        val popupWindow = PopWinWithAnimation(context, {
            onNoOpClick()
        }, app.res2.ResourceIds3.goodsListPopupLayout)

        popupWindow.apply {
            val contentView = this.view
            val moreView = contentView.findViewById<View>(app.res2.ResourceIds2.goodsListMore)
            val recyclerView = contentView.findViewById<RecyclerView>(app.res2.ResourceIds2.goodsListRecycler)
            recyclerView.layoutManager = GridLayoutManager(
                activity, activity.resources.getInteger(app.res2.ExtraIds.goodsListSpanCount)
            )
            recyclerView.adapter = adapter
            // Converts 4 dp to pixels. At 3x density this is 12 px, so each cell gets 12 px on its
            // left and right and 24 px below.
            val space = ScreenUtils.dpToPx(4f)
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Views with no adapter position, such as ones being removed, keep zero
                    // offsets.
                    if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                        return
                    }
                    outRect.left = space
                    outRect.right = space
                    outRect.bottom = space * 2
                }
            })
            adapter.setData(tabList, goodsListId)
            // Wraps the caller's listener so the window closes before the caller learns of the
            // tap.
            adapter.onItemClickListener = object : OnItemClickListener {
                override fun onItemClick(adGoods: AdGoodsListVoEntity?) {
                    popupWindow.dismiss()
                    itemClickListener.onItemClick(adGoods)
                }
            }
            moreView.setOnClickListener {
                onMoreClick(popupWindow)
            }
            // The content root fills the screen, so a tap on its backdrop outside any item closes
            // the window.
            contentView.setOnClickListener {
                onDismissClick(popupWindow)
            }

            setOnDismissListener {
                popupRef = null
            }
            // Outside touches are ignored and the window takes no focus. Closing therefore comes
            // only from the backdrop, the more button, an item tap or the lifecycle observer.
            isOutsideTouchable = false
            isFocusable = false
            isTouchable = true
            width = ScreenUtils.getScreenWidth()
            height = ViewGroup.LayoutParams.MATCH_PARENT
            setBackgroundDrawable(null)
        }
        return popupWindow
    }

    private fun onNoOpClick() {

    }

    private fun onDismissClick(pop: PopWinWithAnimation) {
        pop.dismiss()
    }

    /**
     * Closes the window before logging the click event.
     */
    private fun onMoreClick(pop: PopWinWithAnimation) {
        pop.dismiss()
        EventTracker.logActivity("active_weixiangke_discover_more_goods_list_click")
    }

    private class GoodsListAdapter(private val context: Context) : RecyclerView.Adapter<GoodsViewHolder>() {
        /**
         * Created on first use and owned by the adapter. It holds the same entity objects as
         * tabList.
         */
        val list: MutableList<AdGoodsListVoEntity> by lazy { ArrayList<AdGoodsListVoEntity>() }
        var onItemClickListener: OnItemClickListener? = null
        /**
         * The id that decides which item is drawn as selected.
         */
        var goodsListId: String? = null

        private fun resetTabStatus() {
            list.forEach {
                it.isSelected = false
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(adList: List<AdGoodsListVoEntity>, goodsListId: String?) {
            // Clears the list and then adds the entries back. The objects are not copied, so
            // isSelected changes made on click also show through tabList.
            list.clear()
            list.addAll(adList)
            this.goodsListId = goodsListId
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
            // getOrNull makes a position outside the list bind null fields instead of throwing. A
            // missing description falls back to the fixed text.
            val adGoods = list.getOrNull(position)
            holder.getNameView().text = adGoods?.name
            holder.getDescView().text = adGoods?.goodsListDesc ?: "爆品货场"
            ImageLoader.load(adGoods?.goodsListImage).options().sizeOf(holder.getImageView()).build().into(holder.getImageView())
            // On a tap, every entry's isSelected is cleared and only this one is set. All items
            // are redrawn, and then the listener is told.
            holder.itemView.setOnClickListener {
                resetTabStatus()
                adGoods?.isSelected = true
                notifyDataSetChanged()
                onItemClickListener?.onItemClick(adGoods)
            }
            // TextUtils.equals treats two nulls as equal, so when goodsListId is null, any entry
            // with a null id is highlighted.
            holder.itemView.isSelected = TextUtils.equals(goodsListId, adGoods?.id)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
            // Inflating against the parent without attaching it lets the item take the grid's
            // layout params.
            return GoodsViewHolder(LayoutInflater.from(context).inflate(app.res2.ResourceIds3.goodsListItemLayout, parent, false))
        }

    }

    private class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each holder looks its views up once, so binding reuses them.
         */
        private val imageView = itemView.findViewById<VipImageView>(app.res2.ResourceIds2.goodsListImage)
        private val nameView = itemView.findViewById<TextView>(app.res2.ResourceIds2.goodsListName)
        private val descView = itemView.findViewById<TextView>(app.res2.ResourceIds2.goodsListDesc)

        fun getImageView(): VipImageView = imageView

        fun getNameView(): TextView {
            return nameView
        }

        fun getDescView(): TextView {
            return descView
        }
    }
}
