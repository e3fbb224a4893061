/*
 * Timeline share payload: a goods id, default share text and an ArrayList of image URLs.
 */
package com.jalsalia.vswxk.main.model.entity;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.ArrayList;

public class TimelinesGoodsInfo  extends BaseEntity {
    public String goodsId;
    public String defaultShareText;
    public ArrayList<String> imageUrls;
}
