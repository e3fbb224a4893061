/*
 * Renders up to three ranked goods as rows inside a blockbuster card and sends row clicks to
 * RankGoodsRouter. The host calls createView, then initView on that view to find the row
 * container. It should call setMixStreamHolder before bindData, because each row's click data is
 * read from the holder during binding. Every bindData call clears the container and inflates new
 * rows, so a reused view keeps no goods from an earlier bind.
 */
package app.share.rank

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.gson.GsonHolder
import app.image.FrescoHelper
import app.res2.R
import blockbuster.BlockbusterInfoProvider
import com.jalsalia.vswxk.base.utils.DensityUtils
import com.jalsalia.vswxk.base.utils.ScreenUtils
import com.jalsalia.vswxk.commons.image.compat.VipImageView
import com.jalsalia.vswxk.item.view.BlockbusterItemView
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTimeBlockbusterItem
import com.jalsalia.vswxk.main.ui.util.ViewUtils

/**
 * 排行榜商品列表 Binder
 * 最多展示 3 行排行榜商品
 */
class RankGoodsBinder(
    private val context: Context,
    private val parent: ViewGroup
) : BlockbusterItemView {

    /**
     * Set by setMixStreamHolder. If it is still null when rows are bound, clicks pass a null ad
     * code and entrance info, and the router then uses the good's own ad code.
     */
    private var holder: BlockbusterInfoProvider? = null
    /**
     * Stays null until initView runs. Every use is null-safe, so binding before initView adds no
     * rows but still wires the footer.
     */
    private var listContainer: LinearLayout? = null

    /** 图片尺寸（屏幕宽度的 13.6%） */
    private val imageSize: Int = (ScreenUtils.getScreenWidth() * 0.136f).toInt()

    override fun initView(rootView: View) {
        listContainer = rootView.findViewById(R.id.ll_rank_goods_container)
    }

    override fun createView(): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.layout_rank_goods_module, parent, false)
    }

    override fun bindData(
        data: MixStreamRealTimeBlockbusterItem,
        position: Int,
        rootView: View,
        jumpClick: View.OnClickListener
    ) {
        // 清理旧的商品行
        listContainer?.removeAllViews()

        val footer = rootView.findViewById<View>(R.id.rank_list_footer)
        val goodsList = getTopRankItems(data)

        for (i in goodsList.indices) {
            val itemView = createItemView()
            bindItem(itemView, goodsList[i], i, data)

            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            lp.leftMargin = DensityUtils.dp2px(4)
            lp.rightMargin = DensityUtils.dp2px(4)
            // The last row gets a 6 dp bottom margin and the others get 4 dp. With three goods,
            // rows 0 and 1 get 4 dp and row 2 gets 6 dp.
            lp.bottomMargin = DensityUtils.dp2px(if (i == goodsList.size - 1) 6 else 4)
            listContainer?.addView(itemView, lp)
        }

        // The footer uses the caller's jumpClick, while each row routes through RankGoodsRouter.
        footer.setOnClickListener(jumpClick)
    }

    override fun setMixStreamHolder(holder: BlockbusterInfoProvider) {
        this.holder = holder
    }

    // ========== 私有方法 ==========

    /** 创建单行商品 item view */
    private fun createItemView(): View {
        // Inflated with parent only to resolve layout params, without attaching. bindData then
        // adds the row to the container with its own margin params.
        return LayoutInflater.from(context)
            .inflate(R.layout.item_rank_goods, parent, false)
    }

    /** 获取排行榜 top 3 商品列表 */
    private fun getTopRankItems(data: MixStreamRealTimeBlockbusterItem): List<GoodsListQueryEntity.GoodsListItemVo> {
        val allItems = data.rankGoodsListItems?.list ?: emptyList()
        // Takes at most three goods. A list of 5 gives its first 3, a list of 2 is returned whole,
        // and a missing list gives an empty one. subList returns a view backed by the original
        // list.
        return if (allItems.size >= 3) allItems.subList(0, 3) else allItems
    }

    /** 绑定单行 view */
    private fun bindItem(
        itemView: View,
        good: GoodsListQueryEntity.GoodsListItemVo,
        position: Int,
        data: MixStreamRealTimeBlockbusterItem
    ) {
        val image = itemView.findViewById<VipImageView>(R.id.iv_rank_goods_image)
        val rankTag = itemView.findViewById<TextView>(R.id.tv_rank_index)
        val soldNumTag = itemView.findViewById<TextView>(R.id.tv_sold_num)
        val name = itemView.findViewById<TextView>(R.id.tv_goods_name)
        val shareText = itemView.findViewById<TextView>(R.id.tv_share_text)

        applyImageSize(image)

        // Decodes the image at the same square size set on the view. On a 1080 px wide screen that
        // is 146 px (1080 × 0.136 = 146.88, truncated).
        FrescoHelper.urlRequest(good.smallImage)
            .getResizeConfig()
            .setSizeWithScale(imageSize, imageSize, false)
            .imageRequestBuilder
            .into(image)

        // Uses verticalName, or name when verticalName is null or empty.
        name.text = if (!TextUtils.isEmpty(good.verticalName)) good.verticalName else good.name
        bindRankBadge(rankTag, position)
        bindSoldNum(soldNumTag, good.targetSoldNumTip)
        bindShareText(shareText, good)

        // 获取点击所需数据
        val adCode = holder?.getAdCodeNullable()
        // This value, the ad code above and the lines below are captured now, during binding. The
        // click closure keeps these values even if the holder changes later.
        val firstRuleId = data.__ruleId
        // Serialized to a JSON string here, and the router parses it back into a JSON element.
        // Missing data becomes an empty string, which the router skips.
        val extData = if (data.extData != null) GsonHolder.gson.toJson(data.extData) else ""
        val entranceInfo = holder?.getEntranceInfoNullable()
        // Defaults to an empty string, so clicks from this binder always pass a non-null subtitle,
        // and the route always gets a subTitle parameter.
        val subTitle = data.rankGoodsListItems?._subTitle?.destDesc ?: ""

        itemView.setOnClickListener {
            RankGoodsRouter.trackAndRoute(good, context, adCode, firstRuleId, extData, entranceInfo, subTitle)
        }
    }

    /** 设置图片尺寸 */
    private fun applyImageSize(image: VipImageView) {
        image.layoutParams.width = imageSize
        image.layoutParams.height = imageSize
    }

    /** 绑定排行徽标 */
    private fun bindRankBadge(view: TextView, position: Int) {
        // Shows a 1-based rank, so position 0 displays "1".
        view.text = (position + 1).toString()
        // Positions 0, 1 and 2 get gold, silver and bronze backgrounds. Any other position gets
        // gray.
        when (position) {
            0 -> view.setBackgroundResource(R.drawable.bg_rank_badge_gold_v2)
            1 -> view.setBackgroundResource(R.drawable.bg_rank_badge_silver_v2)
            2 -> view.setBackgroundResource(R.drawable.bg_rank_badge_bronze_v2)
            else -> view.setBackgroundResource(R.drawable.bg_rank_badge_gray_v2)
        }
    }

    /** 绑定已售数量标签 */
    private fun bindSoldNum(view: TextView, soldTip: GoodsListQueryEntity.TargetSoldNumTip?) {
        // With no tip, the label is cleared and hidden so it takes no space in the row.
        if (soldTip == null) {
            view.text = ""
            view.visibility = View.GONE
            return
        }
        // Joins the description, the count and the suffix with no separator between them.
        view.text = soldTip.soldNumDesc + soldTip.soldNum + soldTip.soldNumSuffix
        view.visibility = View.VISIBLE
    }

    /** 绑定分享文案 */
    private fun bindShareText(view: TextView, good: GoodsListQueryEntity.GoodsListItemVo) {
        view.text = ViewUtils.getMixFlowGoodsGroupShareText(good)
    }
}
