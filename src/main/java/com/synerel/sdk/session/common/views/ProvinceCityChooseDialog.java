package com.synerel.sdk.session.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Lets the user give a province and a city and hands both to the listener set with setmListener.
 * The tree holds no region table and no wheel view, so the two values are typed into two fields.
 * The initial area is "province,city", as the callers store it; its parts fill the fields.
 */
public class ProvinceCityChooseDialog {

    private final AlertDialog dialog;
    private final EditText provinceEt;
    private final EditText cityEt;
    private OnChooseListener mListener;

    public ProvinceCityChooseDialog(Context context, String area) {
        provinceEt = new EditText(context);
        provinceEt.setSingleLine(true);
        provinceEt.setHint("省份");
        cityEt = new EditText(context);
        cityEt.setSingleLine(true);
        cityEt.setHint("城市");
        if (!TextUtils.isEmpty(area)) {
            String[] parts = area.split(",", 2);
            provinceEt.setText(parts[0]);
            if (parts.length > 1) {
                cityEt.setText(parts[1]);
            }
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(provinceEt);
        layout.addView(cityEt);
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String province = provinceEt.getText().toString().trim();
                        String city = cityEt.getText().toString().trim();
                        // Nothing is reported until both parts are given.
                        if (mListener != null && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                            mListener.onChoose(province, city);
                        }
                    }
                })
                .create();
    }

    public void setmListener(OnChooseListener listener) {
        this.mListener = listener;
    }

    public void setmListener(final OnProvinceCityChosenListener listener) {
        this.mListener = listener == null ? null : new OnChooseListener() {
            @Override
            public void onChoose(String province, String city) {
                listener.onChosen(province, city);
            }
        };
    }

    public void setmListener(final OnAreaChosenListener listener) {
        this.mListener = listener == null ? null : new OnChooseListener() {
            @Override
            public void onChoose(String province, String city) {
                listener.onAreaChosen(province, city);
            }
        };
    }

    public void setmListener(final OnPositiveBtnClickListener listener) {
        this.mListener = listener == null ? null : new OnChooseListener() {
            @Override
            public void onChoose(String province, String city) {
                listener.onClick(province, city);
            }
        };
    }

    public void show() {
        dialog.show();
    }

    public interface OnChooseListener {
        void onChoose(String province, String city);
    }

    public interface OnProvinceCityChosenListener {
        void onChosen(String province, String city);
    }

    public interface OnAreaChosenListener {
        void onAreaChosen(String province, String city);
    }

    public interface OnPositiveBtnClickListener {
        void onClick(String province, String city);
    }
}
