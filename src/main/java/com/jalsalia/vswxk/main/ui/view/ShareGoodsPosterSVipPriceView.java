/*
 * RelativeLayout that inflates a layout with one text view and shows an SVIP price, prefixed with
 * ¥, in the FontManager typeface. The constructors chain to the four-argument one, which inflates
 * the layout and looks up the view, and setData fills it.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerel.sdk.base.utils.FontManager;

/**
 * SVIP价格
 */
public class ShareGoodsPosterSVipPriceView extends RelativeLayout {
    /**
     * SVIP价格
     */
    private TextView svipPriceView;

    public ShareGoodsPosterSVipPriceView(@NonNull Context context) {
        this(context, null);
    }

    public ShareGoodsPosterSVipPriceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareGoodsPosterSVipPriceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShareGoodsPosterSVipPriceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view, so findViewById finds its text view.
        LayoutInflater.from(this.getContext()).inflate(ResourceIds3.share_goods_poster_svip_price_view,this);
        svipPriceView = (TextView) findViewById(ResourceIds2.poster_svip_price);
    }

    @SuppressLint("SetTextI18n")
    public void setData(String svipPrice){
        //svip优惠价
        Typeface typeface = FontManager.getInstance().getTypeface();
        // An empty or null price leaves the previous text in place rather than clearing it, while
        // the typeface is still applied.
        if(null != svipPriceView){
            if(!TextUtils.isEmpty(svipPrice)){
                svipPriceView.setText("¥" + svipPrice);
            }
            if (null != typeface) {
                svipPriceView.setTypeface(typeface);
            }
        }
    }
}
