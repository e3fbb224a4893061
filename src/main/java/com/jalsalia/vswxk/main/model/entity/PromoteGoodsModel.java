/*
 * A goods list item extended with promotion effect count and text, entry text and promotion time.
 */
package com.jalsalia.vswxk.main.model.entity;

public class PromoteGoodsModel extends GoodsListQueryEntity.GoodsListItemVo {

    public int effectCount;//推广效果
    public String effectDesc;//推广效果文字描述
    public String entranceInfo;//入口文案
    public String promoteTime;//推广时间
}
