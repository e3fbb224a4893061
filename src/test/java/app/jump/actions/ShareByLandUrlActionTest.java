package app.jump.actions;

import android.Manifest;
import android.app.Activity;

import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.purchase.shareagent.ui.activity.ShareAgentActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import share.agent.ShareAgent;
import shareres.ShareArrays;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's share.showSharePanel asks the server for the share of its landing page and opens the channel
 * picker: the share carries the page's ad code and the server's title, link and mini-program path, so the picker
 * offers the mini-program channel too. Without the storage permission the page first asks for it and requests nothing.
 */
@RunWith(StandInRunner.class)
public class ShareByLandUrlActionTest {
    private static final String ARGS = "[{\"targetId\":\"t-1\",\"targetType\":\"1\",\"landUrl\":\"https://h5.example/land\"}]";

    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    @StandInData("share-panel")
    public void showSharePanelOpensThePickerWithTheLandingPagesShare() throws Exception {
        SignedIn.user();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        SpecialCordovaWebActivity page = Screens.openWebPage("https://h5.example/sale?adCode=ad-9");
        Screens.callFromPage(page, "share", "showSharePanel", ARGS);
        Screens.settle();

        Activity picker = Screens.openStarted(page);
        assertEquals(ShareAgentActivity.class, picker.getClass());
        ShareStartEntity share = ShareAgent.getInstance().getShareStartEntity();
        assertEquals("Spring sale", share.title);
        assertEquals("https://m.shop.example/s/spring", share.linkUrl);
        assertEquals("pages/act?id=9", share.path);
        assertEquals("ad-9", share.ad_code);
        String[] channels = picker.getResources().getStringArray(ShareArrays.CHANNEL_NAMES);
        List<String> shown = Screens.textsUntil(picker.getWindow().getDecorView(), channels[0]);
        assertTrue(shown.toString(), shown.containsAll(List.of(channels)));
        assertTrue(shown.toString(), shown.containsAll(List.of("分享到", "取消")));
    }

    @Test
    @StandInData("share-panel")
    public void withoutStoragePermissionThePageAsksForItFirst() throws Exception {
        SignedIn.user();
        SpecialCordovaWebActivity page = Screens.openWebPage("https://h5.example/sale?adCode=ad-9");
        Screens.callFromPage(page, "share", "showSharePanel", ARGS);
        Screens.settle();

        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
