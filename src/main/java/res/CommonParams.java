package res;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class CommonParams {
    public static int activityFollowerList = R.layout.activity_follower_list;
    public static int aiChatLayout = R.layout.ai_chat_layout;
    public static int bestSellerLayout = R.layout.best_seller_layout;
    public static int defaultCountDownLayout = R.layout.default_count_down_layout;
    public static int defaultEmptyLayout = R.layout.default_empty_layout;
    public static int defaultErrorLayout = R.layout.default_error_layout;
    public static int defaultLoadingLayout = R.layout.default_loading_layout;
    public static int dialog_app_upgrade_lottery = R.layout.dialog_app_upgrade_lottery;
    public static int dialog_app_upgrade_signup = R.layout.dialog_app_upgrade_signup;
    public static int flutterTitleLayout = R.layout.flutter_title_layout;
    public static int fragmentIncomeOrderEffectPage = R.layout.fragment_income_order_effect_page;
    public static int fragmentShowCameraResult = R.layout.fragment_show_camera_result;
    public static int fragment_withdraw = R.layout.fragment_withdraw;
    public static int itemIncomeOrderEffect = R.layout.item_income_order_effect;
    public static int item_marketing_activity = R.layout.item_marketing_activity;
    public static int nativeWebViewLayout = R.layout.native_web_view_layout;
    public static int resourceLowerC2 = R.layout.resource_lower_c2;
    public static int viewIncomeOrderEffect = R.layout.view_income_order_effect;
}
