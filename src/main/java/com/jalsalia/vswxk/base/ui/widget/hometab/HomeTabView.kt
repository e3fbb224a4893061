/*
 * Shows one home tab as a label, icon, number badge and red dot, and can swap that content for a
 * lazily inflated rotating marquee of discovery tips. setData keeps the tab info that
 * setTabSelected later uses to pick icons. showCustomStyle hides the normal views, loads the
 * marquee and schedules mCloseAction, which after the display time restores the red dot and normal
 * style. isShowCustomStyle records which style is on screen.
 */
package com.jalsalia.vswxk.base.ui.widget.hometab

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.synerel.sdk.customui.tablayout.widget.VipTabView
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.HomeDiscoveryTabTips
import com.jalsalia.vswxk.main.model.entity.HomeTabInfo
import com.jalsalia.vswxk.main.ui.util.HomeTabPopupUtil
import com.jalsalia.vswxk.main.ui.view.HomeTabDiscoveryStyleView
import com.jalsalia.vswxk.main.ui.view.marqueen.MarqueeFactory
import com.jalsalia.vswxk.main.ui.view.marqueen.MarqueeView

class HomeTabView : VipTabView {
    private val mContext: Context
    private var mText: TextView? = null
    private var mRedText: TextView? = null
    private var mIcon: VipImageView? = null
    private var mRedPoint: ImageView? = null
    /**
     * Stays null until the first showCustomStyle inflates the stub; later calls reuse it.
     */
    private var mFlStyleView: View? = null
    private var mFlStyleViewStub: ViewStub? = null
    private var mTabInfo: HomeTabInfo? = null
    private var mMarqueeView: MarqueeView<View, HomeDiscoveryTabTips.DiscoveryContent>? = null
    var isShowCustomStyle = false
        private set

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        initView()
    }

    private fun initView() {
        // Inflates the layout with this view as parent, so the lookups below find its children.
        LayoutInflater.from(mContext).inflate(ResourceIds3.homeTabView, this)
        mText = findViewById<TextView>(ResourceIds2.tabText)
        mRedText = findViewById<TextView>(ResourceIds2.tabRedText)
        mIcon = findViewById<VipImageView>(ResourceIds2.tabIcon)
        mRedPoint = findViewById<ImageView>(ResourceIds2.tabRedPoint)
        mFlStyleViewStub = findViewById(ResourceIds2.flStyleViewStub)
    }

    fun hideRedPoint() {
        mRedPoint?.visibility = View.GONE
    }

    /**
     * Null input is ignored and leaves the earlier tab info in place; returns this so calls can be
     * chained.
     */
    fun setData(homeTabData: HomeTabInfo?): VipTabView {
        homeTabData?.let {
            mTabInfo = it
            mText?.text = it.tabName
            mIcon?.setImageResource(it.getDefaultIcon(false))
        }
        return this
    }

    override fun setTabSelected(isSelected: Boolean) {
        mTabInfo?.let {
            // A zero field means no explicit icon, so the next line falls back to getDefaultIcon;
            // e.g. selected with _defaultIconSelected 0 shows getDefaultIcon(true).
            val defaultIcon = if (isSelected) it._defaultIconSelected else it._defaultIcon
            mIcon?.setImageResource(if (defaultIcon == 0) it.getDefaultIcon(isSelected) else defaultIcon)
        }
    }

    fun setText(text: String?) {
        mText?.text = text
    }

    fun showCustomStyle(discoveryTabTips: HomeDiscoveryTabTips) :MarqueeView<View, HomeDiscoveryTabTips.DiscoveryContent>?{
        isShowCustomStyle = true
        mRedText?.visibility = View.GONE
        mRedPoint?.visibility = View.GONE
        mText?.visibility = View.GONE
        mIcon?.visibility = View.GONE
        // A ViewStub can only be inflated once, so later calls skip inflation and reuse the view.
        if (mFlStyleView == null) {
            mFlStyleView = mFlStyleViewStub?.inflate()
        }
        mFlStyleView?.visibility = View.VISIBLE
        mMarqueeView = findViewById(ResourceIds2.marqueeView)
        mMarqueeView?.flipInterval =
            if (discoveryTabTips.rotationTime > 0) discoveryTabTips.rotationTime else 3000
        val factory: MarqueeFactory<View, HomeDiscoveryTabTips.DiscoveryContent> =
            DiscoveryTabMarqueeFactory(context)
        factory.setData(discoveryTabTips.contentList)
        mMarqueeView?.setMarqueeFactory(factory)
        // With one item or none the marquee does not flip.
        if (discoveryTabTips.contentList.size > 1) {
            mMarqueeView?.startFlipping()
        }
        if (TextUtils.equals("6", discoveryTabTips.type)) {
            findViewById<View>(ResourceIds2.styleTypeView).visibility = View.GONE
        } else {
            findViewById<View>(ResourceIds2.styleTypeView).visibility = View.VISIBLE
        }
        // A displayTime of zero or less falls back to 10000 ms before the tab goes back to normal
        // style.
        val displayTime =
            if (discoveryTabTips.displayTime > 0) discoveryTabTips.displayTime else 10000
        // Each call posts another close action; showNormalStyle removes all of them at once.
        postDelayed(mCloseAction, displayTime.toLong())
        return mMarqueeView


    }

    fun showNormalStyle() {
        isShowCustomStyle = false
        mText?.visibility = View.VISIBLE
        mIcon?.visibility = View.VISIBLE
        mMarqueeView?.stopFlipping()
        // The marquee reference is cleared only when the popup util still holds tips, otherwise it
        // is kept.
        if(HomeTabPopupUtil.getInstance().getTips() != null) mMarqueeView = null
        mFlStyleView?.visibility = View.GONE
        // Cancels a pending close so a later timer doesn't reset the tab again after it was
        // restored directly.
        removeCallbacks(mCloseAction)
    }

    fun showRedPoint() {
        mRedPoint?.visibility = View.VISIBLE
    }


    @JvmOverloads
    fun setRedText(redText: String?, isFore: Boolean = false) {
        if (isFore) {
            mRedText?.text = redText
            mRedText?.visibility = View.VISIBLE
        } else {
            if (!TextUtils.isEmpty(redText) && NumberUtils.stringToInt(redText) > 0) {
                mRedText?.text = redText
                mRedText?.visibility = View.VISIBLE
            } else {
                mRedText?.visibility = View.GONE
            }
        }
    }

    /**
     * Runs after the display time set in showCustomStyle; it also brings the red dot back, even if
     * hideRedPoint was called earlier.
     */
    private val mCloseAction = Runnable {
        showRedPoint()
        showNormalStyle()
    }

    class DiscoveryTabMarqueeFactory<E : HomeDiscoveryTabTips.DiscoveryContent?>(context: Context?) :
        MarqueeFactory<View, E>(context) {
        /**
         * Builds one style view per content item for the marquee.
         */
        override fun generateMarqueeItemView(data: E): HomeTabDiscoveryStyleView {
            val view = HomeTabDiscoveryStyleView(mContext)
            view.setData(data)
            return view
        }
    }
}
