/*
 * Holds the share data for one product as parsed from a server response. It adds goods, price,
 * coupon, media and poster fields to what ShareInfoNewBase already carries. Nested Serializable
 * types describe media items, display entries, promo copy and coupon text for each channel, and
 * the entity also refers to SmartRecommend and GoodsDetailModel.PriceReductionTag. The three
 * methods derive values from fields that are already set: getVipPrice picks the price string to
 * show, getGovCp maps the subsidy fields to a fixed code, and getPosterType reads the first
 * inherited poster entry. None of them changes state, so after parsing they can be called in any
 * order.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;

import java.io.Serializable;
import java.util.List;

/**
 * 新版分享信息
 */

public class ShareInfoNewEntity extends ShareInfoNewBase {
    public String spuId;
    public String sourceType;
    public String vipPrice;
    public String svipPrice;
    public String marketPrice;
    public String brandStoreSn;
    public String cat1stId;
    public String cat2ndId;
    public String cat3rdId;
    public String goodsId;
    public String name;
    public String sr;
    public List<GoodsLabel> tagList;
    public String priceTag;
    public String smallImage;
    public String selectImage;
    public String shareIcon;
    public String slogan;
    public String couponInfoDesc;
    public String couponType;
    public String hotCount;
    public String discount;
    public String couponFav;
    public String posterCouponFav;
    public String detailUrl;
    public String sn;
    public String tid;
    public String command;
    public String wxXiaochengxuCouponInfoDesc;
    public String wxXiaochengxuVipPriceNew;
    public String showBuyBtn;
    public String afterCoupon;
    // couponInfoDesc 优惠信息分两部分显示
    public String couponInfoDescPartOne;
    public String couponInfoDescPartTwo;
    public List<MediaInfo> mediaInfoList;
    public List<MediaDisplayInfo> mediaDisplayInfoList;
    /**
     * Declared as Object rather than LightArtData, so a Gson parse fills it with generic map or
     * list values, not a LightArtData instance.
     */
    public Object lightartData;

    public SmartPromoDocVo smartPromoDocVo;  //分享到微信自定义内容
    public SmartRecommend smartRecommend;

    public BubbleInfo bubbleInfo;  //朋友圈分享交互
    public ShareDesc shareDesc;  //朋友圈分享交互
    public String giftCouponDesc;
    public String supportGiftCouponDesc;
    /**
     * Boxed Integer, so an absent value stays null and must be checked before unboxing, unlike the
     * int fields below, which default to 0.
     */
    public Integer svipPriceSwitch;
    public int supportGiftCoupon;
    public int giftCouponSource;
    public String vipPriceNew;
    // couponPriceSuff=“” 代表删除线价格；couponPriceSuff=“券后”代表券后价格；couponPriceSuff=“领券”代表领券后价格
    public String couponPriceSuff;//优惠价前缀
    public String wxXiaochengxucouponPriceSuff;//同上-小程序码

    public String priceDownIconUrl;//价保文案

    public String posterCouponUseTimeText;//海报上显示的优惠券有效期
    
    public String govSubsidyTagDesc;//政府补贴标签文案
    public GoodsDetailModel.PriceReductionTag priceReductionTag;  //降价角标
    
    // 分享海报浮层弹窗文案（微信小程序海报分享专用）
    public String wxXiaochengxuCouponInfoDescExt;
    public String picCouponInfoDescExt;
    
    /**
     * Gson accepts any of the three JSON keys for this one field and writes it back as
     * svipPriceShareDesc. If a response carries more than one of them, the value parsed last wins.
     */
    @SerializedName(alternate = {"svipPriceDesc", "svip_price_share_desc"}, value = "svipPriceShareDesc")
    public String svipPriceShareDesc;
    
    public List<String> imageList;

    public String stateSubsidyShareImage;

    public String stateSubsidyTagDesc;

    public String onlyCommand;
    
    public String picCouponInfoDesc;//海报上展示的优惠文案
    
    public String decisionFactor;//判定的商品标签(标签ID|标签type|标签文案)
    
    public String commandCopy;//复制口令文案
    
    public static class LightArtData implements Serializable{
        public String vipPrice;
        public String wxXiaochengxuVipPriceNew;
        public String svipPrice;
        public String marketPrice;
        public String slogan;
        public String shareIcon;
        public String img;
        public String wxXiaochengxucouponPriceSuff;
        public ShareDesc shareDesc;
        public String isVideo;
        public String giftCouponDesc;//赠券商品文案
        public int supportGiftCoupon;//是否支持赠送优惠券
        public String supportGiftCouponDesc;// 赠送优惠券文案
        public List<GoodsLabel> tagList;
        public GoodsDetailModel.PriceReductionTag priceReductionTag;  //降价角标
        public String govSubsidyTagDesc;//政府补贴标签文案
        public String stateSubsidyTagDesc;
        public String decisionFactor;//判定的商品标签(标签ID|标签type|标签文案)
        public String isPredict;
        public String hotCount;//商品销量
    }

