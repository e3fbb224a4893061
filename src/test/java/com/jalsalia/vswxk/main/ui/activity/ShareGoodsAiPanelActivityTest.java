package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the AI copy switch of the start config on, the goods share route opens the AI panel; choosing the
 * community style streams the marketing text from the AI service into the panel.
 */
@RunWith(StandInRunner.class)
public class ShareGoodsAiPanelActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
        AppGlobalConfig.isNotifyEnabled = false;
    }

    /** Opens the AI panel from the share route as a signed-in user and waits for its styles. */
    private Activity openPanel() throws Exception {
        SignedIn.user();
        // the start config's switch (userBoard) that AiCopyGate reads
        AppGlobalConfig.isNotifyEnabled = true;
        Activity panel = Screens.route("wxkrouter://shopping/product_share?productId=6918&adCode=ad-1");
        assertEquals(ShareGoodsAiPanelActivity.class, panel.getClass());
        Screens.textsUntil(panel.getWindow().getDecorView(), "社群风格");
        return panel;
    }

    /**
     * Opens the AI panel from the share route, picks the community style and returns the texts shown once it settled
     * and showed {@code shown}.
     */
    private List<String> communityStyleCopy(String... shown) throws Exception {
        Activity panel = openPanel();
        View root = panel.getWindow().getDecorView();

        Screens.recordRequests();
        panel.findViewById(R.id.v_tab_community).performClick();
        // the style's share info is asked at once and, as on a device, is in before the copy's answer
        Screens.requestsUntil("POST api.affiliate.example /vsp/goods/generateShareInfo 200");
        Screens.settle();
        // the panel waits 300 ms before it asks for the copy
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Screens.settle();
        Screens.settle();
        return Screens.textsUntil(root, shown);
    }

    @Test
    @StandInData("ai-copy")
    public void communityStyleShowsTheStreamedCopy() throws Exception {
        List<String> shown = communityStyleCopy();
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("Breezy linen for hot days")));
    }

    /** 海报 draws the goods poster (the server's style2 template) with the QR code it asks for and shows it over the panel with its channels. */
    @Test
    @StandInData("ai-copy")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the poster's images as a device does
    public void posterShowsTheGoodsPosterOverThePanel() throws Exception {
        Activity panel = openPanel();
        Screens.tap(panel.getWindow().getDecorView(), "海报");
        View overlay = panel.findViewById(R.id.view_share_overlay);
        for (int i = 0; i < 20 && overlay.getVisibility() != View.VISIBLE; i++) {
            Screens.settle();
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Bitmap poster = ((BitmapDrawable) ((ImageView) overlay.findViewById(R.id.share_ai_panel_poster_preview)).getDrawable()).getBitmap();
        assertTrue(poster.getWidth() + "x" + poster.getHeight(), poster.getWidth() > 0 && poster.getHeight() > 0);
        List<String> shown = Screens.texts(overlay);
        assertTrue(shown.toString(), shown.containsAll(List.of("微信好友", "朋友圈", "保存图片")));
    }

    /** The QR code's request fails with a business error: 海报 asks for it again and, failing again, says so. */
    @Test
    @StandInData("ai-copy-qr-error")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void posterWhoseQrCodeFailsSaysSo() throws Exception {
        Activity panel = openPanel();
        // the poster's own request for its QR code has failed
        for (int i = 0; i < 20 && !"QR code unavailable".equals(Screens.toastText()); i++) {
            Screens.settle();
        }
        Screens.recordRequests();
        Screens.tap(panel.getWindow().getDecorView(), "海报");
        Screens.requestsUntil("POST api.affiliate.example /vsp/goods/generateShareInfo 200");
        Screens.settle();
        assertEquals("下载小程序二维码失败", Screens.toastText());
    }

    /** 小程序 draws the goods card (the fallback card, as the card's template request finds none) and hands it to WeChat as a mini program. */
    @Test
    @StandInData("ai-copy")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miniProgramHandsTheCardToWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        // the SDK level an installed WeChat names in its manifest; mini program shares need 0x21020001 or later
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity panel = openPanel();
        Screens.tap(panel.getWindow().getDecorView(), "小程序");
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Screens.settle();
            // the panel looks for the drawn card every 100 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            next = shadowOf(panel).getNextStartedActivity();
        }
        assertEquals("com.tencent.mm", next.getComponent().getPackageName());
        assertEquals("com.tencent.mm.sdk.openapi.WXMiniProgramObject", next.getStringExtra("_wxobject_identifier_"));
    }

    /** The AI service answers with an error event: its message takes the copy's place. */
    @Test
    @StandInData("ai-copy-error")
    public void anErrorEventShowsItsMessage() throws Exception {
        List<String> shown = communityStyleCopy("AI is busy, try again later");
        assertTrue(shown.toString(), shown.contains("AI is busy, try again later"));
    }
}
