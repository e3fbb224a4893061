/*
 * Names the keys under which launch, guide, channel, CMS, bulletin and other state values are
 * stored. Nearly all are literal compile-time constants. Three are built from the current user's
 * ucode when the class is initialized, which gives each of those keys a per-user prefix. Reading a
 * literal key is inlined by the compiler and does not initialize the class, while reading any of
 * the three computed keys does.
 */
package com.jalsalia.vswxk.base.constants;

import com.synerel.sdk.session.Session;

public class PreferenceKey {
    public static final String KEY_LAUNCH_TASK = "KEY_LAUNCH_TASK";
    public static final String KEY_LAUNCH_PROMOTION_1_1 = "KEY_LAUNCH_PROMOTION_1_1";
    public static final String KEY_LAUNCH_PROMOTION_1_2 = "KEY_LAUNCH_PROMOTION_1_2";
    public static final String KEY_LAUNCH_TABLE_1_1 = "KEY_LAUNCH_TABLE_1_1";
    public static final String KEY_LAUNCH_TABLE_1_2 = "KEY_LAUNCH_TABLE_1_2";
    public static final String KEY_LAUNCH_HOME_1_1 = "KEY_LAUNCH_HOME_1_1";
    public static final String KEY_LAUNCH_HOME_1_2 = "KEY_LAUNCH_HOME_1_2";
    public static final String KEY_LAUNCH_YOUHUI = "KEY_LAUNCH_YOUHUI";
    public static final String KEY_LAUNCH_SUPERREBATE = "KEY_LAUNCH_SUPERREBATE";
    public static final String KEY_LAUNCH_INVITE = "KEY_LAUNCH_INVITE";
    public static final String KEY_LAUNCH_TASK_STATUS = "KEY_LAUNCH_TASK_STATUS";

    public static final String KEY_REBATE_TIPS = "KEY_REBATE_TIPS";
    public static final String KEY_REBATE_BUY_LIST = "KEY_REBATE_BUY_LIST";
    public static final String KEY_SHARE_POSITION = "KEY_SHARE_POSITION";
    public static final String USER_RECORDTIME = "USER_RECORDTIME";

    public static final String KEY_LAUNCH_GUIDE_1_1 = "KEY_LAUNCH_GUIDE_1_1";
    public static final String KEY_LAUNCH_GUIDE_1_2 = "KEY_LAUNCH_GUIDE_1_2";
    public static final String KEY_LAUNCH_GUIDE_1_3 = "KEY_LAUNCH_GUIDE_1_3";

    public static final String KEY_GUIDER_HOME = "KEY_GUIDER_HOME";
    public static final String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
    public static final String KEY_CHANNEL_NAME = "KEY_CHANNEL_NAME";
    public static final String KEY_HOME_DIALOG_PRETIME_COUNT = "KEY_HOME_DIALOG_PRETIME_COUNT";
    public static final String KEY_HOME_DIALOG_ADCODE = "KEY_HOME_DIALOG_ADCODE";


    /**
     * The CMS keys come in a category set and a brand set of three each, and every value equals
     * its field name.
     */
    public static final String KEY_CATEGORY_CMS_SCHEME_CODE = "KEY_CATEGORY_CMS_SCHEME_CODE";

    public static final String KEY_CATEGORY_CMS_SCHEME_ENTITY = "KEY_CATEGORY_CMS_SCHEME_ENTITY";

    public static final String KEY_CATEGORY_CMS_WARE_HOUSE = "KEY_CATEGORY_CMS_WARE_HOUSE";

    public static final String KEY_BRAND_CMS_SCHEME_CODE = "KEY_BRAND_CMS_SCHEME_CODE";

    public static final String KEY_BRAND_CMS_SCHEME_ENTITY = "KEY_BRAND_CMS_SCHEME_ENTITY";

    public static final String KEY_BRAND_WAREHOUSE = "KEY_BRAND_WAREHOUSE";

    /**
     * Unlike most keys here, the value is lower case. Keys match exactly, so callers must use the
     * constant rather than retyping its name in upper case.
     */
    public static final String KEY_VERSION_UDDATE_SIGN = "key_version_uddate_sign";

    public static final String KEY_IGE_PUSH_CID = "KEY_IGE_PUSH_CID";

    /**
     * Evaluated once, on first initialization, so Session must already hold a user entity; with
     * ucode u1 this key is u1_KEY_TRANSFER_LINK. Because the fields are final, they keep that
     * first ucode for the rest of the process even if the session user changes later.
     */
    public static final String KEY_TRANSFER_LINK = Session.getUserEntity().getUcode() + "_KEY_TRANSFER_LINK";
    public static final String KEY_DETAIL_CONFIG = Session.getUserEntity().getUcode() + "_KEY_DETAIL_CONFIG";
    public static final String KEY_DETAIL_REGULARSTRING = Session.getUserEntity().getUcode() + "_KEY_DETAIL_REGULARSTRING";

    /**
     * 公告类型
     */
    public static final String KEY_OBJECT_REGISTER_BULLETIN_ENTITY = "KEY_OBJECT_REGISTER_BULLETIN_ENTITY";
    public static final String KEY_OBJECT_REWARD_BULLETIN_ENTITY = "KEY_OBJECT_REWARD_BULLETIN_ENTITY";
    public static final String KEY_OBJECT_GROUP_BULLETIN_ENTITY = "KEY_OBJECT_GROUP_BULLETIN_ENTITY";
    public static final String KEY_OBJECT_TASK_BULLETIN_ENTITY = "KEY_OBJECT_TASK_BULLETIN_ENTITY";
    public static final String KEY_OBJECT_ABOUT_BULLETIN_ENTITY = "KEY_OBJECT_ABOUT_BULLETIN_ENTITY";
    /**
     * The stored key string contains APP_ while the field name does not, so only the constant, not
     * its name, gives the real key.
     */
    public static final String KEY_OBJECT_SPREAD_BULLETIN_ENTITY = "KEY_OBJECT_APP_SPREAD_BULLETIN_ENTITY";  //邀请好友 悬浮球公告


    public static final String KEY_LAUNCHER_GUIDER_IMG_URL = "KEY_LAUNCHER_GUIDER_IMG_URL";

    public static final String KEY_SHOW_USER_ACCOUNT_STATUS_POINT = "KEY_SHOW_USER_ACCOUNT_STATUS_POINT";

    public static final String KEY_SHOW_GUIDE_BINGD_USER_KEY= "key_show_guide_bingd_user_key";

    public static final String KEY_OPEN_ADVERT_SAVE_CACHE = "KEY_OPEN_ADVERT_SAVE_CACHE";
    public static final String KEY_ORDERS_TOTAL_SHOWED_TIME = "KEY_ORDERS_TODAY_SHOWED";
    public static final String KEY_ORDERS_TOTAL_SHOWED = "KEY_ORDERS_TODAY_SHOWED";

    public static final String KEY_NEWUSER_REDPACKE_SHOW = "KEY_NEWUSER_REDPACKE_SHOW";

    /**
     * KEY_GUIDE_HOME and the earlier KEY_GUIDER_HOME are separate keys with different values, so
     * each stores its own entry.
     */
    public static final String KEY_GUIDE_HOME = "KEY_GUIDE_HOME";
    public static final String KEY_GUIDE_TASK_LIST = "KEY_GUIDE_TASK_LIST";
    public static final String KEY_GUIDE_TASK_DETAIL = "KEY_GUIDE_TASK_DETAIL";
    public static final String KEY_GUIDER_SPREAD = "KEY_GUIDER_SPREAD";


}
