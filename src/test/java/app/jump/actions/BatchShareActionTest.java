package app.jump.actions;

import android.app.Activity;

import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.purchase.shareagent.ui.activity.ShareAgentActivity;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import share.agent.ShareAgent;
import shareres.ShareArrays;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A web page's share.batchShareGoods asks the server for the combined share of its goods and opens the share
 * panel with it: the share carries the server's title and link; with no mini-program link the panel leaves out the
 * mini-program channel.
 */
@RunWith(StandInRunner.class)
public class BatchShareActionTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    @StandInData("batch-share")
    public void batchShareOpensThePanelWithTheCombinedShare() throws Exception {
        SignedIn.user();
        SpecialCordovaWebActivity page = Screens.openWebPage("https://h5.example/sale");
        Screens.callFromPage(page, "share", "batchShareGoods", "[{\"productIds\":\"11,12\"}]");
        Screens.settle();

        Activity panel = Screens.openStarted(page);
        assertEquals(ShareAgentActivity.class, panel.getClass());
        ShareStartEntity share = ShareAgent.getInstance().getShareStartEntity();
        assertEquals("Two summer picks", share.title);
        assertEquals("https://m.shop.example/b/11-12", share.linkUrl);
        assertEquals("ad-b", share.ad_code);
        String[] channels = panel.getResources().getStringArray(ShareArrays.CHANNEL_NAMES);
        List<String> shown = Screens.textsUntil(panel.getWindow().getDecorView(), channels[1]);
        assertTrue(shown.toString(), shown.contains(channels[1]));
        assertFalse(shown.toString(), shown.contains(channels[0]));
    }
}
