/*
 * Shows a MixStreamMaterialItem.MaterialItem in a Dialog that sits at the bottom of the screen,
 * fills the width, wraps its height, has a transparent background and plays no window animation.
 * The constructor builds the dialog and looks up its container. show() then picks a view holder by
 * showType, adds the holder's view to the container, fills in the icon and title, and posts
 * dialog.show(). setSourceId must be called before show(), because the id is handed to the holder
 * only at that moment.
 */
package com.jalsalia.vswxk.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.gson.HandlerUtils
import app.image.FrescoHelper
import app.image.ImageLoadListener
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.res2.StyleRes

import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.utils.DensityUtils
import com.jalsalia.vswxk.adapter.holder.MaterialPGCMultiGoodsViewHolder
import com.jalsalia.vswxk.adapter.holder.MaterialPGClTextViewHolder
import com.jalsalia.vswxk.main.model.entity.MixStreamMaterialItem

class MaterialItemDialog(private val context: Context,
                         private val inflater: LayoutInflater = LayoutInflater.from(context)) {
    /**
     * Built once per instance, so every show() call reuses this same dialog and container.
     */
    private val dialog: Dialog = Dialog(context, StyleRes.bottomDialog)
    private val container: ViewGroup
    private var sourceId: String? = null

    init {
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.setWillNotDraw(false)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Touches outside are ignored, so the dialog closes only through the close view or
        // dismiss().
        dialog.setCanceledOnTouchOutside(false)
        // Window animations are set to 0 each time the dialog is shown, so it appears with no
        // enter transition.
        dialog.setOnShowListener { di: DialogInterface? ->
            dialog.window?.setWindowAnimations(0);
        }
        // The content view must be set before the lookups below, because the dialog finds no child
        // views until it has one.
        dialog.setContentView(ResourceIds3.dialogMaterialItem)
        this.container = dialog.findViewById(ResourceIds2.container)
        DensityUtils.scaleViewTreeByColumns(container, 375, false)
        container.findViewById<View>(ResourceIds2.close).setOnClickListener { dismiss() }
    }

    fun setSourceId(sourceId: String?) {
        this.sourceId = sourceId
    }

    private fun bindMaterial(item: MixStreamMaterialItem.MaterialItem) {
        val iconView = container.findViewById<SimpleDraweeView>(ResourceIds2.materialIcon)
        val titleView = container.findViewById<TextView>(ResourceIds2.materialTitle);

        // A null or empty URL leaves the icon's visibility as the layout set it; if loading fails,
        // IconLoadCallback hides the icon.
        if (!item.materialIconUrl.isNullOrEmpty()) {
            iconView.visibility = View.VISIBLE
            FrescoHelper.urlRequest(item.materialIconUrl)
                    .setup()
                    .setListener(IconLoadCallback(iconView))
                    .build()
                    .options()
                    .fitTo(iconView)
                    .finish()
                    .into(iconView);
        }

        // A null or empty title leaves whatever text the title view already holds.
        if (!item.materialTitle.isNullOrEmpty()) {
            titleView.text = item.materialTitle
        }
    }

    fun dismiss() {
        // Any Throwable from dismissing is caught and dropped, so callers see no exception from
        // this call.
        try {
            this.dialog.dismiss();
        } catch (e: Throwable) {

        }
    }

    fun isDialogShowing(): Boolean {
        return dialog.isShowing;
    }

    fun show(data: MixStreamMaterialItem.MaterialItem) {
        var view: View
        when (data.showType) {
            // showType 0, 1 and 2 use the multi-goods holder, and every other value, negatives
            // included, falls to the text holder; both branches call setEntranceInfo, setContext,
            // createView and bindData in the same order.
            2, 1, 0 -> {
                val vh = MaterialPGCMultiGoodsViewHolder()
                vh.setEntranceInfo(sourceId)
                vh.setContext(context)
                view = vh.createView(inflater, container);
                vh.bindData(data, view)
            }
            else -> {
                val vh = MaterialPGClTextViewHolder();
                vh.setEntranceInfo(sourceId)
                vh.setContext(context)
                view = vh.createView(inflater, container);
                vh.bindData(data, view)
            }
        }

        // findViewById checks the view's own id first, so this lookup with the container's own id
        // returns container itself.
        val content = container.findViewById<ViewGroup>(ResourceIds2.container);
        content.addView(view)
        // Runs after addView so that its lookups under container can also reach views the holder
        // has just added.
        bindMaterial(data);
        // dialog.show() is posted with zero delay instead of being called inline, so it runs after
        // this method returns.
        HandlerUtils.postDelayedMillis(0L) {
            dialog.show();
        }
    }

    /**
     * Hides the icon when its image fails to load; on success it does nothing and the icon stays
     * visible.
     */
    class IconLoadCallback(private val view: SimpleDraweeView) : ImageLoadListener {
        override fun onSuccess() {

        }

        override fun onFailure() {
            view.visibility = View.GONE
        }

    }
}
