/*
 * Product data for scheduled or own goods, extending BaseSpreadEntity with name, prices, image,
 * discount, status, commission and ids. Nested constant classes give show and sell codes,
 * ProductSortType names the sort keys, and ProductComparator carries a sort type.
 */
package com.jalsalia.vswxk.store.model.entity;

import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.util.Comparator;

/**
 * 档期商品或者自有商品等的实体类
 */
public class ProductEntity extends BaseSpreadEntity {

    /**
     * 商品名称
     */
    public String goodName;
    /**
     * 唯品价
     */

    public double jalsaliaPrice;
    /**
     * 图片
     */
    public String imageUrl;
    /**
     * 市场价
     */
    public double marketPrice;
    /**
     * 折扣
     */
    public String agio;

    /**
     * 商品状态
     */
    public int goodStatus;
    /**
     * 佣金比率
     */
    public String commissionRatio;

    /**
     * 佣金金额
     */
    public double commissionAmount;

    /**
     * AddStoreGoodsParam copies brandId and goodId together with the name, image, prices and agio.
     */
    public int brandId;

    public int goodId;

    public String cpsUrl;

    /**
     * Int show codes, separate from the ProductShowType enum in the model package.
     */
    public class ProductShowType{
        public static final int SHOWTYPE_DEFAULT =0;//默认
        public static final int SHOWTYPE_IN_STOREHOUSE =1; // 仓库中显示
        public static final int SHOWTYPE_IN_SHELVES =2;// 货架上显示
    }

    public class ProductSellType{
        public static final int SELLTYPE_OK = 0; //可售
        public static final int SHOWTYPE_OVERDUE = 1;// 档期过期
        public static final int SHOWTYPE_OUT_ZONE = 2;// 出省
    }

    public enum ProductSortType{
        AMOUNT, // 佣金比率
        PRICE,  //价格
        DISCOUNT,    // 折扣
        SHELVESTIME //上新
    }

    /**
     * Non-static inner class, so it can only be created from a ProductEntity instance, e.g.
     * entity.new ProductComparator(ProductSortType.PRICE).
     */
    public class ProductComparator implements Comparator<ProductEntity> {
        private ProductSortType sortType;

        public ProductComparator(ProductSortType sortType) {
            this.sortType = sortType;
        }

        @Override
        public int compare(ProductEntity entiy1, ProductEntity entity2) {
            return 0;
        }

    }
}
