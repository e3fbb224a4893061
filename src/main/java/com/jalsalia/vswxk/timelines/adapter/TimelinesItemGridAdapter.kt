/*
 * Shows a timeline entry's images as grid cells and opens a full-screen preview when a cell is
 * tapped. The constructor copies the entry's material items into dataSources. When there are
 * exactly four items, it inserts an invisible placeholder after the second one. getView draws each
 * cell from dataSources and attaches a click handler. That handler calls
 * startPreviewImageActivity, which maps the grid position back to the entry's own item index and
 * builds the share payload the preview needs.
 */
package com.jalsalia.vswxk.timelines.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.image.FrescoHelper
import app.poster.ShareMaterialManager
import res.R
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel

/**
 * Both constructor arguments are nullable; with a null model the grid is simply empty.
 */
class TimelinesItemGridAdapter(private val context: Context?, private val timelinesItemModel: TimelinesItemModel?) : BaseAdapter() {
    /**
     * Cells in display order. For four items A,B,C,D this holds A,B,placeholder,C,D, so it has
     * five entries.
     */
    private val dataSources: MutableList<TimelinesItemModel.TargetMaterialItem> = mutableListOf()
    var clickImageListener: OnImageClickListener? = null

    init {
        // A null or empty item list leaves dataSources empty and getCount returns 0.
        timelinesItemModel?.targetMaterialItems?.takeIf { it.isNotEmpty() }?.let {
            dataSources.clear()
            if (it.size == 4) {
                val emptyItem = TimelinesItemModel.TargetMaterialItem().apply {
                    // localType 1 marks the placeholder; getView hides any cell with this value.
                    localType = 1
                }
                dataSources.add(it[0])
                dataSources.add(it[1])
                dataSources.add(emptyItem)
                dataSources.add(it[2])
                dataSources.add(it[3])
            } else {
                dataSources.addAll(it)
            }
        }
    }

    /**
     * Builds the share payload from the entry's other/share info and the grid items, then hands it
     * to the preview with the adjusted index.
     */
    private fun startPreviewImageActivity(position: Int) {
        var tPosition = position
        val targetMaterialItemsList = timelinesItemModel?.targetMaterialItems
        // 处理逻辑
        // # 1 # # 3 #
        // (position = 0) (position = 1)(position = 3)(position = 4)
        // # 1 # 2 3 4
        // (position = 0) (position = 1)(position = 2)(position = 3)
        if (targetMaterialItemsList?.size == 4) {
            // 1..2 3 4
            if (tPosition > 1) {
                // Undoes the placeholder shift: grid position 3 becomes index 2 and 4 becomes 3,
                // while positions 0 and 1 stay the same.
                tPosition--
            }
        }
        // Missing info blocks leave the matching fields unset. Here a null contentType becomes 0
        // and a null id becomes 0.
        val share = AdpShareContentModel.AdpShareContentVO().also { share ->
            timelinesItemModel?.otherContentInfo?.let {
                share.bestCommissionTips = it.bestCommissionTips
                share.adCode = it.adCode
            }
            timelinesItemModel?.shareContentInfo?.let { detail ->
                share.contentType = detail.contentType?.toShort() ?: 0
                share.shareText = detail.shareText
                share.id = detail.id?.toLong() ?: 0
                // Only groupType 1 flags the payload as coming from goods detail.
                detail.groupType?.takeIf { it == "1".toInt() }?.let {
                    share._isFromGoodsDetail = true
                }
            }
        }
        var isVideo = false
        val list = mutableListOf<AdpShareContentModel.ShareTargetMaterialVO>().also { list ->
            for (item in dataSources) {
                AdpShareContentModel.ShareTargetMaterialVO().also { tm ->
                    tm.mvalue = item.mvalue?.takeIf { it.isNotEmpty() } ?: item.picThumb
                    tm.commissionTips = item.commissionTips
                    tm.detailUrlApp = item.detailUrlApp
                    tm.targetId = item.targetId
                    tm.targetType = item.targetType
                    if (item.videoUrl?.isNotEmpty() == true) {
                        tm.videoUrl = item.videoUrl
                        // One item with a video is enough to switch the whole preview into video
                        // mode.
                        isVideo = true
                    }
                    tm.takeIf { !it.mvalue.isNullOrEmpty() }?.let { list.add(it) }
                }
            }
        }
        val isOriginal = timelinesItemModel?.shareContentInfo?.groupType == 2
        if (isVideo) {
            share._isShowVideo = true
        }
        share.targetMaterialItems = list
        ShareMaterialManager.getInstance().startImagePreview(context, share, tPosition, share.contentType.toInt(), null, isOriginal)
    }

