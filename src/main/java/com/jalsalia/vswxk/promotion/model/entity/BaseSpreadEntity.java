/*
 * Holds the share and promotion fields common to every spread entity. Subclasses add their own
 * content fields on top of it. Most fields are public and set directly, with defaults given
 * inline. The poster bitmap is the one static field, so it is shared across instances.
 */
package com.jalsalia.vswxk.promotion.model.entity;

import android.graphics.Bitmap;

import com.jalsalia.purchase.shareagent.model.BaseShareType;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.util.List;

/**
 * 推广实体类
 */
public class BaseSpreadEntity extends BaseEntity{

    public String spuId;
    public String tid;
    /**
     * 来源id
     */
    public String originid;
    /**
     * 广告位码
     */
    public String adcode;
    /**
     * 分享文案
     */
    public String shareTitle;
    /**
     * 分享描述
     */
    public String description;
    /**
     * 推广码
     */
    public String schemeCode;
    /**
     * 分享图片
     */
    public String shareImgUrl;
    public int isNewShareType;

    /**
     * This is a non-static inner class with no members of its own, so each instance needs an
     * enclosing spread entity.
     */
    public class ShareType extends BaseShareType {
    }

    /**
     * 分享类型
     */
    public int shareType = 1;

    /**
     * Null until rebate data is assigned.
     */
    public ShareStartEntity.RebateData rebateData = null;

    /**
     * 小程序地址
     */
    public String wxXiaochengxuUrl = "";

    /**
     * 是否启用了 微信小程序
     */
    public boolean isEnableWxMiniPro = false;
    /**
     * 是否是视频分享
     */
    public boolean isVideo;

    public String videoUrl;

    /**
     * 分享到微信小程序的图片,冗余字段
     */
    public String miniProgramImgUrl = "";

    public String productId = "";

    public String vipPrice = "";

    /**
     * 获取分享实体是需要
     */
    public int share;


    public int shareMask;

    public String extendEventObject;

    public String channel;

    /** 分享入口, passed on to ShareStartEntity.entryId */
    public String entryId;

    /**
     * 分享图样式
     */
    public int shareStyle = 0;

    /**
     *  是否开启下载
     */
    public boolean isEnableDownload = false;


    /**
     * Static: there is a single bitmap for all instances and subclasses, not one per entity.
     */
    public static  Bitmap posterBitmap;

    /**
     * 多图下载路径列表
     */
    public List<String> multiImgPathList;

    /**
     * 单图下载路径列表
     */
    public List<String> downloadImgPathList;

    public String materialType;
    /**
     * shareType=1时,礼包的复制文案,小程序在用
     */
    public String copyText;

    /**
     * 搜索结果是否需要结果的跳转
     */

    public boolean notFromSearch;

    /**
     * 分享类型（相对于shareType）
     */

    public int shareInfoType = 2;

    //type=video时，1分享小程序，其他分享微信朋友圈
    public String weixinSmallType;

    public String promotion_type = "";

    /**
     * 海报样式
     */
    public String poster_style = "none";

    /**
     * 推广类型 1：CPS 2: CPA
     * 使用{@link com.jalsalia.vswxk.promotion.model.entity.CmsSchemeEntity.CmsSchemeType}获取
     */
    public String type;

    /**
     * 只有cpa是否开售 或 是否有货
     */
    public boolean isShouldShowPosterImg = false;

    /**
     * Defaults to true.
     */
    public boolean needCheckPermission = true;

    /**
     * 是否已经从服务获取了自定义海报
     */
    public boolean isPosterImgLoadComplete;
    /**
     * Both load flags start false.
     */
    public boolean isMiniProImgLoadComplete = false;
}
