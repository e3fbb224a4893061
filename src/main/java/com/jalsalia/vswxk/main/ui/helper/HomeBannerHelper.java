/*
 * Shows home-page adverts either as an auto-turning ConvenientBanner when there are several, or as
 * one static image with an icon row when there is one. The constructor sizes and starts the
 * banner, and bindData switches which view is visible. Carousel pages come from BannerItemHolder,
 * which reads this helper's banner and listener through the static accessors.
 */
package com.jalsalia.vswxk.main.ui.helper;

import res.Drawables;
import res.Ids;

import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.widget.IconImageView;

import app.image.FrescoHelper;

import java.util.List;

public class HomeBannerHelper {
    private ConvenientBanner banner;
    private VipImageView singleImage;
    private IconImageView icon;
    private View.OnClickListener clickListener;

    public HomeBannerHelper(View view,View.OnClickListener clickListener){
        initViews(view);
        this.clickListener = clickListener;
    }

    // 供 BannerItemHolder 访问轮播控件
    static ConvenientBanner getBanner(HomeBannerHelper helper) {
        return helper.banner;
    }

    // 供 BannerItemHolder 访问点击监听
    static View.OnClickListener getClickListener(HomeBannerHelper helper) {
        return helper.clickListener;
    }

    private void initViews(View view){
        banner = (ConvenientBanner) view.findViewById(Ids.homeBanner);
        singleImage=(VipImageView) view.findViewById(Ids.homeBannerImage);
        icon=(IconImageView) view.findViewById(Ids.bannerIconList);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        // Height keeps a 351:142 ratio to the screen width; for a 1080-pixel-wide screen, 1080 /
        // 351 * 142 = 436.9, truncated to 436.
        layoutParams.height = (int) (1.0f * layoutParams.width / 351 * 142);
        banner.setLayoutParams(layoutParams);
        // Pages turn automatically every 3000 ms, with a two-drawable indicator aligned to the
        // right.
        banner.startTurning(3000).setPageIndicator(new int[]{Drawables.bannerIndicatorNormal, Drawables.bannerIndicatorFocused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    public void bindData(List<Advert> banners){
        // A null or empty list returns early and leaves whichever views were shown before
        // unchanged.
        if(banners!=null&&banners.size()>0){
            if(banners.size()>1){//多图的情况
                banner.setVisibility(View.VISIBLE);
                banner.setCanLoop(true);

                singleImage.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                setBannerPages(banner, banners);
            }else{
                //设置单图
                Advert advert=banners.get(0);
                banner.setVisibility(View.GONE);
                banner.setCanLoop(false);

                singleImage.setVisibility(View.VISIBLE);
                icon.setOrientation(LinearLayout.HORIZONTAL);
                // The icon row takes the banner's computed size even though the banner itself is
                // hidden in this branch.
                icon.setIconImageList(advert.iconImageList, new Size(banner.getLayoutParams().width, banner.getLayoutParams().height));

                singleImage.setTag(advert);
                // Only this single-image path passes the URL through ViewUtils.getHttpUrl;
                // carousel pages load advert.imgUrl as given.
                FrescoHelper.urlRequest(ViewUtils.getHttpUrl(advert.imgUrl)).into(singleImage);
                singleImage.setOnClickListener(clickListener);
            }
        }
    }

    private void setBannerPages(ConvenientBanner banner, List data) {
        if (banner != null) {
            // The banner calls this creator lambda to make page holders, so each holder is a new
            // BannerItemHolder tied to this helper.
            banner.setPages(() -> createItemHolderFactory(), data);
        }
    }

    private Object createItemHolderFactory() {

        return new BannerItemHolder(this);
    }
}
