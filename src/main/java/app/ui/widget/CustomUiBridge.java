/*
 * Routes the LoadingHandler show and hide calls to the static ProgressDialogHelper dialog; hiding
 * ignores its context argument.
 */
package app.ui.widget;

import android.content.Context;

import com.synerel.sdk.customui.widget.ProgressDialogHelper;

import loading.LoadingHandler;

public class CustomUiBridge extends LoadingHandler {
    @Override
    public void hideLoading(Context context) {
        ProgressDialogHelper.dismissDialog();
    }

    @Override
    public void showLoading(Context context) {
        ProgressDialogHelper.showDialog(context);
    }
}
