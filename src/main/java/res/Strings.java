package res;

import com.jalsalia.vswxk.R;

/**
 * Strings from the app R class, held in static fields that are not final.
 */
public abstract class Strings {
    public static int addPayInfoSuccess = R.string.addPayInfoSuccess;
    public static int alipayAccountInvalid = R.string.alipayAccountInvalid;
    public static int alipayRealNameEmpty = R.string.alipayRealNameEmpty;
    public static int all_types_label = R.string.all_types_label;
    public static int bankAreaEmpty = R.string.bankAreaEmpty;
    public static int bankBranchEmpty = R.string.bankBranchEmpty;
    public static int bankCardInvalid = R.string.bankCardInvalid;
    public static int bankNameEmpty = R.string.bankNameEmpty;
    public static int bankUserNameInvalid = R.string.bankUserNameInvalid;
    public static int commission = R.string.commission;
    public static int goods_off = R.string.goods_off;
    public static int goods_out = R.string.goods_out;
    public static int idCardInvalid = R.string.idCardInvalid;
    public static int orderCostPrefix = R.string.orderCostPrefix;
    public static int payTypeAlipay = R.string.payTypeAlipay;
    public static int payTypeBank = R.string.payTypeBank;
    public static int pull_based_footer_hint = R.string.pull_based_footer_hint;
    public static int pull_empty_footer_hint = R.string.pull_empty_footer_hint;
    public static int save = R.string.save;
    public static int share_poster_key = R.string.share_poster_key;
    public static int titlePayInfo = R.string.titlePayInfo;
}
