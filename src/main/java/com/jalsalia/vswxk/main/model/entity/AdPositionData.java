/*
 * Holds what the server returns for one ad position. positionId identifies the slot,
 * advertGroupList nests groups into rows and rows into adverts, and lightArtData carries a
 * template id with a free-form map. The int constants are position ids that a caller can match
 * against positionId.
 */
package com.jalsalia.vswxk.main.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdPositionData implements Serializable {
    public static final int ALL = 0; //  商品推广位ID

    public static final int WXK_APP_HOME_BANNER = 1; // 首页Banner
    public static final int WXK_APP_HOME_NAVIGATE = 2; // 首页领券入口
    public static final int WXK_APP_HOME_BEST_SELLER = 4; // 返场情报大图banner
    public static final int WXK_APP_HOME_PROMOTE_LIST = 4; // 首页优品推荐
    public static final int WXK_APP_HOME_POPUP = 5;  // 首页弹窗
    public static final int WXK_APP_SURPRISE_BANNER = 10; // 升权推荐物料 押金返现
    public static final int WXK_APP_USER_PORTRAIT_PENDANT = 172; // 插画头像挂件
    public static final int WXK_APP_USER_HEADER_BACKGROUND = 171; // 个人中心背景自定义
    public static final int WXK_APP_DISCOVERY_RECOMMEND_TAB_INFO = 16; // 发现推荐Tab信息

    public static final int WXK_APP_HOME_FLOAT_BALL_MSG = 51; // 首页浮标消息推送，包含带有图片、可跳转的点赞消息卡片

    public static final int WXK_APP_HOME_NAVIGATE_V3 = 196; //首页领券入口
    public static final int WXK_APP_HOME_NAVIGATE_V4 = 500; //首页领券入口

    public static final int WXK_APP_INCOME_BANNER = 198;

    //超级唯推广告位
    public static final int WXK_APP_SUPER_BANNER = 43;

    /**
     * Nesting is three levels deep: each group holds rows and each row holds an ArrayList of
     * Advert, so reaching every advert takes two inner loops.
     */
    public List<AdvertGroup> advertGroupList;
    public int positionId;
    public AdvertLightArtData lightArtData;

    public static class AdvertGroup implements Serializable {
        public List<AdGroupRow> adGroupRowList;
        public String backgroundImgUrl;
        public String name;
        /**
         * A boxed Long, so it stays null when no user group is set, and it must be checked before
         * unboxing.
         */
        public Long userGroupId;
    }

    /**
     * Not the same type as Advert.AdvertLightArtData: this one keeps a template id and an untyped
     * map instead of a goods list.
     */
    public static class AdvertLightArtData implements Serializable{
        //本轻话术用于分流人群还是补贴人群
        public boolean _isFirstShow;
        //是否为严重流失用户
        public boolean _isSeverelyChurnedUsersShow;
        //该轻话术比应用的模板id
        public String templateId;
        //数据结构
        public Map<String,Object> data;
    }

    public static class AdGroupRow implements Serializable{
        public ArrayList<Advert> advertList;
    }

}
