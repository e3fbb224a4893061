/*
 * Custom ConstraintLayout that shows a share poster's sale price, its struck-through list price
 * and optional after-coupon text. Each constructor chains down to the four-argument one, which
 * inflates the layout into this view and caches the three text views. setData then fills them from
 * a ShareInfoNewEntity and applies the shared FontManager typeface when one exists.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synerel.sdk.base.utils.FontManager;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;

/**
 * 分享海报的价格：售价、标价和优惠券之后的价格
 */
public class ShareGoodsPosterPriceView extends ConstraintLayout {

    /**
     * 售价
     */
    private TextView vipPrice;
    /**
     * 标价
     */
    private TextView marketPrice;

    /**
     * 使用优惠券后的价格
     */
    private TextView afterCoupon;

    public ShareGoodsPosterPriceView(@NonNull Context context) {
        this(context, null);
    }

    public ShareGoodsPosterPriceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareGoodsPosterPriceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Calls the four-argument View-family super constructor, which Android added in API level 21.
     */
    public ShareGoodsPosterPriceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout's children directly, so
        // findViewById below searches them.
        LayoutInflater.from(getContext()).inflate(ResourceIds3.share_goods_poster_price_view,this);
        vipPrice = (TextView) findViewById(ResourceIds2.poster_vip_price);
        marketPrice = (TextView) findViewById(ResourceIds2.poster_market_price);
        afterCoupon = (TextView) findViewById(ResourceIds2.poster_after_coupon);
    }

    @SuppressLint("SetTextI18n")
    public void setData(ShareInfoNewEntity shareInfoNewEntity) {
        //设置售价
        Typeface typeface = FontManager.getInstance().getTypeface();
        // The null checks let the layout omit any of the three views.
        if (null != vipPrice) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // For a price such as "99.50", the whole string gets bold and a 60px size; the part
            // from the dot, ".50", then gets a 30px span added later, so it renders smaller. A
            // price without a dot stays entirely at 60px.
            String vipPriceStr = shareInfoNewEntity.getVipPrice();
            SpannableString spannableStringPrice;
            spannableStringPrice = new SpannableString(vipPriceStr);
            //粗体
            StyleSpan spanShape = new StyleSpan(Typeface.BOLD);
            spannableStringPrice.setSpan(spanShape,0,vipPriceStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan integerSizeSpan;
            //设置整数部分字体
            integerSizeSpan = new AbsoluteSizeSpan(60,false);
            spannableStringPrice.setSpan(integerSizeSpan,0,vipPriceStr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            int index = vipPriceStr.indexOf('.');
            if(-1 != index){
                //设置小数后部分字体
                AbsoluteSizeSpan lowIntegerSizeSpan = new AbsoluteSizeSpan(30,false);
                spannableStringPrice.setSpan(lowIntegerSizeSpan,index,vipPriceStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The ¥ sign uses the same 30px size as the decimals and is placed before the price.
            SpannableStringBuilder yuanStr = new SpannableStringBuilder("¥");
            AbsoluteSizeSpan yuanSizeSpan = new AbsoluteSizeSpan(30,false);
            yuanStr.setSpan(yuanSizeSpan,0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(yuanStr).append(spannableStringPrice);
            vipPrice.setText(sb);
            // The typeface is applied only when FontManager returns one; otherwise the view keeps
            // its current typeface.
            if(null != typeface) {
                vipPrice.setTypeface(typeface);
            }
        }
        //标价
        if (null != marketPrice) {
            // marketPrice is shown as it is after ¥, without any number formatting.
            marketPrice.setText("¥" + shareInfoNewEntity.marketPrice);
            // Adds strike-through and keeps the paint's other flags.
            marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if(null != typeface){
                marketPrice.setTypeface(typeface);
            }
        }
        //优惠券之后的价格
        if (null != afterCoupon) {
            // An empty or null afterCoupon hides the view so it takes no space.
            if(!TextUtils.isEmpty(shareInfoNewEntity.afterCoupon)){
                //设置文字
                afterCoupon.setText(shareInfoNewEntity.afterCoupon);
                //设置显示
                afterCoupon.setVisibility(VISIBLE);
            }else {
                //设置不显示
                afterCoupon.setVisibility(GONE);
            }
        }
    }
}
