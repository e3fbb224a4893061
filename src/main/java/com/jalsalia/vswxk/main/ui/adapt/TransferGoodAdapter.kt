/*
 * Shows a list of goods in a RecyclerView, each row inflated from item_transfer_good and held by a
 * TransferGoodViewHolder. setData copies the caller's list and triggers a full rebind.
 * onBindViewHolder then fills the image, name, price, coupon, tags and share text, and wires the
 * two click callbacks. It ends with bindAllowanceStyle, which switches the row between an
 * allowance layout and a plain one. Because holders are recycled, every property that one branch
 * changes is set again by the other branch.
 */
package com.jalsalia.vswxk.main.ui.adapt

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.FrescoHelper
import app.res2.R
import app.res3.R as BaseR
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.synerel.sdk.base.utils.AndroidUtils
import com.synerel.sdk.customui.listener.OnMultiClickListener
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.utils.NumberUtils
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * context is used both to inflate rows and to resolve span and text colors.
 */
class TransferGoodAdapter(private val context: Context,
                          private val adCode: String
) : RecyclerView.Adapter<TransferGoodViewHolder>() {
    /**
     * Adapter-owned copy of the data, indexed by adapter position; only setData changes it.
     */
    private val goodsList: ArrayList<GoodsListQueryEntity.GoodsListItemVo> = arrayListOf()

    /**
     * Called with the bound item when the row's action view is clicked; while it is null, the
     * click does nothing.
     */
    var buttonClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null
    /**
     * Called with the bound item when the row itself is clicked; while it is null, the click does
     * nothing.
     */
    var itemClickListener: ((GoodsListQueryEntity.GoodsListItemVo) -> Unit)? = null

    /**
     * Rows whose isAllowanceGoods equals "1" get the allowance layout; any other value, including
     * null, gets the plain one.
     */
    private fun bindAllowanceStyle(goodsListItemVo: GoodsListQueryEntity.GoodsListItemVo, holder: TransferGoodViewHolder) {
        // Both params objects are edited in place by either branch and written back at the end.
        val priceParams = holder.priceView.layoutParams as ConstraintLayout.LayoutParams
        val backgroundParams = holder.backgroundView.layoutParams as ConstraintLayout.LayoutParams
        if (TextUtils.equals(goodsListItemVo.isAllowanceGoods, "1")) { // 补贴款
            holder.itemView.setBackgroundResource(R.drawable.shape_frame_strange)
            // The price moves below priceAnchorId with a 10dp gap, and the background strip is
            // placed below the price instead of ending at the image.
            priceParams.topToBottom = R.id.priceAnchorId
            priceParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            priceParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            priceParams.topMargin = DensityUtils.dip2px(10)
            backgroundParams.topToBottom = R.id.priceViewId
            backgroundParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            holder.allowanceView.visibility = View.VISIBLE
            val builder: SpannableStringBuilder = SpannableStringBuilder()
            // "佣金"
            val text1 = "佣金" + goodsListItemVo.rawCommission
            val spannableString1: SpannableString = SpannableString(text1)
            spannableString1.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.commission_text)),
                    0, text1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spannableString1)
            // The base allowance part is skipped when originAllowanceAmount is empty; its shorter
            // prefix is chosen only when an extra amount will follow.
            if (!TextUtils.isEmpty(goodsListItemVo.originAllowanceAmount)) {
                val allowanceAmountText = if (!TextUtils.isEmpty(goodsListItemVo.extAllowanceAmount) && NumberUtils.parseDouble(goodsListItemVo.extAllowanceAmount) > 0)
                    "+补" else "+补贴"
                val allowanceAmountText2 = allowanceAmountText + goodsListItemVo.originAllowanceAmount
                val spannableString2: SpannableString = SpannableString(allowanceAmountText2)
                spannableString2.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.commission_text)),
                        0, allowanceAmountText2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(spannableString2)
            }
            // Uses the same test as the prefix choice above, so the two always agree; this part
            // takes the highlight color instead of the commission color.
            if (!TextUtils.isEmpty(goodsListItemVo.extAllowanceAmount) && NumberUtils.parseDouble(goodsListItemVo.extAllowanceAmount) > 0) {
                // "+加补"
                val extAllowanceAmountText = "+加补" + goodsListItemVo.extAllowanceAmount
                val spannableString3: SpannableString = SpannableString(extAllowanceAmountText)
                spannableString3.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, BaseR.color.highlight_text)),
                        0, extAllowanceAmountText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(spannableString3)
            }
            holder.allowanceView.text = builder
            holder.backgroundView.setBackgroundResource(R.drawable.mix_allowance_bg)
            holder.specialTagLayout.visibility = View.VISIBLE
            // The special tags start from a count of zero, unlike the tagList call in
            // onBindViewHolder, which may start at 1.
            val ii = intArrayOf(0)
            ViewUtils.setLabel(goodsListItemVo.specialTagList,
                    holder.specialTagLayout, ii, 3,
                    ScreenUtils.dpToPx(15f), false, null)
            // Allowance rows never show the activity or creative description.
            holder.actDescView.visibility = View.GONE
        } else {
            // Restores the plain constraints: price centered vertically on the background,
            // background ending at the image bottom, no top margin.
            priceParams.topMargin = 0
            priceParams.bottomToBottom = R.id.backgroundViewId
            priceParams.topToTop = R.id.backgroundViewId
            priceParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            backgroundParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            backgroundParams.bottomToBottom = R.id.imageViewId
            holder.itemView.setBackgroundResource(R.drawable.mix_white)
            holder.allowanceView.visibility = View.GONE
            // Resource 0 clears the allowance background an earlier bind of this holder may have
            // set.
            holder.backgroundView.setBackgroundResource(0)
            holder.specialTagLayout.visibility = View.GONE
            // 活动类型
            val goodsActInfoResult = goodsListItemVo.goodsActInfoResult
            // 推广理由类型
            val creativeInfo = goodsListItemVo.creativeInfo
            // An activity description takes precedence over the creative text; each has its own
            // color, and with neither the line is hidden.
            if (goodsActInfoResult != null && !TextUtils.isEmpty(goodsActInfoResult.goodsActDesc)) {
                holder.actDescView.text = goodsActInfoResult.goodsActDesc
                holder.actDescView.setTextColor(ContextCompat.getColor(context, BaseR.color.highlight_text))
                holder.actDescView.visibility = View.VISIBLE
            } else if (creativeInfo != null && !TextUtils.isEmpty(creativeInfo.creativeText)) {
                holder.actDescView.text = creativeInfo.creativeText
                holder.actDescView.setTextColor(ContextCompat.getColor(context, R.color.creative_text))
                holder.actDescView.visibility = View.VISIBLE
            } else {
                holder.actDescView.visibility = View.GONE
            }
        }
        // Reassigning the params makes the views lay out again with the edited constraints.
        holder.priceView.layoutParams = priceParams
        holder.backgroundView.layoutParams = backgroundParams
    }

    override fun onBindViewHolder(holder: TransferGoodViewHolder, position: Int) {
        val goods = goodsList[position]

        // whiteImage is preferred; smallImage is used only when whiteImage is null or empty.
        val goodsImageUrl = if (TextUtils.isEmpty(goods.whiteImage)) goods.smallImage else goods.whiteImage

        // Corners of 6dp. BITMAP_ONLY rounds the bitmap itself; OVERLAY_COLOR paints the corners
        // over the drawn image and is used whenever whiteImage is shown.
        val params = RoundingParams.fromCornersRadius(AndroidUtils.dipToPxContext(holder.imageView.context, 6f).toFloat())
        if (TextUtils.isEmpty(goods.whiteImage)) {
            params.roundingMethod = RoundingParams.RoundingMethod.BITMAP_ONLY
        } else {
            params.roundingMethod = RoundingParams.RoundingMethod.OVERLAY_COLOR
        }
        holder.imageView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        holder.imageView.hierarchy.roundingParams = params

        FrescoHelper.urlRequest(goodsImageUrl).builder().forView(holder.imageView).build()
                .load(holder.imageView)

        holder.nameView.text = goods.name // 商品名称

        val spannableString = ViewUtils.getVipPriceTextStyle2(goods, 22)

        holder.priceView.text = spannableString

        ViewUtils.setOldPrice(goods, holder.oldPriceView)
        val ii = intArrayOf(0)
        // ii counts labels already placed: 1 when the coupon chip is visible, else 0, and is
        // handed to setLabel together with 3.
        if (!TextUtils.isEmpty(goods.pmsCouponDesc)) {
            holder.couponView.visibility = View.VISIBLE
            // Every space is removed, so "5 off" becomes "5off".
            holder.couponView.text = goods.pmsCouponDesc.replace(" ".toRegex(), "")
            ii[0]++
        } else {
            holder.couponView.visibility = View.GONE
        }
        ViewUtils.setLabel(goods.tagList, holder.tagContainer, ii, 3,
                ScreenUtils.dpToPx(15f), true, null)
        //分享按钮赚的钱
        holder.shareTextView.text = ViewUtils.getMixFlowShareText(goods)

        // Listeners are replaced on each bind so a recycled holder reports the goods now bound;
        // the callback fields are read at click time, so setting them after binding still takes
        // effect.
        holder.actionView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                buttonClickListener?.invoke(goods)
            }
        })
        holder.itemView.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                itemClickListener?.invoke(goods)
            }
        })
        // Runs last, changing the price and background constraints and the actDescView visibility
        // for this item.
        bindAllowanceStyle(goods, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferGoodViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the XML layout params are applied.
        val view = LayoutInflater.from(context).inflate(R.layout.item_transfer_good, parent, false)
        return TransferGoodViewHolder(view)
    }

    override fun getItemCount(): Int = goodsList.size

    /**
     * Replaces all rows. The passed list is copied, so later changes to it are not seen until
     * setData is called again, and notifyDataSetChanged rebinds every visible row. An empty list
     * clears the adapter.
     */
    fun setData(goodsList: List<GoodsListQueryEntity.GoodsListItemVo>) {
        this.goodsList.clear()
        this.goodsList.addAll(goodsList)
        notifyDataSetChanged()
    }
}
