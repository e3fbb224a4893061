package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.crop.CropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at IMAGEURL_PATH to a square (the avatar frame) and returns the path of the
 * cropped JPEG under the same key with RESULT_OK. Cancel, or a picture that cannot be read,
 * finishes with RESULT_CANCELED.
 */
public class PhotoActivity extends BaseActivity {

    public static final String IMAGEURL_PATH = "IMAGEURL_PATH";

    /** Longest side the source picture is decoded at. */
    private static final int MAX_DECODE_SIDE = 2048;

    private CropView mCropView;
    private TextView mCancelView;
    private TextView mConfirmView;

    @Override
    protected int provideLayoutResId() {
        return 0;
    }

    @Override
    protected View provideContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mCropView = new CropView(this);
        root.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        mCancelView = createButton("取消");
        mConfirmView = createButton("确定");
        bar.addView(mCancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mConfirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCropView.setViewportRatio(1f);
        String path = getIntent() != null ? getIntent().getStringExtra(IMAGEURL_PATH) : null;
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : decode(path);
        if (bitmap == null) {
            ToastUtils.showToast("图片读取失败");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        mCropView.setImageBitmap(bitmap);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void initListener() {
        mCancelView.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        mConfirmView.setOnClickListener(v -> confirm());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void confirm() {
        Bitmap cropped = mCropView.crop();
        if (cropped == null) {
            ToastUtils.showToast("图片裁剪失败");
            return;
        }
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.showToast("图片保存失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra(IMAGEURL_PATH, file.getPath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
