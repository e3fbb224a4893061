/*
 * Shows a bottom sheet that lists the available share apps in a two-column grid and reports the
 * tapped app to a caller. newInstance stores the caller's listener. onViewCreated builds the grid
 * and fills it from ShareAgent, and onStart restyles the sheet container. A tap first dismisses
 * the sheet and then forwards the chosen ShareAppInfo to that listener.
 */
package com.jalsalia.vswxk.timelines

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shareres.ResourceIds1
import shareres.ResourceLayouts1
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalsalia.purchase.shareagent.model.ShareAppInfo
import com.jalsalia.purchase.shareagent.model.ShareStartEntity
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.main.ui.fragment.BaseBottomSheetDialogFragment
import share.agent.ShareAgent

class TimelinesShareDialog : BaseBottomSheetDialogFragment() {
    /**
     * Set through newInstance; it is called after the sheet has been dismissed.
     */
    var mOnItemClickListener: OnItemClickListener? = null
    private var mRecyclerView: RecyclerView? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    interface OnItemClickListener {
        fun onItemClick(shareInfo: ShareAppInfo?)
    }

    companion object {
        fun newInstance(listener: OnItemClickListener?) : TimelinesShareDialog {
            val shareDialog = TimelinesShareDialog()
            shareDialog.mOnItemClickListener = listener
            return shareDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(ResourceIds3.timelinesShareDialog, container, false)
        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Styling is skipped when there is no dialog or when its window lacks the Material bottom
        // sheet container.
        val dialog = this.dialog ?: return
        val bottomSheet = dialog.window?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
        // The height and the peek height are both 200dp, so the sheet opens at a fixed 200dp and
        // has no taller expanded state.
        bottomSheet.layoutParams.height = DensityUtils.dpToPxInt(200)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = DensityUtils.dpToPxInt(200)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The sheet is not hideable, so dragging down does not dismiss it; the close button or an
        // item tap does.
        behavior.isHideable = false
        this.behavior = behavior
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById(ResourceIds2.recyclerView)
        val context = requireContext()
        val shareChannelAdapter = ShareChannelAdapter(context)
        // Dismisses before forwarding, so the listener runs while the sheet is already closing.
        shareChannelAdapter.setListener(object : OnItemClickListener {
            override fun onItemClick(shareInfo: ShareAppInfo?) {
                dismiss()
                mOnItemClickListener?.onItemClick(shareInfo)
            }
        })
        mRecyclerView?.apply {
            // Items are laid out in two columns stacked vertically. Each item gets a 12dp gap
            // below and no side offsets.
            layoutManager = GridLayoutManager(this.context, 2, GridLayoutManager.VERTICAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }
                    outRect.bottom = DensityUtils.dpToPxInt(12)
                }
            })
            adapter = shareChannelAdapter
        }

        view.findViewById<View>(ResourceIds2.closeButton).setOnClickListener {
            dismiss()
        }

        val shareStartEntity = ShareStartEntity()
        shareStartEntity.shareStyle = 5
        shareStartEntity.isEnableWxMiniPro = false
        shareStartEntity.shareMask = 6

        // The same shareMask is given both as its own argument and inside the entity passed to
        // buildShareApps.
        val shareAppInfoList = ShareAgent.getInstance().buildShareApps(
            this.context,
            shareStartEntity.shareMask,
            shareStartEntity
        )
        // buildShareApps must return a non-null list here, because a null result throws a
        // NullPointerException. The cast assumes its items are ShareAppInfo.
        shareChannelAdapter.setData(shareAppInfoList!! as List<ShareAppInfo>)
    }

    /**
     * Holds the icon and title views, looked up once per inflated item.
     */
    private class ShareViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ResourceIds1.resourceIcon)
        val title: TextView = itemView.findViewById(ResourceIds1.resourceTitle)
    }

    /**
     * Keeps its own copy of the app list, filled by setData, and hands each tapped item to a
     * single listener.
     */
    private class ShareChannelAdapter(private val context: Context): RecyclerView.Adapter<ShareViewHolder>() {
        private val apps = mutableListOf<ShareAppInfo>()
        private var listener: OnItemClickListener? = null

        private fun handleItemClick(info: ShareAppInfo?, view: View) {
            listener?.onItemClick(info)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ShareViewHolder {
            val context = context
            val itemView = LayoutInflater.from(context).inflate(ResourceLayouts1.resourceShareChannelItem, parent, false)
            return ShareViewHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: ShareViewHolder,
            position: Int
        ) {
            // getOrNull turns an out-of-range position into null. That binds no title, icon
            // resource 0 and a disabled icon.
            val info = apps.getOrNull(position)
            holder.title.text = info?.mAppTitle
            holder.icon.setImageResource(info?.mAppIcon ?: 0)
            // Only the icon shows the disabled state. The item's click listener is set regardless,
            // so a disabled app is still reported when tapped.
            holder.icon.isEnabled = info?.mEnable ?: false
            holder.itemView.setOnClickListener {
                handleItemClick(info, it)
            }
        }

        override fun getItemCount(): Int {
            return apps.size
        }

        fun setListener(listener: OnItemClickListener?) {
            this.listener = listener
        }

        /**
         * Copies the given items, so later changes to the caller's list do not reach the grid.
         */
        fun setData(apps: List<ShareAppInfo>) {
            this.apps.clear()
            this.apps.addAll(apps)
        }
    }
}
