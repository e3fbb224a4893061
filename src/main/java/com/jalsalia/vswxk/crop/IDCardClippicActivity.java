/*
 * Lets the user crop a single ID-card photo passed in EXTRA_PICTURES. onCreate builds one
 * IDCardCropView only when exactly one path is given, and loads it after layout. Confirm starts an
 * asynchronous save of each crop view to a temp file, then polls every 300 ms until all saves
 * finish. Paths whose save failed are dropped, and the rest are returned under RES_PICTURE_PATH
 * with RESULT_OK. Rotation reloads the image through ResizeOptions2.
 */
package com.jalsalia.vswxk.crop;

import res.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class IDCardClippicActivity extends BaseActivity implements View.OnClickListener {
    public static final String RES_PICTURE_PATH = "RES_PICTURE_PATH";
    /**
     * Serializable ArrayList of picture paths or URLs; any other size than one shows no crop view.
     */
    public static final String EXTRA_PICTURES = "EXTRA_PICTURES";
    public static final String EXTRA_DEL_ORIGINAL = "EXTRA_DEL_ORIGINAL";
    IDCardCropView cropView;

    FrameLayout cropViewLayout;
    private String mPic;
    private ArrayList<String> mPics;
    private boolean mDelOriginal = false;
    private ArrayList<String> mSavePics = new ArrayList<String>();
    private ArrayList<CropView> mCropViews = new ArrayList<>();
    /**
     * Degrees; Java's % keeps the sign, so left turns go 0, -90, -180, -270, 0.
     */
    int rotation = 0;

    @Override
    protected int provideLayoutResId() {
        // No layout id is supplied here; onCreate calls setContentView itself.
        return 0;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            mSavePics.clear();
            final ArrayList<Future> saves = new ArrayList<>();
            for (int i = 0; i < mCropViews.size(); i++) {
                CropView cropView = mCropViews.get(i);
                File result = BitmapUtils.createTempPicFile();
                // A null temp file skips both lists, so mSavePics stays index-aligned with saves,
                // which the removal loop below relies on.
                if (result != null) {
                    saves.add(cropView.extensions().save().saveTo(result));
                    mSavePics.add(result.getAbsolutePath());
                } else {
                    ToastUtils.showLongToast("没有得到图片。");
                }
            }
            cropViewLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Waits, without blocking, until every save is done; a failed save drops its
                    // path.
                    for (Future save : saves) {
                        if (!save.isDone()) {
                            cropViewLayout.postDelayed(this, 300);
                            return;
                        }
                    }
                    // Walks backwards so removing one path does not shift indexes still to visit;
                    // if saves 0 and 2 fail, index 2 is removed first, then 0.
                    for (int i = saves.size() - 1; i >= 0; i--) {
                        try {
                            // get rethrows a failed save as an exception, which marks that path
                            // for removal.
                            saves.get(i).get();
                        } catch (Exception e) {
                            mSavePics.remove(i);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra(RES_PICTURE_PATH,mSavePics);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            },300);
        }else if(view.getId() == R.id.btn_cancel){
            finish();
        }else if(view.getId() == R.id.btn_rotate_left){
            rotateLeft();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_clippic);

        // The portrait lock is skipped only on API level 26.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        cropViewLayout = findViewById(R.id.crop_view_layout);
        mPics = (ArrayList<String>)getIntent().getSerializableExtra(EXTRA_PICTURES);
        mDelOriginal = getIntent().getBooleanExtra(EXTRA_DEL_ORIGINAL,false);

        if( mPics != null && mPics.size() == 1) {
            mPic = mPics.get(0);
            cropView = new IDCardCropView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            cropView.setLayoutParams(params);
            cropView.setViewportRatio(1.5756303f);
            String picPath = mPic;
            if (!URLUtil.isNetworkUrl(picPath) && !URLUtil.isFileUrl(picPath)) {
                picPath = "file:///" + picPath;
            }
            Uri uri = Uri.parse(picPath);
            mCropViews.add(cropView);
            cropViewLayout.addView(cropView);
            // The view was just added and has no size yet, so loading waits for its first layout.
            cropView.extensions().loadAfterLayout(uri);
        }

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_rotate_left).setOnClickListener(this);
    }

    @Override
    protected void initView(Bundle bundle) {

    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initListener() {

    }

    public void reloadImage() {
        // Needs a first path and an existing crop view; the view's current size becomes the resize
        // target.
        if (mPics == null || mPics.size() == 0 || TextUtils.isEmpty(mPics.get(0)) || mCropViews.isEmpty()) {
            return;
        }
        ResizeOptions2 resizeOption = new ResizeOptions2(mCropViews.get(0).getWidth(), mCropViews.get(0).getHeight());
        resizeOption.setRotation(rotation);
        // Parses the stored path directly and applies the current rotation.
        mCropViews.get(0).extensions().resize(resizeOption).load(Uri.parse(mPics.get(0)));
    }

    public void rotateLeft() {
        rotation = (rotation - 90) % 360;
        reloadImage();
    }

    public void rotateRight() {
        rotation = (rotation + 90) % 360;
        reloadImage();
    }

}
