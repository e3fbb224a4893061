package com.jalsalia.vswxk.main.ui.util.map

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.main.model.entity.SalesMapSiteInfo

/**
 * The sales-map sites as markers on the map: setSites keeps the list, refresh redraws one marker
 * per site that has a location, clear removes them. Set as the map's marker click listener, it
 * reports a tapped site and its position in the list.
 */
class SiteMarkerOverlay(private val baiduMap: BaiduMap?) : BaiduMap.OnMarkerClickListener {
    private var sites: List<SalesMapSiteInfo> = emptyList()
    private val markers = LinkedHashMap<Overlay, Int>()
    private var onSiteClickListener: ((position: Int, info: SalesMapSiteInfo) -> Unit)? = null

    fun setOnSiteClickListener(listener: (position: Int, info: SalesMapSiteInfo) -> Unit) {
        onSiteClickListener = listener
    }

    /** The map hands marker taps here once this overlay is set as its marker click listener. */
    override fun onMarkerClick(marker: Marker?): Boolean {
        val position = markers[marker ?: return false] ?: return false
        onSiteClickListener?.invoke(position, sites[position])
        return true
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
