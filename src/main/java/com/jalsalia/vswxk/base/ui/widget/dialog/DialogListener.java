package com.jalsalia.vswxk.base.ui.widget.dialog;

import android.app.Dialog;

/**
 * Reports a dialog button click, saying whether it was positive and the checkbox state.
 */
public interface DialogListener {
    /**
     *
     * @param dialog
     * @param positive
     * @param isCheck
     */
    void onDialogClick(Dialog dialog, boolean positive, boolean isCheck);
}
