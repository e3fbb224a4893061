/*
 * Shows a guide screen whose next button walks through a fixed number of steps, set by the
 * "key_guider_show_type" extra, and then closes. processExtraData runs from initView after the
 * click listeners are registered; it sets the button's starting label or finishes when the extra
 * is missing. onClick keeps a step counter for each type and switches the label to the finish text
 * on the last step. The back key is swallowed, so the close and next buttons are the only ways
 * out.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;

public class GuiderActivity extends BaseCommonActivity implements View.OnClickListener{

    private ImageView     mGuiderIv;
    private ImageView       mCloseImg;
    private Button       mNextBtn;
    private int             mShowType;
    /**
     * Type 1 steps start at 1 and end at promotion_tip_count; table_tip and table_tip_count work
     * the same way for type 2.
     */
    private int promotion_tip = 1;
    private int promotion_tip_count = 3;
    private int table_tip = 1;
    private int table_tip_count = 2;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_guider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mGuiderIv    = (ImageView)findViewById(R.id.iv_guider);
        mCloseImg    = (ImageView)findViewById(R.id.btn_close);
        mNextBtn     = (Button)findViewById(R.id.btn_next);

        mGuiderIv.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        processExtraData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key; any other key returns false without reaching
            // the superclass handler.
            return true;
        }
        return false;
    }

    private void processExtraData() {
        mShowType = getIntent().getIntExtra("key_guider_show_type", -1);
        if(mShowType != -1) {
            switch (mShowType) {
                // Type 0 has a single step, so its button reads finish from the start. Types 1 and
                // 2 start on next, and any other value keeps the layout's own label.
                case 0:
                    mNextBtn.setText(R.string.tip_finish_text);
                    break;
                case 1:
                    mNextBtn.setText(R.string.tip_next_text);
                    break;
                case 2:
                    mNextBtn.setText(R.string.tip_next_text);
                    break;
            }
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the guide image also arrive here but match no case, so they do nothing.
        switch (v.getId()) {
            case R.id.btn_close:
                myFinish();
                break;
            case R.id.btn_next:
                if(mShowType != -1) {
                    switch (mShowType) {
                        case 0:
                            myFinish();
                            break;
                        case 1:
                            // Type 1 trace: the first tap sets next and moves the counter to 2,
                            // the second sets finish and moves it to 3, and the third tap closes
                            // the screen, three taps in all.
                            if(promotion_tip < promotion_tip_count){
                                if(promotion_tip == 1) {
                                    mNextBtn.setText(R.string.tip_next_text);
                                }
                                if(promotion_tip == 2) {
                                    mNextBtn.setText(R.string.tip_finish_text);
                                }
                                promotion_tip++;
                            }else {
                                myFinish();
                            }
                            break;
                        case 2:
                            // Type 2 trace: the first tap switches the label to finish and moves
                            // the counter to 2, and the second tap closes the screen.
                            if(table_tip<table_tip_count){
                                if(table_tip == 1) {
                                    mNextBtn.setText(R.string.tip_finish_text);
                                }
                                table_tip++;
                            }else {
                                myFinish();
                            }
                            break;
                    }
                }else {
                    finish();
                }
                break;
        }
    }

    public void myFinish() {
        finish();
    }
}
