package resources;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class Layouts {
    public static int activityShareInvitedCode = R.layout.activity_share_invited_code;
    public static int activitySignCountDown = R.layout.activity_sign_count_down;
    public static int activitySubMessageList = R.layout.activity_sub_message_list;
    public static int activitySubscribeGoodsList = R.layout.activity_subscribe_goods_list;
    public static int fragment_timelines_official = R.layout.fragment_timelines_official;
    public static int fragment_timelines_publish_dialog = R.layout.fragment_timelines_publish_dialog;
    public static int home_guide_income = R.layout.home_guide_income;
    public static int home_guide_share_button = R.layout.home_guide_share_button;
    public static int home_guide_share_channel = R.layout.home_guide_share_channel;
    public static int home_guide_transfer_link = R.layout.home_guide_transfer_link;
    public static int item_share_ai_material = R.layout.item_share_ai_material;
    public static int main_best_seller_list_footer = R.layout.main_best_seller_list_footer;
    public static int main_item_best_seller_list = R.layout.main_item_best_seller_list;
    public static int share_default = R.layout.share_default;
    public static int share_style1 = R.layout.share_style1;
    public static int share_style10 = R.layout.share_style10;
    public static int share_style11 = R.layout.share_style11;
    public static int share_style12 = R.layout.share_style12;
    public static int share_style13 = R.layout.share_style13;
    public static int share_style14 = R.layout.share_style14;
    public static int share_style15 = R.layout.share_style15;
    public static int share_style16 = R.layout.share_style16;
    public static int share_style17 = R.layout.share_style17;
    public static int share_style18 = R.layout.share_style18;
    public static int share_style19 = R.layout.share_style19;
    public static int share_style2 = R.layout.share_style2;
    public static int share_style22 = R.layout.share_style22;
    public static int share_style23 = R.layout.share_style23;
    public static int share_style24 = R.layout.share_style24;
    public static int share_style25 = R.layout.share_style25;
    public static int share_style26 = R.layout.share_style26;
    public static int share_style27 = R.layout.share_style27;
    public static int share_style28 = R.layout.share_style28;
    public static int share_style3 = R.layout.share_style3;
    public static int share_style7 = R.layout.share_style7;
    public static int share_style8 = R.layout.share_style8;
    public static int share_style8_template = R.layout.share_style8_template;
    public static int share_style9 = R.layout.share_style9;
}
