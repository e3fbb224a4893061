package com.jalsalia.vswxk.table.ui.fragment;

import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** The income tab, chosen in the home screen's tab bar, shows the withdrawable amount of the income summary and the sales-team ranking. */
@RunWith(StandInRunner.class)
public class IncomeHomeFragmentTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    @StandInData("income-tab")
    public void incomeTabShowsTheWithdrawableAmount() throws Exception {
        SignedIn.user();
        MainActivity home = Screens.startApp();
        home.getTabLayout().getTabAt(home.getTabLayout().getTabViewAdapter().getIncomePosition()).performClick();

        List<String> shown = Screens.textsUntil(home.getWindow().getDecorView(), "128.50");
        assertTrue(shown.toString(), shown.containsAll(List.of("128.50", "可提现金额(元)")));
        // The sales-team ranking is added once its goods are bound into the team's goods slots.
        assertTrue(Screens.textsUntil(home.getWindow().getDecorView(), "Spring Team").contains("Spring Team"));
    }
}
