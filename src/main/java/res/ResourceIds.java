package res;

import com.jalsalia.vswxk.R;

/**
 * View ids, drawables from the app R class, held in static fields that are not final.
 */
public abstract class ResourceIds {
    public static int bottomMsgClose = R.id.bottomMsgClose;
    public static int bottomMsgContentContainer = R.id.bottomMsgContentContainer;
    public static int bottomMsgIcon = R.id.bottomMsgIcon;
    public static int bottomMsgText = R.id.bottomMsgText;
    public static int bottomMsgTitle = R.id.bottomMsgTitle;
    public static int btnAgree = R.id.btnAgree;
    public static int btnDisagree = R.id.btnDisagree;
    public static int cancel = R.id.cancel;
    public static int category_container = R.id.category_container;
    public static int confirm = R.id.confirm;
    public static int content_container = R.id.content_container;
    public static int couponRecyclerView = R.id.couponRecyclerView;
    public static int couponScrollView = R.id.couponScrollView;
    public static int discoveryPopupCouponFavText = R.id.discoveryPopupCouponFavText;
    public static int discoveryPopupIcon = R.id.discoveryPopupIcon;
    public static int discoveryPopupText = R.id.discoveryPopupText;
    public static int drawable = R.drawable.drawable;
    public static int etMaterialContent = R.id.etMaterialContent;
    public static int etMaterialDefault = R.id.etMaterialDefault;
    public static int guideImage = R.id.guideImage;
    public static int laView = R.id.laView;
    public static int llLabelEdit = R.id.llLabelEdit;
    public static int loadingLayout = R.id.loadingLayout;
    public static int materialSelectorView = R.id.materialSelectorView;
    public static int reports_title_bar = R.id.reports_title_bar;
    public static int scrollerChild = R.id.scrollerChild;
    public static int scrollerLayout = R.id.scrollerLayout;
    public static int selected_tips = R.id.selected_tips;
    public static int selected_tips_layout = R.id.selected_tips_layout;
    public static int title_bar = R.id.title_bar;
    public static int tvContainer = R.id.tvContainer;
    public static int tvMaterialLabel = R.id.tvMaterialLabel;
    public static int tvPolicyContent = R.id.tvPolicyContent;
}
