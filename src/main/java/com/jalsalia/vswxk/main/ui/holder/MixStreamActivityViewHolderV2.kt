/*
 * Binds an activity card whose views come from the inherited view cache: the title, subtitle,
 * enroll button, optional logo tag and banner image. The holder registers itself as the click
 * listener for the enroll button, the whole card and, when the layout has one, a flag image. The
 * class is open, so layout variants can call this binding and then adjust views.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import app.image.FrescoHelper
import app.res2.ColorRes
import app.res2.ResourceIds2
import app.res2.ResourceIds3

open class MixStreamActivityViewHolderV2 : MixStreamActivityViewHolderV613 {
    /**
     * Inflates the default V2 activity layout and fills the view cache before the first bind.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.activityItemV2, parent, false)) {
        this.initView(this.itemView)
    }

    constructor(context: Context, view: View) : super(context, view) {}

    override fun onBindView(data: MixStreamActivityItem, position: Int, view: View) {
        // Position and data are kept on the holder for use after binding, set before any listener
        // is attached.
        pos = position
        this.data = data
        val cacheViews = getCacheViews(view)
        val imageView = findViewById(cacheViews, ResourceIds2.activityImage) as SimpleDraweeView
        val titleView = findViewById(cacheViews, ResourceIds2.enrollButton) as TextView
        val nameView = findViewById(cacheViews, ResourceIds2.activityTitle) as TextView
        val subTitleView = findViewById(cacheViews, ResourceIds2.activitySubTitle) as TextView
        val tagView = findViewById(cacheViews, ResourceIds2.activityLogoTag) as TextView
        // The nullable cast allows layouts without a flag image; the flag is wired only when the
        // view is found.
        val flagImageView = findViewById(cacheViews, ResourceIds2.flagImage) as ImageView?
        val item = data.activityItem
        nameView.text = item.title
        subTitleView.text = item.subTitle
        tagView.text = item.actLogoContent
        titleView.setOnClickListener(this)
        titleView.text = item.enrollBtnContent
        // Enroll status 1 shows the disabled colour; any other value uses the enrollButtonText
        // colour resource.
        if (item.enrollStatus == 1) {
            titleView.setTextColor(disableColor)
        } else {
            titleView.setTextColor(context.resources.getColor(ColorRes.enrollButtonText))
        }
        // A null or empty logo text hides the tag completely, so it takes no space.
        if (!item.actLogoContent.isNullOrEmpty()) {
            tagView.visibility = View.VISIBLE
            tagView.text = item.actLogoContent
        } else {
            tagView.visibility = View.GONE
        }
        // Loads bannerImg with default options; subclasses may issue their own request afterwards.
        FrescoHelper.urlRequest(item.bannerImg).defaultOptions().build().into(imageView)
        view.setOnClickListener(this)
        if (flagImageView != null) {
            flagImageView.setOnClickListener(this)
        }
    }
}
