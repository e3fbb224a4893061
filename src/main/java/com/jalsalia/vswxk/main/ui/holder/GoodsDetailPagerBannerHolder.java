/*
 * Subclass of AbsGoodsDetailBannerHolder that lays out bannerPager according to screen type and
 * switches between two entry buttons that share one click listener. Wide screens get a shorter
 * banner with neighbouring pages revealed, and other screens get a single square page.
 * applyNormalState shows the left entry and hides the right one, applyStatusState does the
 * reverse, and each shows its entry only when the startup similar-image switch is on.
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

public class GoodsDetailPagerBannerHolder extends AbsGoodsDetailBannerHolder {

    private View leftEntryView;
    private View rightEntryView;
    private View indicatorView;

    public GoodsDetailPagerBannerHolder(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void setupViews() {
        leftEntryView  = rootView.findViewById(ResourceIds2.left_entry);
        rightEntryView = rootView.findViewById(ResourceIds2.right_entry);
        indicatorView  = rootView.findViewById(ResourceIds2.banner_indicator);

        // The entry views are found before this check, so the button and state methods still work
        // when there is no pager.
        if (bannerPager == null) return;

        if (DisplayUtils.isWideScreen(context)) {
            applyPagerLayout();
        } else {
            // Narrow screens show one page at a time, with the banner height equal to the screen
            // width.
            bannerPager.setPageStyle(0);
            ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
            params.height = ScreenUtils.getScreenWidth();
            bannerPager.setLayoutParams(params);
        }
    }
    private void applyPagerLayout() {
        // 当前可视宽度
        int screenWidth = AndroidUtils.dipToPx(context, ScreenUtils.getScreenWidth());
        // 当前大图宽度
        int imageWith = screenWidth - 300;

        bannerPager.setPageStyle(8, 0.875f);
        bannerPager.setRevealWidth(0, AndroidUtils.dipToPxApplication(imageWith));
        bannerPager.setPageMargin(AndroidUtils.dipToPxApplication(12.0F));
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bannerPager.getLayoutParams();
        // Wide layout: the banner is 240 dp high and 80 dp from the top, with pages 12 dp apart.
        lp.height = ScreenUtils.dpToPx(240.0f);
        lp.topMargin = ScreenUtils.dpToPx(80.0f);
        bannerPager.setLayoutParams(lp);

        if (indicatorView != null) {
            ConstraintLayout.LayoutParams indicatorParams = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
            indicatorParams.topMargin = ScreenUtils.dpToPx(6.0f);
            indicatorParams.bottomMargin = ScreenUtils.dpToPx(6.0f);
            // Re-anchors the indicator below banner_indicator_anchor, with 6 dp above and below.
            indicatorParams.topToBottom = ResourceIds2.banner_indicator_anchor;
            indicatorView.setLayoutParams(indicatorParams);
        }
    }

    @Override
    protected void setupSimilarButton(OnMultiClickListener listener) {
        if (leftEntryView != null) leftEntryView.setOnClickListener(listener);
        if (rightEntryView != null) rightEntryView.setOnClickListener(listener);
    }

    @Override
    protected void applyNormalState() {
        // With the switch off, the left entry keeps whatever visibility it already had, while the
        // right entry is still hidden.
        if (leftEntryView != null && AppStartupManager.getInstance().isSimilarImageGoodsSwitchOn()) {
            leftEntryView.setVisibility(View.VISIBLE);
        }
        if (rightEntryView != null) {
            rightEntryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyStatusState() {
        if (rightEntryView != null && AppStartupManager.getInstance().isSimilarImageGoodsSwitchOn()) {
            rightEntryView.setVisibility(View.VISIBLE);
        }
        if (leftEntryView != null) {
            leftEntryView.setVisibility(View.GONE);
        }
    }
}
