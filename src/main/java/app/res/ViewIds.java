package app.res;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class ViewIds {
    public static int couponInfoDesc = R.id.couponInfoDesc;
    public static int picCouponInfoDesc = R.id.picCouponInfoDesc;
    public static int posterBackgroundImage = R.id.posterBackgroundImage;
    public static int posterBrandLogo = R.id.posterBrandLogo;
    public static int posterMarketPrice = R.id.posterMarketPrice;
    public static int posterProductImage = R.id.posterProductImage;
    public static int posterTitle = R.id.posterTitle;
    public static int posterVipPrice = R.id.posterVipPrice;
    public static int routineCodeImage = R.id.routineCodeImage;
}
