/*
 * Describes one search property: a title, an expand flag and a list of name/value options. Two
 * helpers decide whether any option can be shown and build a group key from the title.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SearchPropItem implements Serializable {
    public static final String RAW_GROUP_PREFIX = "@raw:";

    public String title;//标题（如 品牌）
    public String expand;//是否折叠展开 1 是 0 否
    public List<SearchPropValueItem> propValueList;

    /**
     * Returns true as soon as one option is non-null and has both a non-empty name and value. A
     * null or empty list, or a list of only blank options, gives false.
     */
    public boolean hasDisplayableValues() {
        if (propValueList == null || propValueList.isEmpty()) {
            return false;
        }
        for (SearchPropValueItem item : propValueList) {
            if (item != null && !TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.value)) {
                return true;
            }
        }
        return false;
    }

    public String resolveGroupKey() {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        return RAW_GROUP_PREFIX + title;
    }
}
