/*
 * Builds and fills one carousel page for HomeBannerHelper: createView inflates the page layout and
 * keeps its image and icon views, then updateView binds an Advert into them, reusing the helper's
 * click listener and banner size.
 */
package com.jalsalia.vswxk.main.ui.helper;

import res.Ids;
import res.Layouts;

import com.bigkoo.convenientbanner.holder.Holder;
import app.image.FrescoHelper;

import android.content.Context;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.Advert;
import com.jalsalia.vswxk.widget.IconImageView;

class BannerItemHolder implements Holder<Object>{
    VipImageView image;
    IconImageView icon;
    final HomeBannerHelper helper;

    BannerItemHolder(HomeBannerHelper helper){
        this.helper = helper;
    }

    @Override
    public View createView(Context context) {
        View item = LayoutInflater.from(context).inflate(Layouts.homeBannerItem, null);
        image = (VipImageView) item.findViewById(Ids.bannerItemImage);
        icon = (IconImageView) item.findViewById(Ids.bannerIconList);
        return item;
    }

    @Override
    public void updateView(Context context, int position, Object o) {
        // Items must be Advert instances; any other type fails at this cast.
        bindAdvert(context, position, (Advert) o);
    }

    public void bindAdvert(Context context, int position, Advert advert) {

        // The advert rides on the image's tag, the same way the single-image path in
        // HomeBannerHelper tags its view.
        image.setTag(advert);

        FrescoHelper.urlRequest(advert.imgUrl).into(image);
        image.setOnClickListener(HomeBannerHelper.getClickListener(helper));

        icon.setOrientation(LinearLayout.HORIZONTAL);
        // Icons are sized from the banner's layout params, which HomeBannerHelper sets to the
        // screen width and a 351:142 height.
        icon.setIconImageList(advert.iconImageList, new Size(HomeBannerHelper.getBanner(helper).getLayoutParams().width, HomeBannerHelper.getBanner(helper).getLayoutParams().height));
    }
}
