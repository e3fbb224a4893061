package res;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ImageComponent {
    public static int btn_goods = R.id.btn_goods;
    public static int btn_venue = R.id.btn_venue;
    public static int daySuffix = R.id.daySuffix;
    public static int dayValue = R.id.dayValue;
    public static int emptyBackBtn = R.id.emptyBackBtn;
    public static int emptyRetryLoadBtn = R.id.emptyRetryLoadBtn;
    public static int emptyTip = R.id.emptyTip;
    public static int errorBackBtn = R.id.errorBackBtn;
    public static int errorImg = R.id.errorImg;
    public static int errorRetryLoadBtn = R.id.errorRetryLoadBtn;
    public static int errorTip = R.id.errorTip;
    public static int hourPrefix = R.id.hourPrefix;
    public static int hourSuffix = R.id.hourSuffix;
    public static int hourValue = R.id.hourValue;
    public static int iv_banner = R.id.iv_banner;
    public static int iv_goods1 = R.id.iv_goods1;
    public static int iv_goods2 = R.id.iv_goods2;
    public static int layout_buttons = R.id.layout_buttons;
    public static int layout_overlay_center = R.id.layout_overlay_center;
    public static int layout_overlay_goods = R.id.layout_overlay_goods;
    public static int loadFailView = R.id.loadFailView;
    public static int loading_layout = R.id.loading_layout;
    public static int minuteSuffix = R.id.minuteSuffix;
    public static int minuteValue = R.id.minuteValue;
    public static int progressBar = R.id.progressBar;
    public static int secondSuffix = R.id.secondSuffix;
    public static int secondValue = R.id.secondValue;
    public static int tv_act_name_center = R.id.tv_act_name_center;
    public static int tv_act_name_goods = R.id.tv_act_name_goods;
    public static int tv_act_type_desc_center = R.id.tv_act_type_desc_center;
    public static int tv_act_type_desc_goods = R.id.tv_act_type_desc_goods;
    public static int tv_brand = R.id.tv_brand;
    public static int tv_status = R.id.tv_status;
    public static int tv_time = R.id.tv_time;
    public static int webView = R.id.webView;
    public static int withdraw_amount = R.id.withdraw_amount;
    public static int withdraw_amount_divider = R.id.withdraw_amount_divider;
    public static int withdraw_bank_card = R.id.withdraw_bank_card;
    public static int withdraw_close = R.id.withdraw_close;
    public static int withdraw_company = R.id.withdraw_company;
    public static int withdraw_content_bg = R.id.withdraw_content_bg;
    public static int withdraw_fragment_container = R.id.withdraw_fragment_container;
    public static int withdraw_illustrate_desc = R.id.withdraw_illustrate_desc;
    public static int withdraw_illustrate_desc_title = R.id.withdraw_illustrate_desc_title;
    public static int withdraw_received_amount = R.id.withdraw_received_amount;
    public static int withdraw_received_amount_layout = R.id.withdraw_received_amount_layout;
    public static int withdraw_rule = R.id.withdraw_rule;
    public static int withdraw_service = R.id.withdraw_service;
    public static int withdraw_submit = R.id.withdraw_submit;
    public static int withdraw_taxes_amount = R.id.withdraw_taxes_amount;
    public static int withdraw_taxes_amount_divider = R.id.withdraw_taxes_amount_divider;
    public static int withdraw_taxes_amount_layout = R.id.withdraw_taxes_amount_layout;
    public static int withdraw_taxes_amount_title = R.id.withdraw_taxes_amount_title;
    public static int withdraw_vip_card = R.id.withdraw_vip_card;
    public static int withdraw_vip_pay = R.id.withdraw_vip_pay;
}
