package com.jalsalia.vswxk.promotion.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res2.StringRes;
import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The invite route opens the invite income page: the invite income summary (income settled and expected) and
 * a row per invited user with the income earned through them.
 */
@RunWith(StandInRunner.class)
public class InviteActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    @StandInData("invite")
    public void inviteRouteShowsTheIncomeSummaryAndTheInvitedUsers() throws Exception {
        SignedIn.user();
        Activity invite = Screens.route("wxkrouter://user/invite_code_detail");
        assertEquals(InviteActivity.class, invite.getClass());

        String money = invite.getString(StringRes.moneyPrefix);
        List<String> shown = Screens.textsUntil(invite.getWindow().getDecorView(), "Zhao");
        assertTrue(shown.toString(), shown.containsAll(List.of(money + "12.50", money + "30.00",
                "Lin(lin88)", "Active", "Zhao", "Pending")));
    }
}
