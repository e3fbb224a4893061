/*
 * Category row stored in the tb_spread_category table through afinal annotations. It holds the
 * category id, the parent id, display data and a cache timestamp. Equality and hash use only
 * categoryId, so entities with the same category id match in sets and maps whatever their other
 * fields are. The nested classes hold the cache lifetime and a category type constant.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.synerel.sdk.api.BrowseTaskConfig;

import net.tsz.afinal.db.sqlite.annotation.Id;
import net.tsz.afinal.db.sqlite.annotation.Table;
import net.tsz.afinal.db.sqlite.annotation.Transient;

/**
 * 推广商品的一级二级分类实体
 * 商品中心
 */
@Table(name = "tb_spread_category")
public class SpreadCategoryEntity extends BaseSpreadEntity {

    /**
     * Primary key of the table, separate from categoryId, which is the key used for equality.
     */
    @Id
    public int id;
    public int categoryId;
    public String name;
    public String image;/*一级分类显示的图片*/
    public int parentCateId;
    public String parentName;
    public String destUrl;/*二级分类的跳转链接*/
    /**
     * Set when the object is created from BrowseTaskConfig.getElapsedMillis. The original comment
     * says it should be updated when the entry changes, which is what setTimestamp does.
     */
    public long timestamp = BrowseTaskConfig.getElapsedMillis();//记录缓存时间戳，条目有修改的时候也应该修改时间戳

    /**
     * 不需要存到数据库的标志
     */
    @Transient
    /**
     * 选中标识
     */
    public boolean isSelected = false;

    /**
     * 缓存失效时间
     */
    public class CacheExpireTime {
        /**
         * 30 * 60 * 1000 = 1,800,000 milliseconds, which is 30 minutes.
         */
        public static final int CACHE_EXPIRE_TIMEMILLIS = 30 * 60 * 1000; //缓存时间（毫秒），现在定的是30分钟
    }

    /*类目分类*/
    public class CategoryType {
        public static final int CATEGORY_MAIN = 0; //主页上的类目
    }

    /**
     * Equal only to another SpreadCategoryEntity with the same categoryId; name, id and parent are
     * ignored, and null gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof SpreadCategoryEntity) {
            SpreadCategoryEntity spreadCategoryEntity = (SpreadCategoryEntity) o;
            if (this.categoryId == spreadCategoryEntity.categoryId) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returns categoryId, consistent with equals.
        return this.categoryId;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getDestUrl() {
        return this.destUrl;
    }

    public int getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }

    public int getParentCateId() {
        return this.parentCateId;
    }

    public String getParentName() {
        return this.parentName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * A parentCateId of 0 marks a top-level category.
     */
    public boolean isParentCategory() {
        return this.parentCateId == 0;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCateId(int parentCateId) {
        this.parentCateId = parentCateId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
