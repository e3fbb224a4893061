/*
 * Draws a QR code with a logo badge for the "qrcode_content" intent extra and lets the user save
 * it as a JPEG. The code is built by TaskUtils.execCallable, and the bitmap is kept in a field
 * only once it has been shown. The save button runs a storage-permission check first, then writes
 * a file with a timestamp name. The kept bitmap is recycled on destroy.
 */
package com.jalsalia.vswxk.main.ui.activity;

import qrcode.R;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.purchase.shareagent.utils.QrCodeUtils;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.utils.FileUtils;

import app.config.PermissionConfig;

import java.io.File;

public class QrcodeActivity extends BaseCommonActivity implements View.OnClickListener{
    private Bitmap qrcodeBmp=null;
    private AQuery aq;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 保证不能屏幕旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    @Override
    protected int provideLayoutResId() {
        return R.layout.qrcode_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        createQrcode();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The text is read here because initData, which builds the code, depends on it.
        text = getIntent().getStringExtra("qrcode_content");
        aq = new AQuery(this);
        aq.id(R.id.save_button).clicked(this);
    }

    private void createQrcode() {
        // A missing or empty extra leaves the image empty, and no toast is shown.
        if (TextUtils.isEmpty(text)){
            return;
        }
        // The logo is read on the calling thread, and the bitmap is captured by the generation
        // lambda below.
        Bitmap logoBmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.qr_logo)).getBitmap();
        TaskUtils.execCallable(() -> {
            // The code is drawn 200dp wide in pixels, and the logo is then laid over it as a
            // badge. The finished bitmap is passed to the second lambda.
            Bitmap result=QrCodeUtils.createQrCode(text,AndroidUtils.dipToPxApplication(200.0f),0xffffff,"1");
            result=QrCodeUtils.addBadgeOverlay(result,logoBmp,Color.WHITE,0,5);
            return result;
        }, (obj) -> {
            // This local variable hides the field. The field is set only in showQrcode, so a
            // failed build leaves it null.
            Bitmap qrcodeBmp = (Bitmap) obj;
            if (qrcodeBmp == null){
                ToastUtils.showLongToast("二维码获取失败");
            }else {
                showQrcode(qrcodeBmp);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    private void showQrcode(Bitmap qrcodeBmp){
        this.qrcodeBmp = qrcodeBmp;
        aq.id(R.id.qrcode_image).image(this.qrcodeBmp);
    }

    /**
     * If storage permission is missing, registers a handler and starts the request. When the
     * request passes, the permission is checked again: if it is still missing the screen closes,
     * otherwise the method calls itself and saves.
     */
    private void saveQrcode(){
        //如果没有存储权限先申请
        if(needCheckPermission(PermissionConfig.storagePermissions)) {
            setIPermissionDialogHandle(new PermissionHandle() {
                @Override
                public void onPermissionRightClick(View v) {
                }
            
                @Override
                public void onPermissionLeftClick(View v) {
                }
            
                @Override
                public void onPermissionPass() {
                    if(needCheckPermission(PermissionConfig.storagePermissions)){
                        finish();
                    }else {
                        saveQrcode();
                    }
                }
            });
            setRequestPermissionArray(PermissionConfig.storagePermissions);
            startValidatePermission();
        } else {
            File dir = FileUtils.ensureDir(PermissionConfig.wxkImageDir);
            // Files are named by the current millisecond count, for example 1234567890123.jpg. If
            // the save fails, there is no message and the screen stays open.
            String name= System.currentTimeMillis()+".jpg";
            boolean isSaveOk = FileUtils.saveBitmap(dir, name, qrcodeBmp);
            if (isSaveOk){
                ToastUtils.showLongToastResId(R.string.saveSuccess);
                finish();
            }
        }
    }
    
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shown bitmap's pixel memory. Setting the field to null keeps anything from
        // touching the recycled bitmap.
        if (qrcodeBmp!=null){
            qrcodeBmp.recycle();
            qrcodeBmp=null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_button){
            saveQrcode();
        }
    }
}
