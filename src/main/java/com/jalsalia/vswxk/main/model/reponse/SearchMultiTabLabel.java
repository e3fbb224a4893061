/*
 * Serializable label carrying a name, two image URL strings and a cateHeadLabelId string.
 */
package com.jalsalia.vswxk.main.model.reponse;

import java.io.Serializable;

public class SearchMultiTabLabel implements Serializable {
    public String name;
    public String imgUrl;       // 头部标签，页面等比缩放
    public String goodsImage; // 二级标签，图片显示商品图
    public String cateHeadLabelId;
}
