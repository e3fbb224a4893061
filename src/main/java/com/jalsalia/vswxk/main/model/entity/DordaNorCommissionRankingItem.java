/*
 * A ranking module holding a commission board and a sales board, each a titled list of goods with
 * an ad code and a target list id. The two getters reach through rankingGoodsItem and return null
 * when it is null, which spares callers a two-step null check.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 佣金&销量排行
 */
public class DordaNorCommissionRankingItem extends AbsDordaNorItem {
    public RankingGoodsItem rankingGoodsItem;

    public CommissionRankingItem getCommissionRankingListItem() {
        return rankingGoodsItem == null ? null : rankingGoodsItem.commissionRankingListItem;
    }

    public CommissionRankingItem getSalesRankingListGoodsItem() {
        return rankingGoodsItem == null ? null : rankingGoodsItem.salesRankingListGoodsItem;
    }

    /**
     * style starts at 4 unless it is overwritten.
     */
    public static class RankingGoodsItem implements Serializable {
        /**
         * 主题色
         * 由于主题色目前写死，暂使用默认值4：mainColor = "#5EA0FE"
         * 0:直接使用标准或银牌色
         * 1-3：使用标准或金牌色
         * 4：默认
         * 9：榜单配置的主题色
         */

        public int style = 4;

        //副标题
        public String itemDesc;

        //佣金排行榜
        public CommissionRankingItem commissionRankingListItem;
        //销量排行榜
        public CommissionRankingItem salesRankingListGoodsItem;
    }


    /**
     * Shared by both boards; _tabPos and _holderPos are positions set on the client rather than
     * read from the data.
     */
    public static class CommissionRankingItem implements Serializable {
        public String title;

        public String adCode;

        public String goodsListId;//跳转专场id

        public List<GoodsItem> goodsItem;

        public int _tabPos; //运营配置的排行的位置,方便给滑动的底部条设置位置
        public int _holderPos; //列表二级列表中的holder当前的位置
    }

    /**
     * Extends the goods list item with display strings for the sold-out, offline and presale
     * states.
     */
    public static class GoodsItem extends GoodsListQueryEntity.GoodsListItemVo{

        //商品显示主题色
        //mainColor = "#5EA0FE"
        //可能为空
        public String giftImage1; //佣金排行用，为空就默认排行榜住题色（没个用了）

        //售罄字样 空就用 售罄描述
        public String saleOut; //售罄图 业务已过久，目前判断这个字段空就用（saleOut||offline||outSellDate），不空就不用描述字段

        //下架商品描述
        public String offline;

        //预售字样
        public String outSellDate;
    }
}
