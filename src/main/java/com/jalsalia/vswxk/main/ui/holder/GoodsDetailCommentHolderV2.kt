/*
 * Binds a goods-detail review summary onto an already inflated item view. The holder looks up its
 * child views once, then each onBindViewHolder call sets the rating line, the keyword chip row and
 * the first comment's avatar, name, text and image strip. Keyword clicks and whole-item clicks
 * build an H5 URL from the listener's detailUrl plus one query pair and open it through
 * MainController, logging a tracking event. Image clicks hand every image of that comment to
 * ShareMaterialManager for preview.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.poster.ShareMaterialManager
import app.res2.ResourceIds2
import com.google.gson.JsonObject
import com.synerel.sdk.base.utils.FontManager
import com.synerel.sdk.logger.EventTracker
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainController
import com.jalsalia.vswxk.main.cp.CpTracker
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel
import com.jalsalia.vswxk.main.model.requestandresponse.GoodsDetailComment
import com.jalsalia.vswxk.main.ui.adapt.CommentImageInfoAdapter
import com.jalsalia.vswxk.main.ui.adapt.CommentKeywordAdapter
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter
import com.jalsalia.vswxk.promotion.ui.utils.HorizontalItemDecorationV2

/**
 * The listener is read again inside each click handler, so goodsDetailModel and jumpEntity are
 * taken as they are at click time, not at bind time.
 */
