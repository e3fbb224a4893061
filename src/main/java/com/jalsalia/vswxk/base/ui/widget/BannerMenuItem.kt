package com.jalsalia.vswxk.base.ui.widget

import bannerdata.BannerDataBase
import com.jalsalia.vswxk.main.model.entity.MenuEntity

class BannerMenuItem(val menuEntity: MenuEntity) : BannerDataBase() {
    override fun getXBannerUrl(): String {
        // A null image URL becomes an empty string.
        return menuEntity.imgUrl ?: ""
    }
}
