package appres;

import com.jalsalia.vswxk.R;

/**
 * Layouts from the app R class, held in static fields that are not final.
 */
public abstract class Layouts {
    public static int dialog_price_reduction_tag = R.layout.dialog_price_reduction_tag;
    public static int goodsShareSuccessTaskView = R.layout.goods_share_success_task_view;
    public static int goodsShareSuccessTaskViewV2 = R.layout.goods_share_success_task_view_v2;
    public static int homeTitleBar = R.layout.home_title_bar;
    public static int homeTitleBarV2 = R.layout.home_title_bar_v2;
    public static int homeTitleBarV4 = R.layout.home_title_bar_v4;
    public static int incomeProductLayout = R.layout.income_product_layout;
    public static int myClientCouponItem = R.layout.my_client_coupon_item;
    public static int view_count_down = R.layout.view_count_down;
}
