package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily red envelope route opens the page; its share button asks for the envelope's share info and opens
 * the share page with it. A share the server refuses shows its message and opens nothing.
 */
@RunWith(StandInRunner.class)
public class DailyRedEnvelopeActivityTest {
    @Before
    public void signedIn() {
        SignedIn.user();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private static Intent shareTapped(Activity page) throws InterruptedException {
        page.findViewById(R.id.daily_red_envelope_share).performClick();
        for (int i = 0; i < 20 && shadowOf(page).peekNextStartedActivity() == null && Screens.toastText() == null; i++) {
            Screens.settle();
        }
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    @StandInData("daily-envelope")
    public void shareOpensTheSharePageWithTheEnvelopesShareInfo() throws Exception {
        Activity page = Screens.route("wxkrouter://shopping/daily_red_envelope");

        Intent share = shareTapped(page);
        assertEquals("envelope-5", ((AdpCommonShareModel) share.getSerializableExtra("tag_share_model")).shareId);
        assertEquals("dailyRedEnvelope", ((ShareInfoV2Param) share.getSerializableExtra("tag_share_param")).shareType);
    }

    @Test
    @StandInData("daily-envelope-ended")
    public void aRefusedShareShowsTheServersMessage() throws Exception {
        Activity page = Screens.route("wxkrouter://shopping/daily_red_envelope");

        assertNull(shareTapped(page));
        assertEquals("Envelope sharing has ended", Screens.toastText());
    }
}
