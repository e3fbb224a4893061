/*
 * A key/value row inflated from a shared layout, where tapping the value copies its text to the
 * clipboard and shows a long toast confirming the copy. setKey and setValue only set text. They
 * depend on initView, run from the constructor, having already bound both TextViews.
 */
package com.jalsalia.vswxk.promotion.ui.view;

import res.Ids;
import res.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;

public class EggsItemView extends RelativeLayout {

    private TextView tvKey;
    private TextView tvValue;

    public EggsItemView(Context context) {
        this(context, null);
    }

    public EggsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EggsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so initView runs exactly once whichever constructor
     * is used.
     */
    public EggsItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this view, so the lookups below search its inflated children.
        View view = LayoutInflater.from(context).inflate(Layouts.layout_common_user_item_view, this, true);
        tvKey = (TextView) view.findViewById(Ids.tv_key);
        tvValue = (TextView) view.findViewById(Ids.tv_value);
        tvValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at click time, so the copy reflects the latest setValue.
                StringUtils.copyText(context, tvValue.getText().toString());
                ToastUtils.showLongToast("内容已复制到剪贴板");
            }
        });
    }

    public void setKey(String key) {
        tvKey.setText(key);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }
}
