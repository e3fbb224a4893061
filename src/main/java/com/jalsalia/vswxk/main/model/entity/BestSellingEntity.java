/*
 * A best-selling listing made of products and categories. Both lists, and each product's rule
 * list, start empty rather than null, so iterating them needs no null check unless a parser
 * replaces them with null.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class BestSellingEntity extends BaseEntity {
    public List<Product> productList = new ArrayList<>();
    public List<Category> categoryList = new ArrayList<>();

    public static class Product {
        public String productId;
        public String productName;
        public String description;
        public String price;
        public String marketPrice;
        public String rebate;
        public String productImg;
        public String productUrl;
        public String cpsUrl;
        public String schemeCode;
        public String shareTitle;
        public String shareImgUrl;
        public String wxXiaochengxuUrl;
        public int ruleType; //赚(规则类型 1:券 2:红包)
        /**
         * Starts empty, so a product with no rules loops zero times.
         */
        public List<CommissionRule> ruleList = new ArrayList<>();
    }

    public static class Category {
        public int catId;
        public String catName;
        public int rankIndex;
    }
}
