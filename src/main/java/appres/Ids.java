package appres;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class Ids {
    public static int close_btn = R.id.close_btn;
    public static int description_tv = R.id.description_tv;
    public static int discount_price_amount_tv = R.id.discount_price_amount_tv;
    public static int discount_price_tv = R.id.discount_price_tv;
    public static int dordaNorImage = R.id.dordaNorImage;
    public static int goPromotion = R.id.goPromotion;
    public static int hourPrefix = R.id.hourPrefix;
    public static int hourSuffix = R.id.hourSuffix;
    public static int hourValue = R.id.hourValue;
    public static int loadingScrollView = R.id.loadingScrollView;
    public static int minuteSuffix = R.id.minuteSuffix;
    public static int minuteValue = R.id.minuteValue;
    public static int moreText = R.id.moreText;
    public static int normal_price_amount_tv = R.id.normal_price_amount_tv;
    public static int productContainer = R.id.productContainer;
    public static int promotion_name_tv = R.id.promotion_name_tv;
    public static int secondSuffix = R.id.secondSuffix;
    public static int secondValue = R.id.secondValue;
    public static int sub_tv = R.id.sub_tv;
    public static int taskCount = R.id.taskCount;
    public static int taskNumber = R.id.taskNumber;
    public static int taskProgress = R.id.taskProgress;
    public static int titleTip = R.id.titleTip;
    public static int title_tv = R.id.title_tv;
    public static int unlockBodyDesc = R.id.unlockBodyDesc;
    public static int unlockLayout = R.id.unlockLayout;
}
