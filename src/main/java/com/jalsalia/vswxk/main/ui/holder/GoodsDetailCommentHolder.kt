/*
 * Binds the comment preview block on the goods detail page. Null data collapses the row, and any
 * other data shows it again. Only itemType 5 carrying a GoodsDetailComment.Entity fills in
 * content: the rating line, the first comment's avatar, name, region and text, and up to three
 * square thumbnails. A tap on a thumbnail logs an event and opens a preview of all of that
 * comment's images. The listener supplies the ad code, goods id and entrance info. Because every
 * use goes through safe calls, a null listener just yields null values.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailComment
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter
import com.jalsalia.vswxk.productitem.model.WrapItemData
import app.res2.ResourceIds2
import app.res2.ResourceIds3
import app.image.FrescoHelper
import app.poster.ShareMaterialManager

class GoodsDetailCommentHolder(private val context: Context, parent: ViewGroup?, private var iGoodsDetailGoodInfo: GoodsDetailGoodInfoAdapter.GoodInfoListener?) : BaseViewHolder(
    LayoutInflater.from(context).inflate(ResourceIds3.item_goods_detail_comment, parent, false)) {

    private val positive_rating_tv: TextView = itemView.findViewById(ResourceIds2.positive_rating_tv)
    private val avatar: VipImageView = itemView.findViewById(ResourceIds2.avatar)
    private val user_name: TextView = itemView.findViewById(ResourceIds2.user_name)
    private val user_comment: TextView = itemView.findViewById(ResourceIds2.user_comment)
    private val image_layout: LinearLayout = itemView.findViewById(ResourceIds2.image_layout)
    private val user_address: TextView = itemView.findViewById(ResourceIds2.user_address)
    /**
     * This caps the number of thumbnails and is also the divisor for each thumbnail's width.
     */
    private val maxImageCount = 3

    /**
     * The height is set to 0 along with GONE so the row takes no space in the list. The check
     * skips the work when the row is already hidden.
     */
    private fun hideItemView() {
        if (itemView.visibility != View.GONE) {
            itemView.visibility = View.GONE
            val params = itemView.layoutParams
            params.height = 0
            itemView.layoutParams = params
        }
    }

    /**
     * This undoes hideItemView by restoring WRAP_CONTENT, since the height may have been left at 0
     * from an earlier null bind.
     */
    private fun showItemView() {
        if (itemView.visibility != View.VISIBLE) {
            itemView.visibility = View.VISIBLE
            val params = itemView.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.layoutParams = params
        }
    }

    override fun onBindViewHolder(position: Int, data: WrapItemData?) {
        if (data == null) {
            hideItemView()
            return
        }
        showItemView()
        // Other item types, and data that is not an Entity, leave the views showing whatever was
        // last bound while the row is visible.
        if (data.itemType == 5) {
            val entity = data.data
            if (entity is GoodsDetailComment.Entity) {
                entity.run {
                    // 设置顶部数据
                    var ratingText = ""
                    // Example: positiveRating "98%" and sizeRightRating "120" give "98%满意度 .
                    // 120人认为尺码合适". If only sizeRightRating is set, the text starts with " . ".
                    if (!this.positiveRating.isNullOrEmpty()) ratingText += "${entity.positiveRating}满意度"
                    if (!this.sizeRightRating.isNullOrEmpty()) ratingText += " . ${this.sizeRightRating}人认为尺码合适"
                    if (ratingText.isEmpty()) positive_rating_tv.visibility = View.GONE else positive_rating_tv.visibility = View.VISIBLE
                    positive_rating_tv.text = ratingText

                    entity.commentInfos?.let {
                        // Only the first comment is shown. An empty list updates none of the user
                        // views.
                        var userInfo = it.firstOrNull()
                        // Inside this run block, avatar means the comment's field. The holder's
                        // image view has to be reached through the qualified this.
                        userInfo?.run {
                            //头像
                            FrescoHelper.urlRequest(this.avatar).blur().drop().into(this@GoodsDetailCommentHolder.avatar)
                            //昵称
                            user_name.visibility = if (authorName.isNullOrEmpty()) View.GONE else View.VISIBLE
                            // An empty value is both hidden and cleared, so text from an earlier
                            // bind does not show through.
                            user_name.text = if (authorName.isNullOrEmpty()) "" else this.authorName
                            // 地址
                            user_address.visibility = if (region.isNullOrEmpty()) View.GONE else View.VISIBLE
                            user_address.text = if (region.isNullOrEmpty()) "" else this.region
                            //评论信息
                            user_comment.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
                            user_comment.text = if (content.isNullOrEmpty()) "" else this.content
                            reputationImageUrls?.let {
                                // Example: on a 1080 px screen where dpToPx(60f) is 180, each
                                // thumbnail is (1080 - 180) / 3 = 300 px wide.
                                val itemViewWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(60f)) / maxImageCount
                                // Thumbnails are added only while the layout is empty. When the
                                // holder is bound again, those added on an earlier bind stay in
                                // place with their click handlers, and no new ones are added.
                                if (image_layout.childCount == 0) {
                                    // The return inside this lambda only skips the current
                                    // entry. An empty URL adds no image, and the remaining
                                    // images are still added.
                                    it.forEachIndexed { index, image_url ->
                                        if (image_url.isNullOrEmpty()) return@forEachIndexed
                                        // The cap counts views actually added, not list indices,
                                        // so skipped empty URLs do not use up a slot.
                                        if (image_layout.childCount < maxImageCount) {
                                            var view: VipImageView = VipImageView(context).apply {
                                                // The tag holds the index in the full
                                                // reputationImageUrls list. The click handler passes
                                                // it as the starting image, which matches the
                                                // preview list because that list is built from every
                                                // entry.
                                                tag = index
                                                setAspectRatio(1.0f)
                                            }
                                            val params = LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                            params.width = itemViewWidth
                                            params.height = itemViewWidth
                                            params.weight = 1f
                                            // childCount before adding is the slot being filled,
                                            // so only the last of the three slots gets no end
                                            // margin.
                                            if (image_layout.childCount != maxImageCount - 1) {
                                                params.marginEnd = ScreenUtils.dpToPx(10f)
                                            }
                                            // The preview is built at click time from the
                                            // comment's full URL list and its text. The entity is
                                            // marked as coming from a comment.
                                            view.setOnClickListener { view ->
                                                //预览图片
                                                val entity = AdpShareContentModel.AdpShareContentVO()
                                                entity.adCode = iGoodsDetailGoodInfo?.jumpEntity?.adCode
                                                val localMediaList: MutableList<AdpShareContentModel.ShareTargetMaterialVO> = ArrayList<AdpShareContentModel.ShareTargetMaterialVO>()
                                                this.reputationImageUrls?.forEach { image ->
                                                    val materialVo = AdpShareContentModel.ShareTargetMaterialVO()
                                                    materialVo.mvalue = image
                                                    localMediaList.add(materialVo)
                                                }
                                                entity.targetMaterialItems = localMediaList
                                                entity.shareText = this.content
                                                entity._isFromComment = true
                                                EventTracker.logActivityWithParam(
                                                    "active_weixiangke_detail_comment_img_click",
                                                    JsonObject().apply {
                                                        addProperty("ad_code", iGoodsDetailGoodInfo?.jumpEntity?.adCode)
                                                        addProperty("productid", iGoodsDetailGoodInfo?.goodsDetailModel?.goodsId)
                                                    }.toString())
                                                ShareMaterialManager.getInstance()
                                                    .previewImage(view.context, entity, view.tag as Int,
                                                        6, iGoodsDetailGoodInfo?.jumpEntity?.entranceInfo)
                                            }
                                            image_layout.addView(view, params)
                                            // The image is requested after the view is attached,
                                            // as a thumbnail resized to 105 by 105.
                                            FrescoHelper.urlRequest(image_url).thumbnail().resize(105, 105).roundCornerRadius().into(view)
                                        }
                                    }
                                }
                                // If every URL was empty, the image row is hidden. If
                                // reputationImageUrls is null, this block does not run and the row
                                // keeps its earlier visibility.
                                if (image_layout.childCount <= 0) image_layout.visibility = View.GONE else image_layout.visibility = View.VISIBLE
                            }
                        }
                    }

                }
            }
        }
    }


}
