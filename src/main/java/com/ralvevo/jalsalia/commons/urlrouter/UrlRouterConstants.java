/*
 * Holds the constants a URL-based router is built from: route addresses made by prefixing a module
 * and path with URL_SCHEME, the delimiters used to append query arguments, and the key names and
 * coded values passed along with a route. The nested UrlRouterUrlArgs and UriActionArgs hold
 * argument keys plus int or string codes, UriRouterUrlValues holds source-type strings, and the
 * outer class holds the routes, the delimiters, two action kinds, a log tag and module names.
 * Nothing here runs logic; callers put the pieces together, for example a route, ARG_Start, a key,
 * ARG_Value_Of and a value. Most members are compile-time constants, while a handful near the end
 * of UrlRouterUrlArgs are plain mutable statics.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

/**
 * Groups everything under one outer class, so members are reached as UrlRouterConstants.X or
 * through a nested class. It declares no constructor, so the compiler's public no-argument one
 * exists, but an instance would carry no state because every member is static.
 */
public class UrlRouterConstants {
    /**
     * Argument keys and coded values that travel with a route. What reaches a container is the
     * string value, not the constant's name, and several keys here share one value.
     * NOTIFICATION_TYPE, GIFT_TYPE, TYPE, WALLET_TYPE, EXTRA_TYPE and VIPRUN_TYPE all equal
     * "type", so in one map-like container they address the same entry and a later put replaces an
     * earlier one. Before adding a key, compare its value against the existing ones, not only its
     * name.
     */
    public static class UrlRouterUrlArgs {
        /**
         * Key strings are case-sensitive and compared by value. Some keys in this class use their
         * own upper-case name as the value, and others use a lower-case string. A lookup must
         * therefore use the exact string, for example "push_type" here, which
         * UriActionArgs.PUSH_TYPE also holds.
         */
        public static final String NOTIFICATION_CUSTOM_PROPERTY = "custom_property";
        public static final String NOTIFICATION_PUSH_TYPE = "push_type";

        /**
         * NOTIFICATION_TYPE holds the shared value "type". Writing it and, say, WALLET_TYPE into
         * the same container leaves only one entry, and that entry holds whichever value was
         * written last.
         */
        public static final String NOTIFICATION_TYPE = "type";
        public static final String NOTIFICATION_VALUE = "value";

        /**
         * These keys carry their own constant name as their value, so the value stays readable in
         * logs. Because the string is also the key, renaming the constant is harmless, but
         * changing the string breaks any sender or receiver that was built against the old one.
         */
        public static final String BACKGROUND1_URL = "BACKGROUND1_URL";
        public static final String BACKGROUND2_URL= "BACKGROUND2_URL";

        public static final String OUTAPP_TYPE = "OUTAPP_TYPE";

        public static final String VIPSERVICE_LABLES = "VIPSERVICE_LABLES";

        public static final String VIRTUAL_PAY_SUPPLIERS = "VIRTUAL_PAY_SUPPLIERS";

        /**
         * The VIRTUAL_PAY_* keys form one family with the shared prefix. Each value is distinct
         * from the others, so a result flag and an order id written side by side stay in separate
         * entries.
         */
        public static final String VIRTUAL_PAY_RESULT_ISSUCCESS = "VIRTUAL_PAY_RESULT_ISSUCCESS";
        public static final String VIRTUAL_PAY_RESULT_ORDERID = "VIRTUAL_PAY_RESULT_ORDERID";

        public static final String VIRTUAL_PAY_ORDERSN = "VIRTUAL_PAY_ORDERSN";

        public static final String VIRTUAL_PAY_ORDERID = "VIRTUAL_PAY_ORDERID";

        public static final String VIRTUAL_PAY_SKUID = "VIRTUAL_PAY_SKUID";

        public static final String VIRTUAL_PAY_AMOUNT = "VIRTUAL_PAY_AMOUNT";

        public static final String VIRTUAL_PAY_PAYTYPE = "VIRTUAL_PAY_PAYTYPE";

        public static final String VIRTUAL_PAY_PAYFLAG = "VIRTUAL_PAY_PAYFLAG";

        public static final String VIRTUAL_ORDER_TYPE = "VIRTUAL_ORDER_TYPE";

        /**
         * CATEGORY_ID_3_SHOW belongs with CATEGORY_ID_1_SHOW, CATEGORY_ID_1_5_SHOW and
         * CATEGORY_ID_2_SHOW further down. All four values are distinct, so each level's flag has
         * its own entry.
         */
        public static final String CATEGORY_ID_3_SHOW = "category_id_3_show";
        
        /**
         * These two hold business-type values rather than argument names. Their strings differ
         * from the constant names, so code that matches on them compares against "BIND_CASH_CARD"
         * or "VERIFY_ID_CARD", never the identifier text.
         */
        public static final String BIZ_TYPE_VERIFY_WITH_DRAW_BIND_BANK_CARD = "BIND_CASH_CARD";
        public static final String BIZ_TYPE_VERIFY_ID_CARD = "VERIFY_ID_CARD";

        public static final String CURRENT_PROPERTIES = "CURRENT_PROPERTIES";
        public static final String SALE_FOR = "sale_for";
        public static final String USE_STANDARD_SIZE = "USE_STANDARD_SIZE";

        public static final String GROUP_ID = "group_id";

        /**
         * "money" is also the value of WALLET_MONEY, so both constants address one entry. In the
         * same way, "realNameAuthSwitch" is a camel-case value among mostly snake-case keys, and
         * it must be matched exactly.
         */
        public static final String WITHDRAWAL_LIMIT_MONEY = "money";
        public static final String WITHDRAW_NEED_REALNAME_AUTH_SWITCH = "realNameAuthSwitch";

        /**
         * The ADD_ORDER_* keys each have distinct lower-case values, except ADD_ORDER_FILT_TYPE,
         * which uses its upper-case name. A reader has to use the same constant as the writer,
         * because the two spellings do not match each other.
         */
        public static final String ADD_ORDER_ADDON_PIECE = "add_order_addon_piece";
        public static final String ADD_ORDER_ADDON_PRICE = "add_order_addon_price";

        public static final String ADD_ORDER_BRAND_ID = "add_order_brand_id";
        public static final String ADD_ORDER_FILT_TYPE = "ADD_ORDER_FILT_TYPE";
        public static final String ADD_ORDER_IS_ACTIVE = "add_order_is_active";
        public static final String ADD_ORDER_ACTIVE_TIPS = "add_order_active_tips";
        public static final String ADD_ORDER_ACTIVE_NOS = "add_order_active_nos";
        public static final String ADD_ORDER_ACTIVE_TYPE = "add_order_active_type";
        public static final String ADD_ORDER_PRODUCT_ID = "add_order_product_id";
        public static final String ADD_ORDER_PMS_INFO = "add_order_pms_info";
        public static final String ADD_FIT_ORDER_FROMTYPE = "add_fit_order_fromtype";
        /**
         * These are the codes stored under the ADD_FIT_ORDER_FROMTYPE key above. They are five
         * distinct ints, 0 to 4. OTHER is 0, which is also the default value of an unassigned int
         * field, so an origin that was never set cannot be told apart from OTHER by value alone.
         */
        public static final int ADD_FIT_ORDER_FROMTYPE_OTHER = 0;
        public static final int ADD_FIT_ORDER_FROMTYPE_CART = 1;
        public static final int ADD_FIT_ORDER_FROMTYPE_PRODUCT_DETAIL = 2;
        public static final int ADD_FIT_ORDER_FROMTYPE_FAVOR_PRODUCT = 3;
        public static final int ADD_FIT_ORDER_FROMTYPE_FREIGHT_LINK = 4;
        
        /**
         * An int code kept among string keys. It is not a key itself, so it is compared as a
         * number and never used as a container entry name.
         */
        public static final int VIP_UNION_BANK = 113;
        public static final String MYBANKCARD_TAB_DEFAULT = "MYBANKCARD_TAB_DEFAULT";

        /**
         * These are origin flags. Each holds a distinct string, and PAYMENT_ALL_DEAL_URL_ARGS
         * stores "payment_init_tag" rather than its own name. As with every key here, only the
         * exact value string matches.
         */
        public static final String FROM_PAY_SUCCESS = "from_pay_success";
        public static final String FROM_PAY_FAIL = "from_pay_fail";
        public static final String FROM_H5_PAY_SUCCESS = "from_h5_pay_success";
        public static final String FROM_PRE_RECEIVE_ORDER = "from_pre_receive_order";
        public static final String PAYMENT_ALL_DEAL_URL_ARGS = "payment_init_tag";
        public static final String FROM_BROW_HISTORY = "from_brow_histroy";

        public static final String FROM_URI_INTERCEPTOR = "from_uri_interceptor";

        public static final String ELEMENT_URL = "ELEMENT_URL";
        public static final String ELEMENT_DISTANCE = "ELEMENT_DISTANCE";

        public static final String COMMENT_DATA = "comment_data";
        public static final String COMMENT_IMG = "comment_img";

        public static final String COMMENT_TEXT = "comment_text";
        public static final String INTENT_REP_COMMENT_TABTYPE = "intent_rep_comment_tabType";

        public static final String DOCUMENT_CN = "document_cn";
        public static final String DOCUMENT_EN = "document_en";

        public static final String CHANNEL_ID = "channel_id";

        public static final String IS_SPECIAL = "is_special";
        public static final String REPUTATION_TYPE = "reputation_type";

        public static final String IS_PAY_SUCCESS = "is_pay_success";

        public static final String INTENT_USERTOKEN_LOGIN_REQUEST = "intent_usertoken_login_request";

        public static final String GUIDE_SWITCH = "guide_switch";

        public static final String FORMCOUPON = "from_coupon";

        public static final String CATEGORY_TITLE = "category_title";

        public static final String CATEGORY_VIPSERVICE_LIST = "CATEGORY_VIPSERVICE_LIST";

        /**
         * The names and values of this group do not follow one prefix. HOME_PROVINCEID,
         * HOME_AREAID and HOME_WAREHOUSE carry "payment_"-prefixed values, HOME_CITYID and
         * HOME_AREAFLAG carry "home_" ones, and HOME_GOTYPE carries an upper-case "PAYMENT_"
         * value. Keep these values as they are when you read or write the entries.
         */
        public static final String HOME_PROVINCEID = "payment_provinceid";
        public static final String HOME_CITYID = "home_cityid";
        public static final String HOME_AREAID = "payment_areaid";
        public static final String HOME_AREAFLAG = "home_areaflag";
        public static final String HOME_WAREHOUSE = "payment_warehouse";
        public static final String HOME_GOTYPE = "PAYMENT_GOTYPE";

        public static final String FROM_ADV = "from_adv";

        /**
         * FROM_ALLPAY_LIST (5), FROM_PRESELL_LIST (6) and OXO_PRODUCTLIST (9) are int codes with
         * distinct values. ONLINE_HISTORY_TAB and QUOTA_RULE_BANK also equal 6, so a value of 6
         * alone does not say which of those constants produced it.
         */
        public static final int FROM_ALLPAY_LIST = 5;

        public static final String BRANDLANDING_SWITCH_INDEX_KEY = "switch_index";

        public static final String THEME_CODE = "theme_code";
        public static final String THEME_ID = "theme_id";
        public static final String IS_FROM_COS_SELECTED = "is_from_cos_selected";
        public static final String FROM_MERGE = "from_merge";
        public static final String BRAND_ICON_URL_KEY = "brandiconurl";

        public static final String BRAND_ISSUPPLIER = "brand_issupplier";
        public static final String FROM_VIPMONEY = "from_vipmoney";

        public static final String LIVE_MESSAGE = "live_message";

        public static final String LABEL_ID = "label_id";

        public static final String REMIND_SERVICE = "REMIND_SERVICE";

