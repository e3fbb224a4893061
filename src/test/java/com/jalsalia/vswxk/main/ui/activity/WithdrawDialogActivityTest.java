package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeDialogController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import res.ImageComponent;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The withdraw sheet the income tab opens shows the amount to withdraw and the payout to the company account; its close button closes it. A zero amount asks the server for no fee estimate. */
@RunWith(StandInRunner.class)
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

    @Test
    @StandInData("withdraw-bankcard")
    public void changingTheCardListsACardWhoseNumberHasNoComma() throws Exception {
        FragmentActivity incomeTab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountStatusEntity status = new AccountStatusEntity();
        status.userType = 1;
        status.payNameauthType = 1;
        IncomeDialogController.openWithdrawDialog(incomeTab, "0", status);
        Intent opened = shadowOf(incomeTab).getNextStartedActivity();
        WithdrawDialogActivity sheet = Robolectric.buildActivity(WithdrawDialogActivity.class, opened).setup().get();
        TextView card = sheet.findViewById(ImageComponent.withdraw_vip_card);
        Screens.textsUntil(sheet.getWindow().getDecorView(), "招商银行 储蓄卡(1234)");
        assertEquals("招商银行 储蓄卡(1234)", card.getText().toString());

        card.performClick();
        Screens.settle();

        RecyclerView cards = sheet.findViewById(R.id.bank_card_rv);
        assertTrue(cards.isShown());
        assertEquals(1, cards.getChildCount());
        assertTrue(cards.getChildAt(0).isShown());
        assertFalse(sheet.isFinishing());
    }
}
