/*
 * Sizes and places the goods-detail banner pager and switches between two similar-image button
 * views. The static helpers derive pixel sizes from wide-screen detection, so other code can
 * reserve the same space. setupViews applies these sizes to the pager's reveal padding, page
 * margin, height and top margin. afterInit swaps in a scaling page transformer. Each state method
 * shows one button view and hides the other.
 */
package com.jalsalia.vswxk.main.ui.holder;

import app.res2.ResourceIds2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

public class GoodsDetailBannerLayoutHolder extends AbsGoodsDetailBannerHolder {
    private View primaryView;
    private View secondaryView;

    public GoodsDetailBannerLayoutHolder(Context context, View bannerLayout) {
        super(context, bannerLayout);
    }

    /**
     * Adds the top margin, the banner height and two extra bands of 14dp and 21dp. On a non-wide
     * screen this is the status bar plus 42 + 160 + 14 + 21 = 237dp, with each term converted to
     * pixels separately.
     */
    public static int getBannerTotalHeight(Context context) {
        return getBannerTopMargin(context) + ScreenUtils.dpToPx(getBannerBaseHeight(context)) + ScreenUtils.dpToPx(14)
                + ScreenUtils.dpToPx(21);
    }

    public static int getBannerTopMargin(Context context) {
        return ScreenUtils.getStatusBarHeight(context) + ScreenUtils.dpToPx(42);
    }

    public static int getBannerBaseHeight(Context context) {
        return DisplayUtils.isWideScreen(context) ? 240 : 160;
    }

    /**
     * Width in dp that the non-wide padding math keeps for the page. The wide branch of setupViews
     * subtracts a literal 300 instead of calling this.
     */
    public static int getBannerRevealBase(Context context) {
        return DisplayUtils.isWideScreen(context) ? 300 : 160;
    }

    @Override
    protected void setupViews() {
        // Both views are looked up before the pager check, so the button views still work in a
        // layout that has no pager.
        primaryView = rootView.findViewById(ResourceIds2.bannerPrimaryView);
        secondaryView = rootView.findViewById(ResourceIds2.bannerSecondaryView);
        if (bannerPager == null) {
            return;
        }

        boolean wideScreen = DisplayUtils.isWideScreen(context);
        int bannerHeight = ScreenUtils.dpToPx(getBannerBaseHeight(context));
        int revealGap = ScreenUtils.dpToPx(12);
        int pageGap = ScreenUtils.dpToPx(wideScreen ? 12 : 16);
        int screenWidth = ScreenUtils.getScreenWidth();
        int paddingStart;
        int paddingEnd;
        if (wideScreen) {
            paddingStart = 0;
            paddingEnd = Math.max(0, AndroidUtils.dipToPx(context, screenWidth) - 300);
            paddingEnd = AndroidUtils.dipToPxApplication(paddingEnd);
        } else {
            // On non-wide screens this gives 12 − 16 = −4dp of start padding.
            paddingStart = revealGap - pageGap;
            // Leaves the reveal base plus both gaps for the page. A 360dp-wide screen gets 360 −
            // 160 − 12 − 16 = 172dp of end padding; the result is clamped to 0 on very narrow
            // screens.
            paddingEnd = Math.max(0, screenWidth - ScreenUtils.dpToPx(getBannerRevealBase(context)) - revealGap - pageGap);
        }

        bannerPager.setPageStyle(8, 0.875F);
        bannerPager.setRevealWidth(paddingStart, paddingEnd);
        bannerPager.setPageMargin(pageGap);
        // The cast requires the pager's parent to be a ConstraintLayout, otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerPager.getLayoutParams();
        layoutParams.height = bannerHeight;
        layoutParams.topMargin = getBannerTopMargin(context);
        bannerPager.setLayoutParams(layoutParams);
    }

    @Override
    protected void afterInit() {
        if (bannerPager == null) {
            return;
        }
        bannerPager.removeDefaultPageTransformer();
        bannerPager.addPageTransformer(new GoodsDetailOptimizeBannerTransformer(0.875F));
    }

    @Override
    protected void applyNormalState() {
        // When the switch is off, the primary view keeps whatever visibility it had rather than
        // being hidden; the secondary view is hidden in either case.
        if (primaryView != null && AppStartupManager.getInstance().isSimilarImageGoodsSwitchOn()) {
            primaryView.setVisibility(View.VISIBLE);
        }
        if (secondaryView != null) {
            secondaryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyStatusState() {
        if (secondaryView != null && AppStartupManager.getInstance().isSimilarImageGoodsSwitchOn()) {
            secondaryView.setVisibility(View.VISIBLE);
        }
        if (primaryView != null) {
            primaryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupSimilarButton(OnMultiClickListener listener) {
        if (primaryView != null) {
            primaryView.setOnClickListener(listener);
        }
        if (secondaryView != null) {
            secondaryView.setOnClickListener(listener);
        }
    }
}
