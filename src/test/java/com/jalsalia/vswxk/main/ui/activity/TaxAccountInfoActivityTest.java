package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jalsalia.vswxk.crop.IDCardClippicActivity;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.res3.SessionUtils;
import app.session.SignedIn;
import res.IdRes;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ID-card page (route user/tax_account_info) submits the card images the server holds; once the check
 * passes, the account page 收款账户信息 opens and shows the saved name and ID number in their rows, with no loading
 * dialog left over them, and no bank card 管理 while the contract is unsigned.
 */
@RunWith(StandInRunner.class)
@StandInData("tax-account")
public class TaxAccountInfoActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    public void submitShowsTheSavedAccount() throws Exception {
        SignedIn.user();
        Screens.recordRequests();
        Activity idCard = Screens.route("wxkrouter://user/tax_account_info");
        // the page holds the card images once the server's account answer is in
        Screens.requestsUntil("POST api.shop.example /vsp/personal/nameAuth/queryUserPayAndCertInfo");
        Screens.settle();
        Screens.tap(idCard.getWindow().getDecorView(), "提交");
        Screens.requestsUntil("POST api.shop.example /vsp/personal/nameAuth/submit2");
        Screens.settle();

        Activity account = Screens.openStarted(idCard);
        assertEquals(TaxAccountInfoActivity.class, account.getClass());
        List<String> shown = Screens.textsUntil(account.getWindow().getDecorView(), "张三");
        assertTrue(shown.toString(), shown.contains("张三"));
        assertTrue(shown.toString(), shown.contains("110101********1234"));
        assertFalse(ProgressDialogHelper.isDialogShowing());
        // the bank cards' 管理 waits for a signed contract
        assertFalse(account.findViewById(IdRes.bank_button).isShown());
    }

    @Test
    public void cropWithTwoPicturesRotatesWithoutCrash() throws Exception {
        // guards: rotating on the ID-card crop screen opened with two pictures keeps it open instead of crashing
        ArrayList<String> pictures = new ArrayList<>();
        for (String name : new String[] {"front.png", "back.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDCardClippicActivity.class)
                .putExtra(IDCardClippicActivity.EXTRA_PICTURES, pictures);
        Activity crop = Screens.open(IDCardClippicActivity.class, intent);
        Screens.tap(crop.getWindow().getDecorView(), "向左旋转");
        assertFalse(crop.isFinishing());
    }

    /** Confirm on a picture that holds no image: its save fails, so no path comes back for the page to upload. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void cropOfAPictureThatHoldsNoImageReturnsNoPath() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        assertTrue(empty.createNewFile());
        ArrayList<String> pictures = new ArrayList<>(List.of(empty.getAbsolutePath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDCardClippicActivity.class)
                .putExtra(IDCardClippicActivity.EXTRA_PICTURES, pictures);
        Activity crop = Screens.open(IDCardClippicActivity.class, intent);
        Screens.tap(crop.getWindow().getDecorView(), "确定");
        for (int i = 0; i < 20 && !crop.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }

        assertTrue(crop.isFinishing());
        assertEquals(List.of(), shadowOf(crop).getResultIntent()
                .getStringArrayListExtra(IDCardClippicActivity.RES_PICTURE_PATH));
    }
}
