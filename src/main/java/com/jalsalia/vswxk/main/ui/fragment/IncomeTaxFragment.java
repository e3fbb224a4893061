/*
 * Runs the identity check screen, where the user supplies the front and back images of an ID card
 * and submits them through IncomeTaxPresenter, which calls back through the IncomeTaxView methods.
 * At start the screen either asks the presenter for tax and pay info or reads it from the host
 * TaxAccountInfoActivity, then onRefreshData fills the layout. Tapping a card image opens a camera
 * or album choice; the image goes through IDCardClippicActivity for cropping, then to a background
 * upload, and each returned URL is kept. Once both URLs are set, submit sends them for OCR
 * checking, and a failed OCR status makes the next submit ask before forcing it.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import res.R;

import app.config.PermissionConfig;

import broadcast.LocalBroadcastHelper;

import zallenor.ComponentFactory;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.ExpandTextView;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.ListDialog;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ImageOptions;
import com.jalsalia.vswxk.base.utils.UriHelper;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.crop.IDCardClippicActivity;
import com.jalsalia.vswxk.main.model.entity.AccountPayInfoEntity;
import com.jalsalia.vswxk.main.model.entity.OcrCertResult;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;
import com.jalsalia.vswxk.main.ui.activity.TaxAccountInfoActivity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.presenter.IncomeTaxPresenter;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;

import app.image.FrescoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class IncomeTaxFragment extends BaseFragment implements IncomeTaxPresenter.IncomeTaxView {

    /**
     * Bundle key under which the caller passes an AccountPayInfoEntity; whether it is present
     * decides between a server request and reading the host activity's model.
     */
    public static String STATUS_KEY = "STATUS_KEY";
    private ScrollView mScrollView;
    private LoadingLayout mLoadingLayout;
    private TitleBarView mTitleBarView;
    private LinearLayout mPerson_container, mall_container; // 上传页面
    private RelativeLayout bank_card_step_layout; // 进度条
    private TextView mPayTitle;
    private View mZZView;
    private TextView mIdInputErrorTipView, mPeopleNameTipView; // 信息有错
    private ProgressBar mProcessBarOne, mProcessBarTwo;
    private VipImageView imgposViw;
    private VipImageView imgnegViw;
    private RelativeLayout mNormalTipView; // 常规错误展示view
    private TextView mSubmitBtn; // 提交校验

    /**
     * True after a submit came back with a non-zero OCR certStatus; while set, the submit button
     * opens the force-submit dialog instead of submitting directly. A fresh upload or a status 0
     * result clears it.
     */
    private boolean mOrcErrorVar;
    private LinearLayout mOcrErrorTipLayout; // OCR错误信息展示
    private ExpandTextView mUserName; // 姓名
    private ExpandTextView mPersonID;
    private ExpandTextView mIDValidate;
    private TextView mOcrErrorMsg;
    private AccountPayInfoEntity mPayInfoEntity;
    /**
     * Server URL of the uploaded front image, and idcardImgNegUrl below holds the back. Submit is
     * enabled only when both are non-empty, and exitPage asks for confirmation when either is set.
     */
    private String idcardImgPosUrl;
    private String idcardImgNegUrl;
    private boolean isFromUseCenter;
    /**
     * Read from the arguments; only the value "1" turns on update-only mode (see isUpdateIdCard).
     */
    private String updateIdCard; // 是否是仅仅修改身份证模式
    private IncomeTaxPresenter taxNameAuthPresenter;

    /**
     * 身份证图片
     */
    private int REQUEST_CAMERA = 1; // 请求拍照
    /**
     * Request codes for the album picker and the crop activity, matched in onActivityResult; the
     * camera uses REQUEST_CAMERA above.
     */
    private int REQUEST_PICK_PICTURE = 2; // 请求相册
    private int REQUEST_CORP = 3;
    private int PERMISSIONS_REQUEST_STORAGE = 5;
    /**
     * Set by cameraOrPhoto just before the camera or album is launched, and read after cropping to
     * choose which side the result belongs to. While it is still 0, a crop result is ignored.
     */
    private int imgType = 0; // 1:身份证正面 2:身份证反面

    /**
     * Its outputUri is handed to the camera intent as the photo destination, and the same path is
     * read back in onActivityResult to feed the crop activity.
     */
    private ImageOptions mCropParams = new ImageOptions();


    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_tax_income_layout;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        VSLog.debug("IncomeTaxFragment initView");
        initTitleBar();
        initLoadFailView();
        initLayoutView();
    }

    /**
     * Creates the presenter before any request can be made, so every later presenter call relies
     * on this having run.
     */
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        VSLog.debug("IncomeTaxFragment initView");
        mOrcErrorVar = false;
        taxNameAuthPresenter = new IncomeTaxPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPayInfoEntity = (AccountPayInfoEntity) bundle.getSerializable(STATUS_KEY);
            updateIdCard = bundle.getString("updateIdCard");
        }
        // With no entity in the arguments, the data comes from the server; otherwise it comes from
        // the hosting TaxAccountInfoActivity without a request.
        if (mPayInfoEntity == null) {
            requestPayAndAuth();
        } else {
            loadPersonData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VSLog.debug("IncomeTaxFragment onResume");
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void initLayoutView() {
        mScrollView = (ScrollView) getRootView().findViewById(R.id.sv);
        mall_container = (LinearLayout) getRootView().findViewById(R.id.all_container);
        mPerson_container = (LinearLayout) getRootView().findViewById(R.id.person_container);
        mPayTitle = (TextView) getRootView().findViewById(R.id.pay_title);
        bank_card_step_layout = (RelativeLayout) getRootView().findViewById(R.id.bank_card_step_layout);
        mZZView = getRootView().findViewById(R.id.zzview);

        mIdInputErrorTipView = (TextView) getRootView().findViewById(R.id.id_input_error_tip_view);
        mPeopleNameTipView = (TextView) getRootView().findViewById(R.id.people_name_tip_view);

        mProcessBarOne = (ProgressBar) getRootView().findViewById(R.id.bar_one);
        mProcessBarTwo = (ProgressBar) getRootView().findViewById(R.id.bar_two);
        imgposViw = (VipImageView) getRootView().findViewById(R.id.pay_card_img_pos);
        imgposViw.setAspectRatio(1.575F);
        imgposViw.setOnClickListener(onMultiClickListener);
        imgnegViw = (VipImageView) getRootView().findViewById(R.id.pay_card_img_neg);
        imgnegViw.setAspectRatio(1.575F);
        imgnegViw.setOnClickListener(onMultiClickListener);
        mNormalTipView = (RelativeLayout) getRootView().findViewById(R.id.person_error_layout);

        mSubmitBtn = (TextView) getRootView().findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(onMultiClickListener);


        mOcrErrorTipLayout = (LinearLayout)getRootView().findViewById(R.id.ocr_error_container_layout);
        mUserName = (ExpandTextView)getRootView().findViewById(R.id.ocr_part_one);
        mPersonID = (ExpandTextView)getRootView().findViewById(R.id.ocr_part_two);
        mIDValidate = (ExpandTextView)getRootView().findViewById(R.id.ocr_part_three);
        mOcrErrorMsg = (TextView)getRootView().findViewById(R.id.ocr_error_content);
    }

    /**
     * 加载请求失败
     */
    private void showErrorView() {
        // Skips UI changes once the fragment is no longer active, since network callbacks can
        // arrive after the screen is gone. The submit button is hidden so nothing can be sent
        // while the error state is shown.
        if (!FragmentUtils.isActive(IncomeTaxFragment.this, fragmentActivity)) {
            return;
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.showError();
        }
        if (mSubmitBtn != null) {
            mSubmitBtn.setVisibility(View.GONE);
        }
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout) getRootView().findViewById(R.id.loading_layout);
        mLoadingLayout.showBackBtn(false);
        // Retry repeats the same choice initData made: reload from the host activity when an
        // entity was passed, otherwise ask the server again.
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (mPayInfoEntity != null) {
                    loadPersonData();
                } else {
                    requestPayAndAuth();
                }
            }
        });
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) getRootView().findViewById(R.id.title_bar_view);
        mTitleBarView.setTitle(R.string.identity_check);
        mTitleBarView.setLeftBtnVisiable(true);
        mTitleBarView.setLeftBtnClickListener(backListener);
    }

    /**
     * The presenter answers through onRefreshData, or through onFailedRequest or
     * onNetworkErrorRequest, which show the error view.
     */
    private void requestPayAndAuth() {
        showLoading();
        taxNameAuthPresenter.loadTaxInfo();
    }

    /**
     * Returns null when the fragment is hosted by any activity other than TaxAccountInfoActivity.
     */
    private TaxAndPayInforEntity getTaxAndPayInforEntity() {
        if (getActivity() instanceof TaxAccountInfoActivity) {
            return ((TaxAccountInfoActivity) getActivity()).getTaxPayInforModel();
        }
        return null;
    }

    /**
     * Does nothing when no model is available, so the layout keeps whatever state it had.
     */
    private void loadPersonData() {
        TaxAndPayInforEntity taxAndPayInforEntity = getTaxAndPayInforEntity();
        if (taxAndPayInforEntity != null) {
            onRefreshData(taxAndPayInforEntity);
        }
    }

    /**
     * 是行进度条展示
     */
    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    public void showContent() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }
    }

    /**
     * 退出页面
     */
    public void exitPage() {
        // Leaves at once when neither image has been uploaded or preloaded. Otherwise it asks
        // first, because leaving drops the chosen images.
        if (TextUtils.isEmpty(idcardImgPosUrl) && TextUtils.isEmpty(idcardImgNegUrl)) {
            finishPage();
        } else {
            DialogViewer dialogViewer = new DialogViewer(getActivity(), "", 0, fragmentActivity.getString(R.string.quit_identity_des),
                    "取消", "退出", new DialogStateCallback() {
                @Override
                public void onDialogClick(Dialog dialog, boolean cancel, boolean complete) {
                    dialog.dismiss();
                    // The callback always dismisses the dialog, but only the confirming button
                    // (complete) closes the page.
                    if (complete) {
                        finishPage();
                    }
                }
            });
            dialogViewer.setMessageGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
            dialogViewer.show();
        }
    }

    /**
     * 关闭页面
     */
    private void finishPage() {
        // The "USER_TAX_AUTHSTATUS" broadcast is sent before finishing, and it is sent even when
        // there is no activity to finish.
        LocalBroadcastHelper.sendAction("USER_TAX_AUTHSTATUS");
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }


    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitPage();
        }
    };


    @Override
    public void onFailedRequest() {
        showErrorView();
    }

    public void onNetworkErrorRequest() {
        showErrorView();
    }

    @Override
    public void uploadImageFailed(int type, int code, String msg) {
        // Type 1 is the front image, which uses mProcessBarTwo, and any other type is the back
        // image, which uses mProcessBarOne. This matches how setImageAndProcessShow showed them.
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }

        if (type == 1) {
            mProcessBarTwo.setVisibility(View.GONE);
        } else {
            mProcessBarOne.setVisibility(View.GONE);
        }
        ToastUtils.showLongToast(msg);
    }

    @Override
    public void onRefreshData(TaxAndPayInforEntity data) {
        // showContent runs before the null check, so the loading state is cleared even when the
        // data is null.
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        showContent();
        if (data == null) {
            return;
        }
        // An account with status 2 whose idcardStatus is 2 or 3, or any account in update-only
        // mode, gets the modify-check title, and the step bar and zzview are hidden.
        if (data.status == 2 && (data.idcardStatus == 2 || data.idcardStatus == 3)) {

            bank_card_step_layout.setVisibility(View.GONE);
            mZZView.setVisibility(View.GONE);
            mTitleBarView.setTitle(R.string.identity_changed_modify_check);
        }else {
            if (isUpdateIdCard()) {
                bank_card_step_layout.setVisibility(View.GONE);
                mZZView.setVisibility(View.GONE);
                mTitleBarView.setTitle(R.string.identity_changed_modify_check);
            }
        }
        // The step bar is hidden again here for every account, and submit is shown again because
        // showErrorView may have hidden it.
        bank_card_step_layout.setVisibility(View.GONE);
        if (mSubmitBtn!=null) {
            mSubmitBtn.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(data.realname)) {
            String accountTip = getString(R.string.vip_pay_account_tip);
            // With status 3 only the first four characters of the account tip are kept, so that
            // string must be at least four characters long.
            if (data.status == 3) {
                accountTip = accountTip.substring(0, 4);
            }
            String tipContent = getString(R.string.name_header_tip) + " " + data.realname + " " + accountTip;
            SpannableStringBuilder tipBuilder = new SpannableStringBuilder(tipContent);
            // The span starts at index 3 and ends where accountTip begins, so the name and its
            // surrounding spaces are drawn red and bold. For example, a 3-character header, name
            // "Li" and a 6-character tip give a 13-character text, and the span covers [3, 7),
            // which is " Li ".
            int start = 3;
            int end = tipContent.length() - accountTip.length();
            tipBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_font_red_one)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tipBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mPeopleNameTipView.setText(tipBuilder);
            mPeopleNameTipView.setVisibility(View.VISIBLE);
        } else {
            // Without a real name the tip is still set, but it is hidden.
            mPeopleNameTipView.setText(getString(R.string.name_header_tip) + getString(R.string.vip_pay_account_tip));
            mPeopleNameTipView.setVisibility(View.GONE);
        }

        // In update-only mode the URLs from the server are not copied, so both sides must be
        // uploaded again before submit can be enabled.
        if (!isUpdateIdCard()) {
            idcardImgPosUrl = data.idcardImgPos;
            idcardImgNegUrl = data.idcardImgNeg;
            // 加载图片
            idcardImgPosUrl = ViewUtils.getHttpUrl(idcardImgPosUrl);
            // Both URLs go through ViewUtils.getHttpUrl before they are stored. Preloaded URLs
            // count toward enabling submit exactly like freshly uploaded ones.
            idcardImgNegUrl = ViewUtils.getHttpUrl(idcardImgNegUrl);
            loadImageView(idcardImgPosUrl, imgposViw);
            loadImageView(idcardImgNegUrl, imgnegViw);
        }

        TaxAndPayInforEntity.UserPayInfoModel userPayInforModel = data.userPayInfo;
        if (userPayInforModel != null) {
            // Only pay types 3 and 4 change the title; any other type keeps the layout's text.
            switch (userPayInforModel.payType) {
                case 3:
                    mPayTitle.setText(getString(R.string.wallet_authentication));
                    break;
                case 4:
                    mPayTitle.setText(getString(R.string.vip_pay_account));
                    break;
            }
        }

        // Runs after the URLs may have been preloaded, so a record that already has both images
        // can be submitted at once.
        validateSubmitEnable();

        // A rejectMessage from the server shows in the input error view; otherwise that view is
        // hidden.
        if (mIdInputErrorTipView != null) {
            if (!TextUtils.isEmpty(data.rejectMessage)) {
                mIdInputErrorTipView.setText(data.rejectMessage);
                setInputInforErrorViewVisble(true);
            } else {
                setInputInforErrorViewVisble(false);
            }
        }
    }

    private void setInputInforErrorViewVisble(boolean visible) {
        if (mIdInputErrorTipView != null) {
            mIdInputErrorTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void loadImageView(String url, VipImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            FrescoHelper.urlRequest(url)
                    .into(imageView);
        }
    }

    /**
     * 单独修改身份证模式
     */
    private boolean isUpdateIdCard() {
        // TextUtils.equals treats a null updateIdCard as unequal, so a missing argument means
        // normal mode.
        return TextUtils.equals("1", updateIdCard);
    }

    @Override
    public void uploadImageSucess(int type, String data) {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }

        // The URL from the server becomes the value submitted later. The preview, however, shows
        // the local compressed file whose path uploadImage stored, not the remote URL.
        switch (type) {
            case 1: {
                afterUploadIdCardImg();
                idcardImgPosUrl = data;
                reloadImageview(imgposViw, mPosFilePath);
                mProcessBarTwo.setVisibility(View.GONE);
                validateSubmitEnable();
                break;
            }
            case 2: {
                afterUploadIdCardImg();
                idcardImgNegUrl = data;
                VSLog.debug("isNeedCompress mNegFilePath:" + type);

                reloadImageview(imgnegViw, mNegFilePath);
                mProcessBarOne.setVisibility(View.GONE);
                validateSubmitEnable();
                break;
            }
        }
    }

    /**
     * 容错代码，隐藏错误提示信息
     */
    private void afterUploadIdCardImg() {
        // Clears earlier reject and OCR error states once a new image is uploaded. Resetting
        // mOrcErrorVar makes the next submit go straight through without the force dialog.
        setInputInforErrorViewVisble(false);
        if (mOcrErrorTipLayout != null) {
            mOrcErrorVar = false;
            mOcrErrorTipLayout.setVisibility(View.GONE);
        }
        mall_container.invalidate();
        mall_container.requestFocus();
        mPerson_container.invalidate();
        mPerson_container.requestFocus();
    }


    private boolean validateSubmitEnable() {
        // Enabled only when both the front and back URLs are non-empty. The text colour is set to
        // the same value in both cases.
        boolean enable = !TextUtils.isEmpty(idcardImgPosUrl);
        enable = enable && !TextUtils.isEmpty(idcardImgNegUrl);
        mSubmitBtn.setEnabled(enable);
        mSubmitBtn.setTextColor(getResources().getColor(R.color.c_dff35140));

        return enable;
    }

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            // Both image taps show the same option list. The chosen position goes to cameraOrPhoto
            // as the way, where 0 means camera and 1 means album, and the first argument gives the
            // side.
            if (id == R.id.pay_card_img_pos) {
                ListDialog dialog = new ListDialog.Builder2().setAddDivider(false)
                        .setFullScreen(true)
                        .setGravity(Gravity.BOTTOM)
                        .setListData(getResources().getStringArray(R.array.dialogViewer_tax_authentication_label_one))
                        .build(fragmentActivity);
                dialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        cameraOrPhoto(1, position);
                    }
                });
                dialog.show();
            } else if (id == R.id.pay_card_img_neg) {
                ListDialog dialog = new ListDialog.Builder2().setAddDivider(false)
                        .setFullScreen(true)
                        .setGravity(Gravity.BOTTOM)
                        .setListData(getResources().getStringArray(R.array.dialogViewer_tax_authentication_label_one))
                        .build(fragmentActivity);
                dialog.setOnListItemClickListener(new ListDialog.OnListItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        cameraOrPhoto(2, position);
                    }
                });
                dialog.show();
            } else if (id == R.id.submit_btn) {
                // The same checks as validateSubmitEnable are repeated here, so a click cannot
                // send a missing URL.
                if (taxNameAuthPresenter == null) {
                    return;
                }
                if (TextUtils.isEmpty(idcardImgPosUrl)) {
                    return;
                }

                if (TextUtils.isEmpty(idcardImgNegUrl)) {
                    return;
                }

                if (mOrcErrorVar) {
                    showForceSumbitDialog();
                } else {
                    mSubmitBtn.setText(getString(R.string.submitting));
                    showLoading();
                    // The final false means a normal submit. The result comes back through
                    // updatePersonSucess or updatePersonFailed.
                    taxNameAuthPresenter.updatePerson(idcardImgPosUrl, idcardImgNegUrl, false);
                }
            }
        }
    };

    private void showForceSumbitDialog() {
        // The left button does nothing here. The right button submits again with true, which
        // forces the submit in spite of the OCR errors.
        GeneralCommonDialog generalDialog = new GeneralCommonDialog(fragmentActivity,
                getString(R.string.dialog_auth_notice),
                "返回修改", "直接提交",
                new GeneralCommonDialog.GeneralDialogListener() {
                    @Override
                    public void onLeftClick(View view) {
                    }
                    @Override
                    public void onRightClick(View view) {
                        mSubmitBtn.setText(getString(R.string.submitting));
                        showLoading();
                        taxNameAuthPresenter.updatePerson(idcardImgPosUrl, idcardImgNegUrl, true);
                    }
                    @Override
                    public void onSubmitClick(View view) {

                    }
                });
        generalDialog.show();
    }

    /**
     * Local paths of the compressed front and back files, written by uploadImage on its worker
     * thread and read in uploadImageSucess to show the preview.
     */
    private String mPosFilePath = "";
    private String mNegFilePath = "";

    /**
     * @param imgType 1代表正面，2代表反面
     * @param way     0 拍照 1相册
     */
    private void cameraOrPhoto(int imgType, int way) {
        if (way == 0) {
            // When a permission is still missing, the host activity starts the permission request
            // and imgType is not stored. After granting, the user has to choose the option again.
            if (((BaseCommonActivity) fragmentActivity).needCheckPermission(photoCameraRequestPermission())) {
                ((BaseCommonActivity) fragmentActivity).setRequestPermissionArray(photoCameraRequestPermission());
                ((BaseCommonActivity) fragmentActivity).startValidatePermission();
            } else {
                this.imgType = imgType;
                photo();
            }
        } else if (way == 1) {
            if (((BaseCommonActivity) fragmentActivity).needCheckPermission(storageRequestPermission())) {
                ((BaseCommonActivity) fragmentActivity).setRequestPermissionArray(storageRequestPermission());
                ((BaseCommonActivity) fragmentActivity).startValidatePermission();
            } else {
                this.imgType = imgType;
                toPickPic(REQUEST_PICK_PICTURE);
            }
        }
    }

    public String[] photoCameraRequestPermission() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public String[] storageRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    /**
     * 拍照
     */
    public void photo() {
        try {
            // Creating or starting the camera intent can throw when no camera app is available;
            // the exception is caught and shown as a toast.
            Intent intent = UriHelper.createCameraIntent(fragmentActivity, mCropParams.outputUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast("很抱歉，当前无法打开相机");
        }
    }


    private void toPickPic(int reques) {

        // Starting the album intent throws when no app can handle it, which is caught and shown as
        // a toast.
        Intent getAlbum = ComponentFactory.createAlbumIntent();
        try {
            startActivityForResult(getAlbum, reques);
        } catch (Exception e) {
            ToastUtils.showLongToast("很抱歉，当前您的手机不支持相册选择功能，请安装相册应用");
        }
    }

    private void getImage(Intent intent, boolean isNeedCompress) {
        Uri uri = intent.getData();
        setImageAndProcessShow(ViewUtils.getPath(fragmentActivity, uri), isNeedCompress);
    }

    /**
     * isNeedCompress stands for the front side here: true shows mProcessBarTwo and uploads as type
     * 1, while false shows mProcessBarOne and uploads as type 2. An empty path only shows a toast.
     */
    private void setImageAndProcessShow(String data, boolean isNeedCompress) {
        if (!TextUtils.isEmpty(data)) {
            if (isNeedCompress) {
                mProcessBarTwo.setVisibility(View.VISIBLE);
            }else {
                mProcessBarOne.setVisibility(View.VISIBLE);
            }
            uploadImage(data,isNeedCompress);
        } else {
            ToastUtils.showLongToast("请重新选择图片。");
        }
    }

    private void reloadImageview(VipImageView vipImageView, String filePath) {
        Uri uri;
        if (TextUtils.isEmpty(filePath)) {
            uri = Uri.EMPTY;
        } else {
            uri = Uri.parse("file://" + filePath);
        }
        FrescoHelper.uriRequest(uri)
                .into(vipImageView);
    }

    private void uploadImage(final String path, final boolean isNeedCompress) {
        TaskUtils.execTask(new Runnable() {
            @Override
            public void run() {
                // This runs on a TaskUtils thread. Locking the fragment keeps two uploads from
                // writing the path fields at once.
                synchronized (IncomeTaxFragment.this) {
                    try {
                        // Compresses the chosen image into a file for upload. Any exception here
                        // or in the steps below falls through to the failure branch.
                        File file = ViewUtils.getUploadFileDataCompress(path);
                        if (isNeedCompress) {
                            mPosFilePath = file.getAbsolutePath();
                        } else {
                            mNegFilePath = file.getAbsolutePath();
                        }

                        // The path field is set before the upload starts, so uploadImageSucess can
                        // show the local preview as soon as the URL arrives.
                        taxNameAuthPresenter.uploadImage(file, isNeedCompress ? 1 : 2);

                        VSLog.debug("isNeedCompress is:" + isNeedCompress + "，path" + mNegFilePath + ",size=" + file.length());
                    } catch (Exception e) {
                        final String failMsg = "获取图片失败:" + e.getMessage();
                        // Posting through a view moves the failure handling onto the UI thread,
                        // because this code runs on a TaskUtils thread.
                        mProcessBarOne.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadImageFailed(isNeedCompress ? 1 : 2, 0, failMsg);
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results take the photo from mCropParams.outputUri, because the camera wrote to
        // that location rather than returning data. Album results need a non-null Intent.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            final ArrayList<String> resultPathList = new ArrayList<>();
            resultPathList.add(mCropParams.outputUri.getPath());

            Intent intent = new Intent(getActivity(), IDCardClippicActivity.class);
            intent.putExtra("EXTRA_PICTURES", resultPathList);
            intent.putExtra("EXTRA_DEL_ORIGINAL", true);
            startActivityForResult(intent, REQUEST_CORP);

        } else if ((requestCode == REQUEST_PICK_PICTURE) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            // Uses the file path resolved from the album result. When no path can be resolved but
            // a content URI exists, Luban compresses that URI into a file first, with ignoreBy(0)
            // so no image is skipped for being small. Either way the image goes to cropping.
            String resultPath = ViewUtils.getImageFromPhoto(data, fragmentActivity);
            if (!TextUtils.isEmpty(resultPath)) {
                ArrayList<String> resultPathList = new ArrayList<>();
                resultPathList.add(resultPath);

                Intent intent = new Intent(getActivity(), IDCardClippicActivity.class);
                intent.putExtra("EXTRA_PICTURES", resultPathList);
                intent.putExtra("EXTRA_DEL_ORIGINAL", true);
                startActivityForResult(intent, REQUEST_CORP);
            } else if (data.getData() != null) {
                // luban方法压缩
                Luban.with(fragmentActivity).ignoreBy(0)
                        .load(data.getData())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showLongToast("请重新选择图片。");
                            }

                            @Override
                            public void onSuccess(File file) {
                                if (file != null) {
                                    final ArrayList<String> resultPathList = new ArrayList<>();
                                    resultPathList.add(file.getPath());
                                    Intent intent = new Intent(getActivity(), IDCardClippicActivity.class);
                                    intent.putExtra("EXTRA_PICTURES", resultPathList);
                                    intent.putExtra("EXTRA_DEL_ORIGINAL", true);
                                    startActivityForResult(intent, REQUEST_CORP);
                                }
                            }
                        }).launch();
            }
        } else if (requestCode == REQUEST_CORP && resultCode == Activity.RESULT_OK && data != null) {
            // The crop activity returns a list of paths, and only its first entry is used. An
            // empty or missing list asks the user to pick again.
            final List<String> resultPath = data.getStringArrayListExtra("RES_PICTURE_PATH");
            if (resultPath != null && resultPath.size() > 0) {
                // imgType was stored in cameraOrPhoto before the picker opened. Value 1 maps to
                // the front-side upload path and value 2 to the back.
                if (imgType == 1) {// 1代表正面，2代表反面
                    setImageAndProcessShow(resultPath.get(0), true);
                } else if (imgType == 2) {
                    setImageAndProcessShow(resultPath.get(0), false);
                }
            } else {
                ToastUtils.showLongToast("请重新选择照片");
            }
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VSLog.debug("IncomeTaxFragment setUserVisibleHint");
    }

    @Override
    public void updatePersonSucess(Object data, int code, String msg) {

        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        showContent();
        // Only an OcrCertResult is handled; any other data only clears the loading state.
        if (data instanceof OcrCertResult) {
            OcrCertResult orcCertResult = (OcrCertResult)data;
            if (orcCertResult.idcardInfo != null) {// 回显身份证信息
                OcrCertResult.IdcardInfo idcardInfo = orcCertResult.idcardInfo;
                // Fields the OCR could not read show "未识别". The validity period is built only when
                // a start time exists, as start-end.
                mUserName.setValue(TextUtils.isEmpty(idcardInfo.name)?"未识别":idcardInfo.name);
                mPersonID.setValue(TextUtils.isEmpty(idcardInfo.idCard)?"未识别":idcardInfo.idCard);

                String valid = !TextUtils.isEmpty(idcardInfo.validStartTime) ? idcardInfo.validStartTime + "-" + idcardInfo.validEndTime : "未识别";
                mIDValidate.setValue(valid);
            }
            mOcrErrorMsg.setText(msg);
            // Every status other than 0 changes the button text to resubmit.
            if (orcCertResult.certStatus != 0) {
                mSubmitBtn.setText(getString(common.R.string.resubmit));
            }

            setInputInforErrorViewVisble(false);
            // Status 0 means the check passed. Every other status, whether listed or handled by
            // default, marks an OCR error and shows the OCR tip.
            switch (orcCertResult.certStatus) {
                case 0:
                    mOrcErrorVar = false;

                    // Opens the account info screen in edit mode. This activity is closed only
                    // when it was opened without an entity in the arguments.
                    AccountPayInfoEntity entity = new AccountPayInfoEntity();
                    entity.fromEdit = true;
                    IncomeTaxController.getInstance().startTaxAccountInfoWithEntity(fragmentActivity, entity);
                    if (mPayInfoEntity == null && fragmentActivity != null) {
                        fragmentActivity.finish();
                    }
                    break;
                case 4:
                case 7:
                case 8:
                case 9:
                    mOrcErrorVar = true;
                    mOcrErrorTipLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    mOrcErrorVar = true;
                    mOcrErrorTipLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void updatePersonFailed(String msg) {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        showContent();
        // A failed submit hides the OCR tip and shows the message in the input error view.
        // mOrcErrorVar keeps its last value, so the next submit takes the same route as before.
        mOcrErrorTipLayout.setVisibility(View.GONE);
        setInputInforErrorViewVisble(true);
        mIdInputErrorTipView.setText(msg);
        mSubmitBtn.setText(getString(common.R.string.resubmit));
    }
}