        public static final String REMIND_STOP = "REMIND_STOP";

        public static final String REMIND = "remind";
        public static final String STORE_FLAG = "store_flag";

        public static final String PMS_DATA = "PMS_DATA";
        public static final String SUIT_DATA = "suit_data";
        public static final String SUIT_ORIGIN_BRAND_ID = "suit_origin_brand_id";
        public static final String SUIT_ORIGIN_GOODS_ID = "suit_origin_goods_id";

        /**
         * Each DATA_PARAM_* pair couples a short name with an alternative name for the same
         * argument: "f" with "from", "pid" with "goodsId", and "wh" with "w". The two strings
         * differ, so a lookup under one name does not find a value stored under the other. "from"
         * is also the value of FROM and WALLET_FROM.
         */
        public static final String DATA_PARAM_FROM = "f";
        public static final String DATA_PARAM_FROM_ALIAS = "from";

        public static final String DATA_PARAM_SHOW_GOODS_DETAIL_PRODUCT_ID = "pid";
        public static final String DATA_PARAM_SHOW_GOODS_DETAIL_PRODUCT_ID_ALIAS = "goodsId";
        public static final String DATA_PARAM_SHOW_GOODS_DETAIL_WAREHOUSE = "wh";
        public static final String DATA_PARAM_SHOW_GOODS_DETAIL_WAREHOUSE_ALIAS = "w";

        /**
         * DETAIL_PIC_POSITION equals POSITION ("position") further down, so both address one
         * entry. URLS and URLS_SUFFER are distinct keys, and "urls" is also the value of
         * UriActionArgs.urls.
         */
        public static final String DETAIL_PIC_POSITION = "position";
        public static final String DETAIL_PIC_URLS = "urls";
        public static final String DETAIL_PIC_URLS_SUFFER = "urls_suffer";

        public static final String REFRESH_STATE = "REFRESH_STATE";

        public static final String GO_HOME_SHOWBROWSERERROR = "GO_HOME_SHOWBROWSERERROR";

        public static final String FROM_LEFTMENU = "from_leftmenu";

        public static final String SEARCH_MODEL = "search_model";

        public static final String SEARCH_HINT = "search_hint";

        public static final String SEARCH_WORD = "search_word";
        public static final String BRAND_IMG = "brand_img";
        public static final String CAMPAIGN_IMG = "campaign_img";
        public static final String BRAND_POSITION = "brand_position";
        public static final String BACK_TO_MAIN_ACT = "back_2_main_activity";
        /**
         * GIFT_TYPE shares the value "type" with the other type keys. FROM_WHERE and
         * BACK_TO_MAIN_ACT have values of their own; the latter's value does not spell out its
         * name.
         */
        public static final String GIFT_TYPE = "type";
        public static final String FROM_WHERE = "from_where";

        /**
         * The INTENT_ADDRESS_* keys all have distinct values. INTENT_ADDRESS_COUNT_LIMIT and
         * INTENT_DEFAULT_ADDRESS_ID sit beside them, and each one holds a separate entry.
         */
        public static final String INTENT_ADDRESS_LIST = "intent_address_list";
        public static final String INTENT_ADDRESS_ORDER = "intent_address_order";
        public static final String INTENT_ADDRESS_COUNT_LIMIT = "intent_address_count_limit";
        public static final String INTENT_DEFAULT_ADDRESS_ID = "intent_default_address_id";
        public static final String INTENT_ADDRESS_DAFAULT = "intent_address_dafault";
        public static final String INTENT_REQUEST_ADDRESS = "intent_request_address";

        public static final String BRAND_NAME = "brand_name";
        public static final String GO_CONTENT = "go_content";
        /**
         * Unlike its neighbours, this field is not final. It is read at run time rather than
         * inlined into callers, and any code may assign it, which changes the key that every later
         * reader and writer uses.
         */
        public static String TYPE = "type";
        public static final String DATA = "data";

        public static final String FILT_CATEGORY_NAME = "FILT_CATEGORY_NAME";
        public static final String FILT_CATEGORY_ID = "FILT_CATEGORY_ID";
        public static final String SC_FROM = "sc_from";

        public static final String SEARCH_KEYWORD = "search_keyword";

        public static final String ORDER_RETURN_REFUND = "order_return_refund";

        public static final String VALID_MARK = "VALID_MARK";

        public static final String PRICE_RANGE = "price_range";

        /**
         * The int codes CODE_BONUS_HELP, XINGOU_INSTUCTION, XINGOU_AGREEMENT, HAITAO_AGREEMENT,
         * COUPON_HELP, RETURN_HELP, PRIVACY_POLICY and ORDER_DONATION cover exactly 10 to 17, once
         * each, so no two of them collide. Pick a value outside 10–17 for a new one.
         */
        public static final int CODE_BONUS_HELP = 10;

        public static final int COUPON_HELP = 14;

        public static final int HAITAO_AGREEMENT = 13;
        public static final int XINGOU_INSTUCTION = 11;
        public static final int XINGOU_AGREEMENT = 12;

        public static final int ORDER_DONATION = 17;
        public static final int PRIVACY_POLICY = 16;
        public static final int RETURN_HELP = 15;

        /**
         * These are string codes, not ints, so they match only the text "0" or "1" through equals.
         * An int 0 or a Boolean stored under the same key does not equal either of them.
         */
        public static final String TYPE_NORMAL = "0";
        public static final String TYPE_PRE_SALE = "1";

        /**
         * These keys use mixed-case names and values, for example "Return_Result", "Refresh" and
         * "time". Since matching is case-sensitive, "refresh" would be a different key from
         * Refresh.
         */
        public static final String Return_Result = "Return_Result";
        public static final String Refresh = "Refresh";
        public static final String Time = "time";
        public static final String CODE = "code";

        /**
         * ACTION_NAME's value "cart_time" does not repeat its name. ACTION_START_TIMER,
         * ACTION_ALARM_SHUTDOWN and ACTION_PUSH_SWITCH_OPEN_PROMPT_DIALOG hold distinct action
         * strings, which are compared as written.
         */
        public static final String ACTION_NAME = "cart_time";
        public static final String ACTION_START_TIMER = "action_start_timer";

        public static final String ACTION_ALARM_SHUTDOWN = "action_alerm_shutdown";

        public static final String ACTION_PUSH_SWITCH_OPEN_PROMPT_DIALOG = "action_push_switch_open_prompt_dialog";

        /**
         * These push keys use upper-case values. PUSHVALUE holds "PUSH_VALUE", which differs from
         * MAIN_PUSH_VALUE's "MAIN_PUSH_VALUE", so the two address separate entries.
         */
        public static final String PUSH_MENU_BRANDS_TO_TOP = "PUSH_MENU_BRANDS_TO_TOP";
        public static final String MAIN_PUSH_KEY = "MAIN_PUSH_KEY";
        public static final String MAIN_PUSH_TYPE = "MAIN_PUSH_TYPE";
        public static final String MAIN_PUSH_VALUE = "MAIN_PUSH_VALUE";
        public static final String PUSHVALUE = "PUSH_VALUE";

        public static final String FROMWAP = "fromwap";
        public static final String IS_PRELOAD = "is_preload";

        public static final String FROM_PUSH = "from_push";

        public static final String MSG_CENTER_LOGIN = "msg_center_login";

        /**
         * Equals 0, the default value of an int, so a result field that was never assigned reads
         * the same as this failure code.
         */
        public static final int GET_ORDERDETAIL_FAIL = 0;

        public static final String IS_SHOW_PRICE_RANGE = "is_show_price_range";

        public static final String IS_RETURN_RESULT = "is_return_result";
        public static final String SCAN_RESULT = "SCAN_RESULT";

        public static final String OUTAPP_DATA = "OUTAPP_DATA";

        public static final String PRESELL_TYPE = "presell_type";
        public static final String PRODUCT_ID = "product_id";

        public static final String CHANNEL = "channel";

        public static final String NEW_ARRIVAL_PROPS = "NEW_ARRIVAL_PROPS";

        /**
         * Short generic values collide with other keys. "money" matches WITHDRAWAL_LIMIT_MONEY,
         * "title" matches TITLE, "type" matches TYPE, and "name" matches NAME. Only "phone" here
         * is unique. Putting a wallet entry and one of those into the same container leaves a
         * single entry.
         */
        public static final String WALLET_MONEY = "money";
        public static final String WALLET_TITLE = "title";
        public static final String WALLET_TYPE = "type";
        public static final String WALLET_MOBLIE = "phone";
        public static final String WALLET_WITHDRAW_NAME = "name";

        public static final String PROPERTY_ID_NAME_MAP = "PROPERTY_ID_NAME_MAP";
        public static final String COMM_PROPERTIES = "COMM_PROPERTIES";
        public static final String PROPERTIES = "PROPERTIES";

        public static final String LIVE_STATUS = "live_status";

        public static final String SEARCH_BRAND_PROPERTIES = "search_brand_properties";

        public static final String OXO_GO_CITY_LIST = "OXO_GO_CITY_LIST";

        public static final String REMIND_NOTIFY = "REMIND_NOTIFY";

        public static final String DISCOVER_ARTICLE_ID = "article_id";

        public static final String DISCOVER_COMMENT_ID = "comment_id";

        public static final String DISCOVER_ACTIVITY_TYPE = "activity_type";

        public static final String DISCOVER_ACTIVITY_ID = "activity_id";

        /**
         * ONLINE_HISTORY_TAB and QUOTA_RULE_BANK both equal 6. QUOTA_RULE_PAYMENT (5),
         * QUOTA_RULE_RESPONSE (7), PREPAY_RULE (4) and EXCHANGE_RULE_PAGE (8) fill 4 to 8 around
         * them. A receiver given 6 cannot tell the tab code from the bank rule code by value
         * alone.
         */
        public static final int ONLINE_HISTORY_TAB = 6;
        public static final int QUOTA_RULE_BANK = 6;
        public static final int QUOTA_RULE_PAYMENT = 5;
        public static final int QUOTA_RULE_RESPONSE = 7;

        public static final int PREPAY_RULE = 4;

        public static final int EXCHANGE_RULE_PAGE = 8;

        public static final String INIT_TAG = "init_tag";
        /**
         * TYPE_LOGIN is a decimal 111. TYPE_REGISTER and SLIDING_MENU_LOGIN below are hexadecimal
         * literals, and the three values differ, so any one of them can be told from the others by
         * value.
         */
        public static final int TYPE_LOGIN = 111;

        /**
         * FROM equals DATA_PARAM_FROM_ALIAS and WALLET_FROM, all "from". Code that writes one of
         * them and reads another still finds the entry.
         */
        public static final String FROM = "from";

        public static final String OUTAPP_ORIG_URL = "OUTAPP_ORIG_URL";

        public static final String BRAND_FROM = "brand_from";

        public static final String IF_FAVORED = "is_favored";

        /**
         * CATEGORY_ID equals EXTRA_CATEGORY_ID, and BRAND_ID equals brandId below and
         * UriActionArgs.brandId. These pairs are interchangeable as keys, while CATEGORY_PARENT_ID
         * and CATEGORY_TAG are separate entries.
         */
        public static final String CATEGORY_ID = "category_id";
        public static final String CATEGORY_PARENT_ID = "category_parent_id";
        public static final String CATEGORY_TAG = "category_tag";
        public static final String BRAND_ID = "brand_id";
        public static final String BRAND_AGIO = "brand_agio";
        public static final String BRAND_INFO = "brand_info";
        /**
         * NODE_TAG shares "tag" with TAG. FROM_BAG and FROM_FAVOR hold camel-case strings that are
         * used as values rather than keys, so they are compared as whole strings.
         */
        public static final String NODE_TAG = "tag";
        public static final String FROM_BAG = "CartFloatViewBag";
        public static final String FROM_FAVOR = "MyFavorListActivity";

