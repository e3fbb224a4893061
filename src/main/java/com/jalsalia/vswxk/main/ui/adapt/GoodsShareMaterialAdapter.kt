/*
 * Lists share materials for one goods item (material posts, articles and videos), with one footer
 * row always last, and keeps one item and one picture inside it chosen. setData or appendData
 * fills the list, getItemViewType picks a holder type from each item's mediaType, and the bind
 * helpers fill the fields every type shares before the type-specific parts. The choice lives in
 * two places at once: the model flags `_isSelected`/`_selectPos` and the adapter's position plus
 * the views it last marked, and each click updates both. Callers read the choice back through
 * getSelectedMedia after a ShareGoodsMaterialSelectedEvent.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synerel.sdk.base.utils.ToastUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.synerel.sdk.customui.widget.XFlowLayout
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity
import app.gson.EventBusUtils
import app.image.FrescoHelper
import app.poster.ShareMaterialManager
import events.ShareGoodsMaterialSelectedEvent

class GoodsShareMaterialAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setData or appendData runs. Every index from 0 to size-1 is a media row, and
     * index size is the footer.
     */
    private var mMediaInfoList: MutableList<ShareInfoNewEntity.MediaInfo>? = null
    /**
     * Index of the chosen item. Only clicks inside that item can change the chosen picture, which
     * selectImageItem enforces.
     */
    private var mSelectedPosition = 0
    /**
     * The selection container that was last marked selected, so the next item click can unmark it
     * without rebinding.
     */
    private var mSelectedItemView: View? = null
    /**
     * The select badge of the chosen picture. A new item selection unmarks it before marking
     * picture 0 of the new item.
     */
    private var mSelectedPicView: View? = null //图片view

    /**
     * Read when a picture is previewed, to fill detail url and goods id into items built from
     * article images. Unset means those stay null.
     */
    private var mShareInfoNewEntity: ShareInfoNewEntity? = null

    override fun getItemCount(): Int {
        // A null list still yields one row, the footer.
        var count = mMediaInfoList?.size ?: 0
        // the last item is the footer
        count++
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Checked first, because the footer position has no model. With 2 items, position 2 is
        // TYPE_FOOTER.
        if (position == itemCount - 1) return TYPE_FOOTER

        val mediaInfo: ShareInfoNewEntity.MediaInfo? = mMediaInfoList?.get(position)
        val mediaType = mediaInfo?.mediaType
        // A missing type, or a type without its payload, falls back to the base type 0. That row
        // gets a plain GoodsShareBaseViewHolder, which onBindViewHolder leaves unbound.
        if (mediaType.isNullOrEmpty()) return super.getItemViewType(position)

        return when (mediaType) {
            "reputation", "materialShareContent" -> TYPE_MATERIAL
            "video" -> {
                // TYPE_VIDEO is only given when videoInfo is present, so bindVideoViewHolder can
                // read videoInfo directly.
                if (mediaInfo?.videoInfo != null) TYPE_VIDEO else super.getItemViewType(position)
            }

            "article" -> {
                if (mediaInfo?.articleInfo != null) TYPE_ARTICLE else super.getItemViewType(position)
            }

            else -> {
                super.getItemViewType(position)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(mediaInfoList: MutableList<ShareInfoNewEntity.MediaInfo>?) {
        mMediaInfoList = mediaInfoList
        // The first item starts selected. For an empty list nothing is flagged, yet the position
        // is still 0, and getSelectedMedia returns null.
        mediaInfoList?.firstOrNull()?._isSelected = true
        mSelectedPosition = 0

        notifyDataSetChanged()
    }

    fun appendData(mediaInfoList: List<ShareInfoNewEntity.MediaInfo>?) {
        // Unlike setData, appending into a fresh list marks no item as selected.
        if (mMediaInfoList == null) {
            mMediaInfoList = ArrayList()
        }
        mediaInfoList?.let {
            // Captured before adding. With 3 items plus footer this is 4, so 2 new rows are
            // announced at positions 3 and 4, and the footer moves to 5.
            val itemCount = itemCount

            mMediaInfoList!!.addAll(mediaInfoList)

            // The new rows go where the footer was, at itemCount - 1, and push it down.
            notifyItemRangeInserted(itemCount - 1, it.size)
        }
    }

    fun getSelectedItemPosition() = mSelectedPosition

    /**
     * Returns null when the list is null or empty.
     */
    fun getSelectedMedia() = this.mMediaInfoList?.getOrNull(mSelectedPosition)

    fun getMShareInfoNewEntity(): ShareInfoNewEntity? {
        return mShareInfoNewEntity
    }

    fun setMShareInfoNewEntity(mShareInfoNewEntity: ShareInfoNewEntity?) {
        this.mShareInfoNewEntity = mShareInfoNewEntity
    }

    /**
     * True only when the chosen item carries videoInfo, so false also when nothing is chosen.
     */
    fun isSelectedOneIsVideo(): Boolean {
        val mediaInfo: ShareInfoNewEntity.MediaInfo? = getSelectedMedia()

        return mediaInfo?.videoInfo != null
    }

    /**
     * The article, material and fallback types share one layout. Views missing from a layout come
     * out null in GoodsShareBaseViewHolder, so every getter is used with a null check.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_VIDEO -> {
                val view =
                    LayoutInflater.from(mContext).inflate(R.layout.item_goods_share_video, parent, false)
                viewHolder = GoodsShareVideoViewHolder(view)
            }
            TYPE_ARTICLE -> {
                val view =
                    LayoutInflater.from(mContext).inflate(R.layout.item_goods_share_material, parent, false)
                viewHolder = GoodsShareArticleViewHolder(view)
            }
            TYPE_MATERIAL -> {
                val view =
                    LayoutInflater.from(mContext).inflate(R.layout.item_goods_share_material, parent, false)
                viewHolder = GoodsShareMaterialViewHolder(view)
            }
            TYPE_FOOTER -> {
                val view =
                    LayoutInflater.from(mContext).inflate(R.layout.item_goods_share_footer, parent, false)
                viewHolder = FooterViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(mContext).inflate(R.layout.item_goods_share_material, parent, false)
                viewHolder = GoodsShareBaseViewHolder(view)
            }
        }
        return viewHolder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // GoodsShareMaterialViewHolder extends GoodsShareArticleViewHolder, so the material branch
        // must come first, or material rows would be bound as articles. Footer and fallback
        // holders match no branch.
        when (holder) {
            is GoodsShareMaterialViewHolder -> bindMaterialViewHolder(holder, position)
            is GoodsShareArticleViewHolder -> bindArticleViewHolder(holder, position)
            is GoodsShareVideoViewHolder -> bindVideoViewHolder(holder, position)
        }
    }

    /**
     * Fills the parts every media row has: selection state, author avatar and name, the copy
     * action and the editable share text.
     */
    private fun bindBaseViewHolder(holder: GoodsShareBaseViewHolder, position: Int) {
        val mediaInfo: ShareInfoNewEntity.MediaInfo? = mMediaInfoList?.get(position)
        mediaInfo?.let {
            holder.getSelectContainer()?.apply {

                isSelected = it._isSelected
                // The listener keeps the position from bind time. On a click it moves the choice
                // from the old item to this one in both model and views, then marks picture 0 of
                // this item.
                setOnClickListener { view ->
                    if (mSelectedPosition == position) return@setOnClickListener

                    mMediaInfoList?.get(mSelectedPosition)?._isSelected = false
                    mSelectedItemView?.setSelected(false)

                    it._isSelected = true
                    this.setSelected(true)

                    mSelectedPosition = position
                    mSelectedItemView = view

                    // select the first picture of the newly selected item
                    mSelectedPicView?.setSelected(false)
                    holder.getFlowLayout()?.let { viewGroup ->
                        viewGroup.findViewWithTag<View>(0)?.apply {
                            mSelectedPicView = this
                            mSelectedPicView?.setSelected(true)

                            it._selectPos = 0
                        }
                    }

                    EventTracker.logActivity("active_weixiangke_share_material_select")

                    EventBusUtils.post(ShareGoodsMaterialSelectedEvent())
                }

                holder.getSelectBadge()?.let { badge ->
                    badge.isSelected = it._isSelected
                }

                // A rebind of the chosen row refreshes the remembered view to this holder's
                // container.
                if (this.isSelected) {
                    mSelectedItemView = holder.getSelectContainer()
                }

            }

            holder.getAvatar()?.apply {
                // With no avatar url no request is made, and the view keeps whatever it showed
                // before.
                if (!it.authorAvatar.isNullOrEmpty()) {
                    FrescoHelper.urlRequest(it.authorAvatar)
                        .builder()
                        .resize(30, 30)
                        .build()
                        .loadInto(this)
                }
            }

            if (!it.authorName.isNullOrEmpty()) {
                // Falls back to a fixed label when the author name is null or empty.
                holder.getTitle()?.text = it.authorName
            } else {
                holder.getTitle()?.text = "素材推广"
            }

            holder.getActionView()?.apply {
                ContextCompat.getDrawable(mContext, R.drawable.ic_copy2)?.let { drawable ->
                    drawable.setBounds(0, 0, ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(12f))
                    setCompoundDrawables(drawable, null, null, null)
                }

                setOnClickListener(object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        // Copies the current field content, so edits made in the row are what is
                        // copied.
                        val copyContent = holder.getShareText()?.text.toString()
                        if (mContext is ShareGoodsBaseActivity) {
                            // Gift coupon flag and share code only come from a ShareGoodsActivity.
                            // Other ShareGoodsBaseActivity subclasses pass false and an empty
                            // code.
                            val shareGoodsActivity = mContext as? ShareGoodsActivity

                            val isQueryGiftCoupon = shareGoodsActivity?.isQueryGiftCoupon() ?: false
                            val shareCode = shareGoodsActivity?.getShareCode() ?: ""

                            (mContext).copyRecommendText(
                                copyContent,
                                "素材",
                                "复制文案成功，快去分享！",
                                isQueryGiftCoupon,
                                "素材",
                                shareCode,
                                null,
                            )
                        } else {
                            ScreenUtils.copyToClipboard(mContext, copyContent)
                            ToastUtils.showLongToast("文案已复制，可前往粘贴")
                        }
                    }

                })

            }

            holder.getShareText()?.let {
                // Filled while empty or while it holds another item's text (a recycled row), so
                // text edited in the field is kept when the row is bound to the same item again.
                if (it.text.toString().length == 0 || it.tag !== mediaInfo) {
                    it.setText(mediaInfo.shareText)
                    it.tag = mediaInfo
                }
            }

        }
    }

    /**
     * Adds up to the given images as square tiles in the flow layout, each with a preview click
     * and a select badge.
     */
    private fun bindImage(holder: GoodsShareBaseViewHolder, position: Int, images: Collection<String?>?) {
        val mediaInfo: ShareInfoNewEntity.MediaInfo? = mMediaInfoList?.get(position)
        // A recycled row's layout still holds another item's pictures, so it is emptied first.
        holder.getFlowLayout()?.takeIf { it.tag !== mediaInfo }?.apply {
            removeAllViews()
            tag = mediaInfo
        }
        // With no media or no images, no pictures are added.
        if (mediaInfo == null || images.isNullOrEmpty()) return

        holder.getFlowLayout()?.let {
            // Tiles are only built into an empty layout. Rebinding the same item keeps its
            // existing tiles and their selection state.
            if (it.childCount == 0) {

                // wait for layout so the flow layout width is known
                it.post {
                    // Three tiles per row with two 5dp gaps, which match the margins set in the
                    // holder's init. For example, a 1000px width at 3px per dp gives (1000 - 30) /
                    // 3 = 323px.
                    val width = (it.width - ScreenUtils.dpToPx(5f) * 2) / 3

                    mediaInfo._selectUrl = images.first() ?: ""

                    // The chosen item gets picture 0 as its default only while no picture index is
                    // set (-1).
                    if (mSelectedPosition == position && mediaInfo._selectPos == -1) {
                        mediaInfo._selectPos = 0
                    }

                    images.forEachIndexed { index, url ->

                        if (url.isNullOrEmpty()) return@forEachIndexed

                        val itemView =
                            LayoutInflater.from(mContext).inflate(R.layout.item_goods_share_material_image2, null)

                        itemView.setOnClickListener {
                            jumpToBigImg(mediaInfo, index)
                            EventTracker.logActivity("active_weixiangke_share_material_image_click")
                        }

                        val itemImg = itemView.findViewById<View>(R.id.item_img)
                        val selectContainer = itemView.findViewById<View>(R.id.selected_pic_view)
                        val selectBadge = itemView.findViewById<View>(R.id.select_badge)

                        val layoutParams = ViewGroup.LayoutParams(width, width)
                        selectContainer.setOnClickListener(
                            GoodsShareClickListener(this, position, mediaInfo, index, selectBadge, holder, url)
                        )
                        // The tag lets selectImageItem and the item click find a badge by image
                        // index with findViewWithTag.
                        selectBadge.tag = index
                        selectBadge.isSelected = mediaInfo._selectPos == index
                        if (selectBadge.isSelected) {
                            mSelectedPicView = selectBadge
                        }

                        holder.getFlowLayout()?.addView(itemView, layoutParams)

                        FrescoHelper.urlRequest(url)
                            .builder()
                            .resize(102, 102)
                            .build()
                            .thumbnailStyle()
                            .thumbnailScale()
                            .loadInto(itemImg as VipImageView)
                    }
                }
            }
        }
    }

    private fun jumpToBigImg(mediaModel: ShareInfoNewEntity.MediaInfo, picPosition: Int) {
        // Material items preview their own content. Articles get a content object built from their
        // images, each tagged as a GOODS target with the shared entity's detail url and goods id.
        val mediaInfo = mediaModel.materialShareContentInfo
            ?: AdpShareContentModel.AdpShareContentVO().apply {
                targetMaterialItems = ArrayList()
                mediaModel.articleInfo?.images?.forEach { imgUrl ->
                    val materialItem = AdpShareContentModel.ShareTargetMaterialVO().apply {
                        detailUrlApp = mShareInfoNewEntity?.detailUrl
                        mvalue = imgUrl.url
                        targetId = mShareInfoNewEntity?.goodsId
                        targetType = "GOODS"
                    }
                    // Assumes the context is a ShareGoodsBaseActivity. The cast throws for any
                    // other context.
                    adCode = (mContext as ShareGoodsBaseActivity).adCode
                    targetMaterialItems.add(materialItem)
                }
            }

        mediaInfo.contentType = 6
        mediaInfo._isFromShareMaterialTab = true
        // 取前6张图片
        mediaInfo.targetMaterialItems = mediaInfo.targetMaterialItems.take(6)
        mediaInfo.shareText = ""

        ShareMaterialManager.getInstance()
            .previewImage(mContext, mediaInfo, picPosition, mediaInfo.contentType.toInt(), "")
    }


    /**
     * Binds the shared parts, then the cover, which opens the video player with SHARE_MATERIAL as
     * the source.
     */
    private fun bindVideoViewHolder(holder: GoodsShareVideoViewHolder, position: Int) {
        bindBaseViewHolder(holder, position)

        val mediaInfo: ShareInfoNewEntity.MediaInfo? = mMediaInfoList?.get(position)

        mediaInfo?.let {
            holder.getVideoCover()?.apply {
                setOnClickListener { view ->
                    MainController.startVideoActivityIntent(
                        mContext,
                        mediaInfo.videoInfo.url,
                        mediaInfo.videoInfo.image,
                        SHARE_MATERIAL
                    )

                    EventTracker.logActivity("active_weixiangke_share_material_video_click")
                }

                // The cover is sized 327x184 and left unloaded when the image url is null or
                // empty.
                if (!mediaInfo.videoInfo.image.isNullOrEmpty()) {
                    FrescoHelper
                        .urlRequest(mediaInfo.videoInfo.image)
                        .builder()
                        .resize(327, 184)
                        .build()
                        .loadInto(this)
                }

            }
        }
    }

    private fun bindArticleViewHolder(holder: GoodsShareArticleViewHolder, position: Int) {
        val mediaInfo = mMediaInfoList?.get(position)
        bindBaseViewHolder(holder, position)

        // Article rows always hide the selling point container.
        bindImage(holder, position, mediaInfo?.articleInfo?.images?.map { it.url }?.take(MAX_IMG_COUNT))

        holder.getPicContainer()?.let { it.visibility = View.GONE }
    }

    private fun bindMaterialViewHolder(holder: GoodsShareMaterialViewHolder, position: Int) {
        val mediaInfo = mMediaInfoList?.get(position)
        bindBaseViewHolder(holder, position)

        bindImage(
            holder,
            position,
            mediaInfo?.materialShareContentInfo?.targetMaterialItems?.map { it.picThumb }
                ?.take(MAX_IMG_COUNT)
        )

        holder.getSellingPointView()?.apply {

            // Null and empty both become an empty string, which hides the view below.
            val sellingPoint = if (mediaInfo?.materialShareContentInfo?.sellingPoint.isNullOrEmpty())
                ""
            else
                mediaInfo?.materialShareContentInfo?.sellingPoint

            text = sellingPoint

            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The picture container takes the selling point's visibility, so it shows only when
            // there is a selling point.
            holder.getPicContainer()?.let { it.visibility = visibility }
        }
    }

    fun updateData() {
        // Rebinds every row including the footer. Edited share text and built tiles survive,
        // because both bind paths compare their tag with the bound model first.
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Tests whether a screen point falls inside the row's scroll view, edges included, using
     * measured size. A view at (100,200) sized 300x400 accepts x 100..400 and y 200..600. Rows
     * without a scroll view always return false.
     */
    fun GoodsShareBaseViewHolder.isTouchNsv(x: Float, y: Float): Boolean {
        val scrollView = getScrollView()

        var flag = false
        scrollView?.let {
            val location = IntArray(2)
            scrollView.getLocationOnScreen(location)
            val right = location[0] + scrollView.measuredWidth
            val bottom = location[1] + scrollView.measuredHeight
            if (x >= location[0] && x <= right && y >= location[1] && y <= bottom) {
                flag = true
            }
        }
        return flag
    }

    /**
     * Looks up every view any row layout may contain. The ids that a layout lacks stay null.
     */
    open class GoodsShareBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatar: VipImageView? = itemView.findViewById(R.id.avatar_id)
        private val actionView: TextView? = itemView.findViewById(R.id.action_id)
        private val flowLayout: XFlowLayout? = itemView.findViewById(R.id.flow_layout)
        private val scrollView: ScrollView? = itemView.findViewById(R.id.scroll_view)
        private val selectBadge: TextView? = itemView.findViewById(R.id.select_badge)
        private val title: TextView? = itemView.findViewById(R.id.request_id)
        private val shareText: EditText? = itemView.findViewById(R.id.share_text)
        private val selectContainer: ViewGroup? = itemView.findViewById(R.id.selected_contain)
        private val sellingPointView: TextView? = itemView.findViewById(R.id.selling_point_view)
        private val picContainer: ViewGroup? = itemView.findViewById(R.id.pic_container)
        private val videoCover: VipImageView? = itemView.findViewById(R.id.video_cover)

        init {
            flowLayout?.let {
                // These 5dp gaps are the ones bindImage subtracts when it sizes tiles.
                it.setHMargin(ScreenUtils.dpToPx(5f))
                it.setVMargin(ScreenUtils.dpToPx(5f))
            }
        }

        fun getAvatar() = avatar

        fun getActionView() = actionView

        fun getFlowLayout() = flowLayout

        fun getScrollView() = scrollView

        fun getSelectBadge() = selectBadge

        fun getTitle() = title

        fun getSelectContainer() = selectContainer

        fun getSellingPointView() = sellingPointView

        fun getPicContainer() = picContainer

        fun getShareText() = shareText

        fun getVideoCover() = videoCover
    }

    open class GoodsShareArticleViewHolder(itemView: View) : GoodsShareBaseViewHolder(itemView)

    class GoodsShareMaterialViewHolder(itemView: View) : GoodsShareArticleViewHolder(itemView)

    class GoodsShareVideoViewHolder(itemView: View) : GoodsShareBaseViewHolder(itemView)

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {

        /**
         * Source value passed to the video player from this list.
         */
        const val SHARE_MATERIAL = "share_material"

        private const val MAX_IMG_COUNT = 6

        /**
         * Unknown types use 0, returned by the base getItemViewType, so these values must stay
         * non-zero.
         */
        private const val TYPE_MATERIAL = 1
        private const val TYPE_VIDEO = 2
        private const val TYPE_ARTICLE = 3
        private const val TYPE_FOOTER = 4  //footer

        /**
         * Picture click inside an item, used by GoodsShareClickListener.
         */
        @JvmStatic
        fun selectImageItem(
            adapter: GoodsShareMaterialAdapter, position: Int, mediaInfo: ShareInfoNewEntity.MediaInfo, index: Int,
            selectBadge: View, holder: GoodsShareBaseViewHolder, url: String, clickedView: View
        ) {
            // Picture choice only works inside the chosen item. Clicks on pictures of other items
            // change nothing.
            if (adapter.mSelectedPosition != position) return

            val previousPos = mediaInfo._selectPos
            if (previousPos == index) return

            mediaInfo._selectPos = index
            selectBadge.isSelected = true

            // When the previous index is -1 no badge carries that tag, so nothing is unmarked.
            holder.getFlowLayout()?.findViewWithTag<View>(previousPos)?.let { previous ->
                previous.isSelected = false
            }

            mediaInfo._selectUrl = url
            adapter.mSelectedPicView = selectBadge
        }
    }
}
