/*
 * Adapts a menu entry into a banner item, exposing its imgUrl or an empty string when null.
 */
package com.jalsalia.vswxk.base.ui.widget

import banner.ItemPanel
import com.jalsalia.vswxk.main.model.entity.MenuEntity

class BannerMenuItem(val menuEntity: MenuEntity) : ItemPanel() {
    override fun getXBannerUrl(): String {
        return menuEntity.imgUrl ?: ""
    }
}
