package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeDialogController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import res.ImageComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 56: the withdraw sheet the income tab opens shows the amount to withdraw and the payout to the company account; its close button closes it. A zero amount asks the server for no fee estimate. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDialogActivityTest {

    @Test
    public void showsAmountAndPayoutThenCloses() {
        FragmentActivity incomeTab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountStatusEntity status = new AccountStatusEntity();
        status.userType = 0;
        IncomeDialogController.openWithdrawDialog(incomeTab, "0", status);
        Intent opened = shadowOf(incomeTab).getNextStartedActivity();
        WithdrawDialogActivity sheet = Robolectric.buildActivity(WithdrawDialogActivity.class, opened).setup().get();

        assertEquals("0.00", ((TextView) sheet.findViewById(ImageComponent.withdraw_amount)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(ImageComponent.withdraw_company).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(ImageComponent.withdraw_vip_card).getVisibility());

        assertFalse(sheet.isFinishing());
        sheet.findViewById(ImageComponent.withdraw_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sheet.isFinishing());
    }
}
