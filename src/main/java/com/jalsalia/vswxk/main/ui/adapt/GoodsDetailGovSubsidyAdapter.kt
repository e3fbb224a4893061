/*
 * Lists government subsidy entries from a fixed list given at construction, one inflated row per
 * entry showing title and subtitle. A link view appears only for entries with a pageLink, and
 * tapping it hands that entry to shareClickListener.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel

class GoodsDetailGovSubsidyAdapter(
    private val items: List<GoodsDetailModel.GovSubsidyInfo>,
    private val shareClickListener: ((GoodsDetailModel.GovSubsidyInfo) -> Unit)?,
) :
    RecyclerView.Adapter<GoodsDetailGovSubsidyAdapter.ViewHolder>() {

    /**
     * Looks up the three views once per inflated row, so binding only sets text, visibility and
     * the click listener.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(ResourceIds2.titleView)
        val subtitleView: TextView = view.findViewById(ResourceIds2.subtitleView)
        val linkView: View = view.findViewById(ResourceIds2.linkView)

    }

    private fun onItemClick(item: GoodsDetailModel.GovSubsidyInfo, view: View) {
        this.shareClickListener?.invoke(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.actName
        holder.subtitleView.text = item.actSubName

        // Null or empty links hide the view; a gone view takes no clicks, so a listener left from
        // an earlier binding of this holder cannot fire.
        if (item.pageLink.isNullOrEmpty()) {
            holder.linkView.visibility = View.GONE
        } else {
            holder.linkView.visibility = View.VISIBLE

            holder.linkView.setOnClickListener {
                onItemClick(item, it)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(ResourceIds3.govSubsidyItemLayout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }


}
