package com.jalsalia.vswxk.main.ui.fragment;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialog fragments: each names the tag it is shown under.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract String getTagName();

    /** Shows this dialog in the activity, under its tag name. */
    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getTagName());
    }

    /** Whether this dialog is on screen. */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