        public static final String IS_FROM_SEARCH = "is_from_search";
        public static final String IS_FROM_VIS = "is_from_vis";
        public static final String SEARCH_SF_ID = "search_sf_id";

        public static final String NEW_CLASSIFY_LAYOUT = "new_classify_layout";

        public static final String FROM_ACTIVITY_AD_ACTIVITY = "from_activityad_activity";

        /**
         * The order keys hold distinct values, but INTENT_PAYSUCCESS_MODEL uses an upper-case
         * value. A reader must use the constant rather than retype the string, because the case
         * has to match.
         */
        public static final String NEW_MERGED_SN = "new_merged_sn";

        public static final String ORDER_TITLE = "order_title";
        public static final String ORDER_TITLE_BLANK = "order_title_blank";
        public static final String INTENT_PAYSUCCESS_MODEL = "INTENT_PAYSUCCESS_MODEL";

        public static final String IS_SHOW_SELECT_PHOTO = "is_show_select_photo";

        /**
         * AddressNew_* keys mix styles. AddressNew_UpdateType and AddressNew_AddressId carry their
         * names as values, AddressNew_SupportOnSite carries a lower-case one, and
         * AddressNew_Delete holds the single word "Delete".
         */
        public static final String AddressNew_UpdateType = "AddressNew_UpdateType";
        public static final String AddressNew_SupportOnSite = "address_new_support_on_site";
        public static final String AddressNew_Delete = "Delete";
        public static final String AddressNew_AddressId = "AddressNew_AddressId";

        public static final String Order_Sum = "order_sum";

        public static final String CartHtml_FromIndex = "CartHtml_FromIndex";
        public static final String CartHtml_CartModel = "cart_model";

        public static final String AddressNew_SupportFetch = "address_new_support_fetch";
        public static final String AddressNew_AddressResult = "address_result";
        public static final String AddressNew_Exchange_SizeIds = "address_new_exchange_sizeids";
        /**
         * ADDRESSNEW_ORDER_DETAIL's value "order_result" is also UriActionArgs.ORDER_RESULT, so
         * the two share an entry. AddressNew_AddressResult holds "address_result", a separate key.
         */
        public static final String ADDRESSNEW_ORDER_DETAIL = "order_result";

        public static final String INTENT_MAIN_REFRESH = "intent_main_refresh";

        public static final String IS_OUT_ENTRY = "is_out_entry";

        /**
         * These are filter keys. CHOSEN_BRANDS and CHOOSE_BRANDS, further down, hold different
         * strings, so they are separate entries and each must be read with the constant it was
         * written with.
         */
        public static final String LABELS = "LABELS";
        public static final String CHOOSE_CATEGORY = "CHOOSE_CATEGORY";
        public static final String BRAND_ALL_LIST = "BRAND_ALL_LIST";
        public static final String CATEGORY_ALL_LIST = "CATEGORY_ALL_LIST";
        public static final String NEW_FIlTER_FROM = "new_filter_from";

        public static final String LABELS_INLIST = "LABELS_INLIST";
        public static final String CHOSEN_BRANDS = "CHOSEN_BRANDS";
        public static final String CHOSEN_BRAND_NUM = "CHOSEN_BRAND_NUM";
        public static final String FILTER_RECOMMEND_BRANDS = "FILTER_RECOMMEND_BRANDS";
        public static final String PMS_FILTER = "PMS_FILTER";

        public static final String ENTRY_TYPE = "entry_type";
        public static final String CATEGORY_POS = "category_pos";
        public static final String CATEGORY_STACK = "CATEGORY_STACK";
        public static final String ENTRY_DATA = "entry_data";

        public static final String BRAND_RESULT_LIST = "BRAND_RESULT_LIST";
        public static final String CHOSEN_UNDER_SECOND_MOST_COUNT_CATEGORY_ID = "CHOSEN_UNDER_SECOND_MOST_COUNT_CATEGORY_ID";
        public static final String SECOND_CATEGORY_LIST = "SECOND_CATEGORY_LIST";
        public static final String SELECTED_RECOMMEND_SIZE = "detail_to_recommend_size";

        public static final String PASS_USERNAME = "pass_username";

        public static final String IS_SHOW_VIS = "is_show_vis";

        public static final String ACT_ID = "act_id";
        public static final String VRE_PARAM_ADDONS = "vre_param_addons";
        public static final String KEY_PSOP_DIALOG_FROM = "KEY_PSOP_DIALOG_FROM";

        public static final String FROM_OUTAPP = "FROM_OUTAPP_TYPE";
        
        /**
         * TYPE_EXCHANGE_APPLY (0) and TYPE_ORDER_DETAIL (1) are a pair of distinct ints. Their
         * values repeat those of ORDER_TYPE_NORMAL and ORDER_TYPE_FOREIGBUY_ALL, so they are only
         * distinguishable through the key they are stored under.
         */
        public static final int TYPE_EXCHANGE_APPLY = 0;
        public static final int TYPE_ORDER_DETAIL = 1;
        public static final String CAT_ID = "cat_id";
        public static final String CAT_NAME = "cat_name";

        public static final String INTENT_DETAIL_VIDEO_COVER_URL = "short_video_cover_url";

        public static final String GOODS_ID = "goods_id";

        public static final String SOURCE_PARAM = "source_param";

        public static final String SOURCE_OT = "source_ot";
        public static final String SOURCE_F = "source_f";

        /**
         * EXTRA_TYPE equals "type" and EXTRA_CATEGORY_ID equals "category_id", so both coincide
         * with existing keys. Only EXTRA_SOURCE_ID has a value of its own.
         */
        public static final String EXTRA_TYPE = "type";
        public static final String EXTRA_SOURCE_ID = "extra_source_id";
        public static final String EXTRA_CATEGORY_ID = "category_id";

        public static final String BRAND_SPECIAL = "brand_special";
        public static final String SEARCH_ON_BACK = "search_on_back";

        public static final String STOCK = "stock";

        public static final String AFTER_SALES_DETAIL_ORDER_SN = "after_sales_detail_order_sn";
        public static final String AFTER_SALES_DETAIL_AFTER_SALE_TYPE = "after_sales_detail_after_sale_type";
        public static final String AFTER_SALES_DETAIL_AFTER_SALE_SN = "after_sales_detail_after_sale_sn";

        /**
         * ADDRESSNEW_FROM is the key, and the ADDRESS_FROM_* ints are its values. PAYMENT 0, VIDEO
         * 1, AFTERSALEORDER 2 and ORDERDETAIL 3 are distinct, and UNKNOWN is -1, outside that
         * range, so a non-negative check separates a known origin from the unknown one.
         */
        public static final String ADDRESSNEW_FROM = "address_from";
        public static final int ADDRESS_FROM_PAYMENT = 0;
        public static final int ADDRESS_FROM_VIDEO = 1;
        public static final int ADDRESS_FROM_AFTERSALEORDER = 2;
        public static final int ADDRESS_FROM_ORDERDETAIL = 3;
        public static final int ADDRESS_FROM_UNKNOWN = -1;
        public static final String ADDRESSNEW_OLD_AREA_ID = "addressnew_old_area_id";
        /**
         * EDIT_ADDRESS 990, GOTO_PAYMENT_ADDRESS 991 and GO_PAYMENTCOUNTER 1000 are distinct ints,
         * well above the small codes elsewhere in this class.
         */
        public static final int EDIT_ADDRESS = 990;
        public static final int GOTO_PAYMENT_ADDRESS = 991;

        public static final String SEARCH_HOT_KEYWORDS = "search_hot_keywords";

        public static final String ABTEST_ID = "ab_test_id";

        /**
         * CP_PAGE_PROPERTY ("cp_page_property") and CP_PAGE_PROPETY ("cp_page_propety") are
         * different strings, so they address different entries. UriActionArgs.CP_PAGE_PROPETY
         * holds the latter value, and only it matches that entry.
         */
        public static final String CP_PAGE_ORIGIN = "cp_page_origin";
        public static final String CP_PAGE_NAME = "cp_page_name";
        public static final String CP_PAGE_PROPERTY = "cp_page_property";
        public static final String CP_PAGE_PROPETY = "cp_page_propety";

        public static final String ORDER_SPLIT_ENTER = "order_split_enter";
        public static final String ORDER_QUERY_KEY = "order_query_key";
        public static final String AddressNew_OrderType = "addressnew_ordertype";

        public static final String DISCOVER_TOPARTICLE_IDS = "article_ids";

        /**
         * NORMAL_ORDER_TAG and ORDER_TYPE_NORMAL are both 0. ORDER_TYPE_FOREIGBUY_ALL is 1 and
         * ORDER_TYPE_FOREIGBUY_PART is 2, so the three order types are distinct.
         */
        public static final int NORMAL_ORDER_TAG = 0;

        public static final int ORDER_TYPE_NORMAL = 0;
        public static final int ORDER_TYPE_FOREIGBUY_ALL = 1;
        public static final int ORDER_TYPE_FOREIGBUY_PART = 2;

        public static final String SOURCE_TYPE_ON_PROTOCOL = "source_type_on_protocol";
        public static final String SOURCE_PARAM_ON_PROTOCOL = "source_param_on_protocol";

        /**
         * The key and its value come as a pair: GO_HOME_BY_MYCENTER names the entry, and
         * GO_HOME_BY_MYCENTER_VALUE (3) is the int stored or compared under it.
         */
        public static final String GO_HOME_BY_MYCENTER = "Go_Home_by_MyCenter";

        public static final int GO_HOME_BY_MYCENTER_VALUE = 3;

        public static final String GO_PAYMENT_COUPON = "go_payment_coupon";
        public static final String SEARCH_FROM_LIST = "search_from_list";
        public static final String SEARCH_FROM_SHOP = "search_from_shop";

        /**
         * Hexadecimal literal. Its decimal value differs from every other registration- or
         * login-related code in this class.
         */
        public static final int TYPE_REGISTER = 0xde;

        public static final String BRAND_MSG = "brand_msg";

        public static final String GO_HOME = "go_home";
        public static final String GO_HOME_VIEW = "go_home_view";

        public static final int GO_PAYMENTCOUNTER = 1000;

        public static final String CHANNEL_CLASSIFY_URL = "channel_classify_url";
        public static final String CHANNEL_BRAND_URL = "channel_brand_url";
        public static final String CHANNEL_BRAND_LABEL = "channel_brand_label";

        public static final String PAGE_FROM = "page_from";

        public static final String FROM_SPLASHALARM = "fromSplashAlarm";

        public static final String NEED_BACK_ANIMATION = "needbackanimation";

        public static final String CHANNEL_CLASSIFY_SORT = "class_sort";

        public static final String ZONE_ID = "zone_id";

        public static final String CHOSEN_SECOND_CATEGORY_ID = "CHOSEN_SECOND_CATEGORY_ID";
        /**
         * These are string codes for the CATEGORY_SELECT_FROM key below, "1" and "2". Being
         * strings, they match only textual values through equals.
         */
        public static final String CATEGORY_SELECT_FROM_CENTER = "1";
        public static final String CATEGORY_SELECT_FROM_CART = "2";

        public static final String CATEGORY_LIST = "CATEGORY_LIST";
        public static final String CATEGORY_SELECT_FROM = "CATEGORY_SELECT_FROM";
        public static final String NAME = "name";
        /**
         * Hexadecimal literal, distinct from TYPE_LOGIN's decimal 111.
         */
        public static final int SLIDING_MENU_LOGIN = 0x7b;

        public static final String CHECK_BRAND_TAB = "CHECK_BRAND_TAB";

        public static final String VIP_CART_RESULT = "VIP_CART_RESULT";

