/*
 * Shows a full-width dialog anchored to the bottom of the screen, listing four fixed choices in a
 * ListView with an inflated cancel footer. Tapping a choice passes its view, position and text to
 * the registered ListItemClickListener, if any, and then dismisses; the footer only dismisses.
 */
package com.synerel.sdk.session.common.views;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import res.R;

public class GoodAtDialog extends Dialog {

    /**
     * Array order defines the positions reported to the listener; onItemClick indexes this same
     * array by position.
     */
    private String[] listData = {"服装", "美妆", "亲子", "居家"};

    /**
     * 底部取消按钮的view
     */
    private View cancleView;

    /**
     * 主布局显示button的listview
     */
    private ListView mLv;

    /**
     * 显示button文本的集合
     */
    private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    /**
     * 上下文
     */
    private Context context;

    /**
     * 点击Item的点击事件
     */
    public ListItemClickListener onListItemClickListener;

    public GoodAtDialog(Context context) {
        super(context, R.style.vip_sdk_dialog);
        setContentView(R.layout.vip_sdk_goodat_dialog);
        // 设置context
        this.context = context;
        // 底部取消按钮
        cancleView = LayoutInflater.from(context).inflate(R.layout.vip_sdk_goodat_foot, null);
        // 设置控件
        mLv = (ListView) this.findViewById(R.id.goodat_lv);
        // The footer is added before initData calls setAdapter, which older Android versions
        // require for footers to appear.
        mLv.addFooterView(cancleView);
        initData();
        // The window is made the full screen width in pixels, pinned to the bottom and given a
        // slide-from-bottom animation.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.vip_sdk_bottom_window_anim_from_bottom);
        lp.gravity = Gravity.BOTTOM;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
    }

    /*
     * 获取点击条目的监听器
     */
    public ListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    /*
     * 初始化列表数据及点击事件
     */
    public void initData() {
        for (int i = 0; i < listData.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Each row is a one-entry map under "content", the key SimpleAdapter binds to the
            // item's text view.
            map.put("content", listData[i]);
            data.add(map);
        }
        mLv.setAdapter(new SimpleAdapter(context, data, R.layout.vip_sdk_gooat_item,
                new String[]{"content"}, new int[]{R.id.gooat_item_tet}));
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; the dialog dismisses whether or not one is set.
                if (onListItemClickListener != null) {
                    onListItemClickListener.onListItemClick(view, position, listData[position]);
                }
                dismiss();
            }
        });
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /*
     * 列表条目点击监听器
     */
    public static interface ListItemClickListener {
        void onListItemClick(View view, int position, String text);
    }

    /*
     * 设置列表条目点击监听器
     */
    public void setOnListItemClickListener(ListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

}
