package resources;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class Rid {
    public static int btn_selector_checkbox = R.id.btn_selector_checkbox;
    public static int coupon_indicator = R.id.coupon_indicator;
    public static int goto_top = R.id.goto_top;
    public static int home_content_recommend = R.id.home_content_recommend;
    public static int img_checkbox_box = R.id.img_checkbox_box;
    public static int ll_bottom_share = R.id.ll_bottom_share;
    public static int loadingView = R.id.loadingView;
    public static int myScrollLayout = R.id.myScrollLayout;
    public static int rv_coupon = R.id.rv_coupon;
    public static int tv_check_number = R.id.tv_check_number;
    public static int word_2 = R.id.word_2;
}
