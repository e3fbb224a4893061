/*
 * Shows the QR code for a string passed in the intent and lets the user save it to the gallery.
 * initView reads the content and binds the save button, and initData starts a background task that
 * encodes the content and overlays the launcher icon as a logo; the result is displayed and kept
 * in qrcodeBmp. Saving posts work to the application handler that inserts qrcodeBmp into
 * MediaStore, broadcasts a media scan for its file and shows a toast, while the activity finishes
 * right after the click. qrcodeBmp is recycled in onDestroy.
 */
package com.jalsalia.purchase.shareagent.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.purchase.shareagent.R;
import com.jalsalia.purchase.shareagent.utils.EncodingHandler;

import java.io.File;

public class QrcodeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key under which ShareQrcodeImpl passes the code content.
     */
    public static final String KEY_QRCODE_CONTENT = "qrcode_content";

    String text;
    AQuery aq;
    /**
     * Owned by this activity: set when the task finishes, read by the save step and recycled in
     * onDestroy.
     */
    Bitmap qrcodeBmp = null;

    @Override
    protected int provideLayoutResId() {
        return R.layout.ishare_activity_qrcode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        text = getIntent().getStringExtra(KEY_QRCODE_CONTENT);
        aq = new AQuery(this);
        aq.id(R.id.ishare_btn_save_qrcode).clicked(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        createQrcode();
    }

    /**生成二维码，若有logo则加上*/
    private void createQrcode(){
        // With empty or missing content no task starts and the image view stays empty.
        if(!TextUtils.isEmpty(text)){

            BitmapDrawable bitmapDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher);

            Bitmap logo = bitmapDrawable.getBitmap();

            // Content and logo go in as params 0 and 1; the task reads them back by position and
            // checks their types.
            new QrcodeBitmapTask().execute(text, logo);
        }
    }

    class QrcodeBitmapTask extends AsyncTask<Object, Void, Bitmap>{

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap resultBmp = null;
            // A task cancelled before it runs returns null, as does any exception from encoding,
            // which is printed and swallowed; showQrcode then receives null.
            if (!isCancelled()) {
                String text = null;
                Bitmap logo = null;
                if(params != null && params.length > 0 ){
                    if(params[0] != null && params[0] instanceof String){
                        text = (String) params[0];
                    }
                    if(params[1] != null && params[1] instanceof Bitmap){
                        logo = (Bitmap)params[1];
                    }
                }

                try {
                    Bitmap qrcodeBitmap = EncodingHandler.createQRCode(text, 500);// 二维码

                    // The code from createQRCode(text, 500) is combined with the logo by
                    // EncodingHandler.createBitmap, with Color.WHITE as one of its arguments.
                    resultBmp = EncodingHandler.createBitmap(qrcodeBitmap, logo, Color.WHITE, 8, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return resultBmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            showQrcode(bitmap);
        }
    }


    private void showQrcode(Bitmap qrcode){
        qrcodeBmp = qrcode;
        aq.id(R.id.ishare_img_qrcode).image(qrcodeBmp);
    }

    /**保存二维码到相册*/
    private void saveQrcode(){
        BaseApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
                String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                // The file name is the current time in milliseconds plus ".jpg"; insertImage
                // returns the new content Uri as a string, or null on failure, which selects the
                // error toast.
                String uri = MediaStore.Images.Media.insertImage(cr, qrcodeBmp, fileName,  "");
                //这里需要告诉图库更新相应的资源
                if(Utils.isNull(uri)){
                    ToastUtils.showToastResId(R.string.ishare_toast_save_qrcode_err);
                }else{
                    // The content Uri is resolved to a file path so the media-scanner broadcast
                    // can point at the file.
                    String path = getRealPathFromURI(BaseApplication.getAppContext(), Uri.parse(uri));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    ToastUtils.showToastResId(R.string.ishare_toast_save_qrcode);
                }
            }
        });
    }

    /** 通过内容 Uri 查询图片文件的真实路径 */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.ImageColumns.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread.
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            // Only the first row is read; the cursor is closed in finally even if the column
            // lookup throws.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ishare_btn_save_qrcode){
            saveQrcode();
            // Save is posted, then the screen closes without waiting for it.
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(qrcodeBmp != null){
            qrcodeBmp.recycle();
            qrcodeBmp = null;
        }
    }
}
