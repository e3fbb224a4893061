/*
 * Mixed-stream item for a brand goods group card, with brand data, links and a goods list.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.List;

public class MixStreamBrandGoodsGroupItem extends AbsMixStreamItem {
    public GCELaunchGoodsListItems gceLaunchGoodsListItems;// 任选三件或品牌爆款（品牌代言人）

    public static class GCELaunchGoodsListItems implements Serializable {
        public String brandLogoUrl;// 品牌specialLabel的logo
        public String brandSnLogoUrl;
        public long brandId;// 品牌specialLabel品牌ID
        public String brandStoreH5Url;// 品牌marketing 如果传12000代表品牌店 如果拼接
        /**
         * Decides which card layout applies; the same fields serve both styles.
         */
        public int cardStyle; // 样式：1=品牌爆款，2=任选三件
        public String discountDesc;
        public String firstBrandStoreName;
        public String goodsListId; // 产品
        public String mindImageUrl;
        public String routerUrl;
        public String salesName;
        public String title;
        public String verticalBrandLogoUrl;
        public String adCode;

        /**
         * A String of highlights for the card.
         */
        public String highlights; // 推广主打点，bullet类型

        /**
         * The goods in the card, using the shared goods list item type.
         */
        public List<GoodsListQueryEntity.GoodsListItemVo> list;
    }
}
