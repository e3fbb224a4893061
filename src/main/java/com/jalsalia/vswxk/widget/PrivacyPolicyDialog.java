/*
 * Shows a privacy-policy consent dialog that the back key or an outside touch can't cancel. The
 * message contains a linked keyword and there are agree and disagree buttons. Both buttons record
 * the choice in MainController and the cross-process KvStore, dismiss the dialog and pass true or
 * false to the optional callback. Agreeing also initializes the crash manager and sends a local
 * broadcast. The static showing flag blocks a second dialog while one is open; the buttons are
 * what clear it here.
 */
package com.jalsalia.vswxk.widget;

import res.Layouts;
import res.ResourceIds;
import app.res2.StringRes;
import app.res2.StyleRes;

import broadcast.LocalBroadcastHelper;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.arch.core.util.Function;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.DensityUtils;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;

public abstract class PrivacyPolicyDialog {

    /**
     * Set after show and cleared by either button; it is static, so it covers every activity in
     * the process.
     */
    private static boolean showing;

    private static void onPrivacyButtonClick(Dialog dialog, Function callback, View v) {
        int id = v.getId();
        if (id == ResourceIds.btnDisagree) {
            showing = false;

            KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", true);

            MainController.setAgreedPrivacy(false);

            dialog.dismiss();
            if (callback != null) callback.apply(false);
        } else if (id == ResourceIds.btnAgree) {
            showing = false;

            MainController.setAgreedPrivacy(true);
            KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS",false);

            dialog.dismiss();
            ((FinalApplication)BaseApplication.getAppContext()).initCrashManager();
            if (callback != null) callback.apply(true);
            trackPrivacyAgreed();
        }
    }


    private static void onPolicyLinkClick(Activity activity, View v, String key) {
        // Opens the policy page with the same argument whichever keyword or view was tapped.
        MainController.startPrivacyPolicyH5(activity, true);
    }

    public static void trackPrivacyAgreed() {
        LocalBroadcastHelper.sendAction("action_2nd_privacy_agreed");
    }

    public static void showPrivacyDialog(Activity activity, Function callback) {
        // A second call while a dialog is open does nothing, and its callback is never invoked.
        if (showing) return;

        Dialog dialog = new Dialog(activity, StyleRes.privacyDialogTheme);
        View.OnClickListener listener = (v) -> onPrivacyButtonClick(dialog, callback, v);
        View root = activity.getLayoutInflater().inflate(Layouts.dialogPrivacyPolicy, null);
        DensityUtils.scaleViewTreeByColumns(root, 375, false);
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        // The existing attributes are read and written back, so only the centered gravity changes.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView contents = (TextView) dialog.findViewById(ResourceIds.tvPolicyContent);
        String message = activity.getString(StringRes.privacyPolicyMessage);
        // The link is attached only where this exact text appears in the message string.
        final String keyword = "《唯享客隐私政策》";
        Spanned link = StringUtils.linkKeywordsWithUnderline(message, new String[]{keyword},
                "#5898ef", (v, key) -> onPolicyLinkClick(activity, v, key), false);
        // A transparent highlight keeps the tapped link from showing a colored background.
        contents.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        contents.setText(link);
        // The link movement method is what lets the clickable span receive taps.
        contents.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(ResourceIds.btnDisagree).setOnClickListener(listener);
        dialog.findViewById(ResourceIds.btnAgree).setOnClickListener(listener);

        dialog.show();
        showing = true;
    }
}