    public static class MediaType implements Serializable {
        public static String VIDEO = "video";//图文 小视频
        public static String IMAGE = "image";//图文 图片
        public static String POSTER = "poster";//图文 海报
    }

    public static class MediaInfo implements Serializable {
        public long id;
        public String title;
        public String shareText;
        public String image;
        public String authorName;
        public String authorAvatar;
        public String posterBackgroundImage;
        public String contentShareImageUrl;
        public String wxXiaochengxuLandingPageUrl;
        public ProductMediaDataModel.ArticleInfo articleInfo;//图文 内容数据
        public ProductMediaDataModel.VideoInfo videoInfo;//短视频 内容数据
        public long createAt;

        public AdpShareContentModel.AdpShareContentVO materialShareContentInfo;
        public String mediaType;
        
        /**
         * The underscore fields start unselected. _selectPos starts at -1, which no zero-based
         * index can equal, and _selectUrl starts as an empty string rather than null.
         */
        public boolean _isSelected = false;
        public int _selectPos = -1;
        public String _selectUrl = "";
    }

    public static class BubbleInfo implements Serializable{
        public int visible;
        public int durationSeconds;
    }

    public static class MediaDisplayInfo implements Serializable {
        public String image;// 图片
        public String videoUrl;//视频url
        public String materialType;
        public String wxkMediaType;
        public String vccpMediaType;
        public Bitmap posterBitmap;//保留海报，二次生成使用
        public String posterPreviewFilePath;// 本地保存的预览图地址
        public boolean isSelect;
    }

    public static class SmartPromoDocVo implements Serializable {
        public  List<PromoItem> promoList;
        public String tip;//赚钱TIP
    }

    public static class PromoItem implements Serializable {
        public String content;
        public String contentId;
        public String wxXiaochengxuLandingPageUrl;
    }

    public static class ShareDesc implements Serializable {
        public String couponDescForPoster;//"（寄存商品 到手价14元）";  //海报-券后价
        public String couponDescForMini;//"（寄存商品 到手价14元）";   //口令-券后价
        public String couponDescForPosterOnPic;//"（寄存商品 到手价14元）";  // [海报-推荐内容]字段
        public String hiddenCouponDescForMini;// "（寄存商品 到手价14元）";   //口令-隐藏券价格
        public String hiddenCouponDescForPoster;//"（寄存商品 到手价14元）";  //海报-隐藏券价格
        public String predictPrice;//预测价格
        public String shareTips;

        public String goodsActDescForMini;//口令-商品活动文案
        public String goodsActDescForPoster; //海报-商品活动文案
        public int goodsActStatus; //商品活动状态
        public int goodsActType; //商品活动类型
    }
    
    /**
     * 获取商品当前展示价格，vipPriceNew 为空时取 vipPrice
     */
    public String getVipPrice(){
        // TextUtils.isEmpty is true for null or a zero-length string, so vipPriceNew wins whenever
        // it holds any character, even a space. With vipPriceNew "" and vipPrice "99", the result
        // is "99". It is null only when vipPriceNew is empty and vipPrice is null.
        return TextUtils.isEmpty(vipPriceNew)? vipPrice : vipPriceNew;
    }

    /**
     * 政府消费券商品code
     */
    public String getGovCp(){
        // govSubsidyTagDesc is checked first, so when both fields are set the result is
        // "governmentconsumptionvouchers". stateSubsidyShareImage counts only when the tag text is
        // null or empty.
        if (!TextUtils.isEmpty(govSubsidyTagDesc)){
            return "governmentconsumptionvouchers";
        }else if (!TextUtils.isEmpty(stateSubsidyShareImage)){
            return "governmentsubsidies";
        }
        // When neither field is set, the method returns an empty string, never null, so callers
        // can compare or append without a null check.
        return "";
    }

    /**
     * 获取海报类型
     */
    public String getPosterType(){
        // 赠券海报
        if(posterInfos != null && !posterInfos.isEmpty() && TextUtils.equals(ShareInfoNewBase.PosterInfoVo.PosterStyleGoods.STYLE7.toString(), posterInfos.get(0).type)) {
            // Only posterInfos.get(0) decides the result. A null or empty list, or a first entry
            // whose type differs from STYLE7's toString text, gives "poster" even if a later entry
            // is STYLE7. The match is an exact string comparison.
            return "voucher_poster";
        } else {
            return "poster";
        }
    }
}
