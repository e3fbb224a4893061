/*
 * Maps a brand and its products onto two SQLite tables through afinal's annotations: BrandEntity
 * rows go in tb_brand, and rows of the nested Product class go in tb_product. Each product points
 * back to its brand through the parentId column, and the brand's children loader reads that same
 * column from the other side, so the two annotations must name the same column. forSale is a plain
 * list kept apart from the lazy loader, with its own getter and setter. Every new brand takes its
 * timestamp from TimeUtils.now() when it is constructed.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.synerel.sdk.api.TimeUtils;
import com.jalsalia.vswxk.store.model.entity.BaseSectionEntity;

import java.util.List;

import net.tsz.afinal.db.sqlite.annotation.Id;
import net.tsz.afinal.db.sqlite.annotation.ManyToOne;
import net.tsz.afinal.db.sqlite.annotation.OneToMany;
import net.tsz.afinal.db.sqlite.annotation.Table;

import net.tsz.afinal.db.sqlite.OneToManyLazyLoader;

@Table(name = "tb_brand")
public class BrandEntity extends BaseSectionEntity {
    public String id;
    public String name;
    public String logo;
    public String name_eng;
    public String name_pinyin;

    /**
     * Held as a separate value; nothing here keeps it in step with the children loader or with
     * forSale.
     */
    public int productCount;

    /**
     * The loader collects the tb_product rows whose parentId matches this brand, and it fetches
     * them on demand through the loader rather than with the brand itself.
     */
    @OneToMany(manyColumn = "parentId")
    private OneToManyLazyLoader<BrandEntity, Product> children;
    /**
     * Set once at construction, so a brand built in memory already carries a time before
     * setTimestamp or a database read replaces it.
     */
    public long timestamp = TimeUtils.now();

    /**
     * Not annotated, unlike children, and this class never fills it from the loader.
     */
    public List<Product> forSale;

    public OneToManyLazyLoader<BrandEntity, Product> getChildren() {
        return children;
    }

    public List<Product> getForSale() {
        return forSale;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return this.name;
    }

    public String getName_eng() {
        return name_eng;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public int getProductCount() {
        return this.productCount;
    }

    public long getTimestamp() {
        return this.timestamp;
    }


    public void setChildren(OneToManyLazyLoader<BrandEntity, Product> children) {
        this.children = children;
    }

    public void setForSale(List<Product> forSale) {
        this.forSale = forSale;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_eng(String name_eng) {
        this.name_eng = name_eng;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Table(name = "tb_product")
    public static class Product {
        /**
         * The table key is productId, stored as product_id; the separate id field below has no
         * link to the key.
         */
        @Id(column = "product_id")
        public int productId;
        public String name;
        public int id;
        public String destUrl;
        /**
         * Must name the same column as manyColumn on BrandEntity.children, or the two sides of the
         * relation would read different columns.
         */
        @ManyToOne(column = "parentId")
        private BrandEntity parent;

        public String getDestUrl() {
            return destUrl;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public BrandEntity getParent() {
            return parent;
        }

        public int getProductId() {
            return productId;
        }


        public void setDestUrl(String destUrl) {
            this.destUrl = destUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent(BrandEntity parent) {
            this.parent = parent;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

    }
}
