/*
 * Models the data for sharing to several channels as a tree of Serializable nested classes: the
 * root holds per-channel AdpCommonShareChannelModel entries, a middle-page model with one material
 * plus its content-type and channel list, and a coupon list. The behaviour lives in
 * AdpCommonShareMaterialModel. It parses its friendImg JSON on demand into cached FriendImgStyle
 * entries, which canShow checks style by style. It picks per-channel titles and prices from maps,
 * falling back to caller defaults. It turns shareImage and routineImg into local paths in mImg and
 * miniProgramImg, fetching http URLs through FrescoHelper and reporting 1 or 0 to a ShareCallback.
 * Because the whole tree is Serializable, deepCopy can clone a material with a serialization round
 * trip.
 */
package com.jalsalia.purchase.shareagent.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.JsonUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import share.ShareCallback;
import com.jalsalia.vswxk.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 该类用于封装分享多个渠道的数据
 */
public class AdpCommonShareModel implements Serializable {

    public String shareId;

    public static class LightArtData implements Serializable {

        public String routineImg;
        public String brandName;
        public String brandLogo;
        public String brandImage;
        public List<GoodsResult> goodsList;
        public String shareTitle;
        public String agioDesc;
        public String shareType;

    }

    public static class GoodsResult implements Serializable {

        public String logoUrl;
        public String vipPrice;
        public String marketPrice;
        public String priceTag;
        public String name;
        public String smallImage;
        public int showLogo;
        public String customerRecommendedReason;
        public String tagName;
    }

    public static class CouponListItem implements Serializable {

        public String couponNo;
        public String fav;
        public String useBeginTime;
        public String useEndTime;
        public List<String> brandSnList;
        public List<String> categoryIdList;
        public String buy;
    }

    public static class CouponData implements Serializable {

        public String amount;
        public String name;
        public long expireTime;
        public String exclusiveLogo;
        public String useCondition;
        public String activeId;
    }

    public static class ChannelInfo implements Serializable{
        public String channel;
        public int sort;
        public String iconTitle;
        public String iconImage;
    }

    public static class CouponInfo implements Serializable {

        public Map<String, String> couponInfoDescMap; //KEY是渠道编码
        public Map<String, String> picCouponInfoDescMap; //KEY是渠道编码
    }

    public static class ShareTemplate implements Serializable {

        public String style;
        public String userShareText;
        public String brandPic;
        public String templatePic;
    }

    /**
     * Entries are parsed from the friendImg JSON array by getFriendImgStyle; canShow reads style
     * to decide which of the other fields must be non-empty.
     */
    public static class FriendImgStyle implements Serializable {

        public static final String STYLE_1 = "style1";//价格留白+生成图片
        public static final String STYLE_2 = "style2";//价格留白+运营图+生成图片
        public static final String STYLE_3 = "style3";//价格留白+生成图片+AI商品
        public static final String STYLE_NONE = "style_none";//AB测兜底style
        public static final String STYLE_7 = "style7";//券商品图
        public static final String STYLE_8 = "style8";//运营图
        public static final String STYLE_9 = "style9";//分享文案
        public static final String STYLE_10 = "style10";//省&价格模板
        public static final String STYLE_11 = "style11";//省&无价格模板
        public static final String STYLE_17 = "style17";//地址修改分享文案
        public static final String STYLE_18 = "style18";//地址修改分享样式1
        public static final String STYLE_19 = "style19";//地址修改分享样式2
        public static final String STYLE_20 = "style20";//地址修改分享样式3
        public static final String STYLE_21 = "style21";//地址修改分享样式4
        public static final String STYLE_22 = "style22";//省&价格模板+AI商品
        public static final String STYLE_23 = "style23";//红包奖励分享样式1
        public static final String STYLE_24 = "style24";//红包奖励分享样式2
        public static final String STYLE_25 = "style25";//红包奖励分享样式3
        public static final String STYLE_26 = "style26";//红包奖励分享样式4
        public static final String STYLE_27 = "style27";//关注微信添加微信群图片
        public static final String STYLE_28 = "style28";//保底样式-可A/B测smallPic/smallTitle/smallType
        /**
         * Starts as STYLE_NONE, for which canShow needs both templatePic and operationPic.
         */
        public String style = STYLE_NONE;
        public String name;
        public String discountAmount;
        public String content;
        public String subTitle;
        public String templatePic;
        public String operationPic;
        public String limit;
        public String useCondition;
        public String title;
        public String couponField; // 过期时间
        public String logoPic;// 品牌logo
        public ArrayList<GoodsResult> goodsList;// 商品列表（套装省钱）
    }


