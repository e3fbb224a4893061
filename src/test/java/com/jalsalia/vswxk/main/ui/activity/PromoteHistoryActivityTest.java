package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The promotion history route opens a tab per tab the server lists, under its summary line; the goods tab
 * lists the goods shared. With no tabs the page says to try later and closes.
 */
@RunWith(StandInRunner.class)
public class PromoteHistoryActivityTest {
    @Before
    public void logIn() {
        SignedIn.user();
    }

    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    private Activity openHistory() throws ClassNotFoundException, InterruptedException {
        Activity history = Screens.route("wxkrouter://user/promote_history");
        assertEquals(PromoteHistoryActivity.class, history.getClass());
        return history;
    }

    @Test
    @StandInData("promote-history")
    public void showsTheServersTabsAndTheSharedGoods() throws Exception {
        Activity history = openHistory();
        View root = history.getWindow().getDecorView();
        List<String> shown = Screens.textsUntil(root, "Blue Linen Shirt");
        assertTrue(shown.toString(), shown.containsAll(List.of("Goods", "Links", "Shares of the last 90 days",
                "Blue Linen Shirt")));
        // the second goods is below the fold: the user scrolls to it
        history.<RecyclerView>findViewById(R.id.rv_goods).scrollBy(0, 1000);
        assertTrue(Screens.textsUntil(root, "Canvas Tote Bag").contains("Canvas Tote Bag"));
    }

    @Test
    @StandInData("promote-history-empty")
    public void noTabsClosesThePage() throws Exception {
        Activity history = openHistory();
        Screens.settle();
        assertEquals("请稍后重试", Screens.toastText());
        assertTrue(history.isFinishing());
    }
}
