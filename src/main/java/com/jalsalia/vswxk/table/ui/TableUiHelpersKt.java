/*
 * Declares static helpers, each taking a TableUiHelpersKt. Three are typed to return a Context, a
 * first-load flag and a BizResult model. Five take a value to set that flag, the model, a showing
 * flag, data and items.
 */
package com.jalsalia.vswxk.table.ui;

import app.netresult.BizResult;

import android.content.Context;

public abstract class TableUiHelpersKt {
    public static final Context getContext(TableUiHelpersKt helper) {
        throw null;
    }

    public static final boolean isLoadingFirstTime(TableUiHelpersKt helper) {
        throw null;
    }

    public static final BizResult getModel(TableUiHelpersKt helper) {
        throw null;
    }

    public static final void setLoadingFirstTime(TableUiHelpersKt helper, boolean value) {
        throw null;
    }

    public static final void setModel(TableUiHelpersKt helper, BizResult result) {
        throw null;
    }

    public static final void setShowing(TableUiHelpersKt helper, boolean value) {
        throw null;
    }

    public static final void setData(TableUiHelpersKt helper, BizResult result) {
        throw null;
    }

    public static final void setItems(TableUiHelpersKt helper, BizResult result) {
        throw null;
    }
}
