package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res2.ResourceIds2;
import app.res2.StringRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a bank card (as the pay-upgrade guide opens it) needs all four fields, and a one-letter holder name is refused on the page. */
@RunWith(RobolectricTestRunner.class)
public class BankCardSetActivityTest {

    @Test
    public void refusesAOneLetterCardholder() {
        Activity guide = Robolectric.buildActivity(Activity.class).setup().get();
        IncomeTaxController.getInstance().startBankCardSetActivity(guide, BankCardSetActivity.ADD, "");
        Intent opened = shadowOf(guide).getNextStartedActivity();
        BankCardSetActivity page = Robolectric.buildActivity(BankCardSetActivity.class, opened).setup().get();

        View submit = page.findViewById(ResourceIds2.submit);
        ((EditText) page.findViewById(ResourceIds2.nameEt)).setText("Z");
        ((EditText) page.findViewById(ResourceIds2.idCardEt)).setText("110101199003071234");
        ((EditText) page.findViewById(ResourceIds2.bankCardEt)).setText("6222020200112233");
        assertFalse(submit.isEnabled());
        ((EditText) page.findViewById(ResourceIds2.phoneEt)).setText("13800138000");
        assertTrue(submit.isEnabled());

        submit.performClick();
        TextView tips = page.findViewById(ResourceIds2.errorTips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(page.getString(StringRes.cardHolderLengthTips), tips.getText().toString());
    }
}
