/*
 * Shows converted link text in an editable field and lets the user copy or share it. The text
 * arrives in the launching intent under TRANSFER_RESULT. Both buttons read the field's current
 * text, so any edits the user makes are what gets copied or shared. Copying puts the text on the
 * clipboard, saves it in shared preferences under KEY_TRANSFER_LINK and records a statistics
 * event; sharing builds a share entity and hands it to MainController. A page-enter statistics
 * record is made on each resume.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.utils.AppTrayPrefUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.statistics.CpEvent;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.constants.PreferenceKey;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 转链结果-activity
 *
 */

public class TransferLinkResultActivity extends BaseActivity {

    private EditText mEdit;
    private TextView mTips;
    private TitleBarView mTitle;
    private Button mDocopy;
    private Button mDoshare;
    /**
     * Starts empty but is overwritten by the intent extra, which is null when the extra is absent.
     */
    private String transferResultContent = "";
    /**
     * Intent extra key for the converted text.
     */
    public static final String TRANSFER_RESULT = "transfer_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_transfer_link_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitle = (TitleBarView)findViewById(R.id.transfer_link_result_title);
        mTips = (TextView)findViewById(R.id.transfer_link_result_tips);
        mEdit = (EditText)findViewById(R.id.transfer_link_result_edit);
        mDocopy = (Button)findViewById(R.id.transfer_link_result_docopy);
        mDoshare = (Button)findViewById(R.id.transfer_link_doshare);
        mTitle.setTitle("链接转换成功");
        initIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new page record is made on every resume, so coming back from the share flow counts as
        // another visit.
        CpPage cpPage = new CpPage(CpConfig.page_prefix + "transform_success");
        CpPage.enter(cpPage);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            // getStringExtra gives null for a missing extra, and setText treats null as empty
            // text, so the field is simply blank.
            transferResultContent = intent.getStringExtra(TRANSFER_RESULT);
            mEdit.setText(transferResultContent);
            ToastUtils.showToast("");
        }
    }

    @Override
    protected void initListener() {
        mTitle.setLeftBtnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                TransferLinkResultActivity.this.finish();
            }
        });

        mDocopy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // An empty field does nothing: no clipboard copy, no preference write and no
                // event.
                if(mEdit != null &&
                        mEdit.getText() != null &&
                        !TextUtils.isEmpty(mEdit.getText().toString())) {
                    String linkContent = mEdit.getText().toString();
                    StringUtils.copyText(TransferLinkResultActivity.this,linkContent);
                    ToastUtils.showToast("已经复制到剪切板");
                    AppTrayPrefUtils.putSharedString(TransferLinkResultActivity.this.getApplicationContext(), PreferenceKey.KEY_TRANSFER_LINK, linkContent);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("content", linkContent);
                    // The event payload is a JSON object with the copied text under "content".
                    CpEvent.trig(CpConfig.event_prefix + "transform_copy", jsonObject.toString());
                }
            }
        });

        mDoshare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(mEdit != null &&
                        mEdit.getText() != null &&
                        !TextUtils.isEmpty(mEdit.getText().toString())) {
                    KeyboardUtils2.hideKeyboard(mEdit);
                    // Text of 1024 characters or more is refused with a toast; text of 1023
                    // characters still goes to shareLink.
                    if(mEdit.getText().toString().length() >= 1024) {
                        ToastUtils.showToast("转链内容过长，请删减后再分享");
                    }else {
                        shareLink(mEdit.getText().toString());
                        // After the share starts, the current clipboard text is copied again and
                        // saved under the same preference key that the copy button uses.
                        String linkContent = StringUtils.getClipboardText(TransferLinkResultActivity.this.getApplicationContext());
                        StringUtils.copyText(TransferLinkResultActivity.this,linkContent);
                        AppTrayPrefUtils.putSharedString(TransferLinkResultActivity.this.getApplicationContext(), PreferenceKey.KEY_TRANSFER_LINK, linkContent);
                    }
                }
            }
        });
    }

    /**
     * Shares non-empty text as the entity title with fixed share style and origin id values; any
     * exception, including a JSON error, is caught and ignored, so a failed share leaves the page
     * unchanged.
     */
    private void shareLink(String shareContext){
        try{
            if(!TextUtils.isEmpty(shareContext)) {
                BaseSpreadEntity entity = new BaseSpreadEntity();
                entity.shareTitle = shareContext;
                entity.shareStyle = 6;
                entity.originid = "33";
                HashMap<String, String> extentMap = new HashMap<>();
                extentMap.put("content",shareContext);
                JSONObject jsonObject = new JSONObject();
                // Example: text "abc" gives {"<TRANSFER name>":{"content":"abc"}}, where the key
                // is the toString of the TRANSFER enum constant.
                jsonObject.put(Constants.SHARE_OWNER_ENUM.TRANSFER.toString(),new JSONObject(extentMap));
                entity.extendEventObject = jsonObject.toString();
                MainController.getInstance().startNormalShare(TransferLinkResultActivity.this,entity,"");
            }
        }catch (Exception e){}


    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the title bar's back button, so the keyboard does not
        // stay open after the page closes.
        KeyboardUtils2.hideKeyboard(mEdit);
    }
}
