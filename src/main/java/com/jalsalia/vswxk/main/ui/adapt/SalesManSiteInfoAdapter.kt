/*
 * Shows SalesMapSiteInfo sites in a RecyclerView, one adapter_salesman_site row each. Callers
 * replace the list with setData, add to its end with appendData, and mark one row with
 * setSelected; each of these triggers a full rebind. Binding derives the title, tag, distance and
 * status labels from optional fields. It also wires per-row buttons that copy the address or open
 * map navigation through the URL router and log an event, plus a row click forwarded to
 * onItemClickListener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager
import com.baidu.mapapi.model.LatLng
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.logger.EventLogger
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.StringUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.SalesMapSiteInfo
import java.util.ArrayList
import imageloader.ImageLoader

class SalesManSiteInfoAdapter(private val context: Context) : RecyclerView.Adapter<SalesManSiteInfoAdapter.AddressViewHolder>() {
    /**
     * The adapter owns this list and changes it in place, so outside code that edits it must also
     * call a notify method for the view to follow.
     */
    val list: MutableList<SalesMapSiteInfo> = ArrayList()
    var currentLocation: LatLng? = null
    /**
     * Optional; when it is null, row taps are dropped.
     */
    var onItemClickListener: OnItemClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun appendData(dataList: List<SalesMapSiteInfo>) {
        list.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: List<SalesMapSiteInfo>) {
        list.clear()
        list.addAll(dataList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelected(position:Int){
        list.forEach {
            it.isSelected = false
        }
        list[position].isSelected = true
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        // An out-of-range position leaves the row as it was previously bound instead of throwing.
        val item = list.getOrNull(position) ?: return
        // Falls back to name when nikeName is null or empty.
        holder.titleView.text = if (!TextUtils.isEmpty(item.nikeName)) item.nikeName else item.name
        if (!TextUtils.isEmpty(item.typeDesc)) {
            holder.tagView.text = item.typeDesc
            holder.tagView.visibility = View.VISIBLE
        } else {
            holder.tagView.visibility = View.GONE
        }
        holder.detailView.text = item.storeAddress
        if (!TextUtils.isEmpty(item.distinct)) {
            holder.distanceView.visibility = View.VISIBLE
            // E.g. distinct "1.2" with unit "km" gives 距离1.2km; a null unit adds nothing, giving
            // 距离1.2.
            holder.distanceView.text = "距离${item.distinct}${item.unit ?: ""}"
        } else {
            holder.distanceView.visibility = View.GONE
        }


        // Selected rows get the c_FEEFEC background and others are reset to white, which recycled
        // views need because they may still carry an earlier row's color.
        if(item.isSelected){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.c_FEEFEC))
        }else{
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
        }


        if (!TextUtils.isEmpty(item.teamStatus)) {
            holder.statusView.visibility = View.VISIBLE
            // Only the exact value "1" shows the group-opened label; any other non-empty status,
            // such as "0", shows the reference label.
            if (TextUtils.equals("1", item.teamStatus)) {
                holder.statusView.text = "已开团"
                holder.statusView.setBackgroundResource(R.drawable.bg_sales_man_status_1)
            } else {
                holder.statusView.text = "团点参考"
                holder.statusView.setBackgroundResource(R.drawable.bg_sales_man_status_0)
            }
        } else {
            holder.statusView.visibility = View.GONE
        }
        ImageLoader.load(item.picture).options().viewSize(holder.iconView).build().into(holder.iconView)

        // Listeners are reassigned on every bind, so a recycled view acts on the item currently
        // bound to it.
        holder.copyView.setOnClickListener {
            StringUtils.copyText(context, item.storeAddress)
            ToastUtils.showToast("地址已复制到粘贴板")
        }

        holder.navView.setOnClickListener {
            val intent = Intent()
            // Sends the address and coordinates as extras to the map_navi route; no start point is
            // passed here.
            intent.putExtra("destination",item.storeAddress)
            intent.putExtra("lng",item.location.longitude)
            intent.putExtra("lat",item.location.latitude)
            UrlRouterManager.getInstance().startRoute(context, "viprouter://host/action/map_navi", intent)

            val params = JsonObject()
            // The logged name uses the same nikeName-then-name fallback as the title.
            params.addProperty("name",if(TextUtils.isEmpty(item.nikeName)) item.name else item.nikeName)
            EventLogger.logEvent("active_weixiangke_leader_navigation_click", params)
        }
        holder.itemView.setOnClickListener {
            // Passes the position captured at bind time.
            onItemClickListener?.onItemClick(item,position)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_salesman_site, parent, false)
        return AddressViewHolder(view)
    }

    class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.address_title)
        val tagView: TextView = itemView.findViewById(R.id.address_tag)
        val detailView: TextView = itemView.findViewById(R.id.address_detail)
        val distanceView: TextView = itemView.findViewById(R.id.address_distance)
        val iconView: VipImageView = itemView.findViewById(R.id.address_icon)
        val copyView: TextView = itemView.findViewById(R.id.address_copy)
        val navView: TextView = itemView.findViewById(R.id.address_nav)
        val statusView: TextView = itemView.findViewById(R.id.address_status)
    }

    interface OnItemClickListener {
        fun onItemClick(info: SalesMapSiteInfo, position: Int)
    }
}