        /**
         * These keys are not final, so callers read their current value at run time, and any
         * assignment changes the key for every later reader and writer in the process.
         */
        public static String WEB_FAV_FROM = "fav_from";
        public static String WEB_COMPONENT_ID = "component_id";
        public static String WEB_PRODUCT_IDS = "product_ids";

        public static String INTENT_PRODUCT_INFO = "product_info";
        public static String INTENT_SHARE_AVAILABLE = "share_available";
        public static String INTENT_ADD_CART_AVAILABLE = "add_cart_available";

        public static final String IS_FROM_LIVE_ROOM = "is_from_live_room";

        /**
         * NEED_REFRESH is the key, and NEED_REFRESH_YES ("1") is the string value that counts as a
         * request. Any other value, or no entry at all, does not equal it.
         */
        public static final String NEED_REFRESH = "need_refresh";
        public static final String NEED_REFRESH_YES = "1";

        /**
         * These are dotted names, not argument keys, and they are not final, so code elsewhere
         * could reassign them.
         */
        public static String HEART_CHANGE_RECEIVE = "heart.change.receive";
        public static String HEART_CHANGE_HIDE_RECEIVE = "heart.change.hide.receive";

        public static final String SINGLE_PRODUCT_STATUS = "SINGLE_PRODUCT_STATUS";

        public static final String BRAND_SN = "brand_Nsn";
        public static final String BRAND_ENDDATE = "brand_enddate";
        public static final String BRAND_TYPEID = "brand_typeid";
        public static final String BRAND_TYPEVALUE = "brand_typevalue";
        public static final String BRAND_STARTDATE = "brand_startdate";
        public static final String BRAND_HOLE = "brand_hole";

        public static final String TAG_RULE_ID = "tag_rule_id";

        public static final String HAVEADV = "haveadv";
        public static final String HAVETIPS = "havetips";

        public static final String COUPON_INFO = "coupon_info";

        public static final String BRAND_STORE_SN = "brand_store_sn";
        public static final String CATEGORY_ID_1 = "category_id_1";
        public static final String CATEGORY_ID_2 = "category_id_2";
        public static final String CATEGORY_ID_3 = "category_id_3";
        public static final String CATEGORY_ID_1_SHOW = "category_id_1_show";
        public static final String CATEGORY_ID_1_5_SHOW = "category_id_1_5_show";
        public static final String CATEGORY_ID_2_SHOW = "category_id_2_show";

        public static final String FILTER_MODEL = "filter_model";
        public static final String FILTER_MODEL_CHANGE = "filter_model_change";

        public static final String IS_FROM_NORMAL_LIST = "is_from_normal_list";

        public static final String BRAND_STORE_NAME = "BRAND_STORE_NAME";

        public static final String CHILDMENUID = "child_menu_id";

        public static final String MENUID = "menu_id";
        public static final String PARENTID = "parentid";

        public static final String CLICK_INDEX = "click_index";

        public static final String TYPEID = "typeid";

        public static final String HIDE_PROVINCE = "hide_province";
        public static final String HIDE_CITY = "hide_city";
        public static final String HIDE_DISTRICT = "hide_district";
        public static final String HIDE_STREET = "hide_street";

        /**
         * GOTO_HOME and PRODUCT_TAB both equal 1. Among the tab codes alone, ATTENTION 0, PRODUCT
         * 1, BRAND 2, HISTORY 3, PRODUCT_SINGLE_ROW 4, BRAND_H5 5 and BRAND_TAB_V3 12 are all
         * distinct.
         */
        public static final int GOTO_HOME = 1;
        public static final int PRODUCT_TAB = 1;
        public static final int BRAND_TAB = 2;
        public static final int HISTORY_TAB = 3;
        public static final int BRAND_H5_TAB = 5;
        public static final int BRAND_TAB_V3 = 12;
        public static final int PRODUCT_SINGLE_ROW_TAB = 4;
        public static final int ATTENTION_TAB = 0;
        public static final String HIDE_BRAND_VIEW_BOTTOM = "hide_brand_view_bottom";
        
        public static final int NOTIFY_TYPE_0 = 0;
        public static final int NOTIFY_TYPE_5 = 5;

        public static final String CATEGORY_SELECT_COUPON_ID = "CATEGORY_SELECT_COUPON_ID";

        public static final String CATEGORY = "category";

        public static final String H5_URL = "H5_URL";
        
        public static final String TOP_TYPE = "top_type";

        public static final String isFromRecommendGoods = "is_from_recommend_goods";

        public static final String GO_COUPON_SN = "go_coupon_sn";
        public static final String GO_COUPON_SIZE_ID = "go_coupon_size_id";
        public static final String GO_COUPON_SIZE_NUM = "go_coupon_size_num";
        public static final String GO_COUPON_BUY_TYPE = "go_coupon_buy_type";
        public static final String GO_COUPON_SUPPLIER = "go_coupon_supplier";
        public static final String GO_COUPON_ISPERIOD = "go_coupon_isperiod";
        public static final String GO_COUPON_AREA_ID = "go_coupon_area_id";

        public static final String WALLET_IS_SET_SHORT_PASSWORD = "wallet_is_set_short_password";

        /**
         * These are the values for the VERIFY_CODE_FROM key at the end of the group. They run 1 to
         * 7 without gaps or repeats, so the next entry point would take 8.
         */
        public static final int VERIFY_CODE_FROM_ACCOUNTSECURITYACTIVITY = 1;
        public static final int VERIFY_CODE_FROM_WALLETINPUTBANKCARDINFOACTIVITY = 2;
        public static final int VERIFY_CODE_FROM_BINDEDBANKCARDLISTACTIVITY = 3;
        public static final int VERIFY_CODE_FROM_WITHDRAW_REALNAMEAUTH = 4;
        public static final int VERIFY_CODE_FROM_BIND_PHONE = 5;
        public static final int VERIFY_CODE_FROM_UPDATE_BIND_PHONE = 6;
        public static final int VERIFY_CODE_FROM_MYBANKCARD = 7;
        public static final String VERIFY_CODE_FROM = "verify_code_from";

        /**
         * Hexadecimal literals. GOTO_MAIN_FROM, OTTHER_FROM and GOTO_MYCENTER are consecutive.
         * FROM_SETTLE, FROM_ORDERDETAIL and FROM_PAYERROR equal 1, 2 and 3, the same values as
         * ABOUT_PAGE, GRADE_PAGE and DETAIL_PAGE, so the two sets are told apart only by the key
         * they are stored under.
         */
        public static final int GOTO_MAIN_FROM = 0x064;
        public static final int OTTHER_FROM = 0x065;
        public static final int FROM_SETTLE = 0x001;
        public static final int FROM_PAYERROR = 0x003;
        public static final int FROM_ORDERDETAIL = 0x002;

        public static final int ABOUT_PAGE = 0x001;
        public static final int GRADE_PAGE = 0x002;
        public static final int DETAIL_PAGE = 0x003;

        /**
         * The leading 0x makes these hexadecimal, so FROM_LOGIN_PASSWORD's 0x014 is not equal to
         * the decimal 14 of COUPON_HELP, and 0x016 is not equal to RETURN_HELP's 15 or
         * PRIVACY_POLICY's 16.
         */
        public static final int FROM_PREPAY_LIST = 0x004;
        public static final int FROM_NEWADDRESS = 0x017;
        public static final int FROM_PAYMENT_COUNTER = 0x016;

        public static final int FROM_LOGIN_PASSWORD = 0x014;

        public static final int GOTO_MYCENTER = 0x066;

        /**
         * VIPRUN_* keys use short values: "path", "dest", "param1" to "param3" and "type".
         * VIPRUN_TYPE collides with the other "type" keys.
         */
        public static final String VIPRUN_VALUE = "viprun_value";
        public static final String VIPRUN_PATH = "path";
        public static final String VIPRUN_DEST = "dest";
        public static final String VIPRUN_PARAM1 = "param1";
        public static final String VIPRUN_PARAM2 = "param2";
        public static final String VIPRUN_PARAM3 = "param3";
        public static final String VIPRUN_TYPE = "type";

        /**
         * The WALLET_FROM* codes are 11 to 19 and 21, each used once. They overlap the help codes
         * 11 to 17 in value, so they rely on the WALLET_FROM key to be read correctly.
         */
        public static final int WALLET_FROMNEWBIND = 11;
        public static final int WALLET_FROMEDBIND = 12;

        public static final int WALLET_FROMPAYMENT = 13;
        public static final int WALLET_FROMVIPSHOPPAYMENT = 14;

        public static final int WALLET_FROMEDPASSSWORD = 15;

        public static final int WALLET_FROM_WITHDRAW = 16;

        public static final int WALLET_FROM_REALNAME_AUTH = 18;
        public static final int WALLET_FROME_SET_PASSSWORD = 21;

        public static final int WALLET_FROMINTEGRAL = 17;
        public static final int WALLET_FROM_NUMBER_WALLET_PASSWORD = 19;

        public static final String RES_ID = "res_id";
        public static final String RES_TYPE = "res_type";

        public static final String MTMS_ID = "mtms_id";
        public static final String MTMS_COMPONENT_ID = "mtms_component_id";

        public static final String INDEX = "index";

        public static final String CHANNEL_CODE = "CHANNEL_CODE";

        public static final String WALLET_LOGIN_PASSWORD = "wallet_login_password";

        public static final String WALLET_BANKCARD_EDIT_INFO = "WALLET_BANKCARD_EDIT_INFO";
        public static final String WALLET_BANKCARD_EDIT_OR_ADD = "WALLET_BANKCARD_EDIT_OR_ADD";

        public static final String BANKCARD_DETAIL_CARDTYPE = "BANKCARD_DETAIL_CARDTYPE";

        public static final String VERIFY_TYPE_BINDED_MOBILE = "BINDED_MOBILE";

        /**
         * Equals 6, like ONLINE_HISTORY_TAB and QUOTA_RULE_BANK.
         */
        public static final int FROM_PRESELL_LIST = 6;

        public static final String IS_WARMUP = "is_warmup";
        public static final String IS_PREHEAT = "IS_PREHEAT";

        public static final String GO_BACK_2_BAIDU = "go_back_2_baidu";

