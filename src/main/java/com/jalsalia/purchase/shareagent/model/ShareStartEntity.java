/*
 * Carries everything a share action needs as public fields with no behaviour: text, links, images,
 * video, product and category ids, mini program settings and rebate data. It is Serializable, and
 * the nested RebateData is Serializable too, so rebate data travels with the entity when it is
 * serialized. The static posterBitmap belongs to the class rather than to an instance, so it is
 * not serialized.
 */
package com.jalsalia.purchase.shareagent.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * @descript 分享动作需要的信息
 */
public class ShareStartEntity implements Serializable{
    /**工番id**/
    public String tid;
    public String title;
    public String imageURL;//图片
    public String shareAppKey;
    public String entryId;
    public String linkUrl;//跳转的页面链接
    /**
     * Several string fields start as "" rather than null, so readers get empty text when nothing
     * was set.
     */
    public String originid = "";
    public String copyText;  //复制后的分享文案
    public String type;//分享的类型
    public boolean isEnableWxMiniPro = false;//是否启用微信小程序
    public String path;      //页面路径

    /** 小程序分享图片**/
    public String miniProgramImgUrl;
    public String spuId;//商品id
    public String channel;// 分享到的渠道
    public String productid = "";//单品ID
    public String vipPrice = "";//商品vip分享价
    public String commission = "";//佣金比例
    public String promotion_type = "";
    public String poster_style = "";
    public String ad_code;//话题code
    public String extendEventObject;//通用分享参数
    /**标明分享类型**/
    public int shareMask;
    public int shareType;
    public String weixinSmallType;

    public boolean isVideo;//是否分享视频
    /**存储分享所需要的所有图片**/
    public List<String> multiImgPathList;
    /**复制下载所需要的所有图片**/
    public List<String> downloadImgPathList;
    /**视频的URL**/
    public String videoUrl;
    public String materialType;
    public int shareStyle = 0 ;//分享内容样式

    //三级id
    public String cat3rdId;
    //二级id
    public String cat2ndId;
    //一级id
    public String cat1stId;

    public String brandStoreSn;
    public boolean isEnableShareLink = false;

    public String shareComponentTitle; //商品或品牌名称
    public String desc;
    /**
     * Static, so every instance shares one bitmap, which is kept until it is replaced or cleared.
     */
    public static Bitmap posterBitmap;

    /**
     * Starts false, as do the other boolean flags except needCheckPermission, which starts true.
     */
    public boolean isShouldShowPosterImg = false;

    //是否需要检测存储申请权限
    public  boolean needCheckPermission =  true;
    //是否提供下载
    public boolean isEnableDownload = false;

    /**
     * Null until set, so readers must check it before reading rebate values.
     */
    public RebateData rebateData = null;

    public static class RebateData implements Serializable{
        //签名
        public String sign;
        //新人返利值
        public float commissionValueNewcust;
        //普通返利
        public float commissionValue;

        /**
         * Leaves sign null and both values at 0.
         */
        public RebateData(){

        }

        public RebateData(String sign,float commissionValueNewcust,float commissionValue){
            this.sign = sign;
            this.commissionValueNewcust = commissionValueNewcust;
            this.commissionValue = commissionValue;
        }
    }
}
