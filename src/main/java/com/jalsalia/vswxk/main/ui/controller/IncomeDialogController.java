/*
 * Holds one shared instance that keeps the income account-upgrade dialog shown last, and a static
 * helper that starts the withdraw dialog activity. The upgrade dialog is built from a layout with
 * a highlighted title, description text and an open-bank button. The description comes from the
 * server config when it has one and from a default string otherwise. The button runs the caller's
 * callback and then dismisses that dialog.
 */
package com.jalsalia.vswxk.main.ui.controller;

import res.LayoutIds;
import app.res2.StringRes;
import res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.base.ui.widget.dialog.IrregularDialog;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.ui.activity.WithdrawDialogActivity;

public class IncomeDialogController {
/**
 * Only the most recent dialog is kept; showing another replaces the reference without closing the
 * earlier one.
 */
private IrregularDialog dialog;
    private static final IncomeDialogController instance = new IncomeDialogController();
    public static IncomeDialogController getInstance(){
        return instance;
    }

    /**
     * canApplyIncome that is null or empty marks the account as bank-manager before both values go
     * into the intent; the passed entity is changed in place.
     */
    public static void openWithdrawDialog(FragmentActivity activity, String canApplyIncome, AccountStatusEntity accountStatus){
        accountStatus._isBankManager = TextUtils.isEmpty(canApplyIncome);
        Intent intent = new Intent(activity, WithdrawDialogActivity.class);
        intent.putExtra(WithdrawDialogActivity.CANAPPLYINCOME,canApplyIncome);
        intent.putExtra(WithdrawDialogActivity.ACCOUNTSTATUS,accountStatus);
        activity.startActivity(intent);
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }
    public void showAccountUpgradeDialog(Context context, IrregularDialog.IrregularDialogListener callBack){
        // A null context shows nothing and leaves the stored dialog unchanged.
        if(context!=null){
        View view = View.inflate(context, LayoutIds.accountUpgradeDialog,null);
        Button btnOpenBank=(Button)view.findViewById(ViewIds.openBankButton);
        TextView tvOpenBankTitle=(TextView)view.findViewById(ViewIds.openBankTitle);
            TextView tvOpenBankContent=(TextView)view.findViewById(ViewIds.openBankContent);
        // The text to highlight is the title itself, so the whole title is colored.
        tvOpenBankTitle.setText(StringUtils.highlightArray(context.getString(StringRes.openBankTitle),
                new String[]{context.getString(StringRes.openBankTitle)},"#EB536B"));
            String desc = context.getString(StringRes.accountUpgradeDefaultDesc);
            // The server value replaces the default only when the config, its props and the
            // description are all present and non-empty.
            if (MainManager.getServerConfig()!= null && MainManager.getServerConfig().wxkAppGeneralCfgProps != null && !TextUtils.isEmpty(MainManager.getServerConfig().wxkAppGeneralCfgProps.accountUpgradeDesc)) {
                desc = MainManager.getServerConfig().wxkAppGeneralCfgProps.accountUpgradeDesc;
            }
            tvOpenBankContent.setText(desc);
            btnOpenBank.setText(StringRes.openBankButton);
        // Stored before show so dismissDialog can close it at once.
        final IrregularDialog shownDialog=new IrregularDialog(context, view, null);
        dialog=shownDialog;
        shownDialog.show();
            btnOpenBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is optional; the dialog closes on this click whether or not one
                    // was given.
                    if(callBack!=null){
                        callBack.onExtraClick(view);
                    }
                    shownDialog.dismiss();
                }
            });
        }
    }
}
