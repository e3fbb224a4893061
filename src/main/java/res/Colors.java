package res;

import com.jalsalia.vswxk.R;

/**
 * Colours from the app R class, held in static fields that are not final.
 */
public abstract class Colors {
    public static int allowance_text = R.color.allowance_text;
    public static int bannerTabNormalText = R.color.bannerTabNormalText;
    public static int bannerTabSelectedText = R.color.bannerTabSelectedText;
    public static int brand_store = R.color.brand_store;
    public static int color_E78384 = R.color.color_E78384;
    public static int commission_tip = R.color.commission_tip;
    public static int coupon_count = R.color.coupon_count;
    public static int danmu_commission = R.color.danmu_commission;
    public static int danmu_content = R.color.danmu_content;
    public static int dayText = R.color.dayText;
    public static int estimate_label = R.color.estimate_label;
    public static int estimate_score = R.color.estimate_score;
    public static int gray_mode_bg = R.color.gray_mode_bg;
    public static int grid_item_title = R.color.grid_item_title;
    public static int pastDayText = R.color.pastDayText;
    public static int rule_text = R.color.rule_text;
    public static int selectedDayText = R.color.selectedDayText;
    public static int selected_text = R.color.selected_text;
    public static int status_normal_text = R.color.status_normal_text;
    public static int tabTextNormal = R.color.tabTextNormal;
    public static int tabTextSelected = R.color.tabTextSelected;
    public static int text_primary = R.color.text_primary;
    public static int text_secondary = R.color.text_secondary;
    public static int tip_highlight = R.color.tip_highlight;
    public static int unselected_text = R.color.unselected_text;
}
