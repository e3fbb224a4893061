package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.MsgCenterVOEntity;
import com.jalsalia.vswxk.main.ui.adapt.MessageV2Adapter;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message-centre route lists the server's message groups: a group's name over its messages' titles and texts. */
@RunWith(StandInRunner.class)
public class MessageV2FragmentActivityTest {
    private static final String LIST = "POST api.shop.example /vsp/message/getStatementMsgList form ";

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("message-centre")
    public void routeListsTheMessageGroups() throws Exception {
        SignedIn.user();
        Activity caller = Screens.open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(caller, "wxkrouter://user/message_center");
        List<String> shown = Screens.textsUntil(Screens.openStarted(caller).getWindow().getDecorView(), "Income posted");

        assertTrue(shown.toString(), shown.containsAll(List.of("Notices", "Order shipped", "Parcel 42 is on its way")));
        assertTrue(shown.toString(), shown.containsAll(List.of("Income posted", "12.50 added this week")));
    }

    /** The bill list loads page 2 when scrolled to its end; an empty page 3 is asked for once, not again by itself. */
    @Test
    @StandInData("bill-messages")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its window is in touch mode, as a device's is under a finger
    public void anEmptyLaterPageIsAskedForOnce() throws Exception {
        SignedIn.user();
        Screens.recordRequests();
        Activity caller = Screens.open(Activity.class, new Intent());
        UrlRouterManager.getInstance().startRoute(caller, "wxkrouter://user/sub_message_center?msgType=1&subType=0&title=账单消息");
        Activity page = Screens.openStarted(caller);
        Screens.textsUntil(page.getWindow().getDecorView(), "Bill 1");
        ListView list = page.findViewById(R.id.message_list_listview);

        Screens.recordRequests(); // from here on, so that pageRequests waits for this drag's request
        dragToEnd(list);
        assertEquals(1, pageRequests(2));
        StandInRunner.serve("bill-messages-end");
        Screens.recordRequests();
        dragToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.settle();
        assertEquals(1, pageRequests(3));
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("Bill 20"));
    }

    /** A message row the list hands back for another message opens that other message when tapped. */
    @Test
    public void aRecycledRowOpensTheMessageItShowsNow() {
        Activity page = Screens.open(Activity.class, new Intent());
        List<MsgCenterVOEntity.MsgCenterDetailVO> rows = new ArrayList<>();
        for (int id = 11; id <= 12; id++) {
            MsgCenterVOEntity.MsgCenterDetailVO row = new MsgCenterVOEntity.MsgCenterDetailVO();
            row.id = id;
            row.localparentType = 1;
            rows.add(row);
        }
        MessageV2Adapter adapter = new MessageV2Adapter(page, rows);
        ListView list = new ListView(page);
        adapter.getView(1, adapter.getView(0, null, list), list).performClick();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(12, ((MsgCenterVOEntity.MsgCenterDetailVO) opened.getSerializableExtra(SubMessageListActivity.TAG)).id);
    }

    private static long pageRequests(int page) throws InterruptedException {
        return Screens.requestsUntil(LIST).stream().filter(line -> line.startsWith(LIST) && line.contains("&pageStart=" + page + "&")).count();
    }

    /** A finger drags the list up until its last row is in view, and lifts. */
    private static void dragToEnd(ListView list) throws InterruptedException {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; list.getLastVisiblePosition() < list.getCount() - 1 && i < 200; i++) {
            y -= 40;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10_000, MotionEvent.ACTION_UP, x, y, 0));
        Screens.settle();
    }
}
