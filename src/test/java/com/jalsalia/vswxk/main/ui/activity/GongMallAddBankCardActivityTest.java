package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.main.controller.MainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.res2.ResourceIds2;
import broadcast.ResIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The flexible-employment add-card page the withdraw sheet opens refuses a card number failing its check digit and lists the supported banks. */
@RunWith(RobolectricTestRunner.class)
public class GongMallAddBankCardActivityTest {

    @Test
    public void refusesABadCardNumberAndOpensTheBankList() {
        Activity withdraw = Robolectric.buildActivity(Activity.class).setup().get();
        GongMallAddBankCardActivity page = Robolectric.buildActivity(GongMallAddBankCardActivity.class,
                MainController.getGongMallAddBankIntent(withdraw)).setup().get();

        ((EditText) page.findViewById(ResourceIds2.bankInput)).setText("4111111111111112");
        page.findViewById(ResourceIds2.addBank).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage);
        assertEquals("银行卡输入有误", toast.getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());

        // both buttons share one listener that drops a second tap within 500 ms
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        page.findViewById(ResourceIds2.moreBank).performClick();
        assertEquals(AllSupportActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
