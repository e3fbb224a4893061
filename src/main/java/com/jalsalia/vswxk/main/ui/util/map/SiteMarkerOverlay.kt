package com.jalsalia.vswxk.main.ui.util.map

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.SalesMapSiteInfo

/**
 * The sales-map sites as markers on the map: setSites keeps the list, refresh redraws one marker
 * per site that has a location, clear removes them. A tap on a marker reports the site and its
 * position in the list.
 */
class SiteMarkerOverlay(private val baiduMap: BaiduMap?) {
    private var sites: List<SalesMapSiteInfo> = emptyList()
    private val markers = LinkedHashMap<Overlay, Int>()

    fun setOnSiteClickListener(listener: (position: Int, info: SalesMapSiteInfo) -> Unit) {
        baiduMap?.setOnMarkerClickListener { marker ->
            val position = markers[marker] ?: return@setOnMarkerClickListener false
            listener(position, sites[position])
            true
        }
    }

    fun setSites(list: List<SalesMapSiteInfo>?) {
        sites = list?.toList() ?: emptyList()
    }

    fun refresh() {
        clear()
        val map = baiduMap ?: return
        val icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_sales_man_marker0)
        sites.forEachIndexed { index, site ->
            val location = site.location ?: return@forEachIndexed
            val overlay = map.addOverlay(MarkerOptions().position(location).icon(icon))
            if (overlay != null) {
                markers[overlay] = index
            }
        }
    }

    fun clear() {
        markers.keys.forEach { it.remove() }
        markers.clear()
    }
}
