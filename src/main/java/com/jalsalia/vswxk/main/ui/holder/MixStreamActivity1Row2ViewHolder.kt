/*
 * Binds one activity entry into a card with a title, subtitle, enroll button, optional logo tag,
 * coloured background and a square thumbnail, looking each view up through the inherited view
 * cache. The button colour, tag background and card background are picked by the item's type. The
 * holder itself is registered as the click listener for the button and for the whole card. The
 * inflating constructor fills the cache before any bind happens.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.synerel.sdk.base.BaseApplication
import com.synerel.sdk.base.utils.AndroidUtils
import com.jalsalia.vswxk.main.model.entity.MixStreamActivityItem
import app.image.FrescoHelper
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import kotlin.math.roundToInt

class MixStreamActivity1Row2ViewHolder: MixStreamActivityViewHolderV613 {
    /**
     * Delegates to the view constructor first, then calls initView on itemView so the cached views
     * exist before onBindView looks them up.
     */
    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(context, inflater.inflate(ResourceIds3.activity1Row2Item, parent, false)) {
        this.initView(this.itemView)
    }

    constructor(context: Context, view: View) : super(context, view) {}

    /**
     * Button text colours keyed by item type 9 to 12; any other type falls back to 0, which is a
     * fully transparent colour.
     */
    private val buttonTextColor = mapOf<Int, Int>(9 to Color.parseColor("#F91299"), 10 to Color.parseColor("#F6193A"), 11 to Color.parseColor("#F91299"), 12 to Color.parseColor("#F61919"))

    override fun onBindView(data: MixStreamActivityItem, position: Int, view: View){
        // Position and data are stored on the holder before the listeners are attached below.
        pos = position
        this.data = data
        val cacheViews: SparseArray<View>? = getCacheViews(view)
        val imageView = findViewById(cacheViews, ResourceIds2.activityImage) as SimpleDraweeView
        val titleView = findViewById(cacheViews, ResourceIds2.enrollButton) as TextView
        val nameView = findViewById(cacheViews, ResourceIds2.activityTitle) as TextView
        val subTitleView = findViewById(cacheViews, ResourceIds2.activitySubTitle) as TextView
        val tagView = findViewById(cacheViews, ResourceIds2.activityLogoTag) as TextView
        val bottomView = findViewById(cacheViews, ResourceIds2.activityBackground) as View
        val item = data.activityItem
        nameView.text = item.title
        subTitleView.text = item.subTitle
        tagView.text = item.actLogoContent
        titleView.setOnClickListener(this)
        titleView.text = item.enrollBtnContent
        // Enroll status 1 gets the disabled colour; every other status uses the colour mapped to
        // the item type.
        if (item.enrollStatus == 1) {
            titleView.setTextColor(disableColor)
        } else {
            titleView.setTextColor(buttonTextColor[data.itemType]?:0)
        }
        // The tag is shown only when its text is non-null and non-empty. Its background and
        // minimum width also depend on the item type, and a missing background entry passes
        // resource 0, which clears the background.
        if (!item.actLogoContent.isNullOrEmpty()) {
            tagView.visibility = View.VISIBLE
            tagView.text = item.actLogoContent
            tagView.setBackgroundResource(tagBg[data.itemType] ?: 0)
            tagView.minWidth = dimensionFor(data.itemType)
        } else {
            tagView.visibility = View.GONE
        }
        bottomView.setBackgroundResource(activityBg[data.itemType] ?: 0)
        // Two thumbnails plus five 9dp gaps share the screen width. For example, a 1080 px screen
        // at density 3 gives (1080 - 5 × 27) / 2 = 472.5, which rounds to 473.
        val imageSize = ((AndroidUtils.getScreenWidthForContext(BaseApplication.getAppContext()) - (AndroidUtils.dipToPxContext(BaseApplication.getAppContext(), 9.0F) * 5)) / 2.0F).roundToInt()
        val lp = imageView.getLayoutParams()
        // Width and height get the same value, so the thumbnail is always square.
        lp.width = imageSize
        lp.height = imageSize
        FrescoHelper.urlRequest(item.thumbnail).cache().target(imageView).autoRotate().into(imageView)
        view.setOnClickListener(this)
    }
}
