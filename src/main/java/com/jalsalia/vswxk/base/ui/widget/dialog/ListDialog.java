/*
 * Dialog that lists an array of strings, one row per entry, with a footer row underneath, and
 * reports taps through OnListItemClickListener. Both constructors are private and copy their
 * settings into fields before calling initView. initView turns the array into adapter rows,
 * inflates the layout, sets the divider, adapter and click handling, and then sizes and places the
 * window. Builder2 is the public way to create one: it collects the settings and refuses to build
 * without data.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.res3.IdRes2;

/**
 *
 * 列表弹窗的封装
 *
 */

public class ListDialog extends Dialog {
    /**
     * Read by the row and footer handlers at click time, so setting it after construction still
     * takes effect.
     */
    public OnListItemClickListener onListItemClickListener;
    private List<HashMap<String, String>> data = new ArrayList<>();
    private String[] listData;
    private Context mContext;

    private int gravity;
    private boolean addDivider;
    private boolean fullScreen;

    public OnListItemClickListener getOnListItemClickListener() {
        return onListItemClickListener;
    }

    /**
     * 初始化页面
     */
    public void initView() {
        // With no array the dialog is dismissed and never gets a content view. Builder2 throws
        // before this case can arise through it.
        if(listData == null){
            dismiss();
            return;
        }
        // Each string becomes a one-key map. For example, {"Copy","Share"} gives
        // [{content=Copy},{content=Share}], and SimpleAdapter binds each value into the
        // dialog_content text view of its row.
        for (String listDatum : listData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("content", listDatum);
            data.add(map);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View root = layoutInflater.inflate(ResourceIds3.dialog_list, null);
        View footer = layoutInflater.inflate(ResourceIds3.list_dialog_footer, null);
        ListView listView = (ListView) root.findViewById(IdRes2.list_view);

        if (addDivider) {
            listView.setDivider(mContext.getResources().getDrawable(ResourceIds.list_divider));
        } else {
            listView.setDivider(null);
        }
        // The footer sits after the last row and gets its own click handler below rather than
        // going through the item listener.
        listView.addFooterView(footer);
        listView.setAdapter(new SimpleAdapter(mContext
                , data
                , ResourceIds3.item_list_dialog
                , new String[]{"content"}
                , new int[]{ResourceIds2.dialog_content}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called first, then the dialog is dismissed. The position is the
                // row index, 0 for the first string.
                if (onListItemClickListener != null) {
                    onListItemClickListener.onItemClick(view, position);
                }
                dismiss();
            }
        });
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the order is reversed: the dialog is dismissed first, and then the listener
                // gets position -1, which lets callers tell the footer apart from any row.
                dismiss();
                if (onListItemClickListener != null) {
                    onListItemClickListener.onItemClick(v, -1);
                }
            }
        });
        setContentView(root);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(app.res3.StyleRes.dialogWindowAnim);
        lp.gravity = gravity;
        // Full screen uses the display width in pixels; otherwise
        // ScreenSizeUtils.getDefaultWidth() sets the width. Gravity places the window; for
        // example, Gravity.BOTTOM pins it to the bottom edge.
        if (fullScreen) {
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
        } else {
            lp.width = ScreenSizeUtils.getDefaultWidth();
        }
        dialogWindow.setAttributes(lp);
    }


    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;

    }

    /**
     * Defaults for this path are bottom gravity, no divider and the full display width.
     */
    private ListDialog(Context context, String[] listData) {
        super(context, StyleRes.list_dialog_style);
        gravity = Gravity.BOTTOM;
        addDivider = false;
        fullScreen = true;
        mContext = context;
        this.listData = listData;
        initView();
    }

    private ListDialog(Context context, String[] listData, int gravity, boolean addDivider, boolean fullScreen) {
        super(context, StyleRes.list_dialog_style);
        this.mContext = context;
        this.listData = listData;
        this.gravity = gravity;
        this.addDivider = addDivider;
        this.fullScreen = fullScreen;
        initView();
    }

    public interface OnListItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Fields left unset keep Java defaults: gravity 0 (Gravity.NO_GRAVITY), no divider and not
     * full screen. These differ from the defaults of the two-argument constructor.
     */
    public static class Builder2 {

        private String[] listData;
        private int gravity;
        private boolean addDivider;
        private boolean fullScreen = false;

        public ListDialog build(Context context) {
            // Only the data is required. An empty array passes this check and gives a list that
            // shows just the footer.
            if (listData == null) {
                throw new IllegalArgumentException(" data must be set");
            }
            return new ListDialog(context, listData, gravity, addDivider, fullScreen);
        }

        public Builder2 setAddDivider(boolean addDivider) {
            this.addDivider = addDivider;
            return this;
        }

        public Builder2 setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder2 setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder2 setListData(String[] listData) {
            this.listData = listData;
            return this;
        }
    }
}
