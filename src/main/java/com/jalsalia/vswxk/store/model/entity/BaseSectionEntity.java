/*
 * Entity holding pinyin text and section content. getPinyin and setPinyin read and write the
 * public pinyin_bak field, which can also be accessed directly.
 */
package com.jalsalia.vswxk.store.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

public class BaseSectionEntity extends BaseEntity {
    public String pinyin_bak;
    public String sectionContent;

    public String getPinyin() {
        return pinyin_bak;
    }

    public String getSectionContent() {
        return sectionContent;
    }

    public void setPinyin(String pinyin_bak) {
        this.pinyin_bak = pinyin_bak;
    }

    public void setSectionContent(String sectionContent) {
        this.sectionContent = sectionContent;
    }
}
