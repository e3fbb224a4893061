/*
 * Display tag for goods: ids, text, link target, weight, fill and font styling, an optional
 * picture with int width and height, and the int fields _index and _labelHeight.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class GoodsLabel implements Serializable {

    public String groupId;


    public String tagId;

    public String tagNameWxk;

    public String destUrl;

    public int destUrlType;

    public String adCode;

    public int showStyle;

    public String tagGoodsType;

    public String goodsListId;

    //加粗 solid实心 hyaline空心
    public int bold;
    public int solid;
    public String hyaline;

    //字号
    public String fontSize;

    //颜色
    public String fontColor;


    /**
     * tagPicWidth and tagPicHeight are ints, reading 0 when absent.
     */
    public String tagPic;
    public int tagPicWidth;
    public int tagPicHeight;

    /**
     * Held as a string rather than a boolean.
     */
    public String canClick;
    //表示标签slide时的位置
    public int _index;

    /**
     * 用于标记标签是否绘制出来
     * */
    public int _labelHeight;
}
