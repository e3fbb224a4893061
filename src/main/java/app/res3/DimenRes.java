/*
 * Exposes int ids as public static fields for callers to read instead of touching R directly.
 * Fields named by letter get integer literals in a static block; the others, named after
 * resources, copy R.color or R.dimen entries as the class initializes. The static block comes
 * first in the source, so it runs first, in textual order, on the first read of any field. No
 * field is final, so any code may overwrite a value and every later reader sees the change.
 */
package app.res3;

import com.jalsalia.vswxk.R;

/**
 * DimenRes 资源
 */
public abstract class DimenRes {
    /**
     * These have no initializer and hold 0 only until the static block below runs; being
     * non-final, they are not inlined as constants, so a read from outside triggers class
     * initialization first.
     */
    public static int dimenLowerA;
    public static int dimenLowerB;
    public static int dimenLowerC;
    public static int dimenLowerD;
    public static int dimenLowerE;
    public static int dimenLowerF;
    public static int dimenLowerG;
    public static int dimenLowerH;
    public static int dimenLowerI;
    public static int dimenLowerJ;
    public static int dimenLowerK;
    public static int dimenLowerL;
    public static int dimenLowerM;
    public static int dimenLowerN;
    public static int dimenLowerO;
    public static int dimenLowerP;
    public static int dimenLowerQ;
    public static int dimenLowerR;
    public static int dimenLowerS;
    public static int dimenLowerT;
    public static int dimenLowerU;
    public static int dimenLowerV;
    public static int dimenLowerW;
    public static int dimenLowerX;
    public static int dimenLowerY;
    public static int dimenLowerZ;
    /**
     * Seven upper-case fields follow the twenty-six lower-case ones, and all thirty-three are set
     * in the single static block.
     */
    public static int dimenUpperA;
    public static int dimenUpperB;
    public static int dimenUpperC;
    public static int dimenUpperD;
    public static int dimenUpperE;
    public static int dimenUpperF;
    public static int dimenUpperG;

    static {
        // Each literal is written here once and not read from R, so these values stay as written
        // however R's entries are numbered in a build.
        dimenLowerA = 2131099713;
        dimenLowerB = 2131099714;
        dimenLowerC = 2131099718;
        dimenLowerD = 2131099722;
        dimenLowerE = 2131099724;
        dimenLowerF = 2131099741;
        dimenLowerG = 2131099757;
        dimenLowerH = 2131099758;
        dimenLowerI = 2131099769;
        dimenLowerJ = 2131099771;
        dimenLowerK = 2131099773;
        dimenLowerL = 2131099775;
        dimenLowerM = 2131099776;
        dimenLowerN = 2131099778;
        dimenLowerO = 2131099781;
        dimenLowerP = 2131099790;
        dimenLowerQ = 2131099803;
        dimenLowerR = 2131099823;
        dimenLowerS = 2131099825;
        dimenLowerT = 2131099829;
        dimenLowerU = 2131099842;
        dimenLowerV = 2131099847;
        dimenLowerW = 2131099848;
        dimenLowerX = 2131099856;
        dimenLowerY = 2131099864;
        dimenLowerZ = 2131099865;
        dimenUpperA = 2131099866;
        dimenUpperB = 2131099867;
        dimenUpperC = 2131099873;
        dimenUpperD = 2131099874;
        dimenUpperE = 2131099876;
        dimenUpperF = 2131100733;
        dimenUpperG = 2131100741;
    }

