package res;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class LayoutRes {
    public static int activity_marketing_calendar = R.layout.activity_marketing_calendar;
    public static int activity_share_subject_panel = R.layout.activity_share_subject_panel;
    public static int activity_special_cordova_web = R.layout.activity_special_cordova_web;
    public static int activity_tax_account_infor = R.layout.activity_tax_account_infor;
    public static int categoryDistributionView = R.layout.category_distribution_view;
    public static int close_title_bar = R.layout.close_title_bar;
    public static int couponListItem = R.layout.coupon_list_item;
    public static int defaultEmptyView = R.layout.default_empty_view;
    public static int defaultErrorView = R.layout.default_error_view;
    public static int defaultLoadingView = R.layout.default_loading_view;
    public static int dialog_search_gift_create_fail = R.layout.dialog_search_gift_create_fail;
    public static int expand_text_view = R.layout.expand_text_view;
    public static int fragmentPgc = R.layout.fragment_pgc;
    public static int fragment_all_login_pwd = R.layout.fragment_all_login_pwd;
    public static int fragment_camera_product_result = R.layout.fragment_camera_product_result;
    public static int fragment_marketing_activity_view = R.layout.fragment_marketing_activity_view;
    public static int fragment_promote_qd = R.layout.fragment_promote_qd;
    public static int fragment_qd_list = R.layout.fragment_qd_list;
    public static int fragment_share_create_material = R.layout.fragment_share_create_material;
    public static int goodsLabel = R.layout.goods_label;
    public static int item_goods_detail_history_label = R.layout.item_goods_detail_history_label;
    public static int item_status_tab = R.layout.item_status_tab;
    public static int layout_share_goods_poster_for_stub = R.layout.layout_share_goods_poster_for_stub;
    public static int load_fail_view = R.layout.load_fail_view;
    public static int m_activity_search_home = R.layout.m_activity_search_home;
    public static int m_search_history_tv_item = R.layout.m_search_history_tv_item;
    public static int ptrExpandHeader = R.layout.ptr_expand_header;
    public static int searchGiftFloatBar = R.layout.search_gift_float_bar;
    public static int sign_task_browse_float = R.layout.sign_task_browse_float;
    public static int timelinesItemExchange = R.layout.timelines_item_exchange;
    public static int timelinesItemHotGoods = R.layout.timelines_item_hot_goods;
    public static int timelinesItemOfficial = R.layout.timelines_item_official;
    public static int user_item_center_header = R.layout.user_item_center_header;
    public static int verifiedAvatarView = R.layout.verified_avatar_view;
    public static int view_item_coupon_banner_wxk = R.layout.view_item_coupon_banner_wxk;
    public static int view_item_simple_coupon = R.layout.view_item_simple_coupon;
    public static int view_notice = R.layout.view_notice;
    public static int view_permission_setting_item = R.layout.view_permission_setting_item;
    public static int view_share_material_select = R.layout.view_share_material_select;
    public static int wxk_crm_dialog_coupon_view = R.layout.wxk_crm_dialog_coupon_view;
}
