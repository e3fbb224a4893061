/*
 * Holds the views of one product-list row. Each field is looked up by id once in the constructor,
 * so callers can set text and listeners through the fields without searching again. The layout
 * must contain the old-price view, because its paint is changed during construction.
 */
package com.jalsalia.vswxk.main.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalsalia.vswxk.R;

public class ProductListViewHolder {
    public SimpleDraweeView productImg;
    public TextView mCommentDesc;
    public TextView productIntro;
    public TextView currentPrice;
    public TextView oldPrice;
    public TextView commission;
    public View shareBtn;
    public LinearLayout share_container;
    public View top_line;

    public ProductListViewHolder(View convertView) {
        productImg = (SimpleDraweeView) convertView.findViewById(R.id.pro_img);

        mCommentDesc = (TextView) convertView.findViewById(R.id.pro_comment_title);
        productIntro = (TextView) convertView.findViewById(R.id.product_name);
        currentPrice = (TextView) convertView.findViewById(R.id.best_selling_price);
        oldPrice = (TextView) convertView.findViewById(R.id.best_selling_price_old);
        // setFlags replaces the whole flag set of the paint, so the old price is drawn struck
        // through and anti-aliased, and any other flags are cleared.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        commission = (TextView) convertView.findViewById(R.id.best_selling_commission);
        shareBtn = convertView.findViewById(R.id.share_btn);
        share_container = (LinearLayout) convertView.findViewById(R.id.share_container);
        top_line = convertView.findViewById(R.id.top_line);
    }
}