        public static final String CATEGORY_LABEL_LIST = "CATEGORY_LABEL_LIST";
        public static final String CATEGORY_PROPERTY_LIST = "CATEGORY_PROPERTY_LIST";
        /**
         * This group mixes camel-case values such as "channelMenu" and "schemeCode" with
         * snake-case ones. Several values repeat earlier keys: POSITION, TAG, WALLET_FROM, brandId
         * and productId.
         */
        public static final String CHANNEL_MENU = "channelMenu";
        public static final String CHILDMENU = "child_menu";
        public static final String CHOOSE_BRANDS = "CHOOSE_BRANDS";
        public static final String DEFAULT_LIST_MODE = "default_list_mode";
        public static final String FILTER_TAG = "filter_tag";
        public static final String FROMTYPE = "from_type";
        public static final String ID = "id";
        public static final String INTENT_CART_DATA = "intent_cart_data";
        public static final String INTENT_DETAIL_SELECTED_STYLE = "selected_style";
        public static final String INTENT_DETAIL_STYLE_ICON_MAP = "style_icons_map";
        public static final String INTENT_DETAIL_STYLE_IMAGES_MAP = "style_images_map";
        public static final String INTENT_DETAIL_STYLE_LIST = "style_list";
        public static final String KEYWORD = "keyword";
        public static final String LANDING_OPTION = "landing_option";
        public static final String LIMIT_PRODUCT_ID = "limit_product_id";
        public static final int OXO_PRODUCTLIST = 9;
        /**
         * The OrderAllDetailActivity_Intent_* keys hold short values.
         * OrderAllDetailActivity_Intent_Ordersn's "order_sn" equals UriActionArgs.ORDER_SN, so
         * both share one entry.
         */
        public static final String OrderAllDetailActivity_Intent_AreaId = "AreaId";
        public static final String OrderAllDetailActivity_Intent_ExchangeSizeParams = "ExchangeSizeParams";
        public static final String OrderAllDetailActivity_Intent_Good_ids = "goodIds";
        public static final String OrderAllDetailActivity_Intent_OrderResult = "OrderResult";
        public static final String OrderAllDetailActivity_Intent_OrderStatus = "OrderStatus";
        public static final String OrderAllDetailActivity_Intent_Ordersn = "order_sn";
        public static final String OrderAllDetailActivity_Intent_ReturnGoodResult = "ReturnGoodResult";
        public static final String OrderAllListActivity_Source = "order_list_source";
        public static final String OrderPre_OrderResult = "order_result_pre";
        public static final String POSITION = "position";
        public static final String PREFERENCE_DID = "PREFERENCE_DID";
        public static final String PaymentResponse_OrderSize = "payment_response_order_size";
        public static final String RAW_COMMENT_DATA = "raw_comment_data";
        public static final String RAW_ORDER_SN = "raw_order_sn";
        public static final String RAW_SIZE_ID = "raw_size_id";
        public static final String RAW_SOURCE = "raw_source";
        public static final String SOURCE_TYPE = "source_type";
        public static final String SPECIAL_TYPE = "special_type";
        public static final String STORE_ID = "store_id";
        public static final String TAG = "tag";
        public static final String URL_360 = "306_url";
        public static final String VIDEO_URL = "video_url";
        public static final String WALLET_FROM = "from";
        public static final String activeNo = "active_no";
        public static final String brandId = "brand_id";
        public static final String orderexchangegoodsdetailactivity_intent_from_where = "orderexchangegoodsdetailactivity_intent_from_where";
        public static final String productId = "product_id";
        public static final String productUrl = "product_url";
        public static final String schemeCode = "schemeCode";
        public static final String similar_brandstore_product_list = "similar_brandstore_product_list";

        /**
         * A plain web address, not a route under URL_SCHEME. Since the field is not final, it can
         * be reassigned at run time.
         */
        public static String X5_DEBUG_URL = "http://debugx5.qq.com";
        public static String LIVE_TYPE = "live_type";
        /**
         * NORMAL_LIVE to QA_LIVE are the distinct ints 1 to 4, meant to be stored under LIVE_TYPE.
         * Like the rest of this trailing block, they are mutable statics.
         */
        public static int NORMAL_LIVE = 1;
        public static int AV_LIVE = 2;
        public static int VOD_LIVE = 3;
        public static int QA_LIVE = 4;
        public static int FROM_MANAGE_HOT_BRAND = 1;
        public static int FROM_FAVOR_HOT_BRAND = 0;
        public static String PAGE_ORG = "page_origin";
        public static String ORG_VALUE = "page_orgin_value";
        public static String TAB_PAGE_ID = "tab_page_id";
        public static String VOD_ROOM_GROUP_ID = "VOD_ROOM_GROUP_ID";
        public static String VOD_ROOM_SEEK_TIME = "VOD_ROOM_SEEK_TIME";
        public static String LIVE_GROUP_ID = "live_group_id";
        public static String INIT_TYPE = "init_type";
        /**
         * A mutable long that starts at -1. Being static, it is one value shared by the whole
         * process, and whatever code assigns it changes what every other reader sees.
         */
        public static long untilFinished = -1L;
        public static String WAP_URL = "wap_url";
        public static String URL = "url";
        public static String TITLE = "title";
        public static String CLOSE_BTN = "CLOSE_BTN";
        public static String SHOW_WEB_TITLE = "show_web_title";
        public static String BACK_GROUND = "background";
        public static String BACK_BUTTON = "backButton";
        /**
         * TYPE_IMG, TYPE_API and TYPE_WEB are the distinct ints 1, 2 and 3. They are mutable
         * statics like their neighbours.
         */
        public static int TYPE_IMG = 1;
        public static int TYPE_API = 2;
        public static int TYPE_WEB = 3;

    }

    /**
     * Source-type codes as strings "0" to "5". PRODUCT_DETAIL_SOURCE_TYPE_PROTOCOL_REPUTATION and
     * PRODUCT_DETAIL_SOURCE_TYPE_REPUTATION_ALBUM are both "3", so a receiver comparing with
     * equals cannot tell them apart.
     */
    public static class UriRouterUrlValues {
        public static final String PRODUCT_DETAIL_SOURCE_TYPE_BRAND = "0";
        public static final String PRODUCT_DETAIL_SOURCE_TYPE_CATEGORY = "1";
        public static final String PRODUCT_DETAIL_SOURCE_TYPE_SEARCH = "2";
        public static final String PRODUCT_DETAIL_SOURCE_TYPE_REPUTATION_ALBUM = "3";
        public static final String PRODUCT_DETAIL_SOURCE_TYPE_REPUTATION_AREA = "4";
        public static final String PRODUCT_DETAIL_SOURCE_TYPE_REPUTATION_DETAIL = "5";
        public static final String PRODUCT_DETAIL_SOURCE_TYPE_PROTOCOL_REPUTATION = "3";
    }

    /**
     * Keys used by router actions. Some simple names repeat UrlRouterUrlArgs with a different
     * value: CHANNEL_ID here is "brandChannel", while UrlRouterUrlArgs.CHANNEL_ID is "channel_id",
     * the value held here by channelId. Switching an import between the two classes silently
     * changes the key.
     */
    public static class UriActionArgs {
        /**
         * A key paired with an alternative name for the same argument: "b_id" and "brandId" are
         * distinct strings, so a value stored under one is not found under the other.
         */
        public static final String DATA_PARAM_SHOW_LIST_PAGE_BRAND_ID = "b_id";
        public static final String DATA_PARAM_SHOW_LIST_PAGE_BRAND_ID_ALIAS = "brandId";

        public static final String TITLE_DISPLAY = "title_display";
        public static final String RESERVED = "reserved";

        public static final String ORDER_RESULT = "order_result";
        public static final String brandId = "brand_id";
        public static final String brandName = "brand_name";
        public static final String productId = "product_id";
        public static final String MSG_TYPE = "msg_type";
        public static final String PUSH_ID = "push_id";

        public static final String IS_FROM_COS_SELECTED = "is_from_cos_selected";

        /**
         * Lower-case constant names hold exactly their own text as the value, so id is "id" and
         * callback is "callback". The identifier and the key read the same.
         */
        public static final String id = "id";
        public static final String PRODCUT_FAVOR = "prodcut_favor";
        public static final String PRODCUT_FAVOR_PRODUCT_ID = "prodcut_favor_product_id";
        public static final String PRODCUT_FAVOR_MARK = "prodcut_favor_mark";

        public static final String callback = "callback";
        public static final String action = "action";

        // Product List
        public static final String BID = "bid";
        public static final String STYLE = "style";
        public static final String goodsId = "goodsId";
        public static final String brandSn = "brandSn";
        public static final String channelId = "channel_id";
        public static final String groupId = "groupId";
        public static final String RESULT_LABLE_FOR_USERRESULT = "userResult";
        public static final String title = "title";
        public static final String price = "price";
        public static final String img = "img";
        public static final String imgPath = "imgPath";
        public static final String productName = "productName";

        public static final String SHOW_CART_LAYOUT_KEY = "show_cart_layout_key";

        public static final String SUGGEST_WORD = "suggest_word";

        public static final String pms = "pms";

        /**
         * "brandChannel" is specific to this class. Use UrlRouterUrlArgs.CHANNEL_ID or channelId
         * when the key must be "channel_id".
         */
        public static final String CHANNEL_ID = "brandChannel";

        public static final String result = "result";

        public static final String CODE = "code";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        public static final String SPECIAL_DATA = "special_data";

        public static final String spuId = "spu_id";

        public static final String sku = "sku";

        public static final String desc = "desc";

        public static final String ORDER_CAT = "order_cat";

        public static final String IS_FROM_DETAIL_SUIT = "is_from_detail_suit";

        /**
         * CP_PAGE_NAME, CP_PAGE_ORIGIN and CP_PAGE_PROPETY hold the same values as their
         * UrlRouterUrlArgs counterparts, so either class's constant reaches the same entry.
         */
        public static final String CP_PAGE_NAME = "cp_page_name";
        public static final String CP_PAGE_ORIGIN = "cp_page_origin";
        public static final String CP_PROPERTIES = "cp_properties";
        public static final String LIVE_PARAM_KEY = "LiveParamKey";
        public static final String params = "params";
        public static final String CP_H5_START_FLAG = "cp_h5_start_flag";
        public static final String CP_H5_PAGE_NAME = "cp_h5_page_name";
        public static final String CP_H5_PAGE_OHTER_DATA = "cp_h5_page_ohter_data";
        public static final String CP_PAGE_PROPETY = "cp_page_propety";
        public static final String ORDER_SN = "order_sn";
        public static final String gomethod = "gomethod";

        public static final String urls = "urls";
        public static final String isInstallment = "isInstallment";
        public static final String isHeat = "isHeat";
        public static final String bannerId = "bannerId";

        public static final String zoneId = "zoneId";
        public static final String skuid = "skuid";
        public static final String sharekey = "sharekey";

        public static final String payType = "payType";

        // share
        public static final String shareUrl = "shareUrl";
        public static final String vshareCode = "vshareCode";

        public static final String specialUrl = "specialUrl";

        public static final String agio = "agio";
        public static final String isMiniProgramShare = "isMiniProgramShare";
        public static final String extendInfo = "extendInfo";

        public static final String jsFunction = "jsFunction";

        // live
        public static final String goodsStatus = "goodsStatus";
        public static final String shareId = "shareId";
        public static final String actionName = "actionName";
        public static final String executor = "executor";
        public static final String TEMPLATE_ID = "template_id";

        /**
         * GROUP_ID equals UrlRouterUrlArgs.GROUP_ID. The TRY_* keys below have short values such
         * as "tab" and "page_id", distinct within this class.
         */
        public static final String GROUP_ID = "group_id";
        public static final String TRY_ID = "try_id";
        public static final String TRY_BUSINESS_ID = "business_id";
        public static final String TRY_TAB = "tab";
        public static final String TRY_PAGE_ID = "page_id";

        public static final String answers = "answers";
        public static final String picTitle = "picTitle";
        public static final String getSwitch = "getSwitch";
        public static final String switchName = "switchName";

        public static final String activeType = "activeType";
        public static final String actNo = "actNo";

        public static final String typeID = "typeID";
        public static final String typeValue = "typeValue";

        public static final String sexType = "sexType";
        public static final String ageGroup = "ageGroup";

        public static final String url = "url";

        public static final String blackBox = "blackBox";

        public static final String sizeId = "sizeId";
        public static final String buyType = "buyType";
        public static final String sellTimeFrom = "sellTimeFrom";
        public static final String configureId = "configureId";
        public static final String sizeNum = "sizeNum";

        public static final String activityId = "activityId";

        /**
         * PUSH_TYPE equals UrlRouterUrlArgs.NOTIFICATION_PUSH_TYPE ("push_type"). type holds
         * "type", the value shared by the type keys in UrlRouterUrlArgs.
         */
        public static final String CP_ORIGIN = "cp_origin";
        public static final String KEY_LAST_ADD_NOTIFY = "key_last_add_notify";
        public static final String KEY_MESSAGE_HISTORY = "key_message_history";
        public static final String PUSH_TYPE = "push_type";
        public static final String REP_ALBUM_ID = "rep_album_id";
        public static final String REP_DETAIL_PRODUCT = "reputation_detail_product";
        public static final String REP_TALENT_ID = "rep_talent_id";
        public static final String REP_TALENT_TYPE = "rep_talent_type";
        public static final String SCENE = "scene";
        public static final String TRY_TABINDEX = "try_tabindex";
        public static final String categoryId = "categoryId";
        public static final String saleTime = "saleTime";
        public static final String type = "type";
    }
    
