/*
 * One banner with image, link, order, colour, scheme code and a spread entity; type starts at 1
 * unless it is overwritten.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;

public class BannerEntity extends BaseEntity {
    public String name;
    public String imageUrl;
    public String linkUrl;
    public String orderNum;
    public int type = 1;          //类型, 1代表自动滑动，0代表手动滑动
    public CommonSpreadEntity spreadEntity;
    public String bgColor;//背景色
    public String schemeCode;
}
