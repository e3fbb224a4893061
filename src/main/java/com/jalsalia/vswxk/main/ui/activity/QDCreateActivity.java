/*
 * Screen for creating a named list: the user types a title (counter out of 15) and an optional
 * description (counter out of 60), then saves. Save is enabled only while the trimmed title is
 * non-empty; saving sanitizes the title, sends a create request through QDController, and on
 * success sends a local createQdOkAction broadcast and closes. Cancel with a non-empty title first
 * asks whether to save. The keyboard is shown on the title field at each resume and hidden when
 * the screen finishes.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.broadcast.BroadcastActions;
import app.res.ids.TextResIds;
import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import validation.Validator;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.main.controller.QDController;

public class QDCreateActivity extends BaseCommonActivity {
    public static final String TAG = "QDCreateActivity";
    public TextView mSaveBtn;
    public TextView mCancleBtn;
    public EditText mNameEdit;
    public EditText mDescriptionEdit;
    public TextView mNameLimit;
    public TextView mDescLimit;
    public TextView mTitleView;
    private LinearLayout mTopView;
    private View mGobackImg, descript_line;
    /**
     * Read from the intent extra keyed by TAG (default false); true hides the go-to-product
     * section.
     */
    private boolean isFromDetail;
    private LinearLayout go_product_container;
    private TextView add_btn;


    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_qd_create;
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard for both edit fields after super.finish, while their views still
        // exist.
        hideKeyboard();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSaveBtn = (TextView) findViewById(ResourceIds2.save_btn);
        mCancleBtn = (TextView) findViewById(ResourceIds2.cancel_btn);
        mGobackImg = findViewById(ResourceIds2.goback_img);
        mTitleView = (TextView) findViewById(ResourceIds2.title_view);
        mNameEdit = (EditText) findViewById(ResourceIds2.name_edit);
        mDescriptionEdit = (EditText) findViewById(ResourceIds2.description_edit);
        mNameLimit = (TextView) findViewById(ResourceIds2.name_limit);
        mDescLimit = (TextView) findViewById(ResourceIds2.desc_limit);
        mTopView = (LinearLayout) findViewById(ResourceIds2.top_view);
        descript_line = findViewById(ResourceIds2.descript_line);
        go_product_container = (LinearLayout) findViewById(ResourceIds2.go_product_container);
        add_btn = (TextView) findViewById(ResourceIds2.add_btn);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            isFromDetail = intent.getBooleanExtra(TAG, false);
            if (isFromDetail) {
                go_product_container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {
        mSaveBtn.setOnClickListener(multiClickListener);
        mCancleBtn.setOnClickListener(multiClickListener);
        // refreshSaveStatus runs only from these watchers, so the save button keeps its layout
        // state until the first edit.
        mNameEdit.addTextChangedListener(nameTextWatcher);
        mDescriptionEdit.addTextChangedListener(descTextWatcher);
        mGobackImg.setOnClickListener(multiClickListener);
        add_btn.setOnClickListener(multiClickListener);
    }

    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mNameLimit != null && s != null) {
                // Remaining characters out of 15; e.g. 12 typed gives 3. Only exactly 0 switches
                // to the limit color; every other value is gray.
                int length = 15 - s.length();
                mNameLimit.setText(length + "");
                if (length == 0) {
                    mNameLimit.setTextColor(getResources().getColor(ColorRes.limit_reached_color));
                } else {
                    mNameLimit.setTextColor(getResources().getColor(ColorRes.gray_text_color));
                }
            }
            refreshSaveStatus();
        }
    };

    private TextWatcher descTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mDescLimit != null && s != null) {
                // Same scheme with 60; e.g. 45 typed gives 15, still gray.
                int length = 60 - s.length();
                mDescLimit.setText(length + "");
                if (length == 0) {
                    mDescLimit.setTextColor(getResources().getColor(ColorRes.limit_reached_color));
                } else {
                    mDescLimit.setTextColor(getResources().getColor(ColorRes.gray_text_color));
                }
            }
            refreshSaveStatus();
        }
    };
    private OnMultiClickListener multiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // One listener serves four views, so it branches on the view id.
            int vId = v.getId();
            if (vId == ResourceIds2.save_btn) {
                saveNameAndDesc();
            } else if (vId == ResourceIds2.cancel_btn) {
                EventTracker.logActivity("active_weixiangke_qd_create_cancel");
                // The prompt appears only when the trimmed title is non-empty; a description alone
                // closes without asking.
                if (isCanSave()) {
                    leaveDialog();
                } else {
                    finish();
                }
            } else if (vId == ResourceIds2.goback_img) {
                finish();
            } else if (vId == ResourceIds2.add_btn) {
                UrlRouterParams params = new UrlRouterParams();
                // Opens the main home page with the stick-top flag while this screen stays open.
                params.pageUrl = "wxkrouter://main/home";
                params.getParamMap().put("key_main_page_stick_top", true);
                UrlRouterManager.getInstance().startRoute(QDCreateActivity.this, params);
            }
        }
    };

    private void hideKeyboard() {
        KeyboardUtils2.hideKeyboard(mNameEdit);
        KeyboardUtils2.hideKeyboard(mDescriptionEdit);
    }

    private String getQDName() {
        if (mNameEdit != null) {
            // The title is trimmed, then sanitized; this result is both checked for emptiness and
            // sent, so a title that sanitizes to empty gets the title toast even with save
            // enabled.
            return Validator.sanitize(mNameEdit.getText().toString().trim());
        }
        return "";
    }

    private void leaveDialog() {
        GeneralCommonDialog dialog = new GeneralCommonDialog(QDCreateActivity.this, "保存编辑", "是否保存已编辑的清单信息？", getString(StringRes.leave_dialog_cancel), getString(StringRes.leave_dialog_save), new GeneralCommonDialog.GeneralDialogListener() {
            @Override
            public void onSubmitClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                // The left button discards the input and closes.
                finish();
                EventTracker.logActivity("active_weixiangke_create_dialog_cancel");
            }

            @Override
            public void onRightClick(View v) {
                // The right button saves; the screen closes only if the request succeeds.
                saveNameAndDesc();
                EventTracker.logActivity("active_weixiangke_create_dialog_ok");
            }
        });
        // Tapping outside does not dismiss the dialog, so the user must pick one of its buttons.
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The same non-empty trimmed-title rule drives both the save button state and the cancel
     * prompt.
     */
    private boolean isCanSave() {
        if (mNameEdit != null) {
            Editable editable = mNameEdit.getText();
            if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                return true;
            }
        }
        return false;
    }

    private void refreshSaveStatus() {
        if (isCanSave()) {
            mSaveBtn.setTextColor(getResources().getColor(ColorRes.save_enabled_color));
            mSaveBtn.setEnabled(true);
        } else {
            mSaveBtn.setTextColor(getResources().getColor(ColorRes.gray_text_color));
            mSaveBtn.setEnabled(false);
        }
    }

    private void saveNameAndDesc() {
        String qdName = getQDName();
        if (TextUtils.isEmpty(qdName)) {
            ToastUtils.showLongToast("请输入清单标题");
            return;
        }
        if (!TextUtils.isEmpty(qdName)) {
            String qdDesc = "";
            if (mDescriptionEdit != null) {
                Editable editable = mDescriptionEdit.getText();
                // A description with visible characters is sent untrimmed; whitespace-only input
                // becomes an empty string.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    qdDesc = editable.toString();
                    if (qdDesc.trim().length() == 0) {
                        qdDesc = "";
                    }
                }
            }
            // On failure or network error, the server message is shown as a toast and the screen
            // stays open for a retry; on success, listeners are notified and the screen closes.
            QDController.getInstance().createQD(qdName, qdDesc, new ApiCallback() {
                @Override
                public void onFailed(Object data, int errorCode, String msg) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", errorCode);
                    EventTracker.logActivity("active_weixiangke_qd_create_result");
                    ToastUtils.showLongToast(msg);
                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", error.getCode());
                    EventTracker.logActivity("active_weixiangke_qd_create_result");
                    ToastUtils.showLongToast(error.getMessage());
                }

                @Override
                public void onSuccess(Object data, int errorCode, String msg, String successCount) {
                    JsonObject object = new JsonObject();
                    object.addProperty("code", errorCode);
                    EventTracker.logActivity("active_weixiangke_qd_create_result");
                    // Local broadcast, so only receivers in this app process registered for
                    // createQdOkAction get it.
                    Intent mIntent = new Intent(BroadcastActions.createQdOkAction);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
                    finish();
                }
            });

        } else {
            ToastUtils.showLongToast("请输入清单标题");
        }
    }

    private void setViewStatusAfterCreate() {
        mNameEdit.setEnabled(false);
        mDescriptionEdit.setEnabled(false);
        mCancleBtn.setVisibility(View.GONE);
        mGobackImg.setVisibility(View.VISIBLE);
        mSaveBtn.setTextColor(getResources().getColor(ColorRes.save_done_color));
        mSaveBtn.setText(this.getString(StringRes.qd_create_done));
        mTitleView.setText(this.getString(StringRes.qd_create_success_title));
        mTopView.setBackgroundColor(getResources().getColor(TextResIds.top_bar_background));
        descript_line.setVisibility(View.GONE);
        go_product_container.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, showing the keyboard on the title field after 100 ms.
        mNameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils2.showKeyboard(mNameEdit);
            }
        }, 100);
        CpPage.enter(new CpPage("page_weixiangke_qd_create"));
    }
}
