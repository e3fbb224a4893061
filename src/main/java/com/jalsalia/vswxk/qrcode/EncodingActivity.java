/*
 * Shows a QR code, with a logo drawn over it, for a string passed in the launching intent.
 * onCreate reads the string and wires the encode and back buttons through AQuery. Rendering
 * happens only when encode is clicked, and each click encodes again; back closes the screen.
 */
package com.jalsalia.vswxk.qrcode;

import res.Drawables;
import res.Ids;
import res.Layouts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;

import com.jalsalia.purchase.shareagent.utils.QrCodeUtils;

public class EncodingActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers put the text to encode.
     */
    public static final String KEY_QRCODE_CONTENT = "qrcode_content";
    Bitmap logo;
    String text;
    AQuery aq;

    private void initView() {
        aq = new AQuery(this);
        aq.id(Ids.btnEncode).clicked(this);
        aq.id(Ids.btnBack).clicked(this);
    }

    private void showQrcode() {
        // The logo resource has to resolve to a BitmapDrawable for this cast to succeed.
        logo = ((BitmapDrawable) getResources().getDrawable(Drawables.vip_logo)).getBitmap();
        try {
            // Encodes the text with a size argument of 200, then combines the result with the
            // logo. On any exception the stack trace is printed and the image view keeps its
            // previous content.
            Bitmap qrCodeBitmap = QrCodeUtils.createQRBitmap(QrCodeUtils.encodeAsBitmap(text, 200), logo);
            aq.id(Ids.iv2d).image(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == Ids.btnEncode) {
            showQrcode();
        } else if (viewId == Ids.btnBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_zbar_encode);
        // getStringExtra returns null when the extra is absent.
        text = getIntent().getStringExtra(EncodingActivity.KEY_QRCODE_CONTENT);
        initView();
    }

}
