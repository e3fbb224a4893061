/*
 * Shows a contact page with two configured rows, each with a caption and a QR image, plus a phone
 * action and a button that starts a share through ShareAgent. initData fetches both row configs in
 * a single request. The success callback stores each CpsImageConfigVo in its field and refreshes
 * that row. The copy and download clicks read those fields, so they do nothing until a response
 * has filled them. Download either starts the storage permission flow or renders the QR view to a
 * bitmap and saves it, with a progress dialog open until the save callback reports back. Each
 * resume may record a page view.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.config.PermissionConfig;
import app.image.FrescoHelper;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import share.agent.ShareAgent;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.DeviceUtil;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.CpsImageConfigVo;

import java.util.Map;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseCommonActivity implements View.OnClickListener{
    private TitleBarView mTitlebar;
    private TextView mWxOnline;
    private VipImageView mWxOnlineQcode;
    private LinearLayout mWxOnlineOperation;
    private TextView mWxOnlineCopy;
    private TextView mWxOnlineDownload;
    private TextView mWxkService;
    private VipImageView mWxkServiceQcode;
    private LinearLayout mWxkServiceOperation;
    private TextView mWxkServiceCopy;
    private TextView mWxkServiceDownload;
    private TextView mPhone;
    private TextView mToWx;
    /**
     * One saver shared by both download buttons, built at field initialisation with the
     * application context rather than the activity.
     */
    ImageDownLoader mImageDownLoader = new ImageDownLoader(BaseApplication.getAppContext());
    /**
     * Stays null until getImages succeeds and the response map holds this row's code. Both the
     * copy and the download branch of the first row check it before acting.
     */
    private CpsImageConfigVo wxOlineConfigVo;
    private CpsImageConfigVo wxkServiceConfigVo;

    /**
     * Each code is used twice: to build the request string and as the key that reads the row's
     * config back out of the response map. Changing a value here changes both uses together.
     */
    public static final String IMAGECODE_WXONLINE = "ebjjxm";
    public static final String IMAGECODE_WXKSERVICE = "doubuz";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitlebar = findViewById(ResourceIds2.contact_us_titlebar);
        mWxOnline = findViewById(ResourceIds2.contact_us_wx_online);
        mWxOnlineQcode = findViewById(ResourceIds2.contact_us_wx_online_qcode);
        mWxOnlineOperation = findViewById(ResourceIds2.contact_us_wx_online_operation);
        mWxOnlineCopy = findViewById(ResourceIds2.contact_us_wx_online_copy);
        mWxOnlineDownload = findViewById(ResourceIds2.contact_us_wx_online_download);
        mWxkService = findViewById(ResourceIds2.contact_us_wxk_service);
        mWxkServiceQcode = findViewById(ResourceIds2.contact_us_wxk_service_qcode);
        mWxkServiceOperation = findViewById(ResourceIds2.contact_us_wxk_service_operation);
        mWxkServiceCopy = findViewById(ResourceIds2.contact_us_wxk_service_copy);
        mWxkServiceDownload = findViewById(ResourceIds2.contact_us_wxk_service_download);
        mPhone = findViewById(ResourceIds2.contact_us_phone);
        mToWx = findViewById(ResourceIds2.contact_us_to_wx);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The two codes are concatenated with a comma, so one request carries both codes and one
        // progress dialog covers both rows.
        getImages(IMAGECODE_WXONLINE+ "," + IMAGECODE_WXKSERVICE);
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_contact_us;
    }

    @Override
    protected void initListener() {
        // The title text is set here, together with the click wiring, rather than in initView.
        mTitlebar.setTitle("联系我们");
        mTitlebar.setLeftBtnClickListener(this);
        mWxOnlineCopy.setOnClickListener(this);
        mWxOnlineDownload.setOnClickListener(this);
        mWxkServiceCopy.setOnClickListener(this);
        mWxkServiceDownload.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mToWx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branches compare the clicked view's id against each wired id. The first branch
        // closes the page when the titlebar's left button is tapped.
        if(v.getId() == ResourceIds2.title_left_btn){
            finish();
        }else if(v.getId() == ResourceIds2.contact_us_wx_online_copy){
            if(wxOlineConfigVo!=null) {
                EventTracker.logActivity("active_weixiangke_contact_copy_servant");
                // Copies only the config's title, which is the part shown after the colon in the
                // row caption.
                StringUtils.copyText(getApplicationContext(), wxOlineConfigVo.title);
                ToastUtils.showLongToast("已经复制到剪切板");
            }
        }else if(v.getId() == ResourceIds2.contact_us_wx_online_download){
            if(wxOlineConfigVo!=null) {
                EventTracker.logActivity("active_weixiangke_contact_download_servant");
                // When the storage permission still has to be requested, this tap only starts
                // permission validation and does not call download.
                if (needCheckPermission(storageRequestPermission())) {
                    setRequestPermissionArray(storageRequestPermission());
                    startValidatePermission();
                } else {
                    // A non-null config only means the response has arrived. The bitmap is taken
                    // from whatever the QR view shows at this moment, whether or not its image has
                    // finished loading.
                    download(mWxOnlineQcode);
                }
            }
        }else if(v.getId() == ResourceIds2.contact_us_wxk_service_copy){
            if(wxkServiceConfigVo!=null) {
                EventTracker.logActivity("active_weixiangke_contact_copy_mp");
                StringUtils.copyText(getApplicationContext(), wxkServiceConfigVo.title);
                ToastUtils.showLongToast("已经复制到剪切板");
            }
        }else if(v.getId() == ResourceIds2.contact_us_wxk_service_download){
            if(wxkServiceConfigVo!=null) {
                EventTracker.logActivity("active_weixiangke_contact_download_mp");
                if (needCheckPermission(storageRequestPermission())) {
                    setRequestPermissionArray(storageRequestPermission());
                    startValidatePermission();
                } else {
                    download(mWxkServiceQcode);
                }
            }
        }else if(v.getId() == ResourceIds2.contact_us_phone){
            EventTracker.logActivity("active_weixiangke_contact_400");
            doPhone();
        }else if(v.getId() == ResourceIds2.contact_us_to_wx){
            EventTracker.logActivity("active_weixiangke_contact_nav_to_weixin");
            toWXApp();
        }
    }

    /**
     * The number is fixed in code and is dialled through DeviceUtil with the application context.
     */
    private void doPhone() {
        String phone = "400-6966-468";
        DeviceUtil.dialPhone(BaseApplication.getAppContext(), phone);
    }

    private void download(VipImageView vipImageView) {
        // The dialog opened here is closed in saveQrCode's callback, not in this method.
        ProgressDialogHelper.showDialog(this);
        Bitmap bitmap = ViewBitmapUtils.getViewBitmap(vipImageView);
        saveQrCode(bitmap);
    }

    private void saveQrCode(Bitmap bitmap){
        ImageDownLoader.StringCallback callback = new ImageDownLoader.StringCallback() {
            @Override
            public void onResult(String filePath) {
                ProgressDialogHelper.dismissDialog();
                // A null or empty path counts as a failed save. Any other path counts as success.
                if(TextUtils.isEmpty(filePath)){
                    ToastUtils.showLongToast("二维码保存失败");
                }else{
                    ToastUtils.showLongToast("二维码保存成功");
                }
            }
        };
        mImageDownLoader.saveBitmapToDefaultDir(bitmap,callback);
    }

    private void toWXApp() {
        // Delegates entirely to the ShareAgent singleton; nothing on this page is passed to it.
        ShareAgent.getInstance().sendEmptyShare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page from another screen can record the page
        // again.
        enterCpPage();
    }

    private void getImages(String imageCodes){
        // The dialog opened here is closed in every one of the three callbacks, so it closes
        // whether the call succeeds, fails or hits a network error.
        ProgressDialogHelper.showDialog(this);
        MainController.getInstance().getCfgImages(imageCodes, new BaseApiCallback() {
            @Override
            public void onSuccess(Object o, int code, String msg) {
                ProgressDialogHelper.dismissDialog();
                // Only a result code of 1 with a Map payload counts as data. Any other success
                // code leaves both fields as they were, with no message to the user.
                if (code == 1 && o != null && o instanceof Map) {
                    Map map = (Map) o;
                    if(map!=null && map.size()>0){
                        // A code missing from the map sets its field to null, and the matching
                        // refresh then skips that row.
                        wxOlineConfigVo = (CpsImageConfigVo) map.get(IMAGECODE_WXONLINE);
                        refreshWxonlineView();
                        wxkServiceConfigVo = (CpsImageConfigVo) map.get(IMAGECODE_WXKSERVICE);
                        refreshWxkServiceView();
                    }
                }
            }

            @Override
            public void onFailed(Object error, int errorCode, String msg) {
                ProgressDialogHelper.dismissDialog();
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                ProgressDialogHelper.dismissDialog();
            }
        });
    }

    private void refreshWxonlineView(){
        if(wxOlineConfigVo!=null){
            // The caption is built as content, a colon, then title. For example, content "A" and
            // title "B" give "A:B".
            mWxOnline.setText(wxOlineConfigVo.content + ":" + wxOlineConfigVo.title);
            FrescoHelper.urlRequest(wxOlineConfigVo.imagePath).into(mWxOnlineQcode);
        }
    }

    private void refreshWxkServiceView(){
        if(wxkServiceConfigVo!=null){
            mWxkService.setText(wxkServiceConfigVo.content + ":" + wxkServiceConfigVo.title);
            FrescoHelper.urlRequest(wxkServiceConfigVo.imagePath).into(mWxkServiceQcode);
        }
    }

    private void enterCpPage() {
        // When CpFrontBack reports exactly one activity, the page view is not recorded.
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        CpPage.enter(new CpPage("page_weixiangke_contact"));
    }

    /**
     * Supplies the same permission array both to check whether a request is needed and to set up
     * that request.
     */
    public String[] storageRequestPermission() {
        return PermissionConfig.storagePermissions;
    }
}
