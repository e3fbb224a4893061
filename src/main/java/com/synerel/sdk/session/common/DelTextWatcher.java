package com.synerel.sdk.session.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows an input's clear button while the input has text and hides it when the input is empty.
 */
public class DelTextWatcher implements TextWatcher {

    private final View delView;

    public DelTextWatcher(View delView) {
        this.delView = delView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (delView != null) {
            delView.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
