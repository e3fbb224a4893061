/*
 * A horizontal picker of share materials. initView sets up the list's spacing, the adapter,
 * exposure logging on scroll and a delayed first exposure report. initData then loads a built-in
 * poster item followed by the entity's media items and refreshes the save button. Selection
 * changes in the adapter call updateCount, which rewrites the button label and binds its click to
 * hand the selected items to mClickSaveMaterialAction. initData, updateCount and updatePosterData
 * change nothing until initView has created the adapter.
 */
package com.jalsalia.vswxk.main.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.res2.ResourceIds2
import app.res2.ResourceIds3

import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.adapt.MaterialViewAdapter
import com.jalsalia.vswxk.main.ui.adapt.MaterialViewHolder
import com.jalsalia.vswxk.main.ui.fragment.QDDetailFragment
import com.jalsalia.vswxk.main.ui.fragment.UserFragment
import com.jalsalia.vswxk.main.ui.util.ViewUtils

import org.json.JSONObject

class ShareMaterialSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val mContentView = View.inflate(context, ResourceIds3.shareMaterialSelectView, this)
    private val mRecyclerView: RecyclerView = mContentView.findViewById(ResourceIds2.materialRecyclerView)
    private val mSaveBtn = mContentView.findViewById<TextView>(ResourceIds2.saveMaterialButton)

    private var mMaterialViewAdapter: MaterialViewAdapter? = null
    private var mShareInfoNewEntity: ShareInfoNewEntity? = null

    /**
     * Receives the selected items when the save button is tapped; while null, a tap does nothing.
     */
    var mClickSaveMaterialAction: ((List<ShareInfoNewEntity.MediaDisplayInfo>) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Maps each visible adapter position to the child at offset i - first, so first=2 and last=4
     * read children 0 to 2. It collects one type per item and sends a single event with the types
     * joined by commas. isScroll only chooses the event name.
     */
    private fun checkSendExpose(isScroll: Boolean) {
        try {
            var first = ViewUtils.getRvFirstVisibleItem(mRecyclerView)
            var last: Int

            if (first == -1) {
                return
            }

            last = ViewUtils.getRvLastVisibleItem(mRecyclerView)
            // Skips the report when the visible range is inverted or wider than the attached
            // children, because the offset lookup below would then miss views.
            if (last < first || last - first > mRecyclerView.childCount) {
                return
            }

            val mediaTypeList = ArrayList<String?>()
            for (i in first..last) {
                try {
                    val view = mRecyclerView.getChildAt(i - first)
                    if (view.parent == null) {
                        continue
                    }

                    val holder = mRecyclerView.getChildViewHolder(view) as? MaterialViewHolder ?: continue

                    // A holder with no mediaInfo ends the whole method, so no event is sent even
                    // for items already collected.
                    val mediaInfo = holder.mediaInfo ?: return
                    // Poster items report their materialType and all others their vccpMediaType.
                    if (mediaInfo.vccpMediaType == ShareInfoNewEntity.MediaType.POSTER) {
                        mediaTypeList.add(mediaInfo.materialType)
                    } else {
                        mediaTypeList.add(mediaInfo.vccpMediaType)
                    }
                } catch (e: java.lang.Exception) {
                    Log.w(UserFragment::class.java.simpleName, e)
                }

            }

            if (mediaTypeList.isEmpty()) {
                return
            }

            EventTracker.logActivityWithParam(if (isScroll) "active_weixiangke_share_material_slide_expose" else "active_weixiangke_share_material_expose",
                    JSONObject().put("material_type", TextUtils.join(",", mediaTypeList)))
        } catch (e: Exception) {
            Log.w(QDDetailFragment::class.java.simpleName, e)
        }

    }

    // 保存物料
    private fun toSaveMaterial(dataList: List<ShareInfoNewEntity.MediaDisplayInfo>) {
        mClickSaveMaterialAction?.invoke(dataList)
    }

    /**
     * Counts the selected items for the label, so 2 of 5 selected reads "保存全部素材 2/5". The click
     * listener is set again on each call and filters the same captured list when tapped, so it
     * sees selection changes made after this call.
     */
    private fun updateCount() {
        val dataList = mMaterialViewAdapter?.data ?: return
        var count = 0
        for (data in dataList) {
            if (data.isSelect) {
                count++
            }
        }

        mSaveBtn.text = "保存全部素材 " + count + "/" + dataList.size
        mSaveBtn.setOnClickListener {
            val saveList = ArrayList<ShareInfoNewEntity.MediaDisplayInfo>()
            for (data in dataList) {
                if (data.isSelect) {
                    saveList.add(data)
                }
            }

            toSaveMaterial(saveList)
        }
    }

    /**
     * Returns the first selected item in list order. After initData that is the poster item unless
     * the user has deselected it.
     */
    fun getSelectFirstData(): ShareInfoNewEntity.MediaDisplayInfo? {
        val dataList = mMaterialViewAdapter?.data ?: return null
        for (data in dataList) {
            if (data.isSelect) {
                return data
            }
        }
        return null
    }

    fun initData(shareInfoNewEntity: ShareInfoNewEntity?) {
        // 初始化 adaptor
        val list = ArrayList<ShareInfoNewEntity.MediaDisplayInfo>()

        // The built-in poster item is always placed first and starts selected. Its materialType
        // comes from getPosterType when an entity is given and falls back to "poster".
        val first = ShareInfoNewEntity.MediaDisplayInfo()
        first.isSelect = true
        first.materialType = "poster"
        first.wxkMediaType = "poster"
        first.vccpMediaType = "poster"
        if (shareInfoNewEntity != null) {
            first.materialType = shareInfoNewEntity.getPosterType() ?: "poster"
        }

        list.add(first)
        if (shareInfoNewEntity != null && shareInfoNewEntity.mediaDisplayInfoList != null) {
            list.addAll(shareInfoNewEntity.mediaDisplayInfoList!!)
        }

        // Before initView the adapter is null, so nothing is loaded, and updateCount then returns
        // early.
        mMaterialViewAdapter?.setData(list)
        updateCount()
    }

    fun initView(shareInfoNewEntity: ShareInfoNewEntity?, rootView: View, onClickMediaItem: (Int, ShareInfoNewEntity.MediaDisplayInfo) -> Unit) {
        mShareInfoNewEntity = shareInfoNewEntity

        // 初始化 adaptor
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The first item gets 12dp on its left and every other item 3dp. With 3dp on every right
        // edge, neighbouring items end up 6dp apart.
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position == RecyclerView.NO_POSITION) {
                    return
                }
                if (position == 0) {
                    outRect.left = DensityUtils.dp2px(12)
                } else {
                    outRect.left = DensityUtils.dp2px(3)
                }

                outRect.right = DensityUtils.dp2px(3)
            }
        })
        val adaptor = MaterialViewAdapter(context, rootView)
        adaptor.shareInfo = shareInfoNewEntity
        // Each selection change in the adapter recounts and rebinds the save button.
        adaptor.selectListener = {
            updateCount()
        }
        adaptor.itemClickListener = onClickMediaItem

        mMaterialViewAdapter = adaptor
        mRecyclerView.adapter = mMaterialViewAdapter

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is reported only once scrolling has settled, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkSendExpose(true)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Sends the first, non-scroll exposure 200 ms after setup. If no item has a visible
        // position by then, checkSendExpose returns without sending anything.
        mRecyclerView.postDelayed ({
            checkSendExpose(false)
        }, 200)
    }

    /**
     * Items are matched by wxkMediaType, and each match is redrawn through notifyItemChanged. A
     * null bitmap leaves every item unchanged.
     */
    fun updatePosterData(posterBitmap: Bitmap?) {
        val dataList = mMaterialViewAdapter?.data ?: return
        if (posterBitmap == null) {
            return
        }

        for ((index, data) in dataList.withIndex()) {
            if (data.wxkMediaType == ShareInfoNewEntity.MediaType.POSTER) {
                data.posterBitmap = posterBitmap
                mMaterialViewAdapter?.notifyItemChanged(index)
            }
        }
    }
}
