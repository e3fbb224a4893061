package appres;

import com.jalsalia.vswxk.R;

/**
 * View ids from the app R class, held in static fields that are not final.
 */
public abstract class IdRes {
    public static int allCheck = R.id.allCheck;
    public static int buttonTv = R.id.buttonTv;
    public static int cancelTv = R.id.cancelTv;
    public static int clientTipsTv = R.id.clientTipsTv;
    public static int closeIcon = R.id.closeIcon;
    public static int closeView = R.id.closeView;
    public static int confirmView = R.id.confirmView;
    public static int goTopView = R.id.goTopView;
    public static int illustrateImage = R.id.illustrateImage;
    public static int loadingImg = R.id.loadingImg;
    public static int loadingView = R.id.loadingView;
    public static int notificationImage = R.id.notificationImage;
    public static int rewardIcon = R.id.rewardIcon;
    public static int rewardTipsTv = R.id.rewardTipsTv;
    public static int successImg = R.id.successImg;
    public static int titleBar = R.id.titleBar;
    public static int titleTv = R.id.titleTv;
    public static int tvAlreadySelected = R.id.tvAlreadySelected;
    public static int tvConfirm = R.id.tvConfirm;
    public static int tvDescription = R.id.tvDescription;
    public static int wechatTv = R.id.wechatTv;
    public static int xRecyclerView = R.id.xRecyclerView;
}
