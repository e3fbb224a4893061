package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalsalia.vswxk.R;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The link-transfer route opens the page; a pasted link arms the transfer, clearing disarms it. */
@RunWith(StandInRunner.class)
public class TransferLinkActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void pastedLinkEnablesTransferAndClearResetsIt() {
        SignedIn.user();
        Application app = RuntimeEnvironment.getApplication();
        UrlRouterManager.getInstance().startRoute(app, "wxkrouter://main/link_transfer?origin=home");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransferLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("origin"));
        TransferLinkActivity page = Robolectric.buildActivity(TransferLinkActivity.class, started).setup().get();
        View transfer = page.findViewById(R.id.do_transfer_link);
        EditText edit = page.findViewById(R.id.edit);

        edit.setText("https://shop.example/item/1");
        assertTrue(transfer.isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.do_clear).getVisibility());

        page.findViewById(R.id.do_clear).performClick();
        assertEquals("", edit.getText().toString());
        assertFalse(transfer.isEnabled());
        assertEquals(View.VISIBLE, transfer.getVisibility());
    }

    /** Guards that a recommend-share transfer answered as a success with no data closes the progress dialog. */
    @Test
    @StandInData("transfer-link")
    public void recommendShareAnsweredWithoutDataClosesTheProgressDialog() throws Exception {
        SignedIn.user();
        Activity page = Screens.route(RuntimeEnvironment.getApplication(), "wxkrouter://main/link_transfer?origin=home");
        ((EditText) page.findViewById(R.id.edit)).setText("https://shop.example/item/1");
        Screens.recordRequests();
        page.findViewById(R.id.do_transfer_link).performClick();
        Screens.requestsUntil("POST api.affiliate.shop.example /vsp/common/getTransferUrlRetGoods");
        Screens.settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_transfer_goods_recommend_body).getVisibility());

        StandInRunner.serve("transfer-link-no-data");
        Screens.recordRequests();
        page.findViewById(R.id.l_transfer_recommend_share).performClick();
        Screens.requestsUntil("POST api.affiliate.shop.example /vsp/common/transfer/v2 200");
        Screens.settle();

        assertFalse(ProgressDialogHelper.isDialogShowing());
    }
}