    /**
     * Two distinct int action kinds, 0 and 1. A value outside these two matches neither.
     */
    public static final int ACTION_ACTIVITY = 0;
    public static final int ACTION_CALLBACK = 1;

    /**
     * URL_SCHEME prefixes every route string below, whether by concatenation or written out in
     * full. Because each concatenation joins compile-time constants, the resulting routes are
     * constants inlined into callers, so changing the scheme requires recompiling every class that
     * uses them.
     */
    public static final String URL_SCHEME = "viprouter://";
    /**
     * A query is assembled as route, ARG_Start, then key ARG_Value_Of value pairs joined by
     * ARG_Divider. PRODUCTDETAIL_MAIN_URL plus "?" plus "pid=42" plus "&" plus "wh=7" gives the
     * main product route followed by "?pid=42&wh=7".
     */
    public static final String ARG_Start = "?";
    public static final String ARG_Divider = "&";

    public static final String ARG_Value_Of = "=";
    
    /**
     * A route is the scheme, a module segment that matches moduleDiscovery and the other module
     * names, then a page path.
     */
    public static final String DISCOVER_HOME = URL_SCHEME + "discovery/home";
    public static final String DISCOVER_ARTICLE_DETAIL = URL_SCHEME + "discovery/article_detail";
    public static final String DISCOVER_REPUTATION_ARTICLE_DETAIL = URL_SCHEME + "discovery/repu_article_detail";
    public static final String DISCOVER_LONG_ARTICLE_DETAIL = URL_SCHEME + "discovery/long_article_detail";
    public static final String DISCOVER_TOPIC = URL_SCHEME + "discovery/topic";

    public static final String DISCOVER_PICFALL = URL_SCHEME + "discovery/picfall";

    public static final String SHOW_ACTIVITY_COMMENT_ACT = URL_SCHEME + "discovery/show_activity_comment_act";
    public static final String DISCOVER_COMMENT_DETAIL = URL_SCHEME + "discovery/comment_detail";
    /**
     * Routes with an "action" segment after the module, as here and in SHOW_ACTIVITY_COMMENT, are
     * kept apart from page routes only by that path text. The strings themselves carry no other
     * marker.
     */
    public static final String DISCOVER_ACTIVITY_DETAIL = URL_SCHEME + "discovery/action/activity_detail";
    public static final String DISCOVER_PK = URL_SCHEME + "discovery/pk";
    public static final String DISCOVER_VOTE = URL_SCHEME + "discovery/vote";
    public static final String SHOW_ACTIVITY_COMMENT = URL_SCHEME + "discovery/action/show_activity_comment";

    // main
    public static final String INDEX_MAIN_URL = URL_SCHEME + "main/main_page";

    public static final String INDEX_WARE_SELECT = URL_SCHEME + "main/ware_select";

    public static final String ANIM_WEB_ACTIVITY = URL_SCHEME + "main/anim_web_activity";
    public static final String INIT_CUSTOM_MESSAGE = URL_SCHEME + "productlist/action/initmessage";
    public static final String TAG_PRODUCT_LIST = URL_SCHEME + "productlist/tag_product_list";
    public static final String OPEN_NEW_SPECIAL = URL_SCHEME + "host/action/open_new_special";

    public static final String HOT_BRAND_ACTIVITY = URL_SCHEME + "userfav/hot_brand";
    public static final String CART_NOTIFICATION = URL_SCHEME + "checkout/cart_notification";
    public static final String GO_TO_SET_VIPWALLET_PASSWORD = URL_SCHEME + "user/action/handle_set_vipwallet_password";
    public static final String MY_FAVOR = URL_SCHEME + "userfav/my_favor";
    public static final String ORDER_DETAIL_URL = URL_SCHEME + "userorder/detail";

    public static final String MAIN_SPLASH_FLASH_PAGE = URL_SCHEME + "user/splash_flash";

    public static final String MAIN_LAUNCH_PAGE = URL_SCHEME + "main/launch_page";

    // public
    public static final String NATIVE_SHARE = URL_SCHEME + "host/action/native_share";
    public static final String SHARE_SUBJECT = URL_SCHEME + "host/action/share_subject";
    public static final String SHARE_BRAND = URL_SCHEME + "host/action/share_brand";
    public static final String SHARE_PRODUCT = URL_SCHEME + "host/action/share_product";

    public static final String CLASSIFY_SEARCH = URL_SCHEME + "search/classify_search";

    public static final String PRODUCTLIST_BRAND_FILTER_URL = URL_SCHEME + "productlist/brand_filter";
    public static final String PRODUCTLIST_BRAND_URL = URL_SCHEME + "productlist/brand";
    public static final String PRODUCTLIST_SEARCH = URL_SCHEME + "search/search_product_list";
    public static final String CLASSIFY_MAIN = URL_SCHEME + "search/classify_main";

    public static final String FLITER_BRAND_PRODUCT_URL = URL_SCHEME + "search/fliter_product";
    public static final String USER_MANAGE_ADDRESS = URL_SCHEME + "userorder/manage_address";
    public static final String QRACTION_ACTIVITY_URL = URL_SCHEME + "base/qraction_activity";
    public static final String PREVIEW_MAIN_URL = URL_SCHEME + "main/preview";
    /**
     * The routes in this group have a single segment after the scheme, so they carry no module
     * segment from the module list.
     */
    public static final String SIMPLE_WEB_ACTIVITY = URL_SCHEME + "simple_web_activity";
    public static final String WEB_ACTIVITY = URL_SCHEME + "web_activity";
    public static final String INTEGRATION_WEB_ACTIVITY = URL_SCHEME + "integration_web_activity";
    public static final String SIMPLE_WEB = URL_SCHEME + "web/simple_web";

    public static final String PRODUCTDETAIL_MAIN_URL = URL_SCHEME + "productdetail/main";

    public static final String PRODUCTDETAIL_LONG_PIC_URL = URL_SCHEME + "productdetail/long_detail__pic";

    public static final String PRODUCTDETAIL_BIG_PIC_URL = URL_SCHEME + "productdetail/big_pic";
    public static final String PRODUCT_BRANDCARD_AND_BRANDLANDDING_ACTION = URL_SCHEME + "productlist/action/product_list_brand_card_and_brand_landding";
    public static final String MENU_CHANNEL_ACTIVITY = URL_SCHEME + "main/menu_channel_activity";

    public static final String USER_CENTER_URL = URL_SCHEME + "user/center";
    public static final String USER_BABY_LIST_URL = URL_SCHEME + "user/baby_list";

    public static final String ORDER_RETURN_INFO = URL_SCHEME + "userorder/order_return_info";
    public static final String PAYMENT_ADDRESS_LIST_URL = URL_SCHEME + "checkout/address_list";

    public static final String PAYMENT_ALL_DEAL_URL = URL_SCHEME + "userorder/all_deal";
    public static final String MY_COUPON_URL = URL_SCHEME + "user/coupon";

    public static final String MY_VIP_COIN_URL = URL_SCHEME + "user/vip_coin";

    // 订单概览
    public static final String ORDER_OVER_VIEW_URL = URL_SCHEME + "userorder/over_view";

    // 退货列表
    public static final String ORDER_RETURN_lIST = URL_SCHEME + "userorder/order_return_list";

    public static final String MAIN_PREBRAND_LIST = URL_SCHEME + "main/prebrandlist";

    public static final String HOME_ADV_POP_URL = URL_SCHEME + "main/adv_pop";

    public static final String MAIN_NEW_CUSTOMER_COLLECT = URL_SCHEME + "main/new_customer_collect";

    public static final String FIND_SIMILARITY = URL_SCHEME + "user/find_similarity";
    public static final String ADD_CART = URL_SCHEME + "host/action/add_cart";
    public static final String GET_VIRTUAL_PAY_TYPE = URL_SCHEME + "host/action/get_virtual_pay_type";
    public static final String ALWAYS_BUY = URL_SCHEME + "productlist/always_buy";

    public static final String ADD_FIT_ORDER = URL_SCHEME + "productlist/add_fit_order";
    public static final String ADD_FIT_ORDER_FILTER = URL_SCHEME + "productlist/add_fit_order_filter";

    public static final String MSGCENTER_HOMEPAGE = URL_SCHEME + "msgcenter/homepage";

    public static final String OXO_SHOP_LIST = URL_SCHEME + "productlist/oxo_shop_list";

    public static final String MSGCENTER_SYNC = URL_SCHEME + "msgcenter/action/msgcenter_sync";

    public static final String HOME_PULL_TO_REFREASH_SEND_CP_URL = URL_SCHEME + "main/action/pulltorefreash_send_cp";

    public static final String HOME_INIT_INDEXDATAMANAGER_URL = URL_SCHEME + "main/action/init_indexdatamanager";

    public static final String GO_TO_BRAND_PRODUCT_CUSTOMER_SERVICE = URL_SCHEME + "useracs/action/go_to_brand_product_customer_service";

    // 维爱行
    public static final String GO_VIPRUN = URL_SCHEME + "weiaixing/action/go_viprun";

    public static final String CHECKOUT_CART_SERVICE = URL_SCHEME + "checkout/action/checkout_cart_service";

    public static final String LEAVE_MSG_LIST_URL = URL_SCHEME + "useracs/leave_msg_list";
    public static final String REP_COMMENT_TAB = URL_SCHEME + "reputation/precomment_list";

    public static final String NOTIFI_CATION_ACTION = URL_SCHEME + "notifi_cation_action";

    public static final String CHECKOUT_CART_BG_SERVICE = URL_SCHEME + "checkout/action/checkout_cart_bg_service";

    public static final String REPUTATION_LIST = URL_SCHEME + "reputation/reputation_list";
    public static final String REPUTATION_DETAIL = URL_SCHEME + "reputation/reputation_detail";

    public static final String SHOW_COMMENT_GALLERY = URL_SCHEME + "productdetail/action/show_comment_gallery";
    public static final String ZHIZU_TAKE_PIC = URL_SCHEME + "productdetail/zhizhu_take_pic";
    public static final String ZHIZU_TAKE_ADD_FOOT = URL_SCHEME + "productdetail/zhizhu_add_foot";
    public static final String ZHIZU_TAKE_FOOT_DETAIL = URL_SCHEME + "productdetail/zhizhu_foot_detail";
    public static final String ZHIZU_TAKE_FOOT_SUPPORT = URL_SCHEME + "productdetail/zhizhu_foot_support";

    public static final String ZHIZU_SHOW_TAKE_DIALOG = URL_SCHEME + "productdetail/action/zhizhu_show_take_dialog";
    public static final String ZHIZU_GUIDE = URL_SCHEME + "productdetail/zhizhu_guide";
    public static final String AUTOSHARE = URL_SCHEME + "host/action/auto_share";
    public static final String USER_BABY_EDIT_URL = URL_SCHEME + "user/baby_edit";
    public static final String REP_PRODUCT_COMMENT = URL_SCHEME + "reputation/rep_product_comment";

    public static final String GO_PREAGE_URLACTION = URL_SCHEME + "host/action/go_preage";
    
    public static final String USER_PRE_RECEIVE_LIST = URL_SCHEME + "userorder/pre_receive_list";
    public static final String GO_TO_CART_WITHOUT_LOGIN = URL_SCHEME + "checkout/action/go_to_cart_without_login";
    public static final String SHOW_NUMBER_PASSWORD_PAGE = URL_SCHEME + "user/action/show_number_password_page";

    public static final String CUSTOM_GALLERY_PAGE = URL_SCHEME + "user/custom_gallery";

