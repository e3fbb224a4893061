package app.res2;

import com.jalsalia.vswxk.R;

/**
 * Styleable attribute arrays and indexes from the app R class, held in static fields that are not final.
 */
public abstract class StyleableRes {
    public static int[] AutoImageView = R.styleable.AutoImageView;
    public static int[] ColorFilterImageView = R.styleable.ColorFilterImageView;
    public static int[] DropDownLayout = R.styleable.DropDownLayout;
    public static int[] ExpandTextView = R.styleable.ExpandTextView;
    public static int[] FrameSplitTextView = R.styleable.FrameSplitTextView;
    public static int[] Indicator = R.styleable.Indicator;
    public static int[] LoadingLayout4Home = R.styleable.LoadingLayout4Home;
    public static int[] MaxHeightRecycleView = R.styleable.MaxHeightRecycleView;
    public static int[] NoticeView = R.styleable.NoticeView;
    public static int[] PermissionSettingItemView = R.styleable.PermissionSettingItemView;
    public static int[] SettingItemCellLayout = R.styleable.SettingItemCellLayout;
    public static int[] TitleBarView = R.styleable.TitleBarView;
    public static int[] VSTextViewAttrs = R.styleable.VSTextViewAttrs;
    public static int[] countDownViewV3 = R.styleable.countDownViewV3;
    public static int[] loadingLayout = R.styleable.loadingLayout;
    public static int[] normalLoadingLayout = R.styleable.normalLoadingLayout;
    public static int AutoImageView_scale_h = R.styleable.AutoImageView_scale_h;
    public static int ColorFilterImageView_filter_color = R.styleable.ColorFilterImageView_filter_color;
    public static int ColorFilterImageView_filter_enabled = R.styleable.ColorFilterImageView_filter_enabled;
    public static int DropDownLayout_dropSpeed = R.styleable.DropDownLayout_dropSpeed;
    public static int ExpandTextView_title = R.styleable.ExpandTextView_title;
    public static int ExpandTextView_titleTextColor = R.styleable.ExpandTextView_titleTextColor;
    public static int ExpandTextView_titleTextSize = R.styleable.ExpandTextView_titleTextSize;
    public static int ExpandTextView_value = R.styleable.ExpandTextView_value;
    public static int ExpandTextView_valueTextColor = R.styleable.ExpandTextView_valueTextColor;
    public static int ExpandTextView_valueTextSize = R.styleable.ExpandTextView_valueTextSize;
    public static int Indicator_dotGap = R.styleable.Indicator_dotGap;
    public static int Indicator_dotRadius = R.styleable.Indicator_dotRadius;
    public static int Indicator_dotWidth = R.styleable.Indicator_dotWidth;
    public static int Indicator_height = R.styleable.Indicator_height;
    public static int Indicator_selectedColor = R.styleable.Indicator_selectedColor;
    public static int Indicator_selectedDotWidth = R.styleable.Indicator_selectedDotWidth;
    public static int Indicator_unSelectedColor = R.styleable.Indicator_unSelectedColor;
    public static int LoadingLayout4Home_emptyLayout = R.styleable.LoadingLayout4Home_emptyLayout;
    public static int LoadingLayout4Home_errorLayout = R.styleable.LoadingLayout4Home_errorLayout;
    public static int LoadingLayout4Home_loadingLayout = R.styleable.LoadingLayout4Home_loadingLayout;
    public static int LoadingLayout4Home_trackCode = R.styleable.LoadingLayout4Home_trackCode;
    public static int NoticeView_place = R.styleable.NoticeView_place;
    public static int PermissionSettingItemView_content = R.styleable.PermissionSettingItemView_content;
    public static int PermissionSettingItemView_showDivider = R.styleable.PermissionSettingItemView_showDivider;
    public static int PermissionSettingItemView_title = R.styleable.PermissionSettingItemView_title;
    public static int SettingItemCellLayout_cellName = R.styleable.SettingItemCellLayout_cellName;
    public static int TitleBarView_titleText = R.styleable.TitleBarView_titleText;
    public static int animDuration = R.styleable.VSTextViewAttrs_animDuration;
    public static int background = R.styleable.VSTextViewAttrs_background;
    public static int countDownViewV3Layout = R.styleable.countDownViewV3_layout;
    public static int defText = R.styleable.VSTextViewAttrs_defText;
    public static int frameHeight = R.styleable.FrameSplitTextView_frameHeight;
    public static int frameWidth = R.styleable.FrameSplitTextView_frameWidth;
    public static int gapX = R.styleable.FrameSplitTextView_gapX;
    public static int interval = R.styleable.VSTextViewAttrs_interval;
    public static int marginBottom = R.styleable.VSTextViewAttrs_marginBottom;
    public static int marginLeft = R.styleable.VSTextViewAttrs_marginLeft;
    public static int marginRight = R.styleable.VSTextViewAttrs_marginRight;
    public static int marginTop = R.styleable.VSTextViewAttrs_marginTop;
    public static int normalLoadingLayoutEmptyView = R.styleable.normalLoadingLayout_emptyView;
    public static int normalLoadingLayoutErrorView = R.styleable.normalLoadingLayout_errorView;
    public static int normalLoadingLayoutLoadingView = R.styleable.normalLoadingLayout_loadingView;
    public static int radius = R.styleable.FrameSplitTextView_radius;
    public static int strokeColor = R.styleable.FrameSplitTextView_strokeColor;
    public static int strokeWidth = R.styleable.FrameSplitTextView_strokeWidth;
    public static int styleableEmptyViewLayout = R.styleable.loadingLayout_emptyViewLayout;
    public static int styleableErrorViewLayout = R.styleable.loadingLayout_errorViewLayout;
    public static int styleableLoadingViewLayout = R.styleable.loadingLayout_loadingViewLayout;
    public static int textColor = R.styleable.FrameSplitTextView_textColor;
}