class GoodsDetailCommentHolderV2(
        private val context: Context,
        private val itemView: View,
        private var iGoodsDetailGoodInfo: GoodsDetailGoodInfoAdapter.GoodInfoListener?
) {

    private val positive_rating_tv: TextView
    private val avatar: VipImageView
    private val user_name: TextView
    private val user_comment: TextView
    private val keywordRecyclerView: RecyclerView
    private val imageRecyclerView: RecyclerView
    private val allCommentTv: TextView
    /**
     * Looked up once in init and reapplied to the rating TextView on every bind.
     */
    private val mNumberTypeFace: Typeface?


    init {
        positive_rating_tv = itemView.findViewById(ResourceIds2.id_detail_commemt_positive_rating_tv)
        avatar = itemView.findViewById(ResourceIds2.id_detail_comment_avatar)
        user_name = itemView.findViewById(ResourceIds2.id_detail_comment_user_name_tv)
        user_comment = itemView.findViewById(ResourceIds2.id_detail_comment_content_tv)
        keywordRecyclerView = itemView.findViewById(ResourceIds2.id_detail_comment_keyword_recycler_view)
        imageRecyclerView = itemView.findViewById(ResourceIds2.id_detail_comment_image_recycler_view)
        allCommentTv = itemView.findViewById(ResourceIds2.id_goods_detail_comment_all_tv)
        mNumberTypeFace = FontManager.getInstance().getTypeface()
    }


    /**
     * 图片信息
     * @param comment
     */
    private fun bindImageInfoView(comment: GoodsDetailComment.GoodsCommentInfo) {
        // A new adapter is created on every bind, so no image list from an earlier comment stays
        // attached.
        val commentImageInfoAdapter = CommentImageInfoAdapter(context) { position ->
            //放大图片 分享
            clickImageInfo(comment, position)
        }
        // When reputationImageUrls is null, the new adapter is never attached, and the count check
        // below decides visibility from that unattached adapter.
        comment.reputationImageUrls?.let { imageUrls ->
            val linearLayoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            imageRecyclerView.layoutManager = linearLayoutManager
            imageRecyclerView.adapter = commentImageInfoAdapter
            // The view is rebound many times, so the spacing decoration is added only on the first
            // bind; without this check the gaps would grow with each bind.
            if (imageRecyclerView.itemDecorationCount == 0) {
                imageRecyclerView.addItemDecoration(HorizontalItemDecorationV2(DensityUtils.dp2px(6), false, false))
            }
            imageRecyclerView.visibility = View.VISIBLE
            commentImageInfoAdapter.setData(imageUrls)
        }
        // Visibility follows the adapter's count after setData, so an empty URL list hides the
        // strip even though it was just made visible.
        if (commentImageInfoAdapter.itemCount <= 0) {
            imageRecyclerView.visibility = View.GONE
        } else {
            imageRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * 评论关键词
     * @param keyWordInfoList
     */
    private fun bindKeywordInfoView(keyWordInfoList: List<GoodsDetailComment.KeyWordInfo>?) {
        // Clicking a chip opens the detail page with that keyword's autoShowParam appended; an
        // empty or missing detailUrl skips both the navigation and the tracking event.
        val commentKeywordAdapter = CommentKeywordAdapter(context) { keyWordInfo ->
            //跳转到h5页面
            iGoodsDetailGoodInfo?.goodsDetailModel?.detailUrl?.let { detailUrl ->
                if (detailUrl.isEmpty()) return@CommentKeywordAdapter
                val autoShowParam = keyWordInfo.autoShowParam
                val url = createDetailUrl(detailUrl, autoShowParam ?: "")
                MainController.CordovaH5ActivityBuilder(context, url).startActivity()
                val params = JsonObject()
                params.addProperty("productid", iGoodsDetailGoodInfo?.goodsDetailModel?.goodsId ?: "")
                params.addProperty("ad_code", iGoodsDetailGoodInfo?.jumpEntity?.adCode ?: "")
                CpTracker.logEventWithParams("active_weixiangke_mid_highlights_review_click", params)
            }
        }
        keywordRecyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        keywordRecyclerView.adapter = commentKeywordAdapter
        if (keywordRecyclerView.itemDecorationCount == 0) {
            keywordRecyclerView.addItemDecoration(HorizontalItemDecorationV2(DensityUtils.dp2px(4), false, false))
        }
        keywordRecyclerView.visibility = View.VISIBLE
        // A null keyword list becomes an empty mutable list, and the count check below then hides
        // the row.
        commentKeywordAdapter.setData(keyWordInfoList?.toMutableList() ?: mutableListOf())
        if (commentKeywordAdapter.itemCount <= 0) {
            keywordRecyclerView.visibility = View.GONE
        } else {
            keywordRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * 图片放大
     * @param comment
     * @param position
     */
    private fun clickImageInfo(comment: GoodsDetailComment.GoodsCommentInfo, position: Int) {
        // Every image URL of the comment becomes one material item, so the preview can page
        // through all of them starting at the clicked position.
        val vo = AdpShareContentModel.AdpShareContentVO()
        vo.adCode = iGoodsDetailGoodInfo?.jumpEntity?.adCode
        val materialVOList = ArrayList<AdpShareContentModel.ShareTargetMaterialVO>()
        comment.reputationImageUrls?.forEach { url ->
            val adpVO = AdpShareContentModel.ShareTargetMaterialVO()
            adpVO.mvalue = url
            materialVOList.add(adpVO)
        }
        vo.targetMaterialItems = materialVOList
        vo.shareText = comment.content
        //从商品详情页的评论界面进入
        vo._isFromComment = true

        //埋点
        val params = JsonObject()
        // Unlike the keyword and item click handlers, these values are passed on without a ""
        // fallback.
        params.addProperty("ad_code", iGoodsDetailGoodInfo?.jumpEntity?.adCode)
        params.addProperty("productid", iGoodsDetailGoodInfo?.goodsDetailModel?.goodsId)
        EventTracker.logActivityWithParam("active_weixiangke_detail_comment_img_click", params.toString())
        ShareMaterialManager.getInstance()
            .previewImage(context, vo, position, 6, iGoodsDetailGoodInfo?.jumpEntity?.entranceInfo)
    }

    /**
     * Appends the query only when it contains exactly one '='. For example, "tag=size" gives
     * detailUrl?tag=size, while "" or "a=b=c" splits into 1 or 3 parts and leaves detailUrl
     * unchanged. The builder takes care of encoding the key and value.
     */
    private fun createDetailUrl(detailUrl: String, query: String): String {
        val uriBuilder = Uri.parse(detailUrl).buildUpon()
        val split = query.split("=")
        if (split.size == 2) {
            uriBuilder.appendQueryParameter(split[0], split[1])
        }
        return uriBuilder.toString()
    }


    fun onBindViewHolder(entity: GoodsDetailComment.Entity?) {
        // A null entity hides the whole item instead of showing empty fields.
        if (entity == null) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        positive_rating_tv.typeface = mNumberTypeFace
        //正向好评
        var commentString = ""
        // With both ratings set, for example "98%" and "120", the text reads "98%满意度 ·
        // 120人认为尺码合适". With only sizeRightRating set, the text starts with " · ". With neither
        // set, the view is hidden.
        if (!entity.positiveRating.isNullOrEmpty()) {
            commentString = "${entity.positiveRating}满意度"
        }
        if (!entity.sizeRightRating.isNullOrEmpty()) {
            commentString += " · ${entity.sizeRightRating}人认为尺码合适"
        }
        positive_rating_tv.visibility = if (commentString.isEmpty()) View.GONE else View.VISIBLE
        positive_rating_tv.text = commentString

        // The view-all label is shown only when keywords exist, independent of whether any comment
        // exists.
        if (!entity.keyWordInfoList.isNullOrEmpty()) {
            allCommentTv.visibility = View.VISIBLE
        } else {
            allCommentTv.visibility = View.GONE
        }

        //关键词
        bindKeywordInfoView(entity.keyWordInfoList)
        //第一条评论
        itemView.setOnClickListener(null)
        avatar.visibility = View.GONE
        user_name.visibility = View.GONE
        user_comment.visibility = View.GONE
        imageRecyclerView.visibility = View.GONE
        // Only the first comment is shown; an empty or null list leaves the comment views hidden.
        entity.commentInfos?.getOrNull(0)?.let { comment ->
            //头像
            avatar.visibility = View.VISIBLE
            FrescoHelper.urlRequest(comment.avatar).defaultOptions().build().into(avatar)
            //姓名
            val userName = comment.authorName ?: ""
            val isEmptyUsername = userName.isNullOrEmpty()
            user_name.visibility = if (isEmptyUsername) View.GONE else View.VISIBLE
            user_name.text = if (isEmptyUsername) "" else userName
            //内容
            iGoodsDetailGoodInfo?.goodsDetailModel
            val content = comment.content ?: ""
            val isEmptyContent = content.isNullOrEmpty()
            user_comment.visibility = if (isEmptyContent) View.GONE else View.VISIBLE
            user_comment.text = if (isEmptyContent) "" else content
            //图片
            bindImageInfoView(comment)

            //点击评论 跳转到评论列表
            itemView.setOnClickListener {
                iGoodsDetailGoodInfo?.goodsDetailModel?.detailUrl?.let { detailUrl ->
                    if (detailUrl.isEmpty()) return@setOnClickListener
                    //跳转到h5页面
                    val autoShowParam = entity.keyWordInfoList?.getOrNull(0)?.autoShowParamForAll
                            ?: "autoShowReputationTag=全部"
                    val url: String = createDetailUrl(detailUrl, autoShowParam)
                    MainController.CordovaH5ActivityBuilder(context, url).startActivity()
                    val params = JsonObject()
                    params.addProperty("productid", iGoodsDetailGoodInfo?.goodsDetailModel?.goodsId ?: "")
                    params.addProperty("ad_code", iGoodsDetailGoodInfo?.jumpEntity?.adCode ?: "")
                    CpTracker.logEventWithParams("active_weixiangke_mid_all_review_click", params)
                }
            }
        }
    }
}
