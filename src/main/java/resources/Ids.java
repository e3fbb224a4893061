package resources;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class Ids {
    public static int brand_fans = R.id.brand_fans;
    public static int brand_image = R.id.brand_image;
    public static int brand_logo = R.id.brand_logo;
    public static int brand_logo2 = R.id.brand_logo2;
    public static int brand_story = R.id.brand_story;
    public static int coupon_amount = R.id.coupon_amount;
    public static int coupon_exclusive_logo = R.id.coupon_exclusive_logo;
    public static int coupon_info = R.id.coupon_info;
    public static int coupon_overlay = R.id.coupon_overlay;
    public static int coupon_use_condition = R.id.coupon_use_condition;
    public static int coupon_valid_text = R.id.coupon_valid_text;
    public static int discount_amount = R.id.discount_amount;
    public static int first_class_layout = R.id.first_class_layout;
    public static int first_class_text = R.id.first_class_text;
    public static int goods1 = R.id.goods1;
    public static int goods2 = R.id.goods2;
    public static int goods3 = R.id.goods3;
    public static int goods_image = R.id.goods_image;
    public static int goods_name = R.id.goods_name;
    public static int goods_price = R.id.goods_price;
    public static int goods_row1 = R.id.goods_row1;
    public static int goods_row2 = R.id.goods_row2;
    public static int goods_row3 = R.id.goods_row3;
    public static int goods_tag = R.id.goods_tag;
    public static int hot_words = R.id.hot_words;
    public static int limit_count = R.id.limit_count;
    public static int loading_layout = R.id.loading_layout;
    public static int logo_image = R.id.logo_image;
    public static int market_price = R.id.market_price;
    public static int material_image = R.id.material_image;
    public static int material_play_icon = R.id.material_play_icon;
    public static int material_select_area = R.id.material_select_area;
    public static int material_select_icon = R.id.material_select_icon;
    public static int material_tag_text = R.id.material_tag_text;
    public static int operation_image = R.id.operation_image;
    public static int price_container = R.id.price_container;
    public static int price_line = R.id.price_line;
    public static int price_tag = R.id.price_tag;
    public static int question_area = R.id.question_area;
    public static int question_subtitle = R.id.question_subtitle;
    public static int question_title = R.id.question_title;
    public static int receive_start_time = R.id.receive_start_time;
    public static int recommend_reason = R.id.recommend_reason;
    public static int share_area = R.id.share_area;
    public static int share_sub_title = R.id.share_sub_title;
    public static int share_subtitle = R.id.share_subtitle;
    public static int share_title = R.id.share_title;
    public static int tab_layout = R.id.tab_layout;
    public static int template_bg = R.id.template_bg;
    public static int user_avatar = R.id.user_avatar;
    public static int user_name = R.id.user_name;
    public static int view_pager = R.id.view_pager;
}
