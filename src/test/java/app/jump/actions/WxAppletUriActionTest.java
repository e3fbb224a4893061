package app.jump.actions;

import android.app.Dialog;
import android.content.Intent;

import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.res2.ResourceIds2;
import app.res3.SessionUtils;
import app.res3.StringRes;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A web page's share.goApplets first asks the user to leave for WeChat; allowed on a phone without WeChat, the
 * app says WeChat is not installed instead of launching the mini program.
 */
@RunWith(StandInRunner.class)
public class WxAppletUriActionTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    public void goAppletsAsksToLeaveThenReportsWeChatMissing() throws Exception {
        SignedIn.user();
        SpecialCordovaWebActivity page = Screens.openWebPage("https://h5.example/sale");
        Screens.callFromPage(page, "share", "goApplets", "[{\"appletUrl\":\"pages/index?id=3\",\"userName\":\"gh_123\"}]");
        Screens.settle();

        Dialog leave = ShadowDialog.getLatestDialog();
        List<String> shown = Screens.texts(leave.getWindow().getDecorView());
        assertEquals(List.of("即将离开唯享客APP，打开微信", "取消", "允许"), shown);
        assertFalse(leave.findViewById(ResourceIds2.submitButton).isShown());
        leave.findViewById(ResourceIds2.rightButton).performClick();

        assertFalse(leave.isShowing());
        assertEquals(page.getString(StringRes.wxNotInstalled), Screens.toastText());
    }

    @Test
    public void goAppletsReportsSuccessToThePage() throws Exception {
        SignedIn.user();
        SpecialCordovaWebActivity page = Screens.openWebPage("https://h5.example/sale");
        Intent intent = new Intent().putExtra("appletUrl", "pages/index?id=3").putExtra("userName", "gh_123");

        CordovaResult result = (CordovaResult) new WxAppletUriAction().callAction(page, intent);

        assertTrue(result.isSuccess);
    }
}
