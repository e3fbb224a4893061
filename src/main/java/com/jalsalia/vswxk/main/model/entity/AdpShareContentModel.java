/*
 * Describes one page of shareable content: a list of AdpShareContentVO entries, an isLast paging
 * flag, a tutorial link and per-tab update counters. Each entry carries share text, goods details,
 * flags about where it was opened from and a list of target materials. Each material carries its
 * own prices, media and a status string, which isNeedShowStatusName reads.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import com.jalsalia.vswxk.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class AdpShareContentModel extends BaseEntity {
    public List<AdpShareContentVO> list;
    public AdpShareContentUpdateVO adpShareContentUpdateVO;
    public boolean isLast;
    public String tutorialUrl;

    public static class AdpShareContentVO implements Serializable {

        public long id;
        public String shareText;
        public String goodsImage;
        public String goodsName;
        public String sellingPoint;
        public String couponFav;

        public String pmsCouponDesc;

        public int showType; //1-点击分享会员, 2-跳转文章, 3-跳转素材
        /**
         * These underscore flags record where an entry was opened from and whether to show video.
         * They start false and are set on the client rather than read from the list data.
         */
        public boolean _isFromList; //对外
        public boolean _isFromComment; //对外
        public boolean _isFromMixStream; //对外
        public boolean _isFromShareMaterialTab; //是否平台主推对外 默认为false
        public boolean _isFromGoodsDetail; //商详页进来的
        public boolean _isShowVideo; //是否展示视频
        public List<ShareTargetMaterialVO> targetMaterialItems;
        public String adCode;
        public String sharePosterTemplate;
        public String bestCommissionTips;
        public List<GoodsLabel> tagList;
        public String createTimeStr;

        public ContentPublisherInfo publisherInfo;

        public short contentType;
    }


    /**
     * One target that an entry points to, with media, pricing and a status string that is compared
     * against the constants below.
     */
    public static class ShareTargetMaterialVO implements Serializable {

        public String targetType;
        public String targetId;
        public String targetName;
        public String vccpMediaType;
        public String mtype;
        public String mvalue;
        public String videoUrl;
        public String commissionTips;//分享文案 - 推荐理由  [非必填]
        public int showCommissionTips; //是否显示分享文案，默认为false  [非必填]
        public int alignNum; //【非必传字段】前端在展示列表时的对齐方式，默认为左对齐，0-左对齐，1-居中，2-右对齐
        public int joinRoutineCode;//用于判定用户是否加入该商品车行智链（0，1），当为1时，说明用户已经加入该车行
        public String _routineUrl;///创建车行Url

        //特卖商品需要品牌LogoUrl:
        public String brandLogoUrl;

        //特卖商品售价:
        public String vipPrice;
        //特卖商品原价:
        public String marketPrice;
        //特卖商品折扣:
        public String discount;
        //特卖商品佣金
        public String commission;
        //特卖商品佣金率
        public String commissionRatio;
        //特卖商品图:
        public String picThumb;

        public String detailUrlApp;

        public String status;
        public String statusName;//点击按钮时动态比较 0正常态(默认) 1特卖主会场商品(可跳转) 2卖完了(不可跳转) 3下架了(不可跳转)

        public short contentType;

        /**
         * The four status values for the status field; only NORMAL is checked inside this class.
         */
        public static final String NORMAL = "NORMAL";

        public static final String SOLD_OUT = "SOLD_OUT";

        public static final String OFF_SHELF = "OFF_SHELF";

        public static final String OFFLINE = "OFFLINE";
        //0表示普通分享，1表示离线状态分享
        public int localType = 0;

        /**
         * Returns true only when status is non-empty and not NORMAL. Null or an empty string gives
         * false, and NORMAL gives false. SOLD_OUT, OFFLINE or any other value gives true. The
         * comparison is case-sensitive, so "normal" in lower case counts as needing the label.
         */
        public boolean isNeedShowStatusName() {
            return !TextUtils.isEmpty(status) && !NORMAL.equals(status);
        }
    }

    public static class ContentPublisherInfo implements Serializable {
        public String publisherCode;//内容创作者的信息
        public String type;
        public String iconUrl;
        public String nickname;
    }

    /**
     * Per-tab update description and count, both kept as strings.
     */
    public static class AdpShareContentUpdateVO implements Serializable {
        public String curTabUpdateDesc;//内容中心活动,type=2 赛道内容tab更新打点
        public String curTabUpdateNum;//每个tab单独一份周期 内容中心活动,type=2 赛道内容tab更新打点
    }
}
