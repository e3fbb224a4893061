package appres;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ViewIds {
    public static int activityInfo = R.id.activityInfo;
    public static int allowanceAmount = R.id.allowanceAmount;
    public static int allowanceCommAmount = R.id.allowanceCommAmount;
    public static int allowanceFormulaBg = R.id.allowanceFormulaBg;
    public static int allowanceFormulaLayout = R.id.allowanceFormulaLayout;
    public static int allowanceLabel = R.id.allowanceLabel;
    public static int api_data = R.id.api_data;
    public static int api_data_toggle = R.id.api_data_toggle;
    public static int api_params = R.id.api_params;
    public static int api_params_toggle = R.id.api_params_toggle;
    public static int api_status = R.id.api_status;
    public static int api_status_toggle = R.id.api_status_toggle;
    public static int api_url = R.id.api_url;
    public static int bank_name = R.id.bank_name;
    public static int bank_order_no = R.id.bank_order_no;
    public static int brand_logo = R.id.brand_logo;
    public static int comm_rate_tv = R.id.comm_rate_tv;
    public static int countdownViewId = R.id.countdownViewId;
    public static int currentPrice = R.id.currentPrice;
    public static int dynamic_tag_container = R.id.dynamic_tag_container;
    public static int exclusiveLogoViewId = R.id.exclusiveLogoViewId;
    public static int goodsPriceLayout = R.id.goodsPriceLayout;
    public static int hintViewId = R.id.hintViewId;
    public static int image_tag_tv = R.id.image_tag_tv;
    public static int layout_brand_logo = R.id.layout_brand_logo;
    public static int logoViewId = R.id.logoViewId;
    public static int nameViewId = R.id.nameViewId;
    public static int oldPrice = R.id.oldPrice;
    public static int priceViewId = R.id.priceViewId;
    public static int productName = R.id.productName;
    public static int selectViewId = R.id.selectViewId;
    public static int shareBtnLayout = R.id.shareBtnLayout;
    public static int shareEarnTv = R.id.shareEarnTv;
    public static int shareZigzag = R.id.shareZigzag;
    public static int switch_check = R.id.switch_check;
    public static int switch_text = R.id.switch_text;
}
