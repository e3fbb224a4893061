package resource;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class Ids {
    public static int childFirst = R.id.childFirst;
    public static int childSecond = R.id.childSecond;
    public static int childThird = R.id.childThird;
    public static int desc = R.id.desc;
    public static int goodsImage = R.id.goodsImage;
    public static int lastBestPrice = R.id.lastBestPrice;
    public static int more = R.id.more;
    public static int share = R.id.share;
    public static int tagIndex = R.id.tagIndex;
    public static int tagWholeNet = R.id.tagWholeNet;
    public static int title = R.id.title;
    public static int vipPrice = R.id.vipPrice;
    public static int vipPriceNew = R.id.vipPriceNew;
}