    /**
     * One entry of the root's shareChannels list, pairing a channel code with its own material and
     * its display data: title, icon and sort.
     */
    public static class AdpCommonShareChannelModel implements Serializable {

        public String channel;
        public AdpCommonShareMaterialModel shareMaterial;

        public List<Integer> contentTypes;
        public String iconTitle;
        public String iconImage;
        public int sort;
        public String wxkInfo;
        public String weixinSmallType;
    }

    /**
     * Besides plain fields it keeps derived state: friendImgStyleList is parsed from friendImg,
     * and mImg, localBitmap, miniProgramImg and picType are filled in by loadImage and
     * loadMiniProgramImage.
     */
    public static class AdpCommonShareMaterialModel implements Serializable {
        /**
         * Values that loadImage writes to picType: LOCAL when shareImage is a path, REMOTE when it
         * starts with http.
         */
        public static final int PIC_TYPE_LOCAL = 1;
        public static final int PIC_TYPE_REMOTE = 2;

        public String shareTitle;  //"上线2000+款";
        public String shareText;    //"微信文字分享";
        public String shareImage;   //"http://xxxx.png";
        public String mImg; //下载后保存的海报
        public String localBitmap;
        public String headerText; //选人和盟内我的消息使用的简单的文案
        public String shareUrl;
        public List<String> shareContent;
        public ArrayList<GoodsResult> goodsList;
        public String receiveStartTime;
        public String brandStory;
        public String useCondition;
        public String qrCode;
        public String shareCode;
        public CouponInfo couponInfo;
        public String friendImg;  //friend_img -> [{style, discountAmount,logoPic, templatePic, couponField}]
        public String abtid;
        public String brandFans;
        public String couponConditionText;
        public String couponFav; //券金额
        public String brandLogo;
        public String brandImage;
        public String brandName;
        public ArrayList<String> hotWords;
        public String agioDesc;
        public String miniProgramImg;
        public String selectedCouponText;//初始化选中优惠券提示
        public String modifyShareContentText;//修改分享内容提示
        public String routineImg;
        public String routineTitle;
        public String routineUrl;
        public String amount;
        public String couponField;
        public String routineId;
        public String routineHash;
        public String routineStyle;
        public String priceText;
        public ShareTemplate shareTemplate;
        /**
         * Maps keyed by channel code; getShareTitle reads titleMap and getSharePrice reads
         * priceMap, each falling back to a caller default.
         */
        public Map<String, String> titleMap;
        public Map<String, String> routineUrlMap;
        public Map<String, String> shareUrlMap;
        /**
         * Declared as Object, so deepCopy succeeds only if the value stored here is serializable.
         */
        public Object lightartData;
        public int picType;
        public Map<String, String> priceMap;
        public String shortLink; //短链
        public Map<String, String> routineCodeMap;
        public short wxAppletType;
        public String wxAppletBackImage;
        public String wxAppletAutoImage;
        public String command;
        public String routineCode;
        public String shortLinkTips;
        public String onlyCommand;
        public String _wxXiaochengxuQRCodeContent;
        public String _wxXiaochengxuQRCodeUrl;
        public String wxShareText;
        public String userIcon;
        public String userNickName;
        /**
         * Cache of the parsed friendImg; it is private, so reach it through getFriendImgStyle or
         * getFriendImgStyleList, which fill it on demand.
         */
        private List<FriendImgStyle> friendImgStyleList;
        /**
         * 判断此分享材料可否输出,修改条件前请加上注释
         */
        public boolean canShow(int friendImgSchedule) {
            // friendImgSchedule selects which FriendImgStyle is checked, and each case lists the
            // fields that style needs; e.g. style1 with discountAmount and templatePic set but an
            // empty shareTitle gives false.
            boolean canShow = false;
            // A missing style entry or an empty style string skips the switch and leaves canShow
            // false; the repeated getFriendImgStyle calls only read the cache once
            // friendImgStyleList is filled.
            if (getFriendImgStyle(friendImgSchedule) != null
                    && !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).style)) {
                switch (getFriendImgStyle(friendImgSchedule).style) {
                    // 套装省钱样式需要商品列表
                    case FriendImgStyle.STYLE_3:
                    case FriendImgStyle.STYLE_22:
                    case FriendImgStyle.STYLE_23:
                        canShow = !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).discountAmount) && !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).templatePic)
                                && getFriendImgStyle(friendImgSchedule).goodsList != null
                                && !getFriendImgStyle(friendImgSchedule).goodsList.isEmpty() && !TextUtils.isEmpty(this.shareTitle);
                        break;
                    case FriendImgStyle.STYLE_1:
                    case FriendImgStyle.STYLE_10:
                        canShow = !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).discountAmount) && !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).templatePic)
                                && !TextUtils.isEmpty(this.shareTitle);
                        break;
                    case FriendImgStyle.STYLE_2:
                        canShow = !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).discountAmount) && !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).templatePic)
                                && !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).operationPic) && !TextUtils.isEmpty(this.shareTitle);
                        break;
                    case FriendImgStyle.STYLE_8:
                        canShow = !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).templatePic) || !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).operationPic);
                        break;
                    case FriendImgStyle.STYLE_11:
                    case FriendImgStyle.STYLE_7:
                    case FriendImgStyle.STYLE_17:
                    case FriendImgStyle.STYLE_18:
                    case FriendImgStyle.STYLE_19:
                    case FriendImgStyle.STYLE_20:
                    case FriendImgStyle.STYLE_21:
                    case FriendImgStyle.STYLE_24:
                    case FriendImgStyle.STYLE_25:
                    case FriendImgStyle.STYLE_26:
                    case FriendImgStyle.STYLE_27:
                    case FriendImgStyle.STYLE_28:
                        canShow = !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).templatePic);
                        break;
                    case FriendImgStyle.STYLE_9:
                        canShow = !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).templatePic) && !TextUtils.isEmpty(this.shareTitle);
                        break;
                    case FriendImgStyle.STYLE_NONE:
                        canShow = !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).templatePic) && !TextUtils.isEmpty(getFriendImgStyle(friendImgSchedule).operationPic);
                        break;
                    // Any style string not listed above never passes.
                    default:
                        canShow = false;
                }
            }
            // Apart from friendImg, a shareTemplate style of style12 through style16 forces true,
            // so a material with no usable friend image style can still show.
            if (!canShow && this.shareTemplate != null && TextUtils.equals(this.shareTemplate.style, "style12")) {
                canShow = true;
            }
            if (!canShow && this.shareTemplate != null && TextUtils.equals(this.shareTemplate.style, "style13")) {
                canShow = true;
            }
            if (!canShow && this.shareTemplate != null && TextUtils.equals(this.shareTemplate.style, "style14")) {
                canShow = true;
            }
            if (!canShow && this.shareTemplate != null && TextUtils.equals(this.shareTemplate.style, "style15")) {
                canShow = true;
            }
            if (!canShow && this.shareTemplate != null && TextUtils.equals(this.shareTemplate.style, "style16")) {
                canShow = true;
            }

            return canShow;
        }

        /**
         * Nested lists, maps and models are copied rather than shared. If any value reachable from
         * the fields is not serializable, writeObject throws, the message is logged and null is
         * returned, so callers must check for null.
         */
        public AdpCommonShareMaterialModel deepCopy() {
            try {
                // write the object to a byte array output stream, then read it back to create
                // a separate instance
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(this);

                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                ObjectInputStream ois = new ObjectInputStream(bis);
                return (AdpCommonShareMaterialModel) ois.readObject();
            } catch (Exception ex) {
                VSLog.d(ex.getMessage());
                return null;
            }
        }


        /**
         * 根据索引获取朋友圈图片样式
         */
        public FriendImgStyle getFriendImgStyle(int index) {
            // Fast path reads the cache; index must be non-negative, because a negative value
            // passes the size check and get then throws.
            if (!CollectionUtils.isEmpty(friendImgStyleList) && index < friendImgStyleList.size()) {
                return friendImgStyleList.get(index);
            } else if (!TextUtils.isEmpty(this.friendImg)) {
                try {
                    ArrayList<FriendImgStyle> temp = (ArrayList<FriendImgStyle>) JsonUtils.jsonArrayToList(this.friendImg, FriendImgStyle.class);
                    if (temp != null && !temp.isEmpty()) {
                        // Only a non-empty result is cached, so an empty array is parsed again on
                        // every call.
                        this.friendImgStyleList = temp;
                        if (index < temp.size()) {
                            return temp.get(index);
                        }
                    }
                } catch (Exception e) {
                    // the parser may throw JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        // Every exception other than JSONException propagates to the caller.
                        throw e;
                    }
                    VSLog.d(e.getMessage());
                }

            }
            return null;
        }

        /**
         * 获取样式列表
         */
        public List<FriendImgStyle> getFriendImgStyleList() {
            // Parses only while the cache is null. Unlike getFriendImgStyle it keeps whatever the
            // parser returns, even an empty list, so later calls stop parsing. Returns null when
            // friendImg is empty and nothing is cached, or when parsing threw a JSONException.
            if (friendImgStyleList == null && !TextUtils.isEmpty(this.friendImg)) {
                try {
                    this.friendImgStyleList = (List<FriendImgStyle>) JsonUtils.jsonArrayToList(this.friendImg, FriendImgStyle.class);
                } catch (Exception e) {
                    // the parser may throw JSONException without declaring it
                    if (!(e instanceof JSONException)) {
                        throw e;
                    }
                    VSLog.d(e.getMessage());
                }

            }
            return friendImgStyleList;
        }

        public String getShareTitle(String channel, String defaultTitle) {
            // Falls back to defaultTitle when the map is null or empty, lacks the channel, or maps
            // it to an empty string; e.g. titleMap {weixin: ""} with channel weixin returns
            // defaultTitle.
            if (titleMap != null && !titleMap.isEmpty() && titleMap.containsKey(channel) && !TextUtils.isEmpty(titleMap.get(channel))) {
                return titleMap.get(channel);
            }
            return defaultTitle;
        }

        public String getSharePrice(String channel, String defaultPrice) {
            // Same fallback rule as getShareTitle, applied to priceMap.
            if (priceMap != null && !priceMap.isEmpty() && priceMap.containsKey(channel) && !TextUtils.isEmpty(priceMap.get(channel))) {
                return priceMap.get(channel);
            }
            return defaultPrice;
        }

        /**
         * context is not used. The path comes from the cache file of a FrescoHelper request for
         * url, or is null when there is none. The method is synchronized on this material, so
         * concurrent image loads of the same material call it one at a time.
         */
        public synchronized String getDiskFilePath(Context context, String url) {
            File file = FrescoHelper.urlRequest(url)
                    .getCacheFile();
            return file != null ? file.getPath() : null;
        }


        /**
         * 加载分享图片，结果 1 为成功，0 为失败
         */
        public void loadImage(Context context, ShareCallback<ShareBean> onFinish) {
            // An empty shareImage reports 0 before returning. Any value starting with http, https
            // included, is fetched asynchronously; anything else is taken as a local path, copied
            // into mImg and localBitmap, and reported as 1 at once. Every branch passes a null
            // ShareBean.
            if (TextUtils.isEmpty(shareImage)) {
                onFinish.onResult(0, null);
            } else if (shareImage.startsWith("http")) {
                picType = PIC_TYPE_REMOTE;
                subscribe(context, shareImage, onFinish);
            } else {
                picType = PIC_TYPE_LOCAL;
                mImg = localBitmap = shareImage;
                onFinish.onResult(1, null);
            }
        }

        public void loadMiniProgramImage(Context context, ShareCallback<ShareBean> onFinish) {
            // Same three-way split as loadImage, applied to routineImg and filling miniProgramImg;
            // picType is left unchanged.
            if (TextUtils.isEmpty(routineImg)) {
                onFinish.onResult(0, null);
            } else if (routineImg.startsWith("http")) {
                subscribeMiniProgram(context, routineImg, onFinish);
            } else {
                miniProgramImg = routineImg;
                onFinish.onResult(1, null);
            }
        }

        /**
         * Loads url as a bitmap through FrescoHelper and reports 1 on success and 0 on failure to
         * the given callback.
         */
        private void subscribe(final Context context, final String url, final ShareCallback<ShareBean>
                ShareCallback) {
            FrescoHelper.urlRequest(url).asBitmap().listener(new ImageSuccessListener() {
                @Override
                public void onSuccess(ImageLoadListener.ImageResult result) {
                    // The disk cache path is preferred. With a null context, mImg keeps whatever
                    // it held before, and a non-null old value then skips the save below.
                    if (context != null) {
                        mImg = getDiskFilePath(context, url);
                    }
                    // Fallback: writes the decoded bitmap to a file named after the current time
                    // in milliseconds, unless the bitmap is missing or recycled.
                    if (mImg == null) {
                        Bitmap bitmap = result.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            File file = FileUtils.saveBitmap(context, bitmap, System.currentTimeMillis() + "", "share");
                            if (file != null) mImg = file.getAbsolutePath();
                        }
                    }
                    // Reports 1 even when no path was found, so mImg can still be null after a
                    // success.
                    ShareCallback.onResult(1, null);
                }

                @Override
                public void onFailure() {
                    ShareCallback.onResult(0, null);
                }
            }).build().load();
        }

        /**
         * Mirror of subscribe that writes miniProgramImg instead of mImg; the same fallback and
         * result rules apply.
         */
        private void subscribeMiniProgram(final Context context, final String url, final ShareCallback<ShareBean>
                ShareCallback) {
            FrescoHelper.urlRequest(url).asBitmap().listener(new ImageSuccessListener() {
                @Override
                public void onSuccess(ImageLoadListener.ImageResult result) {
                    if (context != null) {
                        miniProgramImg = getDiskFilePath(context, url);
                    }
                    if (miniProgramImg == null) {
                        Bitmap bitmap = result.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            File file = FileUtils.saveBitmap(context, bitmap, System.currentTimeMillis() + "", "share");
                            if (file != null) miniProgramImg = file.getAbsolutePath();
                        }
                    }
                    ShareCallback.onResult(1, null);
                }

                @Override
                public void onFailure() {
                    ShareCallback.onResult(0, null);
                }
            }).build().load();
        }
    }

    /**
     * Pairs a content type code with the channels that offer it; the TAB constants name values
     * that contentType can hold.
     */
    public static class SupportContentChannel implements Serializable {

        public static final String TAB_POSTER = "6";
        public static final String TAB_LINK = "7";
        public static final String TAB_SMALL_PROGRAM = "4";

        public String contentType; // 6海报，7链接
        public List<ChannelInfo> shareChannels;
    }

    /**
     * Data for the middle page: one shared material plus the content types and channels listed on
     * it.
     */
    public static class AdpCommonShareMiddlePageModel implements Serializable {

        public AdpCommonShareMaterialModel material;
        public List<SupportContentChannel> contentAndChannel;
    }

    public AdpCommonShareMiddlePageModel middlePageInfo;
    public List<AdpCommonShareChannelModel> shareChannels;
    public String needLogin;
    public List<CouponListItem> couponList;
}
