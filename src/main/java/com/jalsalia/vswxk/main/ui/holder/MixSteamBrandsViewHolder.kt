/*
 * Binds one brand entry of a mixed goods stream into a common_brand_list_item row. initView clears
 * the held item, caches the child views whose ids are in viewIds, and fixes the image ratio. Both
 * onCreateView and the three-argument constructor run initView; the two-argument constructor does
 * not. onBindView reads those cached views to fill the image, name, quoted recommendation and
 * commission text from data.goodsItem. It also wires the row tap to a page jump and the share area
 * to the inherited share listener.
 */
package com.jalsalia.vswxk.main.ui.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jalsalia.vswxk.R
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.main.controller.MainJumpController
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem
import imageloader.ImageLoader

class MixSteamBrandsViewHolder : MixStreamGoodsViewHolder {
    /**
     * Runs on a row tap, with the jump entity built from the holder's current state by the
     * inherited buildMainJumpEntity.
     */
    private fun jumpToPage() {
        val jumpEntity = buildMainJumpEntity()
        MainJumpController.pageJump(context, jumpEntity)
    }

    override fun initView(convertView: View) {
        // Clears any held item until onBindView sets a new one.
        setGoodsItem(null)
        val viewMap = cacheViews(convertView, viewIds)
        val imageView =
            findViewById(viewMap, R.id.recommend_p_img) as SimpleDraweeView?
        if (imageView != null) {
            // The ratio is width to height, so a 1045 px wide image is drawn 500 px high.
            imageView.setAspectRatio(2.09f)
        }
    }

    public override fun onCreateView(parent: ViewGroup, inflater: LayoutInflater): View {
        val contentView = inflater.inflate(R.layout.common_brand_list_item, parent, false)
        initView(contentView)
        return contentView
    }

    public override fun onBindView(data: MixStreamGoodsItem, i: Int, convertView: View) {
        setGoodsItem(data)
        val viewMap = getCacheViews(convertView)
        val goodsItem = data.goodsItem
        val mImageView =
            findViewById(viewMap, R.id.recommend_p_img) as VipImageView
        val mTextTitle = findViewById(viewMap, R.id.recommend_p_name) as TextView
        val mTextIntro = findViewById(viewMap, R.id.recommend_p_intro) as TextView
        val shareText = findViewById(viewMap, R.id.share_container) as LinearLayout
        val topLine = findViewById(viewMap, R.id.top_line)!!
        val proCommentTitle = findViewById(viewMap, R.id.pro_comment_title) as TextView
        //第一个没有topLine,但是有可能有个title
        if (i == 0) {
            topLine.visibility = if (needShowTopLine()) View.VISIBLE else View.GONE
        } else {
            topLine.visibility = View.VISIBLE
        }
        ImageLoader.load(goodsItem.smallImage).into(mImageView)

        // An empty or null recommendation hides the title. Otherwise it is wrapped in double
        // quotes, so Nice turns into "Nice".
        if (!TextUtils.isEmpty(goodsItem.recomend)) {
            proCommentTitle.visibility = View.VISIBLE
            proCommentTitle.text = "\"" + goodsItem.recomend + "\""
        } else {
            proCommentTitle.visibility = View.GONE
        }

        mTextTitle.text = goodsItem.name
        // commissionTips takes priority. When it is empty, a ratio of "12" is shown as 佣金比例12%,
        // and when both are empty the intro line is hidden.
        if (!TextUtils.isEmpty(goodsItem.commissionTips)) {
            mTextIntro.text = goodsItem.commissionTips
            mTextIntro.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(goodsItem.commissionRatio)) {
            mTextIntro.text = "佣金比例" + goodsItem.commissionRatio + "%"
            mTextIntro.visibility = View.VISIBLE
        } else {
            mTextIntro.visibility = View.GONE
        }
        // Listeners are set again on every bind, replacing those from the row's previous data.
        convertView.setOnClickListener(View.OnClickListener { jumpToPage() })
        shareText.setOnClickListener(getShareClickListener())
    }

    companion object {
        /**
         * Every id read in onBindView must be listed here, since views are fetched only from this
         * cache. share_btn is cached but not read in this file.
         */
        private val viewIds = intArrayOf(
            R.id.recommend_p_img,
            R.id.recommend_p_name,
            R.id.recommend_p_intro,
            R.id.share_btn,
            R.id.share_container,
            R.id.top_line,
            R.id.pro_comment_title
        )
    }

    constructor(context: Context, parent: ViewGroup, inflater: LayoutInflater) : this(
        context,
        inflater.inflate(R.layout.common_brand_list_item, parent, false)
    ) {
        // Inflates the row and runs initView, so a holder built this way is ready to bind.
        initView(itemView)
    }

    constructor(context: Context, contentView: View) : super(context, contentView)
}
