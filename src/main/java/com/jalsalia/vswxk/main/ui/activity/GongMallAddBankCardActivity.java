/*
 * Lets the user type a bank card number, checks it on the device, and submits it through
 * MainManager.bindBankCard together with the third platform read from the account status that
 * IncomeTaxController holds. One click listener sends the "more banks" tap to the supported-bank
 * list, and sends the add tap through validation and then submission. The bind callback finishes
 * the screen on result 1. On result 2 it opens a real-name mismatch dialog, but only when switch
 * "2494" is on. Otherwise it shows a toast with a reason. Returning from the page that the dialog
 * opens broadcasts addBankcardRealnameNotSameAction.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.broadcast.BroadcastActions;
import app.gson.ImageUtils;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import broadcast.LocalBroadcastHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.RealNameNotSameDialog;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.requestandresponse.BindBankCardModel;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.util.BankCardValidator;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import java.util.UUID;

public class GongMallAddBankCardActivity extends BaseCommonActivity {

    private EditText mBankInput;
    private TextView mMoreBank;
    private TextView mAddBank;

    /**
     * Both buttons share this listener and the clicked view's id picks the action, so a new button
     * needs a branch here and a setOnClickListener call in initListener.
     */
    private final OnMultiClickListener multiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            int id = view.getId();
            if (id == ResourceIds2.moreBank) {
                // 查看全部支持的银行
                showAllBank();

            } else if (id == ResourceIds2.addBank) {
                // 添加银行卡
                boolean cardNumber = BankCardValidator.INSTANCE.isValidCardNumber(mBankInput.getText().toString());
                // Only a number accepted by BankCardValidator reaches addBankCard; any other input
                // shows the input-error toast and sends no request.
                if (cardNumber) {
                    addBankCard(mBankInput.getText().toString());
                } else {
                    ToastUtils.showLongToast("银行卡输入有误");
                }

            }
        }
    };

    /**
     * The empty-text guard returns before the progress dialog opens, so that path needs no
     * dismiss.
     */
    private void addBankCard(CharSequence newText) {

        if (TextUtils.isEmpty(newText)) {
            return;
        }
        ProgressDialogHelper.showDialog(this);
        BindBankCardModel.Param p = new BindBankCardModel.Param();
        // The typed number goes through ImageUtils.decodeViaJni, and the value it returns is what
        // is sent as bankCardNoEncrypt.
        p.setBankCardNoEncrypt(ImageUtils.decodeViaJni(newText.toString()));
        // The account status must already be set on IncomeTaxController, because its thirdPlatform
        // field is read directly with no null check.
        p.setThirdPlatform(IncomeTaxController.getInstance().getAccountStatus().thirdPlatform);
        MainManager.bindBankCard(p, (entity, status) -> {
            // A result of 1 is treated as bound: it shows the success toast and closes this
            // screen.
            if (entity != null && entity.getResult() != null && entity.getResult() == 1) {
                ToastUtils.showLongToast("绑定成功");
                finish();
            } else if (entity != null&&entity.getResult() != null&&entity.getResult() == 2&& SwitchManager.getInstance().getSwitchById("2494")){
                // 实名信息不一致时弹窗，可跳转申诉页面
                showRealNameErrorDialog(entity.getReason());
            }else {
                // Fallback order for the failure message: the entity's reason first, then the
                // status message, then the fixed text. For example, a null entity with status
                // message "timeout" shows "timeout".
                String reason = "未知错误,请重试";
                if (entity != null && !TextUtils.isEmpty(entity.getReason())) {
                    ToastUtils.showLongToast(entity.getReason() != null ? entity.getReason() : reason);
                } else if (status != null && !TextUtils.isEmpty(status.getMessage())) {
                    ToastUtils.showLongToast(status.getMessage());
                } else {
                    ToastUtils.showLongToast("未知错误,请重试");
                }
            }
            // This runs after every branch, including the mismatch dialog, so the progress dialog
            // never outlives the request callback.
            ProgressDialogHelper.dismissDialog();
            return null;
        });
    }

    private void showAllBank() {
        startActivity(MainController.getAllSupportBankCardIntent(this));
    }

    /**
     * Cancel does nothing. The modify action opens the web page for changing the real name.
     */
    private void showRealNameErrorDialog(String realNameErrorInfo) {
        RealNameNotSameDialog dialog = new RealNameNotSameDialog(this, realNameErrorInfo, new RealNameNotSameDialog.Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onModifyRealName() {
                // A new UUID is made on each tap. The same id goes into KEY_PAGE_ID and into the
                // challenge URL through addParamsWithPageId, so the extra and the URL carry
                // matching ids.
                String pageId = UUID.randomUUID().toString();
                Intent intent = new Intent(GongMallAddBankCardActivity.this, SpecialCordovaWebActivity.class);
                intent.putExtra("KEY_PAGE_ID", pageId);
                String viplogin_challenge = "https://login.shop.example/asserts/login/login.html?f=finance&callback=https%3A%2F%2Fauth.finance.example%2Fh5%2Fgo%3Ftarge_url%3Dhttps%253A%252F%252Fappeal.finance.example%252FselfHelpAppealEntry.html%253Freq_systemid%253Dcps%2526scene%253Dcps";
                String pageChallenge = UrlUtils.addParamsWithPageId(viplogin_challenge, null, pageId);
                intent.putExtra("KEY_VIPLOGIN_CHALLENGE", pageChallenge);
                intent.putExtra("action", "update_real_name");
                // Request code 0 is not checked on return; onActivityResult reacts to any result
                // from any request.
                startActivityForResult(intent, 0);
                EventTracker.logActivity("active_weixiangke_addcard_modify_realname");
            }
        });
        dialog.show();
    }


    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityGongMallAddBankCard;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title bar is kept local because it is only needed to set the title once.
        TitleBarView mTitleBarView = (TitleBarView) findViewById(ResourceIds2.addBankCardTitleBar);
        mBankInput = (EditText) findViewById(ResourceIds2.bankInput);
        mMoreBank = (TextView) findViewById(ResourceIds2.moreBank);
        mAddBank = (TextView) findViewById(ResourceIds2.addBank);
        mTitleBarView.setTitle("添加提现银行卡");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        mMoreBank.setOnClickListener(multiClickListener);
        mAddBank.setOnClickListener(multiClickListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The broadcast is sent for every result, including a cancelled one.
        LocalBroadcastHelper.sendAction(BroadcastActions.addBankcardRealnameNotSameAction);

    }
}
