/*
 * Edits one piece of text and saves it as the user's name on the server. The launching intent
 * supplies the initial text and a title; a label under the field shows how many of the 20 allowed
 * characters remain, and a clear icon appears only while the field has text. Saving posts the text
 * through UserInfoController. Only a status-1 reply updates the cached UserInfoEntity, returns the
 * text to the caller under RESULT_CONTENT_KEY with CONTENT_RESULT_CODE, and closes the screen. The
 * views are looked up in initView, so it must run before initListener attaches the watchers.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import user.cache.UserCache;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.KeyboardUtils2;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;

public class EditActivity extends BaseCommonActivity implements View.OnClickListener
{
    /**
     * Intent extra keys: the request keys are read in initView, and the result key carries the
     * saved text back in the result intent.
     */
    public static final String REQUEST_CONTENT_KEY = "request_content_key";
    public static final String REQUEST_TITLE_KEY = "request_title_key";
    public static final String RESULT_CONTENT_KEY = "result_content_key";
    public static int CONTENT_RESULT_CODE = 200;
    private TitleBarView mTitleBarView;
    private TextView mContentLengthTv;
    private EditText mContentET;
    private ImageView mContentDelImg;

    private String mTitle;
    private String mContent;
    /**
     * Maximum length of the field; both the remaining-count label and the trimming watcher compute
     * from it.
     */
    private int contentCount = 20;

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_edit;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    @Override
    protected void initListener() {
        mContentDelImg.setOnClickListener(this);

        // This first watcher only toggles the clear icon. The icon is visible for any non-empty
        // text and gone once the field is emptied, including when the icon's own setText("")
        // empties it.
        mContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s !=null && s.length()>0){
                    mContentDelImg.setVisibility(View.VISIBLE);
                }else{
                    mContentDelImg.setVisibility(View.GONE);
                }
            }
        });

        // This second watcher keeps the remaining-count label in step with the text and cuts input
        // that goes past contentCount.
        mContentET.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so that afterTextChanged can compare its length against
                // the limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This value can go negative for a moment: typing a 21st character shows -1 before
                // the trim below runs.
                int lengthCalcuate = contentCount - s.length();
                mContentLengthTv.setText(String.format(getString(StringRes.msg_count_content),lengthCalcuate));
                selectionStart = mContentET.getSelectionStart();
                selectionEnd = mContentET.getSelectionEnd();
                // On overflow, the code removes the text from one character before the selection
                // start up to the selection end. It then writes the text back and puts the cursor
                // at the saved selection end.
                if (temp.length() > contentCount) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText fires both watchers again, so the label and the icon are recomputed
                    // for the trimmed text.
                    mContentET.setText(s);
                    mContentET.setSelection(tempSelection);//恢复光标位置

                }
            }
        });

    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mContent = intent.getStringExtra(REQUEST_CONTENT_KEY);
        mTitle = intent.getStringExtra(REQUEST_TITLE_KEY);
        initTitleBar();
        AQuery aQuery = new AQuery(getRootView());
        AbstractAQuery<?> contentLengthQuery = aQuery.id(ResourceIds2.tv_content_length);
        mContentLengthTv = contentLengthQuery.getTextView();
        mContentET = aQuery.id(ResourceIds2.et_content).getEditText();
        mContentDelImg = aQuery.id(ResourceIds2.img_content_delete).getImageView();
        // The counter is filled in here from the incoming text. For example, an 8-character name
        // shows 12 remaining, and with no text it shows the full 20. The cursor is placed after
        // the last character.
        if (!TextUtils.isEmpty(mContent)) {

            mContentET.setText(mContent);
            int lengthCalcuate = contentCount - mContent.length();
            mContentLengthTv.setText(String.format(getString(StringRes.msg_count_content),lengthCalcuate));
            mContentET.setSelection(mContent.length());
        }else{
            mContentLengthTv.setText(String.format(getString(StringRes.msg_count_content),contentCount));
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid ==ResourceIds2.tv_left){
            KeyboardUtils2.hideKeyboard(mContentET);
            finish();
        }else if(vid == ResourceIds2.tv_right){
            // Empty text is rejected with a toast before any request is made. The keyboard is
            // hidden only after the text passes that check.
            mContent = mContentET.getText().toString();
            if (TextUtils.isEmpty(mContent)) {
                ToastUtils.showLongToast("内容不能为空!");
                return;
            }
            KeyboardUtils2.hideKeyboard(mContentET);
            modifyUserInfo(mContent);
        }else if(vid ==ResourceIds2.img_content_delete){
            // Clearing the field fires both watchers, which hide this icon and reset the counter
            // to 20.
            mContentET.setText("");
        }
    }

    private void initTitleBar() {
        // The left button and the added right save button share this activity's onClick.
        mTitleBarView = ((TitleBarView) findViewById(ResourceIds2.v_edit_title_bar));
        mTitleBarView.setLeftBtnClickListener(this);
        TextView rightBtn = mTitleBarView.getRightBtn();
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(StringRes.save);
        rightBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(mTitle))
            mTitleBarView.setTitle(mTitle);
    }


    /**
     * The text is sent as the fifth argument, with the first four left empty. When the cache holds
     * no user info, nothing is sent and no message is shown.
     */
    private void modifyUserInfo(String name) {

        final  UserInfoEntity entity = UserCache.getInstance().getUserInfo();
        if(null != entity) {
            UserInfoController.getInstance().modifyUserInfo("", "", "", "",name, new ApiCallback() {
                @Override
                public void onSuccess(Object result, int status, String message, String tagId) {
                    // Status 1 is the only case that changes the cache and closes the screen.
                    // Status 2 shows the server's message and keeps the screen open, and any other
                    // status does nothing.
                    switch(status){
                        case 1:{
                            ToastUtils.showLongToast("修改成功");
                            entity.wechatName=name;//同步刷新缓存
                            UserCache.getInstance().saveUserInfo(entity);
                            Intent listResultIntent = new Intent();
                            listResultIntent.putExtra(RESULT_CONTENT_KEY, name);
                            setResult(CONTENT_RESULT_CODE, listResultIntent);
                            finish();
                            break;
                        }
                        case 2:
                            ToastUtils.showLongToast(message);
                            break;
                    }
                }

                @Override
                public void onFailed(Object result, int status, String message) {
                    // Both onFailed and network errors leave the screen open, so the user can
                    // press save again.
                    ToastUtils.showLongToast(message);
                }

                @Override
                public void onNetWorkError(VipAPIStatus status) {
                    ToastUtils.showLongToast("网络异常，请检查网络后再试！");
                }
            });
        }
    }
}
