package com.jalsalia.vswxk.main.ui.screenshotshare;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user with WeChat takes a screenshot of a goods detail the route opened; with the screenshot share
 * switched on in the stored dynamic config, the share panel shows the screenshot composed with the config's background.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@StandInData("screenshot-share")
public class GoodsScreenshotShareTest {
    private static final String CONFIG = "wxk_goodsdetail_screenshot_share";

    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
        KvStore.getCrossProcess().setString(CONFIG, "");
    }

    @Test
    public void aScreenshotOfGoodsDetailShowsTheSharePanel() throws Exception {
        SignedIn.user();
        KvStore.getCrossProcess().setString(CONFIG, "{\"enable\":1,\"screenshotShareBgUrl\":\"https://img.example/share/bg.png\","
                + "\"defaultQRCodeUrl\":\"https://img.example/share/qr.png\"}");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);

        Activity detail = Screens.route(Screens.startApp(), "wxkrouter://shopping/product_detail?productId=g71&adCode=ad7");
        assertTrue(Screens.textsUntil(detail.getWindow().getDecorView(), "Linen Apron").contains("Linen Apron"));
        ContentValues screenshot = new ContentValues();
        screenshot.put(MediaStore.Images.Media.DATA, "/sdcard/Pictures/Screenshots/Screenshot_g71.png");
        screenshot.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_g71.png");
        screenshot.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, screenshot);

        Dialog panel = null;
        for (int i = 0; i < 20 && (panel == null || !panel.isShowing()); i++) {
            Screens.settle();
            panel = ShadowDialog.getLatestDialog();
        }
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        List<String> shown = Screens.texts(panel.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("微信好友", "朋友圈")));
        ImageView preview = panel.findViewById(R.id.previewImage);
        int width = Math.round(375 * app.getResources().getDisplayMetrics().density);
        assertEquals(width, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    /** The device's media store, as far as a screenshot goes: it keeps the image saved last and tells of it. */
    public static class MediaImages extends ContentProvider {
        private ContentValues latest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            latest = values;
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (latest != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = latest.get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
