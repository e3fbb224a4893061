package com.jalsalia.vswxk.table.ui.activity;

import com.jalsalia.vswxk.base.ui.activity.BaseFlutterActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import res.ViewIds;
import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The income detail and withdrawal pages are Flutter pages; their routes open the native host under
 * its title, hosting the Flutter page on the route it names.
 */
@RunWith(StandInRunner.class)
public class IncomeFlutterPagesTest {
    @Before
    public void logIn() {
        SignedIn.user();
    }

    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    private static void assertHosts(BaseFlutterActivity page, String title, String flutterRoute) {
        List<String> shown = Screens.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(title));
        assertEquals(flutterRoute, page.getMFlutterFragment().getArguments().getString("initial_route"));
        assertTrue(page.getMFlutterFragment().isAdded());
    }

    @Test
    public void incomeDetailRouteHostsTheIncomeDetailPage() throws Exception {
        BaseFlutterActivity page = (BaseFlutterActivity) Screens.route("wxkrouter://user/income_detail");
        assertEquals(IncomeDetailListActivity.class, page.getClass());
        assertHosts(page, "收入明细", "wxkrouter://user/income_detail");
    }

    /** The record page's title-bar button leads on to the full withdrawal history. */
    @Test
    public void withdrawalRecordRouteHostsTheRecordsThenTheHistory() throws Exception {
        BaseFlutterActivity records = (BaseFlutterActivity) Screens.route("wxkrouter://user/withdrawal_record");
        assertEquals(WithdrawRecordActivity.class, records.getClass());
        assertHosts(records, "提现记录", "wxkrouter://user/withdrawal_record");

        ((TitleBarView) records.findViewById(ViewIds.title_bar)).getRightBtn().performClick();
        BaseFlutterActivity history = (BaseFlutterActivity) Screens.openStarted(records);
        assertEquals(WithdrawHistoryActivity.class, history.getClass());
        assertHosts(history, "历史提现记录", "wxkrouter://user/withdrawal_history");
    }
}
