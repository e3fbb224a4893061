/*
 * Model for opening a link: it has a title, a URL, a scheme and a nested share entity that holds
 * the share fields. hasSpreadEntity checks the nested entity for four required share fields. The
 * copying constructor builds a new nested entity from a source entity, and the short constructor
 * passes in a default entity instead.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import com.synerel.sdk.base.utils.AndroidUtils;

/**
 * 在打开外链和内链的model
 * 是一个完全体的Model 里面包含了shareEntity和scheme信息
 */
public class BaseWebInfoEntity extends BaseSpreadEntity {
    /**
     * 内外链的title
     */
    public String title;

    /**
     * 内外链接
     */
    public String linkUrl;

    /**
     * 内链的跳转协议
     */
    public CmsSchemeEntity scheme;

    /**
     * 分享信息
     */
    public BaseSpreadEntity shareEntity;

    public String page_title;

    /**
     * 有spread的实体
     */
    public boolean hasSpreadEntity() {
        // Returns false if shareEntity is null or if any of schemeCode, shareTitle, description or
        // shareImgUrl is empty by AndroidUtils.isEmptyValue; otherwise true.
        if (shareEntity == null
                || AndroidUtils.isEmptyValue(shareEntity.schemeCode)
                || AndroidUtils.isEmptyValue(shareEntity.shareTitle)
                || AndroidUtils.isEmptyValue(shareEntity.description)
                || AndroidUtils.isEmptyValue(shareEntity.shareImgUrl)
                ) {
            return false;
        }
        return true;
    }

    public BaseWebInfoEntity() {
    }
    /**
     * entity must be non-null, because its fields are read straight away. shareEntity is always a
     * new object, so later changes to entity do not reach it.
     */
    public BaseWebInfoEntity(String title,String linkUrl, CmsSchemeEntity scheme, BaseSpreadEntity entity) {
        // originid, share and miniProgramImgUrl are copied onto this object. The four share texts
        // go only into shareEntity.
        this.originid = entity.originid;
        this.title = title;
        this.linkUrl = linkUrl;
        this.scheme = scheme;
        shareEntity = new BaseSpreadEntity();
        shareEntity.shareImgUrl = entity.shareImgUrl;
        shareEntity.shareTitle = entity.shareTitle;
        shareEntity.schemeCode = entity.schemeCode;
        shareEntity.description = entity.description;
        shareEntity.share = entity.share;
        this.share = entity.share;
        this.miniProgramImgUrl = entity.miniProgramImgUrl;
    }

    public BaseWebInfoEntity(String title, String linkUrl, CmsSchemeEntity scheme) {
        // A new default entity supplies null share texts, share 0 and an empty miniProgramImgUrl.
        this(title, linkUrl, scheme, new BaseSpreadEntity());
    }
}
