/*
 * Shows share materials in a horizontal list that can be filtered and selected, with a counter and
 * a save action. `bindData` fills `masterList` from `ShareAiMaterialDataBuilder`, wires poster
 * bitmaps and item preview, then calls `applyFilter`. `applyFilter` recolours the tabs, recounts
 * them, sends a filtered copy to the adapter and refreshes the "selected/total" label.
 * `masterList` stays unfiltered and is the only source for counts, preview, saving and the
 * Xiaohongshu plan. Saving does nothing until `bindData` has supplied a host activity.
 */
package com.jalsalia.vswxk.main.ui.share.aicopy

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import commonres.CommonColorRes
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity.MediaDisplayInfo
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity.MediaType
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsAiPanelActivity
import app.res2.ColorRes
import res.IdRes
import res.LayoutRes

class ShareAiMaterialSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val saveCountView: TextView
    private val tabAll: TextView
    private val tabImage: TextView
    private val tabVideo: TextView
    private val tabVideoDivider: View
    private val recyclerView: RecyclerView

    /**
     * The adapter only ever receives filtered subsets built from masterList, and the counter
     * re-reads isSelect from masterList each time the adapter reports a selection change.
     */
    private val adapter = ShareAiMaterialAdapter(context)

    private var hostActivity: ShareGoodsAiPanelActivity? = null
    private var posterHelper: ShareAiPosterRenderHelper? = null
    /**
     * Every material from the last successful bindData, unfiltered and in build order.
     */
    private val masterList = mutableListOf<MediaDisplayInfo>()
    /**
     * This is not reset by bindData, so a rebind keeps the tab the user last chose.
     */
    private var currentFilter = ShareAiMaterialFilter.ALL
    private var shareInfoNewEntity: ShareInfoNewEntity? = null

    init {
        inflate(context, LayoutRes.view_share_material_select, this)
        saveCountView = findViewById(IdRes.save_btn_count)
        val btnSave = findViewById<View>(IdRes.btn_save)
        tabAll = findViewById(IdRes.tab_all)
        tabImage = findViewById(IdRes.tab_image)
        tabVideo = findViewById(IdRes.tab_video)
        tabVideoDivider = findViewById(IdRes.tab_video_divider)
        recyclerView = findViewById(IdRes.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(ShareAiMaterialHorizontalDecoration())
        recyclerView.adapter = adapter
        adapter.setOnSelectionChangeListener { updateActionButtons() }

        tabAll.setOnClickListener { applyFilter(ShareAiMaterialFilter.ALL) }
        tabImage.setOnClickListener { applyFilter(ShareAiMaterialFilter.IMAGE) }
        tabVideo.setOnClickListener { applyFilter(ShareAiMaterialFilter.VIDEO) }
        btnSave.setOnClickListener { saveAllSelected() }
    }

    /**
     * The steps must run in this order. updateFilterCounts may switch a VIDEO filter back to ALL
     * by calling this method again, and the outer call then goes on with currentFilter already set
     * to ALL.
     */
    private fun applyFilter(filter: ShareAiMaterialFilter) {
        currentFilter = filter
        updateFilterTabStyle()
        updateFilterCounts()
        refreshDisplayList()
        updateActionButtons()
    }

    private fun refreshDisplayList() {
        adapter.submitList(ShareAiMaterialDataBuilder.filterList(masterList, currentFilter))
    }

    private fun saveAllSelected() {
        // hostActivity is null until bindData runs, so a tap before binding is ignored.
        val host = hostActivity ?: return
        ShareAiMaterialSaveCoordinator.saveSelectedMaterials(
            host,
            getSelectedList(),
            posterHelper
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateActionButtons() {
        // The counter covers all materials, not only the visible ones. For example, 2 selected out
        // of 5, with the image tab showing 3, gives "2/5".
        val selected = masterList.count { it.isSelect }
        val total = masterList.size
        saveCountView.text = "$selected/$total"
    }

    @SuppressLint("SetTextI18n")
    private fun updateFilterCounts() {
        val allCount = ShareAiMaterialDataBuilder.countByFilter(masterList, ShareAiMaterialFilter.ALL)
        val imageCount = ShareAiMaterialDataBuilder.countByFilter(masterList, ShareAiMaterialFilter.IMAGE)
        val videoCount = ShareAiMaterialDataBuilder.countByFilter(masterList, ShareAiMaterialFilter.VIDEO)
        tabAll.text = "全部·$allCount"
        tabImage.text = "商品图·$imageCount"
        // With no videos, the video tab and its divider are hidden. If the video tab was active,
        // the filter falls back to ALL. That nested applyFilter does not recurse again because
        // currentFilter is then ALL.
        val hasVideo = videoCount > 0
        tabVideoDivider.visibility = if (hasVideo) View.VISIBLE else View.GONE
        tabVideo.visibility = if (hasVideo) View.VISIBLE else View.GONE
        if (hasVideo) {
            tabVideo.text = "视频·$videoCount"
        } else if (currentFilter == ShareAiMaterialFilter.VIDEO) {
            applyFilter(ShareAiMaterialFilter.ALL)
        }
    }

    private fun updateFilterTabStyle() {
        val selectedColor = ContextCompat.getColor(context, CommonColorRes.tab_text_selected)
        val normalColor = ContextCompat.getColor(context, ColorRes.tab_text_normal)
        tabAll.setTextColor(if (currentFilter == ShareAiMaterialFilter.ALL) selectedColor else normalColor)
        tabImage.setTextColor(if (currentFilter == ShareAiMaterialFilter.IMAGE) selectedColor else normalColor)
        tabVideo.setTextColor(if (currentFilter == ShareAiMaterialFilter.VIDEO) selectedColor else normalColor)
    }

    fun bindData(
        entity: ShareInfoNewEntity,
        host: ShareGoodsAiPanelActivity,
        posterHelper: ShareAiPosterRenderHelper?
    ) {
        this.hostActivity = host
        this.posterHelper = posterHelper
        this.shareInfoNewEntity = entity

        masterList.clear()
        masterList.addAll(ShareAiMaterialDataBuilder.buildMaterialList(entity))

        // An empty result hides the view and returns early. No listeners are wired, no filter is
        // applied, and the adapter keeps whatever list it last had.
        if (masterList.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        if (posterHelper != null) {
            // The poster helper pushes each rendered bitmap into the poster items through
            // updatePosterBitmap.
            posterHelper.onPosterBitmapReady = { bitmap -> updatePosterBitmap(bitmap) }
        }

        adapter.setOnItemClickListener { _, data ->
            val index = masterList.indexOf(data)
            ShareAiPreviewLauncher.previewMaterial(context, masterList, index, data)
        }

        applyFilter(currentFilter)
    }

    /**
     * This returns a copy, so callers cannot change the internal list.
     */
    fun getMasterList(): List<MediaDisplayInfo> = masterList.toList()

    fun getSelectFirstData(): MediaDisplayInfo? = masterList.firstOrNull { it.isSelect }

    fun getSelectedList(): List<MediaDisplayInfo> = masterList.filter { it.isSelect }

    /**
     * 会员开关切换后，清空海报物料的位图并刷新列表
     */
    fun onSvipPriceOptionChanged() {
        masterList.forEach { data ->
            if (data.wxkMediaType == MediaType.POSTER) {
                data.posterBitmap = null
                ShareAiMaterialPreviewDataBuilder.updatePosterPreviewCache(context, data, null)
            }
        }
        // The list is resubmitted so the cleared poster items redraw without a bitmap.
        refreshDisplayList()
    }

    /**
     * The resolver receives both the current selection and the full unfiltered list.
     */
    fun resolveMaterialsForXhs(): ShareAiXhsMaterialPlan =
        ShareAiXhsMaterialResolver.resolve(getSelectedList(), masterList)

    /**
     * Passing null clears the bitmap and preview cache of every poster item, just as
     * onSvipPriceOptionChanged does.
     */
    fun updatePosterBitmap(bitmap: Bitmap?) {
        masterList.forEach { data ->
            if (data.wxkMediaType == MediaType.POSTER) {
                data.posterBitmap = bitmap
                ShareAiMaterialPreviewDataBuilder.updatePosterPreviewCache(context, data, bitmap)
            }
        }
        refreshDisplayList()
    }
}
