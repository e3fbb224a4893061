package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;

public class DordaNorTabEntity implements Serializable {

    //首页样式（0 为普通样式，1为频道页样式）
    public String pageType;

    //	频道 logo url（只限于首页顶部Tab使用）
    public String topImg;

    // title	标题
    public String title;

    // destUrl	点击时跳转url
    public String destUrl;

    // tabPic	频道图标url
    public String tabPic;

    // tab背景图片（只限于首页顶部Tab使用）
    public String bgImg;

    // bgColor	tab背景色（只限于首页顶部Tab使用）
    public String bgColor;

    // topBgColor	tab顶部背景色（只限于首页顶部Tab使用）
    public String topBgColor;

    // adCode	广告位code（曝光点击埋点使用）
    public String adCode;

    // dordaNorTabImg	tab icon url
    public String dordaNorTabImg;

    // 大日子 点击时跳转url
    public String dordaNorDestUrl;

    //dordaNorDestUrlType	大日子 点击跳转类型
    public String dordaNorDestUrlType;

    //dordaNorTopImg	大日子 tab logo
    public String dordaNorTopImg;

    // calendarId	日历大日子id
    public String calendarId;


    /**
     * These start at Integer.MAX_VALUE, the same start value as in DordaNorResult.Style.
     */
    public int __bgColor = Integer.MAX_VALUE;
    public int __topBgColor = Integer.MAX_VALUE;
    public int _newTopBgColor = Integer.MAX_VALUE;

    /**
     * Copies the display fields from result. tabPic, calendarId and the int color fields are not
     * copied and keep their current values.
     */
    public void copy(DordaNorTabEntity result) {
        this.title = result.title;
        this.pageType = result.pageType;
        this.destUrl = result.destUrl;
        this.topImg = result.topImg;
        this.bgImg = result.bgImg;
        this.bgColor = result.bgColor;
        this.topBgColor = result.topBgColor;
        this.adCode = result.adCode;
        this.dordaNorTabImg = result.dordaNorTabImg;
        this.dordaNorDestUrl = result.dordaNorDestUrl;
        this.dordaNorDestUrlType = result.dordaNorDestUrlType;
        this.dordaNorTopImg = result.dordaNorTopImg;
    }

    /**
     * Sets most strings to empty. pageType, destUrl, tabPic, calendarId and the int colors are
     * left unchanged.
     */
    public void reset() {
        this.title = "";
        this.topImg = "";
        this.bgImg = "";
        this.bgColor = "";
        this.topBgColor = "";
        this.adCode = "";
        this.dordaNorTabImg = "";
        this.dordaNorDestUrl = "";
        this.dordaNorDestUrlType = "";
        this.dordaNorTopImg = "";
    }
}
