/*
 * Goods entry from link transfer; it extends the common page goods entity and adds a tool panel.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.main.model.requestandresponse.CommonPageGoodsListModel;

import java.io.Serializable;

public class LinkTransferGoodsInfo extends CommonPageGoodsListModel.Entity {

    /**
     * Null when the response carries no panel, so check before use.
     */
    public TransToolPanel transToolPanel;

    public static class TransToolPanel implements Serializable {
        /**
         * The panel bundles the goods, a coupon and the share text.
         */
        public GoodsListQueryEntity.GoodsListItemVo goodsInfo;
        public ListWxkCouponRspModel.ListItemWxkCouponModel coupon;
        public String recommendReason;
        public String adCode;
        public String content;
    }
}
