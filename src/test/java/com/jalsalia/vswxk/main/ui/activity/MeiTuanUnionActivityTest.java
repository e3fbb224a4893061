package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Meituan deep link, with the app open, lists the Meituan activities under today's earnings header. */
@RunWith(StandInRunner.class)
@StandInData("meituan")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeiTuanUnionActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void deepLinkListsTheActivitiesUnderTheEarnings() throws Exception {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
        Screens.open(MainActivity.class, new Intent());
        Activity link = Screens.open(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("vswxk://showMeiTuanUnion")));
        Activity page = Screens.openStarted(link);

        List<String> shown = Screens.textsUntil(page.getWindow().getDecorView(), "Night Snack Party", "\uffe545.60");
        assertTrue(shown.toString(), shown.contains("Lunch Boxes Week"));
        assertTrue(shown.toString(), shown.contains("Night Snack Party"));
        assertTrue(shown.toString(), shown.contains("3"));
        assertTrue(shown.toString(), shown.contains("\uffe545.60"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "今天")); // each period tab shows its word once
    }
}
