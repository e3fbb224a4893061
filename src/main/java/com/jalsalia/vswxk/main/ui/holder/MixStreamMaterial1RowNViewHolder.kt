/*
 * Adds a variant with up to three target item slots plus a background image.
 * getTargetMaterialItemView makes a slot visible by its index, and onBindView hides the slots
 * beyond the item's maximum. onBindView clears the old background and requests the new bitmap.
 * currentBgImg records the URL of the latest request, so that a callback arriving after the holder
 * has been rebound is ignored.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.image.ImageSuccessListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem

class MixStreamMaterial1RowNViewHolder : MixStreamMaterial1Row1ViewHolder {

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(ResourceIds3.itemMixStreamMaterial1RowN,parent, false)
    ){
        initView(itemView)
    }

    constructor(context: Context, itemView: View) : super(context, itemView){

    }

    /**
     * 布局文件
     */
    override var layoutId: Int = ResourceIds3.itemMixStreamMaterial1RowN

    /**
     * 当前绑定项的背景图片地址
     */
    private var currentBgImg: String? = null

    /**
     * index must be 0 to 2, or the array lookup throws. Setting the view visible brings back a
     * slot that an earlier binding hid.
     */
    override fun getTargetMaterialItemView(layout: View, index: Int): View {
        val view = layout.findViewById<View>(viewItems[index])
        view.visibility = View.VISIBLE
        return view
    }

    override fun onBindView(data: MixStreamMaterialItem, position: Int, view: View) {
        super.onBindView(data, position, view)

        //隐藏多余的素材项
        val maxTargetMaterialItemSize = data.getMaxTargetMaterialItemSize()
        // If the maximum is 1, slots 1 and 2 are hidden. At 3 or more, nothing is hidden.
        if(maxTargetMaterialItemSize< viewItems.size){
            for (i in maxTargetMaterialItemSize until viewItems.size){
                view.findViewById<View>(viewItems[i])?.visibility = View.GONE
            }
        }

        //背景图片
        val layout = view.findViewById<View>(ResourceIds2.materialBgLayout)
        val bgImg = data.materialItem.bgImg
        // The previous background is cleared; with no background URL no request is made.
        layout?.background = null
        // This must be set before the callback is created, because the callback copies it when it
        // is constructed.
        currentBgImg = bgImg
        if(!bgImg.isNullOrEmpty()){
            FrescoHelper.urlRequest(data.materialItem.bgImg).asBitmap().setListener(BackgroundImageCallback(layout,this)).build().load()
        }
    }

    /**
     * 背景图片回调
     */
    private class BackgroundImageCallback(view : View?,holder : MixStreamMaterial1RowNViewHolder) : ImageSuccessListener() {

        private var view : View?
        private var holder : MixStreamMaterial1RowNViewHolder
        /**
         * Because the property initializer runs at construction, this captures the URL of the
         * request that created the callback.
         */
        private val requestedBgImg: String? = holder.currentBgImg
        init {
            this.view = view
            this.holder = holder
        }

        override fun onSuccess(result: ImageLoadListener.ImageResult?) {
            // For example, if a row bound to URL A is rebound to URL B before A finishes loading,
            // A's callback sees B here and returns without touching the background.
            if (holder.currentBgImg != requestedBgImg) return
            view?.also {
                // The bitmap is copied into a mutable ARGB_8888 bitmap before being wrapped. If
                // there is no result bitmap, the drawable is set without one.
                val drawable = BitmapDrawable(holder.context.resources, result?.bitmap?.copy(Bitmap.Config.ARGB_8888, true))
                it.background = drawable
            }
        }

        /**
         * On failure the background stays null, as it was cleared during binding.
         */
        override fun onFailure() {
        }
    }

    companion object {
        /**
         * The array order maps index 0 to 2 onto the three slot views.
         */
        private val viewItems = intArrayOf(ResourceIds2.targetMaterialItem1, ResourceIds2.targetMaterialItem2, ResourceIds2.targetMaterialItem3)
    }

}
