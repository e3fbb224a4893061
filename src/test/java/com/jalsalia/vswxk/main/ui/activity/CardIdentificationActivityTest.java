package com.jalsalia.vswxk.main.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.res3.SessionUtils;
import app.session.SignedIn;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page's payment.cardIdentification opens the ID-card scan, which fetches its signed order from the
 * server and starts the OCR SDK (a stand-in that refuses every login); the outcome, with the server's order number,
 * goes back to the page's registered handler and the scan closes. A failed signature request is reported as a failed
 * scan.
 */
@RunWith(StandInRunner.class)
public class CardIdentificationActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    /** Scans from a page that registered its result handler; returns the result the page received. */
    private JSONObject scanFromPage() throws Exception {
        SignedIn.user();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SpecialCordovaWebActivity page = Screens.openWebPage("https://h5.example/verify");
        Screens.callFromPage(page, "base", "registerService",
                "[{\"eventtype\":\"event_type_cardIdentification_result\",\"jsmethod\":\"onCard\"}]");
        Screens.callFromPage(page, "payment", "cardIdentification", "[{\"key_system_id\":\"sys-1\"}]");

        Activity scan = Screens.openStarted(page);
        assertEquals(CardIdentificationActivity.class, scan.getClass());
        Screens.settle();
        assertTrue(scan.isFinishing());
        String call = shadowOf((WebView) page.getRefreshWebview().getRefreshableView()).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onCard("));
        JSONObject event = new JSONObject(call.substring("javascript:onCard(".length(), call.length() - 1));
        assertEquals("event_type_cardIdentification_result", event.getString("eventType"));
        return event.getJSONObject("data");
    }

    @Test
    @StandInData("ocr")
    public void scanReportsTheSdkOutcomeWithTheServersOrder() throws Exception {
        JSONObject result = scanFromPage();
        assertEquals("ocr-77", result.getString("orderSn"));
        assertEquals("100", result.getString("status"));
        assertEquals("其它错误", result.getString("msg"));
    }

    @Test
    @StandInData("ocr-error")
    public void aFailedSignatureRequestIsReportedToThePage() throws Exception {
        JSONObject result = scanFromPage();
        assertEquals("5", result.getString("status"));
        assertEquals("照片识别失败，请您稍后重试", result.getString("msg"));
    }
}
