/*
 * Collects the string keys that screens use to put and read Intent extras, plus a small set of
 * integer codes for the result of VipApi calls. Sender and receiver must use the same constant,
 * because an extra is found only by its exact, case-sensitive key. The values mix upper and lower
 * case and do not always match the field name.
 */
package com.jalsalia.vswxk.base.constants;

/**
 * Intent传递参数使用的key定义
 */
public class IntentKey {
    public static final String KEY_MAIN_PAGE_SELECT_TAB = "key_main_page_select_tab";

    public static final String KEY_UCODE = "KEY_UCODE";

    public static final String IS_DISCOVER = "IS_DISCOVER";

    public static final String KEY_COMMONWEBSTARTDATAENTITY = "KEY_CommonWebStartDataEntity";

    public static final String KEY_TITLE_STR = "KEY_TITLE_STR";

    public static final String KEY_TITLE_WEB = "KEY_TITLE_WEB";
    public static final String KEY_VIPLOGIN_CHALLENGE = "KEY_VIPLOGIN_CHALLENGE";
    public static final String KEY_INTENTS_ARRAY = "KEY_INTENTS_ARRAY";
    public static final String KEY_MOBILECAPTCHALOGIN_SATURN = "KEY_MOBILECAPTCHALOGIN_SATURN";
    public static final String KEY_CHALLENGE_SUCESS_CHALLENGED_ID = "KEY_CHALLENGE_SUCESS_CHALLENGED_ID";
    public static final String KEY_CHALLENGE_SUCESS_TOKEN = "KEY_CHALLENGE_SUCESS_TOKEN";
    public static final String KEY_VIPLOGIN_INFOR = "KEY_VIPLOGIN_INFOR";
    /**
     * Declares two keys in one statement; both are ordinary public constants like the rest.
     */
    public static final String KEY_BIND_PHONE_KEY = "KEY_BIND_PHONE_KEY", KEY_GUIDER_SHOW_TYPE = "key_guider_show_type";
    public static final String KEY_BACKCARD_SELECT = "KEY_BACKCARD_SELECT";
    public static final String KEY_WITHDRAW_CARDNO = "KEY_WITHDRAW_CARDNO";
    public static final String KEY_WITHDRAW_BACKNAME = "KEY_WITHDRAW_BACKNAME";

    // 这里是VipApi接口调用响应返回的
    public static final String VIPAPI_KEY_ERR_TYPE = "VIPAPI_KEY_ERR_TYPE";
    /**
     * The stored key is KEY_ERR_STATUS, without the VIPAPI_ prefix the field name carries, so any
     * code that reads it by literal string must use that value.
     */
    public static final String VIPAPI_KEY_ERR_STATUS = "KEY_ERR_STATUS";

    public static final String KEY_PUSHMSGENTITY = "KEY_PUSHMSGENTITY";//推送消息
    public static final String KEY_OPEN_ADVERT_KEY = "KEY_OPEN_ADVERT_KEY";

    public static final String KEY_JUMO_DATA = "key_jumo_data";
    public static final String KEY_PROMOTION_CATEGORY = "key_promotion_category";
    public static final String KEY_REPORTS_CATEGORY = "key_reports_category";

    public static final String KEY_REPORTS_PAGEINFO = "key_reports_pageinfo";
    public static final String KEY_REPORTS_ORDERID = "key_reports_orderid";
    public static final String KEY_REPORTS_ORDERREPORTENTITY = "key_reports_orderreportentity";

    public static final String KEY_TODAY_ORDERS_CHANGE_PONIT_SHOW = "key_today_orders_change_ponit_show";
    public static final String KEY_MAIN_PAGE_STICK_TOP = "key_main_page_stick_top";
    public static final String KEY_MAIN_PAGE_INIT = "key_main_page_init";
    public static final String KEY_MAIN_EXITAPP = "KEY_MAIN_EXITAPP";
    public static final String KEY_ACTION_SEARCH_TEXT_SHOW = "key_action_search_text_show";
    public static final String KEY_FROMTYPE = "key_fromtype";
    public static final String KEY_BULLETIN_TYPE = "KEY_BULLETIN_TYPE";

    public static final String KEY_ORIGIN_ID = "key_origin_id";


    /**
     * Integer result codes, usable as switch labels because they are compile-time constants.
     * DEFAULT is -1, so a freshly zeroed int reads as OK rather than DEFAULT and has to be set
     * explicitly.
     */
    public static class VipApiErrType {
        public static final int DEFAULT = -1;
        public static final int OK = 0;
        public static final int ERR_NET = 1;
        public static final int ERR_FAILE = 2;
    }

}
