/*
 * Shows a captured photo in a crop view, asks the view model for detected rectangles for the image
 * URL, marks them on the photo and passes the cropped thumbnails to an ImageSearchView that starts
 * category searches. initData decodes the file, sets the layout's top margin and starts the
 * rectangle request. The rectangle observer in initListener sets the crop points, collects bitmap
 * targets and calls refreshProductView, which issues the first category search. The category
 * observer slides the result layout up from the bottom on its first success and refreshes the
 * pager. When either result has a null model, a toast is shown and the activity finishes after one
 * second.
 */
package com.jalsalia.vswxk.main.ui.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import res.CommonParams
import app.res2.ResourceIds2
import app.res2.StringRes
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.ToastManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment
import com.jalsalia.vswxk.base.ui.widget.cropper.CropImageView
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.FragmentUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.main.model.Rect
import com.jalsalia.vswxk.main.ui.view.ImageSearchView
import com.jalsalia.vswxk.main.ui.viewmodel.ShowCameraResultViewModel
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShowCameraResultFragment : BaseCommonFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this); it supplies the rectangle and
     * category LiveData observed in initListener.
     */
    private val mViewModel: ShowCameraResultViewModel by lazy { ViewModelProvider(this).get(ShowCameraResultViewModel::class.java) }
    /**
     * Falls back to an empty string when the argument is missing; File("") does not exist, so no
     * bitmap is then shown.
     */
    private val mImagePath by lazy { arguments?.getString("PARAMS_IMG_PTAH") ?: "" }
    /**
     * Sent with every rectangle and category request and logged with thumbnail events; empty when
     * the argument is missing.
     */
    private val mImageUrl by lazy { arguments?.getString("PARAMS_IMG_URL") ?: "" }
    /**
     * Built once and reattached on every rectangle result instead of being recreated.
     */
    private val mImageSearchView: ImageSearchView by lazy { ImageSearchView(requireContext()) }
    /**
     * Stays null when the file is missing or cannot be decoded.
     */
    private var mShowBitmap: Bitmap? = null
    private val mCropImageLayout: LinearLayout by lazy { rootView.findViewById(ResourceIds2.cropImageLayoutId) }
    private val mCropImageView: CropImageView by lazy { rootView.findViewById(ResourceIds2.cropImageViewId) }
    /**
     * Serves as both the layout's top margin and the slide-in offset. For example, with a screen
     * height of 2400 and a margin of 200, translationY becomes 2200, which puts the layout's top
     * at 2400, just below the screen.
     */
    private val mCropImageTopMargin: Int by lazy { ScreenUtils.getStatusBarHeight(requireContext()) + DensityUtils.dpToPx(50) }

    override fun provideLayoutResId(): Int {
        return CommonParams.fragmentShowCameraResult
    }

    /**
     * The index passed to onTargetsClick is read straight from rectList, so thumbnail positions in
     * the search view must follow rectList order.
     */
    private fun refreshProductView(targets: MutableList<Bitmap>, rectList: MutableList<Rect>) {
        // Returns without doing anything when rectList is empty. Index 0 is the detect rectangle
        // whenever one was parsed, so the first category search uses it.
        val rect = rectList.firstOrNull()?.rect ?: return

        // Removing first lets a repeated rectangle result re-add the view without the
        // already-has-a-parent exception; removeView does nothing when the view is not a child.
        mCropImageLayout.removeView(mImageSearchView)
        // A width and height of -1 mean MATCH_PARENT.
        mCropImageLayout.addView(mImageSearchView, -1, -1)
        // The trailing lambda is the close action: it finishes the hosting activity and logs the
        // close event.
        mImageSearchView.initRectLayout(
            viewLifecycleOwner, targets, rectList, mImageUrl
        ) {
            activity?.finish()
            EventTracker.logActivity("active_weixiangke_photo_search_close")
        }

        // Reassigned on every refresh so the click handler reads the latest rectList. The origin
        // value is 1-based, so tapping index 0 logs "1".
        mImageSearchView.onTargetsClick = {
            mViewModel.searchImageCategory(mImageUrl, rectList[it].rect)
            val params = JsonObject()
            params.addProperty("img", mImageUrl)
            params.addProperty("origin", "${it + 1}")
            EventTracker.logActivityWithParam("active_weixiangke_photo_search_thumbnail", params)
        }

        // The response comes back through the getCategoryResult observer in initListener.
        mViewModel.searchImageCategory(mImageUrl, rect)
    }

    /**
     * Returns null for a null or empty list. An entry is skipped unless its string splits into
     * exactly four parts, so the result can be shorter than the input.
     */
    private fun secRectList2TargetPoints(secRectList: List<Rect>?): ArrayList<FloatArray>? {
        if (secRectList.isNullOrEmpty()) {
            return null
        }
        val targetPoints = ArrayList<FloatArray>()
        secRectList.forEach {
            // Trailing empty parts are dropped, so "1,2,3,4," still yields four parts. A part that
            // is not an integer makes toInt throw.
            val rect = it.rect.split(",".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
            if (rect.size == 4) {
                val imgInfo = FloatArray(4)
                val left = rect[0].trim().toInt()
                val top = rect[1].trim().toInt()
                val right = rect[2].trim().toInt()
                val bottom = rect[3].trim().toInt()
                val model = mCropImageView.getRealCropWindowPosition(left, top, right, bottom)
                var realLeft = left
                var realTop = top
                var realRight = right
                var realBottom = bottom
                // The mapped position is used only when all four fields are non-negative;
                // otherwise the raw coordinates are kept.
                if (model.x >= 0 && model.y >= 0 && model.width >= 0 && model.height >= 0) {
                    realLeft = model.x
                    realTop = model.y
                    // Width and height become the right and bottom edges; for example, x 10 and
                    // width 30 give right 40.
                    realRight = model.x + model.width
                    realBottom = model.y + model.height
                }

                imgInfo[0] = realLeft.toFloat()
                imgInfo[1] = realTop.toFloat()
                imgInfo[2] = realRight.toFloat()
                imgInfo[3] = realBottom.toFloat()
                targetPoints.add(imgInfo)
            }
        }
        return targetPoints
    }

    /**
     * Views are obtained lazily when first used, so there is nothing to set up here.
     */
    override fun initView(rootView: View?) {
    }

    override fun initData(rootView: View?, savedInstanceState: Bundle?) {
        val imagePath = mImagePath
        val file = File(imagePath)
        // When the file is missing, no bitmap is set, but the margin and the request still go
        // ahead.
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(imagePath)
            mShowBitmap = bitmap
            // A failed decode returns before the margin is set and the request is started, so no
            // search runs.
            if (bitmap == null) {
                return
            }
            mCropImageView.setImageBitmap(mShowBitmap)
        }
        // The margin is applied only when the parent supplies ConstraintLayout params.
        if (mCropImageLayout.layoutParams is ConstraintLayout.LayoutParams) {
            (mCropImageLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                mCropImageTopMargin
        }
        // The result arrives in the getRectResult observer.
        mViewModel.startRequestSearchResult(mImageUrl)
    }

    override fun initListener() {
        mViewModel.getRectResult().observe(viewLifecycleOwner) { resultModel ->
            val cateRect = resultModel?.model?.secRectList ?: emptyList()
            if (resultModel?.model == null) {
                ToastManager.showToastText(context, resultModel?.msg ?: requireContext().resources.getString((StringRes.noDataMessage)))
                // The coroutine is tied to viewLifecycleOwner, so it is cancelled if the view is
                // destroyed before the one-second delay ends.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(1000)
                    activity?.finish()
                }
                return@observe
            }
            val secList = mutableListOf<Rect>()
            secList.addAll(cateRect)

            // Parts are trimmed before parsing.
            val rectPoints = resultModel.model.detectRect?.rect?.split(",")
            // Only exactly four comma-separated parts count; otherwise the detect rectangle is
            // neither drawn nor added to secList.
            if (rectPoints != null && rectPoints.size == 4) {
                // Inserting it at position 0 makes it the first rectangle searched.
                secList.add(0, resultModel.model.detectRect)
                val left = rectPoints[0].trim().toInt()
                val top = rectPoints[1].trim().toInt()
                val right = rectPoints[2].trim().toInt()
                val bottom = rectPoints[3].trim().toInt()

                val realCropImageModel = mCropImageView.getRealCropWindowPosition(
                    left,
                    top,
                    right,
                    bottom
                )
                var realLeft = left
                var realTop = top
                var realRight = right
                var realBottom = bottom
                // Uses the same non-negative check as secRectList2TargetPoints before preferring
                // the mapped position.
                if (realCropImageModel.x >= 0 && realCropImageModel.y >= 0 && realCropImageModel.width >= 0 && realCropImageModel.height >= 0) {
                    realLeft = realCropImageModel.x
                    realTop = realCropImageModel.y
                    realRight = realCropImageModel.x + realCropImageModel.width
                    realBottom = realCropImageModel.y + realCropImageModel.height
                }
                mCropImageView.setFirstPoint(realLeft, realTop, realRight, realBottom)
            }
            // Only the category rectangles become target points; the detect rectangle goes through
            // setFirstPoint instead.
            val points = secRectList2TargetPoints(cateRect)
            if (!points.isNullOrEmpty()) {
                mCropImageView.setTargetPoints(points)
            }
            val targets = mCropImageView.getBitmapTargets()
            // The view model receives the targets only when the list is non-empty, but
            // refreshProductView is called either way.
            if (!targets.isNullOrEmpty()) {
                mViewModel.setTargetList(targets)
            }
            refreshProductView(targets, secList)
        }

        mViewModel.getCategoryResult().observe(viewLifecycleOwner, { categoryModel ->
            val model = categoryModel.model
            if (model == null) {
                ToastManager.showToastText(
                    context,
                    categoryModel.msg ?: requireContext().resources.getString((StringRes.noDataMessage))
                )
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(1000)
                    activity?.finish()
                }
                return@observe
            }
            // The slide-in happens only on the first successful result; later results only refresh
            // the pager.
            if (mCropImageLayout.visibility != View.VISIBLE) {
                mCropImageLayout.translationY =
                    ScreenUtils.getScreenHeight()
                        .toFloat() - mCropImageTopMargin
                mCropImageLayout.visibility = View.VISIBLE
                // After 1200 ms, the animation runs only if FragmentUtils still reports the
                // fragment as active.
                mCropImageLayout.postDelayed({
                    if (FragmentUtils.isActive(this@ShowCameraResultFragment, activity)) {
                        starTransferAnimation()
                    }
                }, 1200)
            }
            // A null adCode is passed as an empty string.
            mImageSearchView.refreshViewPager(
                model,
                categoryModel.rect,
                model.adCode ?: "",
                childFragmentManager
            )
        })
    }

    /**
     * Animates translationY from the off-screen offset to 0 over 500 ms.
     */
    private fun starTransferAnimation() {
        mCropImageLayout.animate()
            .translationY(0f)
            .setDuration(500)
            .setListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {}
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Resetting to 0 here and on cancel leaves the layout in place even if the
                    // animation is cut short.
                    mCropImageLayout.translationY = 0f
                }

                override fun onAnimationCancel(animation: android.animation.Animator) {
                    mCropImageLayout.translationY = 0f
                }

                override fun onAnimationRepeat(animator: android.animation.Animator) {

                }
            }).start()
    }
}
