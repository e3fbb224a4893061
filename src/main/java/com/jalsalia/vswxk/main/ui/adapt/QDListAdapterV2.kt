/*
 * Shows a mixed list of wrapped items whose itemType picks a holder: recommend title (1),
 * recommend item (2), my-list title (3) or my-list item (4). Any other type also gets a my-list
 * item holder, but without the ad flags. onBindViewHolder dispatches on the holder class and casts
 * the wrapped data to what that holder expects. Click callbacks are public fields read during
 * binding, so they should be set before rows bind.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import resources.LayoutIds
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity
import com.jalsalia.vswxk.main.model.reponse.QDVipListData
import com.jalsalia.vswxk.main.ui.holder.QDMyItemViewHolder
import com.jalsalia.vswxk.main.ui.holder.QDMyTitleViewHolder
import com.jalsalia.vswxk.main.ui.holder.QDRecItemViewHolder
import com.jalsalia.vswxk.main.ui.holder.QDRecTitleViewHolder
import com.jalsalia.vswxk.productitem.model.WrapItemData

class QDListAdapterV2(private val context: Context, private val addAd: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only when a type 4 holder is created. Changing it later leaves existing holders as they
     * were.
     */
    var showAd = false
    private val items = mutableListOf<WrapItemData>()
    var itemListener: ((AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem, Int, Int) -> Unit)? = null
    var headerClickListener: View.OnClickListener? = null
    var footerClickListener: View.OnClickListener? = null
    var recommendListenerA: ((Any?) -> Unit)? = null
    var recommendListenerB: ((Any?) -> Unit)? = null


    fun appendData(dataList: List<WrapItemData>) {
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * There is no bounds check, so an index outside 0 until items.size throws. A full rebind
     * follows instead of a single-item removal.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the wrapped itemType unchanged, so it must match the values that onCreateViewHolder
     * switches on.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position].data
        when (holder) {
            is QDRecTitleViewHolder -> {
                // The lambda reads headerClickListener when the click happens, so a listener set
                // after binding still receives clicks.
                holder.setClickListener { v -> headerClickListener?.onClick(v) }
            }
            is QDMyItemViewHolder -> {
                // This cast has no type check: data of another type in a type 4 or fallback row
                // throws ClassCastException.
                holder.bindView((data as AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem), position, itemListener)
            }
            is QDMyTitleViewHolder -> {
                // Unlike the header, this passes the footer listener's value at bind time. A later
                // change only applies after the row is rebound.
                holder.setClickListener(footerClickListener)
            }
            is QDRecItemViewHolder -> {
                // The element type of this cast is unchecked, so wrong elements fail later, inside
                // the holder.
                holder.bind(context, (data as MutableList<Any>), recommendListenerA, recommendListenerB)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val recTitleView = LayoutInflater.from(context).inflate(LayoutIds.itemQdRecommendTitle, parent, false)
                holder = QDRecTitleViewHolder(recTitleView)
            }
            2 -> {
                val recitemView = LayoutInflater.from(context).inflate(LayoutIds.itemQdRecommend, parent, false)
                holder = QDRecItemViewHolder(recitemView)
            }

            3 -> {
                val titleView = LayoutInflater.from(context).inflate(LayoutIds.itemQdMyTitle, parent, false)
                holder = QDMyTitleViewHolder(titleView)
            }
            4 -> {
                val itemView = LayoutInflater.from(context).inflate(LayoutIds.itemQdMy, parent, false)
                holder = QDMyItemViewHolder(context, itemView, addAd, showAd)
            }

            else -> {
                // Unknown types fall back to the my-list layout and holder, built without addAd
                // and showAd.
                val itemView = LayoutInflater.from(context).inflate(LayoutIds.itemQdMy, parent, false)
                holder = QDMyItemViewHolder(context, itemView)
            }

        }
        return holder

    }

    /**
     * Replaces all items, unlike appendData, which adds to the end.
     */
    fun setData(dataList: List<WrapItemData>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    companion object


}
