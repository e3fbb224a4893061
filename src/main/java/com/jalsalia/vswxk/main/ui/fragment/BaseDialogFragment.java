package com.jalsalia.vswxk.main.ui.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: each names the tag it is shown under.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract String getTagName();
}
