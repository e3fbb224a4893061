package com.jalsalia.vswxk.main.manager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.jalsalia.vswxk.main.ui.activity.AndroidOPermissionActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.res2.ResourceIds2;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's start-up version check (vsp/appVersionV2) offers a newer version in a dialog with its
 * notes; updating (over mobile data, once confirmed) downloads the APK and hands it to the installer.
 */
@RunWith(StandInRunner.class)
public class VersionManagerTest {
    /**
     * FileProvider keeps the roots it resolved first for the rest of the JVM, while Robolectric gives each test its
     * own files folders: forgotten here, so that this test's download folder is a known root.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    @Test
    @StandInData("app-update")
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MainActivity home = Screens.startApp();
        Dialog offer = dialogUntil(home, "Faster search\nNew share posters");
        assertFalse(offer.findViewById(ResourceIds2.dialog_neutral_btn).isShown());
        offer.findViewById(ResourceIds2.dialog_negative_btn).performClick();
        Screens.settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds2.dialog_negative_btn).performClick();

        Intent installer = null;
        for (int i = 0; i < 20 && installer == null; i++) {
            Screens.settle();
            Intent started;
            while (installer == null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    installer = started;
                }
            }
        }
        assertNotNull("no installer started", installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().toString(), installer.getData().toString().endsWith("9.0.0.apk"));
    }

    @Test
    public void anInstallPermissionAlreadyHeldGoesOnToInstall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        boolean[] granted = {false};
        AndroidOPermissionActivity.sListener = () -> granted[0] = true;
        AndroidOPermissionActivity page = Screens.open(AndroidOPermissionActivity.class, new Intent());

        assertTrue(granted[0]);
        assertTrue(page.isFinishing());
    }

    /** Settles until the latest dialog shows {@code text}; returns it. */
    private static Dialog dialogUntil(MainActivity home, String text) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                List<String> shown = Screens.texts(dialog.getWindow().getDecorView());
                if (shown.contains(text)) {
                    return dialog;
                }
            }
            Screens.settle();
        }
        throw new AssertionError("no dialog shows " + text + "; home shows " + Screens.texts(home.getWindow().getDecorView()));
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
