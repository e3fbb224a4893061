package com.jalsalia.purchase.shareagent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalsalia.vswxk.R;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.synerel.sdk.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.config.PermissionConfig;
import app.jump.actions.QrcodeUriAction;
import standin.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR code pages turn the text they are given into a QR image that reads back as that text; the route's page
 * saves it with its save control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeActivityTest {
    /** What the app's FinalApplication does first: it registers itself with AppContext. */
    @Before
    public void registerApplication() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void goQrCodeRouteShowsTheContentAsAQrCode() throws Exception {
        String text = "https://m.example/share/7";
        UrlRouterManager.getInstance().registerModule("viprouter://host/action/go_qr_code", new QrcodeUriAction());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        UrlRouterManager.getInstance().callAction(page, "viprouter://host/action/go_qr_code?qrcode_content=" + text, null);

        Intent started = shadowOf(page).getNextStartedActivity();
        com.jalsalia.vswxk.main.ui.activity.QrcodeActivity activity = Robolectric.buildActivity(
                com.jalsalia.vswxk.main.ui.activity.QrcodeActivity.class, started).setup().get();
        assertEquals(text, readQrCode(activity.findViewById(R.id.qrcode_image)));

        // The page's save control, found by its word, saves the QR image to the gallery and closes the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConfig.storagePermissions);
        Screens.tap(activity.getWindow().getDecorView(), "保存图片");
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .filter(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())).count());
        assertEquals("保存成功", Screens.toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheTextAsAReadableQrCode() throws Exception {
        String text = "https://m.example/goods?id=42";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeActivity.class)
                .putExtra(QrcodeActivity.KEY_QRCODE_CONTENT, text);
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class, intent).setup().get();
        assertEquals(text, readQrCode(activity.findViewById(R.id.ishare_img_qrcode)));
    }

    /** Waits for the page's QR image and reads the text back from it. */
    private static String readQrCode(ImageView image) throws Exception {
        Drawable drawable = null;
        for (int i = 0; i < 100 && !(drawable instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            drawable = image.getDrawable();
        }
        assertTrue(drawable instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(binary).getText();
    }
}
