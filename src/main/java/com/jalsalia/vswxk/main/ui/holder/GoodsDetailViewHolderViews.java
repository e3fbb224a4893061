/*
 * Holds references to the views of a goods detail item layout, all looked up once in the
 * constructor and exposed as public fields that callers read and write directly. Two text views
 * also get their paint styled here: the original price is struck through, and strikeText is drawn
 * slightly heavier.
 */
package com.jalsalia.vswxk.main.ui.holder;

import app.res2.ResourceIds2;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.ui.view.TimingView;

public class GoodsDetailViewHolderViews {
    public VipImageView coverImage;
    public TextView subtitleText;
    public TextView titleText;
    public TextView priceText;
    public TextView originalPriceText;
    public TextView tagText;
    public ImageView arrowIcon;
    public TextView labelText;
    public TextView descText;
    public ViewGroup tagContainer;
    public ViewGroup specialTagContainer;
    public TextView strikeText;
    public ViewGroup timeContainer;
    public TextView timeText;
    public VipImageView badgeImage;
    public ViewGroup footerContainer;
    public TextView buyText;
    public TextView soldText;
    public TextView stockText;
    public ImageView statusIcon;
    public VipImageView shopLogo;
    public TimingView countdownView;
    public ViewGroup countdownContainer;
    public View dividerView;
    public View topDividerView;
    public View bottomDividerView;
    public View overlayView;

    /**
     * findViewById returns null for ids missing from the layout. originalPriceText is used without
     * a check, so the layout must contain it; strikeText is checked, and any other field may be
     * null when its view is absent.
     */
    public GoodsDetailViewHolderViews(View itemView){
        coverImage = itemView.findViewById(ResourceIds2.cover_image);
        subtitleText = itemView.findViewById(ResourceIds2.subtitle_text);
        titleText = itemView.findViewById(ResourceIds2.title_text);
        priceText = itemView.findViewById(ResourceIds2.price_text);
        originalPriceText = itemView.findViewById(ResourceIds2.original_price_text);
        // setFlags replaces every paint flag with just strike-through and anti-aliasing, so any
        // other flags the paint had are dropped.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tagText = itemView.findViewById(ResourceIds2.tag_text);
        arrowIcon = itemView.findViewById(ResourceIds2.arrow_icon);
        labelText = itemView.findViewById(ResourceIds2.label_text);
        descText = itemView.findViewById(ResourceIds2.desc_text);
        tagContainer = itemView.findViewById(ResourceIds2.tag_container);
        specialTagContainer = itemView.findViewById(ResourceIds2.special_tag_container);
        strikeText = itemView.findViewById(ResourceIds2.strike_text);
        timeContainer = itemView.findViewById(ResourceIds2.time_container);
        timeText = itemView.findViewById(ResourceIds2.time_text);
        badgeImage = itemView.findViewById(ResourceIds2.badge_image);
        footerContainer = itemView.findViewById(ResourceIds2.footer_container);
        buyText = itemView.findViewById(ResourceIds2.buy_text);
        soldText = itemView.findViewById(ResourceIds2.sold_text);
        stockText = itemView.findViewById(ResourceIds2.stock_text);
        statusIcon = itemView.findViewById(ResourceIds2.status_icon);
        shopLogo = itemView.findViewById(ResourceIds2.shop_logo);
        countdownView = itemView.findViewById(ResourceIds2.countdown_view);
        countdownContainer = itemView.findViewById(ResourceIds2.countdown_container);
        dividerView = itemView.findViewById(ResourceIds2.divider_view);
        if (strikeText != null) {
            // A 0.8 px outline drawn on top of the filled glyphs makes the text look a little
            // bolder without switching to a bold font.
            strikeText.getPaint().setStrokeWidth(0.8f);
            strikeText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        }
        topDividerView = itemView.findViewById(ResourceIds2.top_divider_view);
        bottomDividerView = itemView.findViewById(ResourceIds2.bottom_divider_view);
        overlayView = itemView.findViewById(ResourceIds2.overlay_view);
    }
}