    public static final String REP_LOGISTICS_EVAL = URL_SCHEME + "reputation/logistics_eval";
    public static final String ORDER_NAV_HANDLER = URL_SCHEME + "checkout/action/order_nav_handler";

    public static final String ORDER_PREPAY_LIST = URL_SCHEME + "userorder/prepaylist";

    /**
     * Written as a full literal instead of URL_SCHEME plus a path. A compile-time constant
     * concatenation and an equal literal yield the same interned string, so the two forms compare
     * equal even with ==.
     */
    public static final String GET_TIM_VERSION = "viprouter://livevideo/video/action/get_tim_version";

    // 直播平台相关
    public static final String AVLIVE = "viprouter://livevideo/video/avlive";

    // 普通视频
    public static final String VOD = "viprouter://livevideo/video/vod";

    public static final String QA_LIVE = "viprouter://livevideo/video/action/qa_live";

    public static final String GET_AV_VERSION = "viprouter://livevideo/video/action/get_av_version";

    public static final String QASDK_STOP_CONTEXT = "viprouter://livevideo/video/action/qasdk_stop_context";

    // 回放
    public static final String VOD_ROOM = "viprouter://livevideo/video/vodroom";

    // 开启悬浮窗
    public static final String LIVE_SHOW_FLOAT = "viprouter://livevideo/video/action/live_show_float_view";

    // 隐藏悬浮窗
    public static final String LIVE_HIDE_FLOAT = "viprouter://livevideo/video/action/live_hide_float_view";

    // 是否存在悬浮窗
    public static final String LIVE_HAVE_FLOAT = "viprouter://livevideo/video/action/live_have_float_view";

    public static final String LIVE = "viprouter://livevideo/video/live";

    public static final String LAST_PANIC_BUYING_URL = URL_SCHEME + "panicbuying/snap_up";
    public static final String LAST_PANIC_BUYING_CATEGORY_URL = URL_SCHEME + "panicbuying/snap_up_category";

    public static final String BABY_HOME = URL_SCHEME + "user/baby_home";
    public static final String SPECIAL_PAGE = URL_SCHEME + "webview/specialpage";
    public static final String PANIC_BUYING_GET_VIEW_URL = URL_SCHEME + "panicbuying/action/get_panic_buying_view";

    public static final String GLASS_3D_SHOW_CASE = URL_SCHEME + "productdetail/glass_3d_show_case";

    public static final String MAKE_UP_TRY_ON = URL_SCHEME + "productdetail/make_up_try_on";

    public static final String MAKE_UP_PURCHASE_DIALOG = URL_SCHEME + "productdetail/make_up_purchase_dialog";

    // 总开关
    public static final String ALL_SWITCH_ACTIVITY = URL_SCHEME + "eggs/all_switch";

    public static final String SELECT_HOST_ACTIVITY = URL_SCHEME + "eggs/select_host";

    public static final String CHECK_ALL_HOST_ACTIVITY = URL_SCHEME + "eggs/check_all_host";

    // 登陆注册页
    public static final String LOGIN_AND_REGISTER = URL_SCHEME + "user/login_register";

    public static final String H5_WHITE_LIST_ACTIVITY = URL_SCHEME + "eggs/h5_whilte_list";
    // 扫一扫
    public static final String USER_QRCODE_CAPTURE = URL_SCHEME + "user/qrcode_capture";
    public static final String USER_NEW_QRCODE_CAPTURE = URL_SCHEME + "user/new_qrcode_capture";

    public static final String CALL_NATIVE_WX_PAYMENT = URL_SCHEME + "host/action/call_native_wx_payment";
    public static final String HANDLE_SET_PAY_PASSWORD = URL_SCHEME + "user/action/handle_set_pay_password";
    public static final String FIND_SIMILARITY_ACTIVITY = URL_SCHEME + "find_similarity_activity";
    public static final String BRAND_LANDING_PRODUCT_LIST_URL = URL_SCHEME + "productlist/brand_landing_list";
    public static final String NEW_BRAND_LANDING_PRODUCT_LIST_URL = URL_SCHEME + "productlist/new_brand_landing_list";
    public static final String PRODUCTLIST_FILTER_BRAND_lANDING = URL_SCHEME + "productlist/filter_brand_landing";
    public static final String CLASSIFY_BRAND = URL_SCHEME + "main/classify_brand";
    public static final String CHECKOUT_NEW_CART_GIFTS_URL = URL_SCHEME + "checkout/new_cart_gifts";
    public static final String STOP_CART_TIMER = URL_SCHEME + "checkout/action/stop_cart_timer";
    public static final String NEW_FILTER_PRODUCT_LIST = URL_SCHEME + "search/new_filter_product_list";
    public static final String CLEAR_ACCOUNT_DATA = URL_SCHEME + "user/action/clear_account_data";
    public static final String ADDRESS_MANAGER = URL_SCHEME + "userorder/oxo_address_manager";
    public static final String CATEGORY_SELECT_URL = URL_SCHEME + "user/category_select";
    public static final String GO_VIRTUAL_SUPPLY = URL_SCHEME + "host/action/go_virtual_supply";

    public static final String GATHER_NEW_CUSTOMER_INFO = URL_SCHEME + "host/action/gather_new_customer_info";

    /**
     * A full literal; it equals URL_SCHEME plus "userorder/exchange_goods_detail", so it routes
     * like the concatenated forms.
     */
    public static final String ORDER_EXCHANGE_GOODS_DETAIL = "viprouter://userorder/exchange_goods_detail";

    public static final String H5_PROCESS_PAGE = URL_SCHEME + "user/h5_process";

    public static final String CLASSIFY_SIMPLE_SEARCH = URL_SCHEME + "search/classify_simple_search";

    /**
     * A log tag, not a route. It has no scheme prefix.
     */
    public static final String LOG_TAG = "VipRouter";

    public static final String THEMEPRPDUCT = URL_SCHEME + "productlist/theme_product";
    public static final String CALL_CASH_DESK = URL_SCHEME + "payment/action/call_cash_desk";

    // 购物袋
    public static final String NORMAL_CART_URL = URL_SCHEME + "checkout/normal_cart_page";

    public static final String SETTLEMENT_CLEAR_CART_SERVER_URL = URL_SCHEME + "checkout/action/ClearCartAction";

    // 结算页
    public static final String PAYMENT_PAGE = URL_SCHEME + "checkout/pay_page";

    public static final String MSG_GOTO_ONLINE_SERVICE = URL_SCHEME + "useracs/action/msg_goto_online_service";

    public static final String GO_ONLINE_CUSTOMER_SERVICE = URL_SCHEME + "useracs/action/go_online_customer_service";
    public static final String ONLINE_SERVICE = URL_SCHEME + "web/online_service_activity";
    public static final String ONLINE_SERVICE_ACTIVITY = URL_SCHEME + "online_service_activity";

    /**
     * Written out in full with the scheme. The "_v2" route is a separate string, so the two
     * address different targets.
     */
    public static final String SHOW_FLOATVIEW = "viprouter://host/action/show_floatview";
    public static final String SHOW_FLOATVIEW_V2 = "viprouter://host/action/show_floatview_v2";

    // 导航条
    public static final String SET_MENU_ALPHA_BAR = "viprouter://host/action/set_menu_alpha";
    public static final String SET_MENU_BAR_FLOATING = "viprouter://host/action/set_menu_floating";
    
    public static final String SET_MENU_TITLE = "viprouter://host/action/set_menu_title";
    public static final String SET_MENU_SEARCH_BAR = "viprouter://host/action/set_menu_search_bar";
    public static final String SHOW_TOP_MENU = "viprouter://host/action/show_top_menu";
    public static final String HIDE_TOP_MENU = "viprouter://host/action/hide_top_menu";
    public static final String SHOW_RIGHT_MENU_BUTTON = "viprouter://host/action/show_right_menu_button";
    public static final String SHOW_RIGHT_MENU_BUTTON_V2 = "viprouter://host/action/show_right_menu_button_v2";
    public static final String HIDE_RIGHT_MENU_BUTTON = "viprouter://host/action/hide_right_menu_button";
    public static final String SET_RIGHT_MENU_BUTTON = "viprouter://host/action/set_right_menu_button";

    public static final String SHOW_SKU_MODULE = "viprouter://host/action/show_sku_module";

    // 微享客id
    public static final String VSHARE_CODE = "viprouter://host/action/vshare_code";

    // 微享客首页
    public static final String V_SHARE_HOME = "viprouter://vshare/home";

    public static final String GO_ADV = "viprouter://host/action/go_adv";
    // 登录
    public static final String GO_LOGIN = "viprouter://host/action/go_login";
    // 注册
    public static final String GO_REGISTER = "viprouter://host/action/go_register";
    // 绑定微信
    public static final String GO_WECHAT_BIND = "viprouter://host/action/go_wechat_bind";

    public static final String SWITCH_TO_TOP_MENU_URL = URL_SCHEME + "main/action/switch_totopmenu";

    public static final String GET_BANKCARD_INFO = URL_SCHEME + "payment/action/get_bankcard_info";

    public static final String ABOUT_WALLET_WEB_ACTIVITY = "viprouter://about_wallet_web_activity";
    public static final String GET_CURL_FRAGMENT_URL = URL_SCHEME + "main/action/curl_fragment";

    public static final String JS_OPEN_VIDEO = "viprouter://host/action/open_video";

    public static final String H5_GO_NATIVE = "viprouter://payment/action/h5_go_native";

    public static final String CHECK_PAYMENT_TYPE = "viprouter://payment/action/check_payment_type";

    public static final String PLAY_VIDEO_V2 = URL_SCHEME + "host/action/play_video_v2";

    public static final String SHARE_VIS = URL_SCHEME + "host/action/share_vis";

    public static final String SHARE_VIRTUAL_PRODUCT = URL_SCHEME + "host/action/share_virtual_product";
    public static final String WX_SUBSCRIBE = "viprouter://host/action/wx_subscribe";
    public static final String SHARE_GIFT = "viprouter://host/action/share_gift";

    public static final String GET_MIDDLE_SWITCH_VALUE = "viprouter://host/action/get_middle_switch_value";

    public static final String GET_SWITCH_VALUE = "viprouter://host/action/get_switch_value";

    public static final String GO_MENUITEM = "viprouter://host/action/go_menuitem";

    public static final String ABOUT_REGISTER = "viprouter://web/about_register_activity";
    public static final String OBSERV_SHAKE = "viprouter://host/action/observ_shake";
    public static final String WXK_LOGIN = "viprouter://host/action/wxk_login";
    public static final String WXK_DETAIL_PAGE = "viprouter://host/action/wxk_detail_page";
    // 获取同盾黑匣子
    public static final String GET_TONGDUN_BLACKBOX = "viprouter://host/action/get_tongdun_blackbox";

    /**
     * A dotted name, not a router URL. It does not start with URL_SCHEME and cannot be matched as
     * a route.
     */
    public final static String LOGOUT_BROADCAST = "com.ralvevo.jalsalia.account.logout";
    public static final String CANCEL_MARK_GOODS = "viprouter://host/action/cancel_mark_goods";

    public static final String CAN_PULL_TO_REFREASH = "viprouter://host/action/can_pull_to_refreash";

    public static final String PRIZE_FILL_ADDRESS_ACTIVITY ="viprouter://livevideo/video/prize_fill_address";

    public static final String TRIAL_CENTER="viprouter://trial/trial_center";

    public static final String TRIAL_APPLY="viprouter://trial/trial_apply";

    public static final String TRIAL_REPORT="viprouter://trial/trial_report";

    public static final String CUSTOM_SERVICE_URL = URL_SCHEME + "useracs/custom_service";

    public static final String VIRTUALPAY_PAGE_URL = URL_SCHEME + "payment/virtualpay";

