/*
 * Shows a fixed set of guide images as horizontally paged cards with a page indicator, and returns
 * RESULT_OK to the caller when the user leaves. The RecyclerView snaps one page at a time, its
 * fling speed is capped, and a scroll listener updates the indicator whenever scrolling stops. The
 * last page shows a finish button. The skip text, that button and the back key each set RESULT_OK
 * before finishing.
 */
package com.jalsalia.vswxk.main.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity
import com.jalsalia.vswxk.base.utils.StatusBarHelper
import com.jalsalia.vswxk.main.ui.view.Indicator
import java.lang.reflect.Field
import app.res2.ResourceIds
import app.res2.ResourceIds2
import app.res2.ResourceIds3

class NewGuideActivity : BaseCommonActivity() {

    /**
     * Drives the item count, the indicator size and the finish-button rule. Adding an entry adds a
     * page and moves the finish button to the new last page.
     */
    private val guideImageList = arrayOf(ResourceIds.guide_page_1, ResourceIds.guide_page_2, ResourceIds.guide_page_3)

    private val tvJumpOver by lazy { findViewById<TextView>(ResourceIds2.tv_jump_over) }
    private val recyclerView by lazy { findViewById<RecyclerView>(ResourceIds2.recycler_view) }
    val indicator by lazy { findViewById<Indicator>(ResourceIds2.indicator) }

    override fun provideLayoutResId(): Int {
        return ResourceIds3.activity_guide_list2
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
        tvJumpOver.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sized from the same array as the adapter, so the indicator and the list agree on the
        // page count, 3 here.
        indicator.init(guideImageList.size)
        val childLayoutManager =
            LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        // Snaps each fling or drag to a single page, so one image settles fully in view, which the
        // indicator update relies on.
        PagerSnapHelper().apply {
            attachToRecyclerView(recyclerView)
        }
        recyclerView.run {
            adapter = GuideAdapter()
            layoutManager = childLayoutManager
            // Limit the fling velocity through reflection
            val field: Field
            try {
                // Writes RecyclerView's private maximum fling velocity as 2500 so a fling carries
                // less far. If the field cannot be found or set, the exception is printed and the
                // default limit stays.
                field = this.javaClass.getDeclaredField("mMaxFlingVelocity")
                field.isAccessible = true
                field[recyclerView] = 2500
            } catch (e: Exception) {
                e.printStackTrace()
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Acts only once scrolling has settled; the dragging and settling states are
                    // ignored.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // Returns NO_POSITION when no item is fully visible. For example, after a
                        // swipe from the first page to the second this is 1, and the indicator
                        // moves to index 1.
                        val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (indicator.visibility == View.VISIBLE) {
                            if (firstPosition != RecyclerView.NO_POSITION) {
                                indicator.setCurrentIndex(firstPosition)
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Back also reports RESULT_OK, so the caller gets the same result from every exit path shown
     * here.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; the transparent status bar is applied only after the base
        // setup.
        banBaseImmersive()
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarTransparent(window)
    }

    private inner class GuideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(ResourceIds3.item_guide_layout2, parent, false)
            return MyCustomViewHolder(view)
        }

        override fun getItemCount(): Int {
            return guideImageList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MyCustomViewHolder).let {
                bindItem(it, position)
            }
        }

        private fun bindItem(holder: MyCustomViewHolder, position: Int) {
            holder.imageView.setImageResource(guideImageList[position])
            // With three images only position 2 shows the button. Other positions set GONE
            // explicitly because holders are recycled and may still carry the visible state from
            // an earlier bind.
            if (position == guideImageList.size - 1) {
                holder.finishButton.visibility = View.VISIBLE
            } else {
                holder.finishButton.visibility = View.GONE
            }
            holder.finishButton.setOnClickListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    /**
     * Nested rather than inner, so it holds no reference to the activity; its views are looked up
     * once, when the holder is created.
     */
    class MyCustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val imageView : ImageView = itemView.findViewById(ResourceIds2.iv_guide_image)
        val finishButton : View = itemView.findViewById(ResourceIds2.btn_guide_finish)
    }
}
