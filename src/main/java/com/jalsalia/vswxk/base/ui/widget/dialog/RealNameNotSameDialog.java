package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * Tells the user that the bank card holder differs from the verified real name, and offers to
 * cancel or to modify the real name.
 */
public class RealNameNotSameDialog {

    public interface Listener {
        void onCancel();

        void onModifyRealName();
    }

    private final GeneralCommonDialog dialog;

    public RealNameNotSameDialog(Context context, String errorInfo, final Listener listener) {
        dialog = new GeneralCommonDialog(context, "实名信息不一致", errorInfo, "取消", "修改实名",
                new GeneralCommonDialog.GeneralDialogListener() {
                    @Override
                    public void onLeftClick(View v) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    @Override
                    public void onRightClick(View v) {
                        if (listener != null) {
                            listener.onModifyRealName();
                        }
                    }

                    @Override
                    public void onSubmitClick(View v) {
                    }
                });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
