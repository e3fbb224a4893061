/*
 * Fills a brand-store row from a GoodsDetailModel. If the store info, its name or its H5 URL is
 * missing, the whole row is hidden. Otherwise it builds a colored name line with an optional fans
 * segment, shows the description only when it is present, and loads the logo. It then wires a
 * click that opens the store URL and logs an event. The ad code from setAdCode is read only at
 * click time, so it can be set before or after bind.
 */
package com.jalsalia.vswxk.main.ui.holder

import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds2
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils

class BrandStoreViewHolder(private val mContext: Context, private val itemView: View, private val goodsDetailModel: GoodsDetailModel) {

    /**
     * Stays null unless setAdCode is called, and is copied into the jump entity when the row is
     * clicked.
     */
    private var adCode: String? = null
    /**
     * The child views are looked up once at construction, so the layout must contain these ids.
     */
    private val logoView = itemView.findViewById<VipImageView>(ResourceIds2.brand_store_logo)
    private val nameView = itemView.findViewById<TextView>(ResourceIds2.brand_store_name)
    private val descView = itemView.findViewById<TextView>(ResourceIds2.brand_store_desc)

    fun setAdCode(adCode: String?) {
        this.adCode = adCode
    }

    fun bind() {
        val brandStoreInfo = this.goodsDetailModel.brandStoreInfo
        // Both the name and the URL are required: the name is the first span and the URL is the
        // click destination. An empty string counts as missing, just like null.
        if (brandStoreInfo == null || TextUtils.isEmpty(brandStoreInfo?.brandStoreName) || TextUtils.isEmpty(brandStoreInfo?.brandStoreH5Url)) {
            itemView?.visibility = View.GONE
            return
        }

        // Restores visibility in case an earlier bind call on this holder hid the row.
        itemView?.visibility = View.VISIBLE
        val builder = SpannableStringBuilder()
        val color = ContextCompat.getColor(mContext, ColorRes.brand_store_text)
        val nameSpan = SpannableString(brandStoreInfo!!.brandStoreName)
        // The span covers the whole name, so a 5-character name is colored from 0 to 5.
        // EXCLUSIVE_EXCLUSIVE keeps the separator appended next from taking the name color.
        nameSpan!!.setSpan(ForegroundColorSpan(color), 0, brandStoreInfo!!.brandStoreName!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(nameSpan)
        // When a fans value is present, the line becomes: name, a 1dp gap, "|" in the divider
        // color, a 1dp gap, then the fans text in the name color.
        if (!TextUtils.isEmpty(brandStoreInfo!!.brandStoreSnFans)) {
            builder.append(ViewUtils.createSpecifyDistance(DensityUtils.dpToPx(1)))
            val v = SpannableString("|")
            v.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, ColorRes.brand_store_divider)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(v)
            builder.append(ViewUtils.createSpecifyDistance(DensityUtils.dpToPx(1)))
            val span = SpannableString(brandStoreInfo!!.brandStoreSnFans)
            span?.setSpan(ForegroundColorSpan(color), 0, brandStoreInfo!!.brandStoreSnFans!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(span)
        }

        nameView.setText(builder)
        // An empty description hides its view, and a later bind with text shows it again.
        if (TextUtils.isEmpty(brandStoreInfo!!.brandStoreDesc)) {
            descView?.visibility = View.GONE
        } else {
            descView?.visibility = View.VISIBLE
            descView.text = brandStoreInfo!!.brandStoreDesc
        }
        // If no scaled size is returned, width and height stay 0 when passed to resize.
        val size = AndroidUtils.getScaledSize(logoView, 150, 100)
        var width = 0
        var height = 0
        if (size != null) {
            width = size[0]
            height = size[1]
        }
        FrescoHelper.urlRequest(brandStoreInfo!!.brandLogoFull)
                .options()
                .resize(width, height, false)
                .scaleType(2).build()
                .into(logoView)

        // Each bind replaces the previous click listener.
        itemView.setOnClickListener { view ->
            onBrandClick(view)
        }
    }


    private fun onBrandClick(view: View?) {

        // The entity is filled at click time: the goods id, the store H5 URL read from the model,
        // and this holder's current ad code.
        val entity = MainJumpEntity().apply {
            this.productId = goodsDetailModel.goodsId
            this.destUrl = goodsDetailModel.brandStoreInfo.brandStoreH5Url
            this.destUrlType = 1
            this.adCode = this@BrandStoreViewHolder.adCode
        }

        // The jump starts before the tracking event, which records the store sn and name.
        MainJumpController.pageJump(mContext, entity)

        val map = JsonObject()
        map.addProperty("brand_store_Sn", goodsDetailModel.brandStoreInfo.brandStoreSn)
        map.addProperty("brand_store_name", goodsDetailModel.brandStoreInfo.brandStoreName)
        EventTracker.logActivityWithParam("active_weixiangke_detail_brand", map);
    }
}