    /**
     * From here on each field takes its value from the R class at initialization and follows
     * whatever R holds for that build; the R nested class it reads, color or dimen, decides the
     * resource type, not the field's name.
     */
    public static int activity_desc_text = R.color.activity_desc_text;
    public static int allowanceHighlight = R.color.allowanceHighlight;
    /**
     * The avatarSize, frame, nickname and podium fields read R.dimen; the rest of this list reads
     * R.color.
     */
    public static int avatarSizeFirst = R.dimen.avatarSizeFirst;
    public static int avatarSizeOther = R.dimen.avatarSizeOther;
    public static int bestSellerTabSelectedText = R.color.bestSellerTabSelectedText;
    public static int bestSellerTabUnselectedText = R.color.bestSellerTabUnselectedText;
    public static int cancelSubscribeTextColor = R.color.cancelSubscribeTextColor;
    public static int colorDisabled = R.color.colorDisabled;
    public static int colorEffectPositive = R.color.colorEffectPositive;
    public static int colorEmphasis = R.color.colorEmphasis;
    public static int colorPrice = R.color.colorPrice;
    public static int colorPrimary = R.color.colorPrimary;
    public static int colorReason = R.color.colorReason;
    public static int colorSubtitle = R.color.colorSubtitle;
    public static int colorTabSelected = R.color.colorTabSelected;
    public static int colorTipHighlight = R.color.colorTipHighlight;
    public static int colorTipText = R.color.colorTipText;
    public static int colorTipTextHighCommission = R.color.colorTipTextHighCommission;
    public static int colorTitle = R.color.colorTitle;
    public static int commissionTextColor = R.color.commissionTextColor;
    public static int countDownTextColor = R.color.countDownTextColor;
    public static int countdownHighlight = R.color.countdownHighlight;
    public static int countdown_text = R.color.countdown_text;
    public static int coupon_text = R.color.coupon_text;
    public static int darkContentColor = R.color.darkContentColor;
    /**
     * Despite its dimen-style name this field reads R.color.dimen_lower_z, and it is separate from
     * the letter field dimenLowerZ set in the static block.
     */
    public static int dimen_lower_z = R.color.dimen_lower_z;
    public static int effect_positive = R.color.effect_positive;
    public static int frameMarginStartFirst = R.dimen.frameMarginStartFirst;
    public static int frameMarginStartOther = R.dimen.frameMarginStartOther;
    public static int frameMarginTop = R.dimen.frameMarginTop;
    public static int frameSizeFirst = R.dimen.frameSizeFirst;
    public static int frameSizeOther = R.dimen.frameSizeOther;
    public static int highCommTextColor = R.color.highCommTextColor;
    /**
     * highlight, highlightColor and highlight_color are three separate fields reading three
     * separate R.color entries, so using one in place of another changes the color a caller gets.
     */
    public static int highlight = R.color.highlight;
    public static int highlightColor = R.color.highlightColor;
    public static int highlightTextColor = R.color.highlightTextColor;
    public static int highlight_color = R.color.highlight_color;
    public static int indicatorColor = R.color.indicatorColor;
    public static int landingTabUnselectedText = R.color.landingTabUnselectedText;
    public static int lightContentColor = R.color.lightContentColor;
    public static int lowPriceTextColor = R.color.lowPriceTextColor;
    public static int matchCateTextColor = R.color.matchCateTextColor;
    public static int mush_share = R.color.mush_share;
    public static int nicknameMarginTopFirst = R.dimen.nicknameMarginTopFirst;
    public static int nicknameMarginTopOther = R.dimen.nicknameMarginTopOther;
    public static int podiumHeightFirst = R.dimen.podiumHeightFirst;
    public static int podiumHeightOther = R.dimen.podiumHeightOther;
    public static int posterTabTextSelected = R.color.posterTabTextSelected;
    /**
     * priceColor and price_color likewise read distinct R.color entries.
     */
    public static int priceColor = R.color.priceColor;
    public static int price_color = R.color.price_color;
    public static int price_down = R.color.price_down;
    public static int quota_text_color = R.color.quota_text_color;
    public static int rankTabTextHighlighted = R.color.rankTabTextHighlighted;
    public static int rankTabTextSelected = R.color.rankTabTextSelected;
    public static int rightButtonColor = R.color.rightButtonColor;
    public static int selected_text = R.color.selected_text;
    public static int share_label = R.color.share_label;
    public static int share_status_count = R.color.share_status_count;
    public static int similarTextColor = R.color.similarTextColor;
    public static int tabNormalColor = R.color.tabNormalColor;
    public static int tabSelectedColor = R.color.tabSelectedColor;
    public static int tabTextSelected = R.color.tabTextSelected;
    public static int tagTextDefault = R.color.tagTextDefault;
    public static int tipNumColor = R.color.tipNumColor;
    public static int titleRightTextColor = R.color.titleRightTextColor;
    public static int vipPriceColor = R.color.vipPriceColor;
}
