package com.jalsalia.vswxk.main.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalsalia.vswxk.R;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 53: the link-transfer route opens the page; a pasted link arms the transfer, clearing disarms it. */
@RunWith(RobolectricTestRunner.class)
public class TransferLinkActivityTest {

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
}
