/*
 * Shows a user's payout account and lets them add or edit one, as either a bank card or an Alipay
 * account. The UserInfoEntity comes from the launching intent or, after recreation, from the saved
 * state. refreshUIByData picks a read-only bank view, a read-only Alipay view or the empty add
 * form from it. In edit mode the form is pre-filled with masked values, and three flags record
 * which masked fields the user has actually replaced. Submission validates the chosen form,
 * records a tracking event, sends an AddPayInfoParam through UserInfoController, and on success
 * broadcasts ACTION_ADD_PAYINFO_SUCCESS and closes.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.Arrays;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.common.DelTextWatcher;
import com.synerel.sdk.session.common.views.ProvinceCityChooseDialog;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.model.entity.UserInfoEntity;
import com.jalsalia.vswxk.main.model.request.AddPayInfoParam;

import app.albedor.TrackingService;
import usercenter.SessionIds;
import app.res3.SessionUtils;
import app.session.SessionActions;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import idcard.IdCardValidator;
import validation.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款信息
 */
public class PayInfoActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * The numeric values match the payWay literals 1 and 2 that addPayInfo writes into the request
     * for the bank and Alipay branches.
     */
    private static final int ADD_PAY_INFO_TYPE_BANK = 1;
    private static final int ADD_PAY_INFO_TYPE_ALIPAY = 2;
    /**
     * The same string is read as the intent extra in processIntent and as the saved-state key in
     * processBundle and onSaveInstanceState.
     */
    public static final String USER_ENTITY_KEY = "user_entity_key";

    /**
     * Null when neither the intent nor the saved state carries an entity; refreshUIByData then
     * falls back to the add form.
     */
    private UserInfoEntity mUserInfoEntity;
    /**
     * Changed only by the radio group listener; addPayInfo treats any value other than the bank
     * type as Alipay.
     */
    public int mCurrentAddPayType = ADD_PAY_INFO_TYPE_BANK;

    private ViewGroup mEditBankView;    //编辑银行卡
    private TextView mPayTypeText;      //支付方式
    private ImageView mPayTypeImg;      //支付方式小图标

    private ViewGroup mPayTypeView;

    private ViewGroup mBankView;
    private TextView mPayBankCardIdText;     //银行卡
    private TextView mPayBankCardUserText;   //持卡人
    private TextView mPayBankNameText;       //银行名称
    private TextView mPayBankBranchNameText; //分行名称
    private ViewGroup mAlipayView;
    private TextView mAlipayCardIdText;      //支付宝账号
    private TextView mAlipayUserText;        //支付宝姓名

    private ViewGroup mEditPayInfoVg;

    private ViewGroup mNoPayInfoView;
    private ViewGroup mAddPayInfoView;

    private ViewGroup mAddPayInfoBankView;   //银行卡类型的支付方式
    private ViewGroup mAddPayInfoAlipayView; //支付宝类型的支付方式

    private ImageView mBankArrowImg;          //编辑银行卡的箭头小图标
    private EditText mBankNameEdit;             //编辑银行卡--银行名称
    private EditText mBankCardIdEdit;           //编辑银行卡--银行卡号
    private EditText mBankBranchNameEdit;       //编辑银行卡--开户支行
    private EditText mBankAreaEdit;             //编辑银行卡--开户行所在地
    private EditText mBankUserNameEdit;         //编辑银行卡--开户人姓名
    private EditText mBankUserIdCardEdit;       //编辑银行卡--开户人身份证号

    private ImageView mBankCardDelImg;          //银行卡号清除图标
    private ImageView mBankBranchNameDelImg;    //开户支行清除图标
    private ImageView mBankUserNameDelImg;      //开户人姓名清除图标
    private ImageView mBankUserIdCardDelImg;    //开户人身份证号清楚图标

    private EditText mAlipayNameEdit;           //编辑支付宝方式--支付宝手机号/邮箱
    private EditText mAlipayUserNameEdit;       //编辑支付宝方式--支付宝真实姓名
    private ImageView mAlipayNameDelImg;        //支付宝手机号码/邮箱删除图标
    private ImageView mAlipayUserNameDelImg;    //支付宝真实姓名删除图标

    private RadioGroup mAddPayInfoRG;//银行卡，支付宝收款方式单选框组

    private RadioButton mBankRB;//银行卡类型的单选图标
    private RadioButton mAlipayRB;
    private TextView mBankRBTX;//银行卡类型的单选文字
    private TextView mAlipayRBTX;

    private Button mAddPayInfoBtn;

    private TitleBarView mTitleBarView;

    /**
     * Built lazily on the first tap of the bank name field, then reused for later taps.
     */
    private PopupWindow mBankChooseWindow;

    private View mPayInfoWayView;   //支付方式相关的view

    private ArrayAdapter<CharSequence> banksAdapter = null; //银行列表数据

    /**
     * Set true only by the edit-button branch of onClick; together with the three flags below it
     * decides whether a field's text or the entity's stored value is validated and submitted.
     */
    private boolean isEditInfo = false; //判断是不是编辑的用户信息

    /**
     * While isEditInfo is true and a flag is false, the field still holds a masked or stored
     * value, so its validation is skipped and the entity value is sent. Each flag is set on the
     * field's first focus or when its clear icon is tapped.
     */
    private boolean bankCardIdIsUpdate = false; //银行卡号是否修改
    private boolean alipayNameIsUpdate = false; //支付宝账号是否修改
    private boolean bankUserIdcardIsUpdate = false;  //身份证号是否修改

    @Override
    protected int provideLayoutResId() {
        return Layouts.activity_pay_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every view is looked up through AQuery on the root view, so these ids must exist in
        // activity_pay_info.
        AQuery aq = new AQuery(getRootView());
        mEditBankView = (ViewGroup) aq.id(Ids.editBankView).getView();//编辑银行卡
        mPayTypeView = (ViewGroup) aq.id(Ids.payTypeView).getView();
        mPayTypeText = aq.id(Ids.payTypeText).getTextView();
        mPayTypeImg = aq.id(Ids.payTypeImg).getImageView();
        mBankView = (ViewGroup) aq.id(Ids.bankView).getView();
        mPayBankCardIdText = aq.id(Ids.payBankCardIdText).getTextView();
        mPayBankCardUserText = aq.id(Ids.payBankCardUserText).getTextView();
        mPayBankNameText = aq.id(Ids.payBankNameText).getTextView();
        mPayBankBranchNameText = aq.id(Ids.payBankBranchNameText).getTextView();
        mAlipayView = (ViewGroup) aq.id(Ids.alipayView).getView();
        mAlipayCardIdText = aq.id(Ids.alipayCardIdText).getTextView();
        mAlipayUserText = aq.id(Ids.alipayUserText).getTextView();
        mEditPayInfoVg = (ViewGroup) aq.id(Ids.editPayInfoView).getView();
        mPayInfoWayView = aq.id(Ids.payInfoWayView).getView();
        mNoPayInfoView = (ViewGroup) aq.id(Ids.noPayInfoView).getView();
        mAddPayInfoView = (ViewGroup) aq.id(Ids.addPayInfoView).getView();
        mAddPayInfoBankView = (ViewGroup) aq.id(Ids.addPayInfoBankView).getView();
        mAddPayInfoAlipayView = (ViewGroup) aq.id(Ids.addPayInfoAlipayView).getView();

        mBankArrowImg = aq.id(Ids.bankArrowImg).getImageView();
        mBankNameEdit = aq.id(Ids.bankNameEdit).getEditText();
        mBankCardIdEdit = aq.id(Ids.bankCardIdEdit).getEditText();
        mBankBranchNameEdit = aq.id(Ids.bankBranchNameEdit).getEditText();
        mBankAreaEdit = aq.id(Ids.bankAreaEdit).getEditText();
        mBankUserNameEdit = aq.id(Ids.bankUserNameEdit).getEditText();
        mBankUserIdCardEdit = aq.id(Ids.bankUserIdCardEdit).getEditText();
        mBankCardDelImg = aq.id(Ids.bankCardDelImg).getImageView();
        mBankBranchNameDelImg = aq.id(Ids.bankBranchNameDelImg).getImageView();
        mBankUserNameDelImg = aq.id(Ids.bankUserNameDelImg).getImageView();
        mBankUserIdCardDelImg = aq.id(Ids.bankUserIdCardDelImg).getImageView();

        mAlipayNameEdit = aq.id(Ids.alipayNameEdit).getEditText();
        mAlipayUserNameEdit = aq.id(Ids.alipayUserNameEdit).getEditText();
        mAlipayNameDelImg = aq.id(Ids.alipayNameDelImg).getImageView();
        mAlipayUserNameDelImg = aq.id(Ids.alipayUserNameDelImg).getImageView();

        mAddPayInfoRG = (RadioGroup) aq.id(Ids.addPayInfoRadioGroup).getView();
        mBankRB = (RadioButton) aq.id(Ids.bankRadio).getView();
        mAlipayRB = (RadioButton) aq.id(Ids.alipayRadio).getView();
        mBankRBTX = aq.id(Ids.bankRadioText).getTextView();
        mAlipayRBTX = aq.id(Ids.alipayRadioText).getTextView();

        mAddPayInfoBtn = aq.id(Ids.addPayInfoBtn).getButton();
        // Order matters: the intent is read first, the saved bundle only fills the entity if the
        // intent gave none, and both UI refresh and title bar setup read the entity afterwards.
        processIntent();
        processBundle(savedInstanceState);
        refreshUIByData();
        initTitleBar();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 处理回退数据
     */
    public void processBundle(Bundle savedInstanceState) {
        // Restores only when the intent supplied nothing, and clears the bundle after reading so
        // the entity is not read from it again.
        if(savedInstanceState != null){
            if(mUserInfoEntity == null){
                mUserInfoEntity = (UserInfoEntity) savedInstanceState.getSerializable(USER_ENTITY_KEY);
                savedInstanceState.clear();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after the super call drops whatever the framework just stored, so the bundle
        // carries only the serialized entity.
        outState.clear();
        outState.putSerializable(USER_ENTITY_KEY, mUserInfoEntity);
    }

    public void processIntent(){
        Intent intent = getIntent();
        // Yields null when the extra is absent, which leads to the add form.
        mUserInfoEntity = (UserInfoEntity)intent.getSerializableExtra("user_entity_key");
    }

    public void refreshUIByData(){
        // A non-empty bank name takes priority over Alipay; with neither, or with no entity, the
        // add form is shown.
        if(mUserInfoEntity != null){
            if(!Validator.isEmpty(mUserInfoEntity.bankName)){
                showBankInfoView();
                mPayTypeImg.setImageResource(Drawables.bank);
                mPayTypeText.setText(Strings.payTypeBank);
                mPayBankNameText.setText(mUserInfoEntity.bankName);
                mPayBankCardIdText.setText(mUserInfoEntity.bankCardNumber);
                mPayBankCardUserText.setText(mUserInfoEntity.realName);
                mPayBankBranchNameText.setText(mUserInfoEntity.bankBranch);
            }else if(!Validator.isEmpty(mUserInfoEntity.alipay)){
                mPayTypeImg.setImageResource(Drawables.alipay);
                mPayTypeText.setText(Strings.payTypeAlipay);
                showAlipayInfoView();
                mAlipayCardIdText.setText(mUserInfoEntity.alipay);
                mAlipayUserText.setText(mUserInfoEntity.alipayRealName);
            }else {
                showAddPayInfoView();
            }
        }else {
            showAddPayInfoView();
        }

    }

    private void initTitleBar(){
        mTitleBarView = (TitleBarView) findViewById(Ids.titleBar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayInfoActivity.this.finish();
            }
        });
        mTitleBarView.setTitle(Strings.titlePayInfo);
        // The right button appears only when some payout info exists. Its visibility is then
        // overridden by canUpdatePayInfo, so it ends up visible only when info exists and updates
        // are allowed.
        if(mUserInfoEntity != null){
            String bankName = mUserInfoEntity.bankName;
            String alipay = mUserInfoEntity.alipay;
            if( !Validator.isEmpty(bankName) || !Validator.isEmpty(alipay)){
                TextView rightBtnText = mTitleBarView.getRightBtn();
                rightBtnText.setVisibility(View.VISIBLE);
                rightBtnText.setText(Strings.save);
                rightBtnText.setOnClickListener(this);

                //显示是否显示可编辑状态下右上角保存按钮
                if(mUserInfoEntity.canUpdatePayInfo)
                    rightBtnText.setVisibility(View.VISIBLE);
                else
                    rightBtnText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void initBankChooseWindow() {
        // Each bank name is wrapped in a map under the key "content", which the SimpleAdapter
        // below binds to bankItemText.
        final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        final  String[] banks = getResources().getStringArray(Arrays.bankNames);
        for(int i = 0; i< banks.length; i++){
            Map<String, String> tempMap = new HashMap<>();
            tempMap.put("content", banks[i]);
            items.add(tempMap);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(Layouts.layout_popup_window_bank, null);
        ListView lv = (ListView) view.findViewById(SessionIds.lvBank);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are built in the same order as banks, so the row position indexes straight
                // into the array.
                mBankNameEdit.setText(banks[position]);
                mBankChooseWindow.dismiss();
            }
        });

        SimpleAdapter simpleAdapter = new SimpleAdapter(PayInfoActivity.this, items, Layouts.simple_list_item_bank, new String[]{"content"}, new int[]{Ids.bankItemText});
        lv.setAdapter(simpleAdapter);

        //弹窗宽度与编辑银行卡区域一致
        int screenWidth = mEditBankView.getWidth();

        // The last argument makes the window focusable, which the back-key listener below relies
        // on.
        mBankChooseWindow = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mBankChooseWindow.setOutsideTouchable(true);
        mBankChooseWindow.setBackgroundDrawable(getResources().getDrawable(Drawables.background_itemcart_im));
        mBankChooseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the downward arrow on any dismissal: row pick, outside touch, back key
                // or touch release on the content.
                mBankArrowImg.setImageResource(Drawables.xiala);
            }
        });

        // Touches that reach the content view itself rather than a list row are consumed, and a
        // release closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_UP){
                    mBankChooseWindow.dismiss();
                }
                return true;
            }
        });

        // Needed so the content view can take focus and receive the back key.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK){
                    mBankChooseWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        mAddPayInfoBtn.setOnClickListener(this);
        mBankNameEdit.setOnClickListener(this);
        mEditBankView.setOnClickListener(this);
        mBankAreaEdit.setOnClickListener(this);
        mBankCardDelImg.setOnClickListener(this);
        mBankBranchNameDelImg.setOnClickListener(this);
        mBankUserNameDelImg.setOnClickListener(this);
        mBankUserIdCardDelImg.setOnClickListener(this);
        mAlipayNameDelImg.setOnClickListener(this);
        mAlipayUserNameDelImg.setOnClickListener(this);
        mBankRBTX.setOnClickListener(this);
        mAlipayRBTX.setOnClickListener(this);

        // Each edit field is paired with its own clear icon through a DelTextWatcher.
        mAlipayNameEdit.addTextChangedListener(new DelTextWatcher(mAlipayNameDelImg));
        mAlipayUserNameEdit.addTextChangedListener(new DelTextWatcher(mAlipayUserNameDelImg));
        mBankBranchNameEdit.addTextChangedListener(new DelTextWatcher(mBankBranchNameDelImg));
        mBankCardIdEdit.addTextChangedListener(new DelTextWatcher(mBankCardDelImg));
        mBankUserNameEdit.addTextChangedListener(new DelTextWatcher(mBankUserNameDelImg));
        mBankUserIdCardEdit.addTextChangedListener(new DelTextWatcher(mBankUserIdCardDelImg));

        mAddPayInfoRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Records the chosen type and shows only the matching half of the add form;
                // addPayInfo reads mCurrentAddPayType to decide which half to validate.
                if(checkedId == Ids.bankRadio){
                    mCurrentAddPayType = ADD_PAY_INFO_TYPE_BANK;
                    mAddPayInfoBankView.setVisibility(View.VISIBLE);
                    mAddPayInfoAlipayView.setVisibility(View.GONE);
                }else if (checkedId == Ids.alipayRadio){
                    mCurrentAddPayType = ADD_PAY_INFO_TYPE_ALIPAY;
                    mAddPayInfoBankView.setVisibility(View.GONE);
                    mAddPayInfoAlipayView.setVisibility(View.VISIBLE);
                }
            }
        });


        //银行卡号
        mBankCardIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In edit mode, the first time this field gains focus its masked text is cleared,
                // and the field is marked as updated. From then on the typed number is validated
                // and submitted.
                if(hasFocus){
                    if(isEditInfo && !bankCardIdIsUpdate){
                        mBankCardIdEdit.getText().clear();
                        bankCardIdIsUpdate = true;
                    }
                }
            }
        });

        //支付宝账号
        mAlipayNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Same first-focus rule as the bank card field: in edit mode the masked Alipay account
            // is wiped once and marked as updated.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(isEditInfo && !alipayNameIsUpdate){
                        mAlipayNameEdit.getText().clear();
                        alipayNameIsUpdate = true;
                    }
                }
            }
        });

        //身份证号
        mBankUserIdCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Same first-focus rule for the ID number, which is pre-filled unmasked but still
            // cleared on first focus in edit mode.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(isEditInfo && !bankUserIdcardIsUpdate){
                        mBankUserIdCardEdit.getText().clear();
                        bankUserIdcardIsUpdate = true;
                    }
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: bank name, card number, area, holder name, ID number, then
     * branch. The first failure shows its toast and returns false, so the user sees one message at
     * a time.
     */
    public boolean checkBankInfo(String bankName, String bankCardId, String branchName, String area, String userName, String idCard){
        if(Validator.isEmpty(bankName)){
            ToastUtils.showLongToastResId(Strings.bankNameEmpty);
            return false;
        }

        // Skipped when editing with an untouched card field, because addPayInfo then passes the
        // stored full number instead of the masked text.
        if(!(isEditInfo && !bankCardIdIsUpdate)){
            if(Validator.isEmpty(bankCardId) || !Validator.isValidBankCard(bankCardId)){
                ToastUtils.showLongToastResId(Strings.bankCardInvalid);
                return false;
            }
        }

        if(Validator.isEmpty(area)){
            ToastUtils.showLongToastResId(Strings.bankAreaEmpty);
            return false;
        }
        if(Validator.isEmpty(userName) || !Validator.isValidName(userName)){
            ToastUtils.showLongToastResId(Strings.bankUserNameInvalid);
            return false;
        }
        // Same skip rule as the card number; otherwise the ID must pass IdCardValidator.
        if( !(isEditInfo && !bankUserIdcardIsUpdate) && !IdCardValidator.validate(idCard)){
            ToastUtils.showLongToastResId(Strings.idCardInvalid);
            return false;
        }

        if(Validator.isEmpty(branchName)){
            ToastUtils.showLongToastResId(Strings.bankBranchEmpty);
            return false;
        }
        return true;
    }

    /**
     * The real name is checked first. The account is then checked unless it is an untouched
     * edit-mode value, and it must pass either the phone or the email check.
     */
    public boolean checkAlipayInfo(String alipayAccount, String userName){
        if(Validator.isEmpty(userName)){
            ToastUtils.showLongToastResId(Strings.alipayRealNameEmpty);
            return false;
        }

        //如果是更新状态
        if(isEditInfo && !alipayNameIsUpdate)
            return true;

        if(!Validator.isValidPhone(alipayAccount) && !Validator.isValidEmail(alipayAccount)){
            ToastUtils.showLongToastResId(Strings.alipayAccountInvalid);
            return false;
        }
        return true;
    }

    public void addPayInfo(){
        // Returns before building anything when no user is logged in.
        if(!SessionUtils.isLoggedIn(this, true, true))
            return;
        String ucode = SessionUtils.getCurrentUser().getUcode();
        final AddPayInfoParam param = new AddPayInfoParam();

        // The event is started before validation, and its extra params are filled only by the
        // branch that passes validation.
        EventTracker eventTracker = new EventTracker("active_weixiangke_bind_bank_card");
        EventTracker.start(eventTracker);
        JSONObject jsonObject = new JSONObject();

        if(mCurrentAddPayType == ADD_PAY_INFO_TYPE_BANK){
            // For example, a user editing who never focuses or clears the masked card field
            // submits mUserInfoEntity.bankCardNumber; once the field is touched, its typed text is
            // submitted.
            String bankCardId = (isEditInfo && !bankCardIdIsUpdate) ? mUserInfoEntity.bankCardNumber : mBankCardIdEdit.getText().toString();
            String idNumber = (isEditInfo && !bankUserIdcardIsUpdate) ? mUserInfoEntity.idNumber :mBankUserIdCardEdit.getText().toString();
            String bankName = mBankNameEdit.getText().toString();
            String branchName = mBankBranchNameEdit.getText().toString();
            String area = mBankAreaEdit.getText().toString();
            String userName = mBankUserNameEdit.getText().toString();

            if(!checkBankInfo(bankName, bankCardId, branchName, area, userName, idNumber)){
                return;
            }
            param.payWay = 1;
            param.bankName = bankName;
            param.bankBranch = branchName;
            param.bankProvinceCity = area;
            param.bankCardNumber = bankCardId;
            param.realName = userName;
            param.idNumber = idNumber;

            try {
                jsonObject.put("card_type", bankName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            String alipay = mAlipayNameEdit.getText().toString();
            // Overwrites the previous line's value with the same edit-mode rule: the stored
            // account is used while the masked field is untouched.
            alipay = (isEditInfo && !alipayNameIsUpdate) ? mUserInfoEntity.alipay : mAlipayNameEdit.getText().toString();
            String alipayUserName = mAlipayUserNameEdit.getText().toString();
            if(!checkAlipayInfo(alipay, alipayUserName)){
                return;
            }
            param.payWay = 2;
            param.alipay = alipay;
            param.alipayRealName = alipayUserName;

            try {
                // Labels the event with a fixed Alipay label, where the bank branch uses the
                // chosen bank name.
                jsonObject.put("card_type", "支付宝");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The event is flushed and TrackingService released before the request, and each of the
        // three callbacks calls init again.
        EventTracker.setExtraParams(eventTracker, jsonObject.toString());
        EventTracker.flush(eventTracker);
        TrackingService.release(this);

        // On network error or failure the message is toasted and the form stays open for
        // correction. On success the broadcast lets listeners refresh, and the activity finishes.
        UserInfoController.getInstance().addPayInfo(param, new ApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                TrackingService.init(PayInfoActivity.this);
                ToastUtils.showLongToast(exception.getMessage());
            }

            @Override
            public void onSuccess(Object result, int id, String cacheKey, String message) {
                TrackingService.init(PayInfoActivity.this);
                ToastUtils.showLongToastResId(Strings.addPayInfoSuccess);
                LocalBroadcastHelper.sendAction(SessionActions.ACTION_ADD_PAYINFO_SUCCESS);
                PayInfoActivity.this.finish();
            }

            @Override
            public void onFailed(Object result, int id, String message) {
                TrackingService.init(PayInfoActivity.this);
                ToastUtils.showLongToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches show the popup below the bank row and flip the arrow upward; the only
        // difference is creating the window on the first call.
        if(id == Ids.bankNameEdit || id == Ids.editBankView){
            if(mBankChooseWindow == null){
                initBankChooseWindow();
                mBankChooseWindow.showAsDropDown(mEditBankView);
                mBankArrowImg.setImageResource(Drawables.xiala_upwariow);
            }else {
                mBankChooseWindow.showAsDropDown(mEditBankView);
                mBankArrowImg.setImageResource(Drawables.xiala_upwariow);
            }
        }else if(id == Ids.bankCardDelImg){
            // Marking the field as updated means an empty card field now fails validation instead
            // of silently reusing the stored number.
            mBankCardIdEdit.setText("");
            bankCardIdIsUpdate = true;
        }else if(id == Ids.bankBranchNameDelImg){
            // Branch and holder name are always read from their text, so clearing them needs no
            // flag.
            mBankBranchNameEdit.setText("");
        }else if(id == Ids.alipayUserNameDelImg){
            mAlipayUserNameEdit.setText("");
        }else if(id == Ids.alipayNameDelImg){
            mAlipayNameEdit.setText("");
            alipayNameIsUpdate = true;
        }else if(id == Ids.bankUserNameDelImg){
            mBankUserNameEdit.setText("");
        }else if(id == Ids.bankUserIdCardDelImg){
            mBankUserIdCardEdit.setText("");
            bankUserIdcardIsUpdate = true;
        }else if(id == Ids.bankAreaEdit){
            // The dialog is seeded with the current area text, and the chosen pair is written back
            // as "province,city".
            ProvinceCityChooseDialog dialog = new ProvinceCityChooseDialog(this,mBankAreaEdit.getText().toString());
            dialog.setmListener(new ProvinceCityChooseDialog.OnChooseListener() {

                @Override
                public void onChoose(String province, String city) {
                    mBankAreaEdit.setText(new StringBuilder(province).append(",").append(city));
                }
            });
            dialog.show();
        }else if(id == Ids.addPayInfoBtn){
            addPayInfo();
        }else if(id == Ids.bankRadioText){
            // Lets tapping the label beside each radio button select it, keeping the two buttons
            // mutually exclusive.
            mBankRB.setChecked(true);
            mAlipayRB.setChecked(false);
        }else if(id == Ids.alipayRadioText){
            mBankRB.setChecked(false);
            mAlipayRB.setChecked(true);
        }else if(id == Ids.editBtn){
            // Switches to the add form in edit mode and hides the type selector and related views,
            // so the existing payout type is kept.
            isEditInfo = true;
            showAddPayInfoView();
            mTitleBarView.getRightBtn().setVisibility(View.GONE);
            mNoPayInfoView.setVisibility(View.GONE);
            mAddPayInfoRG.setVisibility(View.GONE);
            mPayInfoWayView.setVisibility(View.GONE);

            // Assumes mUserInfoEntity is non-null here, and uses the same bank-first priority as
            // refreshUIByData.
            if( !Validator.isEmpty(mUserInfoEntity.bankName)){
                mBankRB.setChecked(true);
                mAlipayRB.setChecked(false);

                mBankNameEdit.setText(mUserInfoEntity.bankName);
                // The card is shown masked; the focus listener or clear icon wipes this text
                // before any new number is typed.
                mBankCardIdEdit.setText(formatBankCard());
                mBankBranchNameEdit.setText(mUserInfoEntity.bankBranch);
                mBankAreaEdit.setText(mUserInfoEntity.bankProvinceCity);
                mBankUserNameEdit.setText(mUserInfoEntity.realName);
                mBankUserIdCardEdit.setText(mUserInfoEntity.idNumber);
            }else if(!Validator.isEmpty(mUserInfoEntity.alipay)){
                mBankRB.setChecked(false);
                mAlipayRB.setChecked(true);

                // The account is shown masked when it looks like a phone number or an email.
                mAlipayNameEdit.setText(formatAlipay());
                mAlipayUserNameEdit.setText(mUserInfoEntity.alipayRealName);
            }
        }
    }

    /**
     * 格式化银行卡号码
     */
    public String formatBankCard(){
        // Requires a non-null entity; the masking itself is done by Validator.maskBankCard.
        String bankCardNum = mUserInfoEntity.bankCardNumber;
        bankCardNum = Validator.maskBankCard(bankCardNum);
        return bankCardNum;
    }

    /**
     * 格式化支付宝账号
     */
    public String formatAlipay(){
        // Returns null for an empty account, otherwise a phone mask, an email mask or the raw
        // value. The phone test here uses isPhone, while checkAlipayInfo uses isValidPhone.
        String alipay = null;
        if(!TextUtils.isEmpty(mUserInfoEntity.alipay)){
            if(Validator.isPhone(mUserInfoEntity.alipay)){
                String temp = mUserInfoEntity.alipay;
                alipay = Validator.maskPhone(temp);
            }else if(Validator.isValidEmail(mUserInfoEntity.alipay)){
                String temp = mUserInfoEntity.alipay;
                alipay = Validator.maskEmail(temp);
            }else
                alipay = mUserInfoEntity.alipay;
        }
        return alipay;
    }

    /**
     * The bank view and the alipay view each show the pay-type header and the edit area, and hide
     * the add form.
     */
    public void showBankInfoView(){
        mPayTypeView.setVisibility(View.VISIBLE);
        mBankView.setVisibility(View.VISIBLE);
        mAlipayView.setVisibility(View.GONE);
        mAddPayInfoView.setVisibility(View.GONE);
        mEditPayInfoVg.setVisibility(View.VISIBLE);
    }

    public void showAlipayInfoView(){
        mPayTypeView.setVisibility(View.VISIBLE);
        mBankView.setVisibility(View.GONE);
        mAlipayView.setVisibility(View.VISIBLE);
        mAddPayInfoView.setVisibility(View.GONE);
        mEditPayInfoVg.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every read-only section so that only the add form remains visible.
     */
    public void showAddPayInfoView(){
        mPayTypeView.setVisibility(View.GONE);
        mBankView.setVisibility(View.GONE);
        mAlipayView.setVisibility(View.GONE);
        mAddPayInfoView.setVisibility(View.VISIBLE);
        mEditPayInfoVg.setVisibility(View.GONE);
    }
}
