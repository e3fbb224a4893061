package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.controller.MainJumpController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.config.PermissionConfig;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image search (as the home's camera icon opens it) picks a photo from the album on its album button,
 * uploads it and opens the result page with the address the server gave the upload, which asks for the goods found for
 * the photo. The camera itself is a device's.
 */
@RunWith(StandInRunner.class)
@StandInData("search-camera")
public class SearchCameraActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void albumPhotoIsUploadedAndItsResultPageOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        shadowOf(app).grantPermissions(PermissionConfig.storagePermissions);
        // The page saves the scaled photo on shared storage, mounted on a device (Robolectric starts it removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity from = Screens.open(Activity.class, new Intent());
        MainJumpController.gotoSearchCamera(from);
        Activity camera = Screens.openStarted(from);
        Screens.settle();

        View album = camera.findViewById(R.id.captureRightBottom);
        assertTrue(album.isShown() && album.getHeight() > 0);
        album.performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File photo = new File(app.getCacheDir(), "photo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(photo.toPath(), png.toByteArray());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        for (int i = 0; i < 10 && shadowOf(camera).peekNextStartedActivity() == null; i++) {
            Screens.settle();
        }

        Intent result = shadowOf(camera).getNextStartedActivity();
        assertEquals(ShowCameraResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("https://img.example/search/s1.jpg", result.getStringExtra("PARAMS_IMG_URL"));

        // The result page finds the photo's subject and category, then asks for the goods of its tab.
        Screens.recordRequests();
        Screens.open(ShowCameraResultActivity.class, result);
        String goods = "POST api.affiliate.example /vsp/findproduct/search/img/product 200";
        List<String> sent = Screens.requestsUntil(goods);
        assertTrue(sent.toString(), sent.contains(goods));
    }
}
