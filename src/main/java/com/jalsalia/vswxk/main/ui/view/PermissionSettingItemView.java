/*
 * A settings row that shows a title, optional content, a status label and an optional divider. The
 * texts and the divider flag come from layout attributes. setPermissionStatus switches the status
 * label between an enabled look and a go-to-settings prompt.
 */
package com.jalsalia.vswxk.main.ui.view;

import res.IdRes;
import res.LayoutRes;
import app.res2.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PermissionSettingItemView extends FrameLayout {

    private boolean opened = false;
    private Context mContext;
    private TextView permission_title;
    private TextView permission_content;
    private TextView permission_status;
    private View icon_forward_grey;
    private View setting_item_divider;

    private String title;
    private String content;
    private boolean showDivider;

    public PermissionSettingItemView(Context context) {
        this(context, null);
    }

    public PermissionSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes must be read before initview, because initview uses them. The divider is
     * shown unless the layout sets showDivider to false.
     */
    public PermissionSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableRes.PermissionSettingItemView);
        title = a.getString(StyleableRes.PermissionSettingItemView_title);
        content = a.getString(StyleableRes.PermissionSettingItemView_content);
        showDivider = a.getBoolean(StyleableRes.PermissionSettingItemView_showDivider, true);
        a.recycle();

        initview(context);
    }


    /**
     * A missing or empty title or content hides that TextView entirely rather than leaving a blank
     * line.
     */
    private void initview(Context context) {
        mContext = context;

        View.inflate(mContext, LayoutRes.view_permission_setting_item, this);
        permission_title = findViewById(IdRes.permission_title);
        permission_content = findViewById(IdRes.permission_content);
        permission_status = findViewById(IdRes.permission_status);
        icon_forward_grey = findViewById(IdRes.icon_forward_grey);
        setting_item_divider = findViewById(IdRes.setting_item_divider);

        if (!TextUtils.isEmpty(title)) {
            permission_title.setText(title);
            permission_title.setVisibility(View.VISIBLE);
        } else {
            permission_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            permission_content.setText(content);
            permission_content.setVisibility(View.VISIBLE);
        } else {
            permission_content.setVisibility(View.GONE);
        }

        setting_item_divider.setVisibility(showDivider?View.VISIBLE:View.GONE);

        // opened starts as false, so every row begins with the go-to-settings prompt until a
        // caller reports the real state.
        setPermissionStatus(opened);
    }

    /**
     * 设置权限开关状态
     */
    public void setPermissionStatus(boolean opened) {
        // The flag is stored and the label is redrawn. The enabled state uses grey #909090 text,
        // and the prompt uses blue #5898ef.
        this.opened = opened;

        if (opened) {
            permission_status.setText("已开启");
            permission_status.setTextColor(Color.parseColor("#909090"));
        } else {
            permission_status.setText("去设置");
            permission_status.setTextColor(Color.parseColor("#5898ef"));
        }
    }
}
