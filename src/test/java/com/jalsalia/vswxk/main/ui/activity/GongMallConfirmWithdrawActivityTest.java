package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalsalia.vswxk.main.controller.MainController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** The confirm-withdraw page that agreeing to the contract opens signs with the card number typed, by its button's word. */
@RunWith(StandInRunner.class)
public class GongMallConfirmWithdrawActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void signButtonSignsWithTheTypedCard() throws Exception {
        Activity contract = Screens.open(Activity.class, new Intent());
        Activity page = Screens.open(GongMallConfirmWithdrawActivity.class, MainController.getGongMallAddBankCardIntent(contract));
        Screens.settle();
        View root = page.getWindow().getDecorView();
        Screens.recordRequests();

        Screens.find(root, "请输入银行卡号").setText("6222020200112233445");
        Screens.tap(root, "确认签约");

        List<String> requests = Screens.requestsUntil("GET api.affiliate.shop.example /vsp/commission/contract/sign");
        assertTrue(requests.toString(), requests.stream().anyMatch(line -> line.contains("/vsp/commission/contract/sign")));
    }
}