    public static final String ADDRESS_AU_REG_URL = URL_SCHEME + "userorder/address_au_reg";

    public static final String PRODUCTDETAIL_TRY_MAIN_URL = URL_SCHEME + "trial/try_main";

    public static final String MARK_GOODS = URL_SCHEME + "user/action/mark_goods";
    public static final String CHALLENGE_SYS_CALLBACK = URL_SCHEME + "host/action/challenge_sys_callback";

    public static final String PRODUCTDETAIL_LOGINOUT = URL_SCHEME + "productdetail/action/productdetail_loginout";

    public static final String PRODUCTLIST_FILTER_SEARCH = URL_SCHEME + "search/filter_search";

    public static final String ACTION_SET_JUMP_LEFT_MENU_TAG_URL = URL_SCHEME + "main/action/action_set_jump_left_menu_tag";
    
    public static final String PRODUCTLIST_FILTER_CATEGORY = URL_SCHEME + "search/filter_category";
    public static final String PRODUCTLIST_FILTER_BRAND = URL_SCHEME + "search/filter_brand";
    public static final String PRODUCTLIST_FILTER_BRAND_FITORDER = URL_SCHEME + "productlist/filter_brand_fitorder";
    public static final String OXO_WARE_SELECT = URL_SCHEME + "main/oxo_ware_select";
    public static final String OXO_NEW_WARE_SELECT = URL_SCHEME + "main/oxo_new_ware_select";
    
    public static final String USER_VIPCARD_INFO = URL_SCHEME + "user/vipcard";
    // 钱包
    public static final String USER_WALLET = URL_SCHEME + "user/wallet";

    public static final String SHOW_REP_ALBUM_LIST = "viprouter://reputation/show_rep_albumList";

    public static final String SHOW_REP_AREA = "viprouter://reputation/show_rep_area";
    public static final String SHOW_REP_COMMIT_PRODUCT = "viprouter://reputation/show_rep_comment_product";
    public static final String SHOW_REP_COMMIT_SUCCESS = "viprouter://reputation/show_rep_commit_success";

    public static final String REP_TALENT_INDEX = "viprouter://reputation/talent_index";
    public static final String REP_TALENT_FOLLOW = "viprouter://reputation/talent_follow";

    public static final String BEAUTY = URL_SCHEME + "main/beauty_main";
    /**
     * The first segment "blank" does not appear among the module names at the end, nor do "web",
     * "webview", "eggs" or "base" used by other routes here. The module list therefore does not
     * cover every route prefix.
     */
    public static final String BLANK = URL_SCHEME + "blank/blank";
    public static final String CHANNEL_TOP = URL_SCHEME + "main/channel_top";
    public static final String DOWNLOADAPK = URL_SCHEME + "host/action/download_apk";
    public static final String EGGS_LIVE = URL_SCHEME + "livevideo/video/eggs_live";
    public static final String EMIT_EVENT = URL_SCHEME + "host/action/emit_event";
    public static final String GIFT_SWITCH_URL = URL_SCHEME + "user/gift_switch";
    public static final String GOTO_TOP_MENU = URL_SCHEME + "main/action/home_page_goto_top_menu";
    public static final String GO_BABY_INFO_EDITION = URL_SCHEME + "user/action/go_baby_info_edition";
    public static final String GO_PAYMENT = URL_SCHEME + "host/action/go_payment";
    public static final String GO_TO_ACTIVITY = URL_SCHEME + "host/action/go_to_activity";
    public static final String GO_TO_SELF_SELL_PRODUCT_CUSTOMER_SERVICE = URL_SCHEME + "useracs/action/go_to_self_sell_product_customer_service";
    public static final String GO_TO_SET_NUM_PAY_PASSWORD = URL_SCHEME + "user/action/go_to_set_num_pay_password";
    public static final String GO_VIPRUN_MAIN = URL_SCHEME + "weiaixing/my_welfare";
    public static final String HOME_GET_DROPDOWN_CONFIG_URL = URL_SCHEME + "main/action/drop_down_config";
    public static final String HOME_LAST_PANIC_BUYING_URL = URL_SCHEME + "main/snap_up";
    public static final String HOME_PAGE_EXIT_APP_URL = URL_SCHEME + "main/action/home_page_exit_app";
    public static final String HOME_PRELOAD_URL = URL_SCHEME + "main/action/main_preload";
    public static final String HOME_SETINFO_COLLECT_CONFIG_URL = URL_SCHEME + "main/action/set_info_collect_config";
    public static final String HOME_SET_BABYALERTMANAGER_CONFIG_URL = URL_SCHEME + "main/action/set_babyalertmanager_config";
    public static final String HOME_VIEWS_URL = URL_SCHEME + "main/home_views";
    public static final String IMPROVE_USERINFO_MAIN_PROCESS = URL_SCHEME + "user/action/improve_userinfo_main_process";
    public static final String LIVENESS_FACE_DETECT = URL_SCHEME + "payment/action/livenessFaceDetect";
    public static final String MSGCENTER_MSG_CLEANUP = URL_SCHEME + "msgcenter/action/msg_cleanup";
    public static final String MSGCENTER_MSG_GET_STATUS = URL_SCHEME + "msgcenter/action/msg_unread_status";
    public static final String MSGCENTER_MSG_NODE_CLICK = URL_SCHEME + "msgcenter/action/msg_node_click";
    public static final String MSGCENTER_MSG_REQUEST = URL_SCHEME + "msgcenter/action/request_new";
    public static final String MSGCENTER_MSG_RESET_DEGRADE = URL_SCHEME + "msgcenter/action/msg_reset_degrade";
    public static final String MSGCENTER_NODE_SHOULD_SHOW = URL_SCHEME + "msgcenter/action/msg_node_should_show";
    public static final String MSGCENTER_RESET = URL_SCHEME + "msgcenter/action/msgcenter_reset";
    public static final String MY_REPUTATION = URL_SCHEME + "reputation/my_reputation";
    public static final String OPEN_WITH_BROWSER = URL_SCHEME + "host/action/open_with_browser";
    public static final String PAYMENT_BANK_LIST_URL = URL_SCHEME + "payment/bank_list";
    public static final String PAYMENT_MAIN_DIALOG_URL = URL_SCHEME + "payment/main_dialog";
    public static final String PHONE_LOGIN = URL_SCHEME + "user/phonelogin";
    public static final String PHONE_MODIFY_PWD = URL_SCHEME + "user/phonemodifypwd";
    public static final String PRE_BRAND = URL_SCHEME + "main/channel_pre_brand";
    public static final String PRODUCT_BRAND_CARD = URL_SCHEME + "productlist/product_list_brand_card";
    public static final String PRODUCT_LIST_SUIT = URL_SCHEME + "productlist/suit";
    public static final String PRODUCT_SPEC_PAGE_URL = URL_SCHEME + "productlist/product_special";
    public static final String PUBLIC_LIVE = URL_SCHEME + "livevideo/video/public_live";
    public static final String REGISTER = URL_SCHEME + "user/register";
    public static final String REP_ALBUM_DETAIL = URL_SCHEME + "reputation/repalbum_detail";
    public static final String REP_COMMENT = URL_SCHEME + "reputation/comment";
    public static final String REP_ORDER_REPU = URL_SCHEME + "reputation/order_reputation";
    public static final String SEARCH_INIT_CUSTOM_MESSAGE = URL_SCHEME + "search/action/initmessage";
    public static final String SELF_SERVICE_URL = URL_SCHEME + "useracs/self_service";
    public static final String SETTLEMENT_CART_URL = URL_SCHEME + "checkout/cart_page";
    public static final String SHARE_IMG = URL_SCHEME + "host/action/share_img";
    public static final String START_SPLASH_ALARM_SERVICE = URL_SCHEME + "user/start_splash_alarm_service";
    public static final String STORY_MAIN_ACTIVITY = URL_SCHEME + "story_main";
    public static final String URI_INTERCEPTOR = URL_SCHEME + "host/action/uri_interceptor";
    public static final String USER_AFTER_SALE = URL_SCHEME + "userorder/after_sale";
    public static final String USER_AFTER_SALE_DETAIL = URL_SCHEME + "userorder/after_sale_detail";
    public static final String USER_AFTER_SALE_LIST = URL_SCHEME + "userorder/after_sale_list";
    public static final String USER_BINDMOBILE = URL_SCHEME + "user/bindmobile";
    public static final String USER_BIND_PHONE_URL = URL_SCHEME + "user/action/bind_phone";
    public static final String USER_CENTER_FIND_PWD = URL_SCHEME + "user/find_pwd";
    public static final String USER_INFO_URL = URL_SCHEME + "user/user_info";
    public static final String USER_MODIFY_BINDPHONE = URL_SCHEME + "user/modify_bindphone";
    public static final String USER_MODIFY_BINDPHONE_URL = URL_SCHEME + "user/action/modify_bindphpne";
    public static final String USER_MODIFY_LOGIN_PASSWORD_URL = URL_SCHEME + "user/action/modify_login_password";
    public static final String USER_MODIFY_USERNAME = URL_SCHEME + "user/modify_username";
    public static final String USER_MODIFY_USERNAME_VERIFY_CODE = URL_SCHEME + "user/modify_username_verify_code";
    public static final String USER_PAY_PASSWORD_MANAGER_URL = URL_SCHEME + "user/action/pay_password_manager";
    public static final String USER_PREVIEW_LOGIN_URL = URL_SCHEME + "user/action/preview_login";
    public static final String USER_PREVIEW_LOGOUT_URL = URL_SCHEME + "user/action/preview_logout";
    public static final String USER_RETURN_LOGISTIC = URL_SCHEME + "userorder/return_logistic";
    public static final String USER_RETURN_REFUND = URL_SCHEME + "userorder/return_refund";
    public static final String USER_SECURITY = URL_SCHEME + "user/security";
    public static final String USER_SETTING_URL = URL_SCHEME + "user/setting";
    public static final String USER_WALLET_DETAIL_URL = URL_SCHEME + "user/action/wallet_detail";
    public static final String USER_WALLET_URL = URL_SCHEME + "user/action/wallet";
    public static final String VIPRUN_INIT = URL_SCHEME + "weiaixing/action/init";
    public static final String VIPRUN_LOGIN_SUCCESS = URL_SCHEME + "weiaixing/action/viprun_login_success";
    public static final String VIPRUN_LOGOUT = URL_SCHEME + "weiaixing/action/viprun_logout";
    public static final String VIPRUN_REGISTER_RUNTIP_CALLBACK = URL_SCHEME + "weiaixing/action/viprun_register_runtip_callback";
    public static final String VIPRUN_SENDLOG = URL_SCHEME + "weiaixing/action/viprun_sendlog";
    public static final String VIPRUN_UNREGISTER_RUNTIP_CALLBACK = URL_SCHEME + "weiaixing/action/viprun_unregister_runtip_callback";

    // router module names
    public static final String moduleCheckout = "checkout";
    public static final String moduleDiscovery = "discovery";
    public static final String moduleHost = "host";
    public static final String moduleLiveVideo = "livevideo";
    public static final String moduleMain = "main";
    public static final String moduleMsgCenter = "msgcenter";
    public static final String modulePanicBuying = "panicbuying";
    public static final String modulePayment = "payment";
    public static final String moduleProductdetail = "productdetail";
    public static final String moduleProductlist = "productlist";
    public static final String moduleReputation = "reputation";
    public static final String moduleSearch = "search";
    public static final String moduleTrial = "trial";
    public static final String moduleUser = "user";
    public static final String moduleUserAcs = "useracs";
    public static final String moduleUserFav = "userfav";
    public static final String moduleUserOrder = "userorder";
    public static final String moduleWeiXiangKe = "vshare";
    public static final String moduleWeiaixing = "weiaixing";
    
}
