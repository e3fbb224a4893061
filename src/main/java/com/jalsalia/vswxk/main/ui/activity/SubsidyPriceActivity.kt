package com.jalsalia.vswxk.main.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.WxkRouterSubsidyPriceAction
import com.jalsalia.vswxk.main.model.SubsidyPriceData

/**
 * 国补价格：one row per price the route's query returned; a tap shows or hides the areas that
 * price applies to.
 */
class SubsidyPriceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = WxkRouterSubsidyPriceAction.subsidyPriceResult?.data ?: emptyList()
        val listView = RecyclerView(this)
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = PriceAdapter(items)
        setContentView(listView)
    }

    private class PriceAdapter(private val items: List<SubsidyPriceData>) :
        RecyclerView.Adapter<PriceAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(ResourceIds2.titleView)
            val subtitleView: TextView = view.findViewById(ResourceIds2.subtitleView)
            val linkView: View = view.findViewById(ResourceIds2.linkView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(ResourceIds3.govSubsidyItemLayout, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.titleView.text = item.price
            holder.subtitleView.text = item.subsidyArea?.joinToString("、").orEmpty()
            holder.subtitleView.visibility = if (item.expand) View.VISIBLE else View.GONE
            holder.linkView.visibility = View.GONE
            holder.itemView.setOnClickListener {
                item.expand = !item.expand
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
