/*
 * Article list payload. Each Article carries text, timestamps as strings, cover images, commission
 * rules and share fields.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class VipHeadlinesEntity extends BaseEntity {

    /**
     * Starts as an empty ArrayList, so a fresh instance iterates as empty and only an explicit
     * null assignment makes it null. Article.ruleList starts the same way.
     */
    public List<Article> articleList = new ArrayList<>();

    public static class Article {
        public String articleId;
        public String articleUrl;
        public String digest;
        public String ctime;
        public String ptime;
        public String title;
        public String description;
        public String cover;
        public String coverbig;
        public String publishName;
        public List<CommissionRule> ruleList = new ArrayList<>();
        public int ruleType;
        public int goodsAmount;
        public String cpsUrl;
        public String schemeCode;
        public String shareImgUrl;
        public String shareTitle;
    }
}
