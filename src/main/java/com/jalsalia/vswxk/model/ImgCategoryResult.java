/*
 * Serializable holder of public string fields and three boolean flags describing an image category
 * result, with no behaviour of its own.
 */
package com.jalsalia.vswxk.model;

import java.io.Serializable;

public class ImgCategoryResult implements Serializable {
    public String categoryName;
    public String imgUrl;
    public String detectRect;
    public String categoryType;
    public String toppingMids;
    public String source;
    public boolean needSurvey;
    public boolean mShowSort;
    public boolean mShowFilter;
}
