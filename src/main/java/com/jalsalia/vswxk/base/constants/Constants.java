/*
 * Holds shared string settings: key and secret fields, cache and storage key names, web page
 * addresses, cache directory paths and image codes. Everything except the first four fields is a
 * compile-time constant that gets inlined into each caller, so changing a value means recompiling
 * the code that reads it.
 */
package com.jalsalia.vswxk.base.constants;

public class Constants {
    /**
     * These four fields are not final. Any code can reassign them at run time, and because they
     * are not inlined, later readers see the new value.
     */
    public static String LIANDENG_KEY_TEST = "YOUR_LIANDENG_KEY_TEST";//测试环境
    public static String LIANDENG_SECRET_TEST = "YOUR_LIANDENG_SECRET_TEST";//liandeng对应的SECRET,测试环境
    public static String LIANDENG_KEY = "YOUR_LIANDENG_KEY";//正式环境
    public static String LIANDENG_SECRET = "YOUR_LIANDENG_SECRET";//liandeng对应的SECRET 正式

    public static final String CITY_VERSION = "city_version";//城市信息更新版本号
    public static final String WAREHOUSE_JSON = "warehouse_json";//仓库信息更新json数据
    public static final String CURRENT_PROVINCE = "current_province";//当前省份地址
    public static final String TOP_VIEW_ICON = "top_view_icon";
    public static final String jalsalia_province_id = "jalsalia_province_id";

    /**
     * 仓库缓存信息
     */
    public static final String WARE_HOUSE_TIP = "ware_house_tip";
    public static final String WARE_HOUSE_UPDATED = "ware_house_updated";

    public static final String PRIVACY_POLICY_URL = "http://portal.example/privacy_policy";//隐私政策

    public static final String RULE_DESCRIPTION_URL ="https://pages.example/aJq0UkuRNV7SHcliYH4XaQ.html?wapid=vivap_11445";//规则说明
    public static final String SearchH5Url = "https://mobile.example/list/mobile-search.html";//搜索h5页面
    public static final String WXK_SERVICE_URL = "http://portal.example/wxk_service";//服务协议
    public static final String ABOUT_US_URL = "https://pages.example/VIaMwqYobLWdepToTOcW3Q.html?wapid=vivap_11715";  //关于我们
    public static final String FORGET_PWD_URL = "https://login.example/asserts/password/recovered.html";  //忘记密码
    public static final String REGISTER_VIP_ACCOUNT = "https://portal.example/register?skipIndex=1&skipIntro=1"; // 申请成为账户
    public static final String REWARD_RULE_URL = "http://portal.example/rules";
    public static final String REGISTER_VIP_H5_URL = "https://portal.example/register?skipIntro=1&skipIndex=1&&wxkAppvipLogin=1";  //注册账号 ,并且提示注册信息
    public static final String UserBindUrl = "http://portal.example/bind";
    public static final String TEAM_DETAIL_URL = "https://portal.example/team_member";

    /**
     * CACHE_DIR starts with a slash and CACHE_BIG_IMG_DIR does not, so code that joins either one
     * to a base directory has to handle the separator differently for each.
     */
    public static final String CACHE_DIR = "/wxkimage";//缓存路径
    public static final String CACHE_BIG_IMG_DIR = "wxkshare/share_images";//大图片 缓存路径

    /**
     * Names of cached data files, grouped in a nested class so they are reached as
     * Constants.CacheConstans plus the field. Each value equals its field name.
     */
    public static class CacheConstans{
        public static final String CACEH_PUBLIC_FILE = "CACEH_PUBLIC_FILE";
        public static final String BANNER_INFO_FILE = "BANNER_INFO_FILE";
        public static final String USER_INFO_FILE = "USER_INFO_FILE";
        public static final String REBATE_INFO_FILE = "REBATE_INFO_FILE";
        public static final String SITE_INFO_FILE = "SITE_INFO_FILE";
    }

    public static final String TRANSFER_RULE_DESCRIPTION_URL ="https://pages.example/6ZWpKGnoLfNPV-9urUSl6A.html?wapid=vivap_11498";//分发转链规则说明

    public static final String NEWUSER_RED_PACKET_CREATE_DIALOG = "newuser_red_packet_create_dialog"; // 是否新用户红包弹窗的记录(给新用户弹出)
    /**
     * The two ImgCode values are opaque codes kept exactly as given. They differ from each other,
     * so the unopened and opened states can be told apart.
     */
    public static final String NEWUSER_RED_PACKET_UNOPENED_IMGCODE = "cw27sl"; // 做任务时新人红包显示未开的红包的ImgCode
    public static final String NEWUSER_RED_PACKET_OPENED_IMGCODE = "udq7ud";  // 做任务时新人红包显示现金的的ImgCode

}
