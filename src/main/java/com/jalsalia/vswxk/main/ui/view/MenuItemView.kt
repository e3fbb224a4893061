/*
 * Shows one menu entry from an Advert: icon, name in an optional color, and an optional
 * update-count badge. When it binds, setData loads the image, sets the text, shows the badge and
 * logs an exposure event. It then installs a click listener that clears the badge, appends
 * entry_id to the destination URL, builds a MainJumpEntity for MainJumpController and logs a click
 * event. A null advert returns early, leaving any earlier content and click listener in place.
 */
package com.jalsalia.vswxk.main.ui.view

import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.Advert
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.AdJumpUtils
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig
import com.jalsalia.vswxk.rebate.ui.adapter.HomeHeaderGroup2Line

class MenuItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private var itemImage: VipImageView? = null
    private var itemText: TextView? = null
    private var itemCountText: TextView? = null

    init {
        LayoutInflater.from(context).inflate(ResourceIds3.menuItemLayout, this)
        itemImage = findViewById(ResourceIds2.menuItemImage)
        itemText = findViewById(ResourceIds2.menuItemText)
        itemCountText = findViewById(ResourceIds2.menuItemCount)
    }

    /**
     * position is zero-based and is reported to analytics as position + 1; positionId is copied
     * into the jump entity unchanged.
     */
    fun setData(advert: Advert?, position: Int, positionId: Int) {
        if (advert != null) {
            FrescoHelper
                    .urlRequest(advert.imgUrl)
                    .options()
                    .build()
                    .into(itemImage)

            // Color.parseColor throws on a malformed fontColor; the catch logs it, and because the
            // color is set first, the name is then also left unset.
            try {
                itemText?.let { itemText ->
                    if (!TextUtils.isEmpty(advert.fontColor)) {
                        itemText.setTextColor(Color.parseColor(advert.fontColor))
                    } else {
                        itemText.setTextColor(ContextCompat.getColor(itemText.context, ColorRes.menuItemText))
                    }

                    itemText.text = advert.name
                }
            } catch (e: Exception) {
                Log.w(HomeHeaderGroup2Line::class.java.simpleName, e)
            }

            itemCountText?.let { itemCountText ->
                //更新角标
                if (advert.subscriptInfo != null && !TextUtils.isEmpty(advert.subscriptInfo.updateNum)) {
                    val update = NumberUtils.parseInt(advert.subscriptInfo.updateNum)
                    if (update > 0) {
                        itemCountText.visibility = View.VISIBLE
                        // The badge is capped so it stays short: 7 shows "7", while 100 or 250
                        // both show "99+".
                        itemCountText.text = if (update >= 100) "99+" else update.toString()

                        // 统计代码
                        val params = JsonObject().apply {
                            addProperty("ads_id", (position + 1).toString())
                            addProperty("ad_code", advert.adCode)
                            addProperty("ui_style", AppGlobalConfig.getUiStyle())
                        }
                        // Logged on every bind that shows a badge, so rebinding the same entry
                        // logs the exposure again.
                        EventTracker.logActivityWithParam("active_weixiangke_module_nav_tips_expose", params.toString())
                    } else {
                        itemCountText.visibility = View.GONE
                    }
                } else {
                    itemCountText.visibility = View.GONE
                }
            }
        } else {
            return;
        }
        setOnClickListener {
            //点击之后清除角标
            itemCountText?.text = ""
            itemCountText?.visibility = View.GONE
            val destUrl = advert.destUrl
            // Picks the separator by whether a query string already exists: "a/b" becomes
            // "a/b?entry_id=X", and "a/b?k=1" becomes "a/b&k=1&entry_id=X" style with "&"
            // appended, i.e. "a/b?k=1&entry_id=X".
            val destUrlNew = if (destUrl.contains("?")) "$destUrl&entry_id=${advert.adCode}" else "$destUrl?entry_id=${advert.adCode}"
            // 跳转逻辑
            val mainJumpEntity = MainJumpEntity().apply {
                this.positionId = positionId
                this.adCode = advert.adCode
                this.destUrlType = advert.destUrlType
                this.destUrl = destUrlNew
                this.isSupportShare = advert.isSupportShare
                this.productId = advert.goodsId
                // Called last inside apply, so AdJumpUtils sees the entity with all the advert
                // fields already copied in.
                AdJumpUtils.applyAdLoginFlag(this, advert)
            }
            MainJumpController.pageJump(context, mainJumpEntity)

            // 统计代码
            val params = JsonObject().apply {
                // Same 1-based position as the exposure event, here added as a number rather than
                // a string.
                addProperty("ads_id", (position + 1))
                addProperty("ad_code", advert.adCode)
                addProperty("ui_style", AppGlobalConfig.getUiStyle())
            }
            EventTracker.logActivityWithParam("active_weixiangke_module_nav_click", params.toString())
        }
    }
}