    override fun getCount(): Int {
        return dataSources.size
    }

    override fun getItem(position: Int): TimelinesItemModel.TargetMaterialItem {
        return dataSources[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(position)
        // Views are reused, so every visibility below is set in both branches to clear state left
        // from an earlier position.
        var convertView = convertView
        val viewHolder: GridItemViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timelines_grid, parent, false)
            viewHolder = GridItemViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            // A recycled view without our holder in its tag gets a fresh holder instead of failing
            // a cast.
            if (convertView.tag is GridItemViewHolder) {
                viewHolder = convertView.tag as GridItemViewHolder
            } else {
                viewHolder = GridItemViewHolder(convertView)
                convertView.tag = viewHolder
            }
        }
        val size = Size(500, 500)
        val style = timelinesItemModel?.otherContentInfo?.sharePosterTemplate
        // Only style6 with one to three cells uses a 0.721 ratio; every other case is square. Four
        // items pad to five cells, so they never qualify.
        val radio = if (TextUtils.equals("style6", style) && dataSources.size < 4) 0.721f else 1f
        viewHolder.imageView.setAspectRatio(radio)
        if (item.localType == 1) {
            // INVISIBLE rather than GONE keeps the placeholder's slot taken, so the third and
            // fourth items keep their positions.
            convertView.visibility = View.INVISIBLE
        } else {
            convertView.visibility = View.VISIBLE
            FrescoHelper.urlRequest(item.picThumb)
                .defaultConfig()
                .resize(size.width, size.height, false)
                .build()
                .into(viewHolder.imageView)
            if (item.videoUrl?.isNotEmpty() == true) {
                viewHolder.videoMark.visibility = View.VISIBLE
            } else {
                viewHolder.videoMark.visibility = View.GONE
            }

            val showCommissionTips = TextUtils.equals("1", item.showCommissionTips)
            val isTeamLeader = timelinesItemModel?.shareContentInfo?.contentType == 7
            val hasStatusName = !TextUtils.isEmpty(item.status) && "NORMAL" != item.status

            // Tip priority: a team leader (contentType 7) sees commission tips. Other users see
            // the status name when the status is set and not NORMAL, and otherwise commission tips
            // if flagged. If none of these apply, the tip is hidden.
            when {
                isTeamLeader && showCommissionTips -> {
                    viewHolder.tipsView.visibility = View.VISIBLE
                    viewHolder.tipsView.text = item.commissionTips
                }

                !isTeamLeader && hasStatusName -> {
                    viewHolder.tipsView.visibility = View.VISIBLE
                    viewHolder.tipsView.text = item.statusName
                }

                showCommissionTips -> {
                    viewHolder.tipsView.visibility = View.VISIBLE
                    viewHolder.tipsView.text = item.commissionTips
                }

                else -> {
                    viewHolder.tipsView.visibility = View.GONE
                }
            }
            viewHolder.tipsView.typeface = FontManager.getInstance().typeface
        }
        convertView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // Uses the grid position; startPreviewImageActivity converts it to the item index.
                startPreviewImageActivity(position)
                clickImageListener?.onImageClick()
            }
        })
        return convertView
    }

    /**
     * Caches the three child views so reused cells skip findViewById.
     */
    class GridItemViewHolder(view: View) {
        val tipsView: TextView = view.findViewById(R.id.tv_grid_tips)
        val imageView: VipImageView = view.findViewById(R.id.iv_grid_image)
        val videoMark: View = view.findViewById(R.id.iv_video_mark)
    }

    interface OnImageClickListener {
        fun onImageClick()
    }

    companion object {
        const val LIST_THUMB_SIZE_DP = 86
    }
}
