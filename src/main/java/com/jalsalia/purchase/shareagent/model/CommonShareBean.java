/*
 * Carries the settings of one share request: its type code, panel and style, download and
 * multi-image paths, the AdpCommonShareModel template, copy text, and permission and download
 * flags. Because it is Serializable, it can be serialized only when everything its fields hold is
 * serializable too.
 */
package com.jalsalia.purchase.shareagent.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonShareBean implements Serializable{

    //分享类型
    public int shareType = 1;

    public ArrayList<String> downloadImgPathList;//下载文件路径列表
    public List<String> multiImgPathList;//分享多图

    /**
     * 选品联盟分享模板数据
     */
    public AdpCommonShareModel adpCommonShareModel;

    public String shareSource;//分享来源

    public int sharePanel;//分享面板样式，分为horizontal:横，vertical:传直， float:悬浮层

    public int shareStyle = 0;//分享面板样式

    public String originid ;
    public String extendEventObject;
    public String transfterLink = "";

    /**
     * 若需要下载图片，分享图片是否需要点击原图按钮 true 禁止原图下载；false 运行原图下载
     */
    public boolean isEnableDownload;

    public String copyText;

    /**
     * 列表补贴任务分享使用
     */
    public BriefGoodsShareInfoVo wxkGoodsShareInfo;
    /**
     * Starts as true, and no constructor changes it.
     */
    public boolean needCheckPermission = true;

    public CommonShareBean() {

    }

    public CommonShareBean(int shareStyle, String shareTitle, String shareText) {
        this.shareStyle = shareStyle;
    }

    /**
     * Fills type, style, originid, extendEventObject and transfterLink; every other field keeps
     * its initial value, such as needCheckPermission true and isEnableDownload false.
     */
    public CommonShareBean(int shareType, int shareStyle, String originid, String extendEventObject, String transfterLink) {
        this.shareType = shareType;
        this.shareStyle = shareStyle;
        this.originid = originid;
        this.extendEventObject = extendEventObject;
        this.transfterLink = transfterLink;
    }

    public String getExtendEventObject() {
        return extendEventObject;
    }

    public String getOriginid() {
        return originid;
    }

    public int getShareStyle() {
        return shareStyle;
    }

    public int getShareType() {
        return shareType;
    }


    public String getTransfterLink() {
        return transfterLink;
    }

    public void setExtendEventObject(String extendEventObject) {
        this.extendEventObject = extendEventObject;
    }

    public void setOriginid(String originid) {
        this.originid = originid;
    }

    public void setShareStyle(int shareStyle) {
        this.shareStyle = shareStyle;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }


    public void setTransfterLink(String transfterLink) {
        this.transfterLink = transfterLink;
    }


}
