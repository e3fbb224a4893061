/*
 * Shows the targets found in a recognised image as a horizontal strip of thumbnails, above a
 * tabbed pager with one result page per category. initRectLayout stores the bitmaps, rects and
 * image URL. It also builds one thumbnail per bitmap, with the first one enlarged, and wires the
 * close button. refreshViewPager removes the old fragments from the FragmentManager and builds one
 * result fragment per category. Each fragment gets the image URL that initRectLayout stored.
 * Tapping a thumbnail resizes the strip, scrolls the chosen thumbnail toward the centre and
 * reports its index through onTargetsClick; a tab selection only logs a tracking event, at most
 * once per 200 ms.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.AppLog
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.widget.viewpager.ViewPagerFixed
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.DisplayUtils
import com.jalsalia.vswxk.base.utils.ShapeBuilder
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.Category
import com.jalsalia.vswxk.main.model.ImageCategoryModel
import com.jalsalia.vswxk.main.model.Rect
import com.jalsalia.vswxk.main.ui.adapt.ImgSearchPagerAdapter
import com.jalsalia.vswxk.main.ui.fragment.CameraProductResultFragment

import res.R

/**
 * 图像识别成功后目标提示view
 */
public class ImageSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) :
    ConstraintLayout(context, attrs), TabLayout.OnTabSelectedListener {
    /**
     * Inflating with this view as the root attaches the layout's children to it and returns this
     * view, so the lookups below search those children.
     */
    private val contentView = LayoutInflater.from(context)
        .inflate(R.layout.layout_image_result_tab, this)
    /**
     * Replaced on each refreshViewPager call; while it is null, cleanOldFragments treats the pager
     * as having zero pages.
     */
    private var mPagerAdapter: ImgSearchPagerAdapter? = null
    private val mRectLayout: HorizontalScrollView =
        contentView.findViewById(R.id.fl_rect_layout)
    private val mTabLayout: TabLayout = contentView.findViewById(R.id.tab_layout)
    private val mViewPager: ViewPagerFixed = contentView.findViewById(R.id.vp_category)
    private val mImageLayout: LinearLayout = contentView.findViewById(R.id.ll_image_layout)
    private var mCloseView: View = contentView.findViewById(R.id.iv_category_close)

    /**
     * Called with the tapped thumbnail's index, and only when that index differs from the current
     * selection.
     */
    var onTargetsClick: ((Int) -> Unit)? = null
    private var mLifecycleOwner: LifecycleOwner? = null

    /**
     * Screen density, read on first use and passed to ShapeBuilder.setAlpha for every thumbnail
     * background.
     */
    private val mScale: Float by lazy { DisplayUtils.getDensity(context) }
    /**
     * Holds one view per target bitmap, in the same order as mTargetsBitmap; selectThumbnailView
     * indexes both lists with the same i.
     */
    private val mTargetIcons: MutableList<VipImageView> = mutableListOf()

    //目标坐标点列表
    private val mRectList: MutableList<Rect> = mutableListOf()

    //图片url
    private var mImageUrl: String = ""

    //分类列表
    private var mCategoryList: List<Category>? = null
    //被选中的目标图像位置
    private var mSelectIndex: Int = 0

    //目标图像列表
    private var mTargetsBitmap: MutableList<Bitmap> = mutableListOf()

    /**
     * Removes every fragment the current adapter holds in one transaction and executes it at once,
     * so the adapter built next does not meet the old fragments in the FragmentManager; allowing
     * state loss lets this run after the state is saved.
     */
    private fun cleanOldFragments(fm: FragmentManager) {
        val count = mPagerAdapter?.count ?: 0
        if (count == 0) return

        val ft = fm.beginTransaction()
        for (i in 0 until count) {
            mPagerAdapter?.getItem(i)?.let { ft.remove(it) }
        }
        mPagerAdapter?.clearFragments()
        ft.commitAllowingStateLoss()
        fm.executePendingTransactions()
    }

    /**
     * Returns [width, height] in px: 69x66 dp for the selected thumbnail and 50x47 dp for the
     * others.
     */
    private fun getThumbnailSize(is_selected: Boolean): IntArray {
        return if (is_selected) intArrayOf(
            DensityUtils.dp2px(69),
            DensityUtils.dp2px(66)
        ) else intArrayOf(DensityUtils.dp2px(50), DensityUtils.dp2px(47))
    }

    /**
     * Resizes every thumbnail for the new selection and scrolls the strip so the selected
     * thumbnail sits near the centre.
     */
    private fun selectThumbnailView(index: Int) {
        //选中了同一个位置图片，直接返回
        if (index == mSelectIndex) return
        //重新计算自动，缩小图像和放大图像， 如果相同宽高的图像就不处理
        val size = mTargetsBitmap.size
        //用于记录当前某一个方向滚动的距离
        var distance: Int = 0
        // Requires mTargetIcons to have at least as many entries as mTargetsBitmap; initRectLayout
        // fills both lists in the same loop.
        for (i in 0 until size) {
            val selected = i == index
            val mVipImageView = mTargetIcons[i]

            val layoutParams = mVipImageView.layoutParams
            val newSize: IntArray = getThumbnailSize(selected)
            //宽高不相等时才需要更新
            if (newSize[0] != layoutParams.width || newSize[1] != layoutParams.height) {
                layoutParams.width = newSize[0]
                layoutParams.height = newSize[1]
                mVipImageView.layoutParams = layoutParams
                // A thumbnail that shrinks has its rounding method set again from its bitmap's
                // shape; the one that grows is left as it is.
                if (!selected) {
                    this.setThumbnailImage(mVipImageView, mTargetsBitmap[i])
                }
            }


            // Worked example for index 2: 50dp + (50dp + 3dp gap) + half of 69dp gives about
            // 137dp, converted to px, as the offset of the selected thumbnail's centre.
            if (i < index) {
                //在index前面的图像需要累计移动的距离
                distance += if (i > 0) newSize[0] + DensityUtils.dp2px(3) else newSize[0]
            } else if (i == index) {
                distance += newSize[0] / 2
            }

        }
        //滚动水平滚动的距离
        val maxMove: Int = distance - mRectLayout.width / 2

        // HorizontalScrollView clamps the offset to its scroll range, so a negative result for an
        // early thumbnail scrolls to the start.
        mRectLayout.scrollTo(maxMove, 0)

    }

    /**
     * 根据当前的子图像的宽高来计算出圆角对应的属性
     */
    private fun setThumbnailImage(
        vipImageView: VipImageView,
        imgBitmap: Bitmap,
    ) {
        // Square bitmaps get BITMAP_ONLY rounding and all other bitmaps get OVERLAY_COLOR; when
        // the hierarchy has no rounding params, nothing changes.
        val mRoundParams = vipImageView.hierarchy.roundingParams
        mRoundParams?.let {
            //拿到图像的宽度、高度
            val imgWidth = imgBitmap.width;
            val imgHeight = imgBitmap.height;
            //宽高相同为正方形圆角，宽高不同为圆角矩形RoundingMethod
            if (imgWidth == imgHeight) {
                mRoundParams.roundingMethod = RoundingParams.RoundingMethod.BITMAP_ONLY
            } else {
                mRoundParams.roundingMethod = RoundingParams.RoundingMethod.OVERLAY_COLOR
            }
        }
    }

    /**
     * Resets all per-image state before rebuilding, so it can be called again for a new
     * recognition. mSelectIndex goes back to 0 because the first thumbnail is built at the
     * selected size. Nothing here checks that targets and rectList have the same length.
     */
    public fun initRectLayout(
        lifecycle: LifecycleOwner,
        targets: List<Bitmap>,
        rectList: List<Rect>,
        imageUrl: String,
        closeListener: View.OnClickListener,
    ) {

        mLifecycleOwner = lifecycle
        mRectList.clear()
        mImageUrl = imageUrl
        mTargetsBitmap.clear()
        mTargetsBitmap.addAll(targets)
        mRectList.addAll(rectList)
        mImageLayout.removeAllViews()
        mTargetIcons.clear()
        mSelectIndex = 0
        val miniSpace = DensityUtils.dp2px(3)
        // Holds a resolved colour value, not a resource id.
        val colorId = context.resources.getColor(R.color.image_search_thumbnail_bg);

        for (i in targets.indices) {
            val vipImageView = VipImageView(context)
            // Pads the top and both sides only; the bottom edge stays flush.
            vipImageView.setPadding(miniSpace, miniSpace, miniSpace, 0)
            //设置圆角按钮
            val roundingParams = RoundingParams()
            roundingParams.setCornersRadius(DensityUtils.dp2px(3).toFloat())
            vipImageView.hierarchy.roundingParams = roundingParams
            vipImageView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER


            val drawable = ShapeBuilder.create().setColor(
                colorId
            ).setAlpha(mScale).setCornerRadii(5f, 5f, 0f, 0f)
                .build()
            vipImageView.background = drawable
            val newSize: IntArray = getThumbnailSize(i == 0)
            val layoutParams: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(newSize[0], newSize[1])
            // Puts a 3dp gap before every thumbnail except the first; this matches the 3dp that
            // selectThumbnailView adds for each i > 0.
            if (i > 0) {
                layoutParams.leftMargin = DensityUtils.dp2px(3)
            }
            vipImageView.layoutParams = layoutParams
            setThumbnailImage(vipImageView, targets[i])

            vipImageView.hierarchy.setImage(
                BitmapDrawable(resources, targets[i]), 1.0f, true
            )

            // Each listener captures its own i. mSelectIndex is updated only after
            // selectThumbnailView, because that method compares against the old selection and
            // returns early when the two are equal.
            vipImageView.setOnClickListener(OnClickListener {
                //相同的图片不需要做处理
                if (mSelectIndex == i) return@OnClickListener

                selectThumbnailView(i)
                onTargetsClick?.invoke(i)
                mSelectIndex = i

            })
            mImageLayout.addView(vipImageView)
            mTargetIcons.add(vipImageView)
        }
        mCloseView.setOnClickListener(closeListener)

    }

    /**
     * Starts at construction time, so a tab selected within 200 ms of creation is not logged.
     */
    private var lastTabSelectTime = System.currentTimeMillis()

    override fun onTabSelected(tab: TabLayout.Tab) {
        if (System.currentTimeMillis() - lastTabSelectTime > 200) {
            val position = tab.position
            AppLog.debug(ImageSearchView::class.java, "onTabSelected: $position ")
            // Falls back to an empty name when no category list is set or the position is out of
            // range.
            val categoryName = mCategoryList?.getOrNull(tab.position)?.categoryName ?: ""
            val jo = JsonObject()
            jo.addProperty("tab_name", categoryName)
            jo.addProperty("level", "1")
            EventTracker.logActivityWithParam("active_weixiangke_photo_search_tab_click", jo)
            lastTabSelectTime = System.currentTimeMillis()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    public fun refreshViewPager(
        model: ImageCategoryModel?,
        rect: String,
        adCode: String,
        fm: FragmentManager,
    ) {
        cleanOldFragments(fm)

        // A null model or an empty category list hides the tabs, and the adapter below then has no
        // pages.
        if (model?.category.isNullOrEmpty()) {
            mTabLayout.visibility = View.GONE
        } else {
            mTabLayout.visibility = View.VISIBLE
        }
        mCategoryList = model?.category ?: emptyList()
        val fragments = mutableListOf<Fragment>()
        mCategoryList?.forEach { category ->
            val fragment: Fragment =
                CameraProductResultFragment.newInstance(
                    mImageUrl,
                    rect,
                    category,
                    model?.sortFieldList,
                    model?.showFilter ?: 0,
                    adCode,
                )
            fragments.add(fragment)
        }
        // Removing the listener before adding it keeps repeated refreshes from registering this
        // view more than once.
        mTabLayout.removeOnTabSelectedListener(this)
        // Keeps every category page alive off screen; for an empty list the limit is 0, which
        // ViewPager raises to its minimum of 1.
        mViewPager.offscreenPageLimit = mCategoryList?.size ?: 1
        mTabLayout.addOnTabSelectedListener(this)

        mPagerAdapter =
            ImgSearchPagerAdapter(fm, fragments, mCategoryList ?: emptyList())
        mViewPager.adapter = mPagerAdapter

        // Rebuilds the tabs from the new adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager)
    }
}
