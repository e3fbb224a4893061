/*
 * Shows a dialog with a title, a tip line and a single text field between two buttons. The
 * constructor inflates the layout and keeps references to these views, and refreshView fills them
 * in. Either button reports to the ClickListener and then closes the dialog, hiding the keyboard
 * first.
 */
package com.jalsalia.vswxk.base.ui.widget.dialog;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import res3.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.base.utils.ScreenSizeUtils;

public class InputDialog implements View.OnClickListener {
    private Context context;
    private ClickListener iClickListener;
    private Dialog dialog;
    private TextView dialog_input_title;
    private TextView dialog_input_tips;
    private EditText dialog_input_et;

    public InputDialog(Context context, ClickListener iClickListener) {
        this.iClickListener = iClickListener;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(ResourceIds3.dialog_input, null);
        dialog = new Dialog(context, StyleRes.input_dialog_style);
        dialog.getWindow().setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenSizeUtils.getDefaultWidth();
        window.setAttributes(layoutParams);

        // Both buttons share this object as their click handler, and onClick tells them apart by
        // view id.
        contentView.findViewById(ResourceIds2.dialog_input_left).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.dialog_input_right).setOnClickListener(this);
        dialog_input_title = (TextView) contentView.findViewById(ResourceIds2.dialog_input_title);
        dialog_input_tips = (TextView) contentView.findViewById(ResourceIds2.dialog_input_tips);
        dialog_input_et = (EditText) contentView.findViewById(ResourceIds2.dialog_input_et);
    }

    /**
     * Hides the soft keyboard for the input field before closing, and does this even when the
     * dialog is not showing.
     */
    public void dismiss() {
        KeyboardUtils2.hideKeyboard(dialog_input_et);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the field's current text. Dismissing does not clear it, so it can still be read inside
     * or after a button callback.
     */
    public String getInputString(){
        return dialog_input_et.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.dialog_input_left) {
            // The listener is called before dismiss, so the dialog is still showing while the
            // callback runs.
            if (iClickListener != null) iClickListener.onLeftClick(v);
            dismiss();
        } else if (id == ResourceIds2.dialog_input_right) {
            if (iClickListener != null) iClickListener.onRightClick(v);
            dismiss();
        }
    }

    /**
     * Replaces all three texts, including whatever the user has already typed into the input
     * field.
     */
    public void refreshView(String title, String tips, String et) {
        dialog_input_title.setText(title);
        dialog_input_tips.setText(tips);
        dialog_input_et.setText(et);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Receives the clicked button view. The dialog closes by itself after each callback returns.
     */
    public interface ClickListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }
}
