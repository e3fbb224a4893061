package com.jalsalia.vswxk.base.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.main.ui.activity.OrderHistoryActivity;
import com.jalsalia.vswxk.main.ui.activity.OrderListActivity;
import com.jalsalia.vswxk.main.ui.activity.RobotOrderDetailActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.main.model.requestandresponse.IncomeSalesTeamContent;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URLDecoder;
import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Flutter pages. Their content is the Flutter bundle's, which is not here; each test
 * starts the page as its callers do (a route, with the parameters they give) and checks the native host: its title
 * bar as shown, and the initial route handed to the Flutter fragment.
 */
@RunWith(StandInRunner.class)
public class FlutterPagesTest {
    private Activity caller;

    @Before
    public void signIn() {
        SignedIn.user();
        caller = Screens.open(Activity.class, new Intent());
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private BaseFlutterActivity route(String url) throws Exception {
        UrlRouterManager.getInstance().startRoute(caller, url);
        Screens.settle();
        return (BaseFlutterActivity) Screens.openStarted(caller);
    }

    private static String initialRoute(BaseFlutterActivity page) {
        return page.getMFlutterFragment().getArguments().getString("initial_route");
    }

    private static List<String> shown(Activity page) {
        return Screens.texts(page.getWindow().getDecorView());
    }

    /** The income page's order link opens "my orders" on the tab it names; its history button opens the history orders page. */
    @Test
    public void orderListOpensOnItsTabAndItsHistoryButtonOpensTheHistory() throws Exception {
        BaseFlutterActivity orders = route("wxkrouter://user/order_list?tab=2&isUpdateOrderCache=1");

        assertTrue(orders instanceof OrderListActivity);
        assertEquals("wxkrouter://user/order_list?isUpdateOrderCache=1&tab=2", initialRoute(orders));
        assertTrue(shown(orders).toString(), shown(orders).containsAll(List.of("我的推广订单", "全部历史订单")));
    }

    /** An order's detail opens with its order number. */
    @Test
    public void orderDetailOpensWithItsOrderNumber() throws Exception {
        BaseFlutterActivity detail = route("wxkrouter://user/order_detail?orderSn=SN-1001&contentTabType=2");

        assertEquals("wxkrouter://user/order_detail?orderSn=SN-1001&contentTabType=2", initialRoute(detail));
        assertTrue(shown(detail).toString(), shown(detail).contains("订单详情"));
    }

    /** "all history orders" on the order list opens the history page; a coupon's tracking opens with its coupon. */
    @Test
    public void historyFromTheOrderListAndTrackingOfACoupon() throws Exception {
        BaseFlutterActivity orders = route("wxkrouter://user/order_list");
        ((TitleBarView) orders.findViewById(app.res2.R.id.bb_id_title_bar)).getRightBtn().performClick();
        Screens.settle();
        Activity history = Screens.openStarted(orders);

        assertTrue(history instanceof OrderHistoryActivity);
        assertEquals("wxkrouter://user/order_history", initialRoute((BaseFlutterActivity) history));
        assertTrue(shown(history).toString(), shown(history).contains("历史推广订单"));

        BaseFlutterActivity tracking = route("wxkrouter://user/order_tracking?couponItem=C-7");
        assertEquals("wxkrouter://user/order_tracking?couponItem=C-7", initialRoute(tracking));
        assertTrue(shown(tracking).toString(), shown(tracking).contains("惊喜红包跟单"));
    }

    /** Push 895's robot order route asks the server; a user with a robot gets the robot page, a group's queue opens with its number. */
    @Test
    @StandInData("robot-on")
    public void robotOrderOpensWhenTheServerSaysTheRobotIsOn() throws Exception {
        BaseFlutterActivity robot = route("wxkrouter://user/robot_order_detail");

        assertTrue(robot instanceof RobotOrderDetailActivity);
        assertTrue(shown(robot).toString(), shown(robot).contains("自动发单机器人"));

        BaseFlutterActivity queue = route("wxkrouter://user/robot_selection_queue?groupNo=G-42");
        assertEquals("wxkrouter://user/robot_selection_queue?groupNo=G-42", initialRoute(queue));
        assertTrue(shown(queue).toString(), shown(queue).contains("我的选品队列"));
    }

    /** A user without a robot is sent to the guide page the server names. */
    @Test
    @StandInData("robot-off")
    public void robotOrderWithoutARobotOpensTheServersGuide() throws Exception {
        UrlRouterManager.getInstance().startRoute(caller, "wxkrouter://user/robot_order_detail");
        Screens.settle();
        Intent guide = shadowOf(caller).getNextStartedActivity();

        assertEquals(SpecialCordovaWebActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getExtras().toString(), guide.getExtras().toString().contains("https://robot.example/start"));
    }

    /** The income page's client link opens "my clients". */
    @Test
    public void myClientListOpens() throws Exception {
        BaseFlutterActivity clients = route("wxkrouter://user/my_client_list");

        assertEquals("wxkrouter://user/my_client_list", initialRoute(clients));
        assertTrue(shown(clients).toString(), shown(clients).contains("我的客户"));
    }

    /** The locked-fans page. */
    @Test
    public void lockedFansOpens() throws Exception {
        BaseFlutterActivity fans = route("wxkrouter://user/lock_fans_list");

        assertEquals("wxkrouter://user/lock_fans_list", initialRoute(fans));
        assertTrue(shown(fans).toString(), shown(fans).contains("锁客"));
    }

    /** A sales team's "more" opens the team page with the team as JSON. */
    @Test
    public void teamDetailOpensWithTheTeam() throws Exception {
        IncomeSalesTeamContent.SalesTeamData team = new IncomeSalesTeamContent.SalesTeamData();
        team.setMainTitle("North Team");
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://user/team_detail";
        params.isNeedLogin = true;
        params.getParamMap().put("salesTeamData", team);
        UrlRouterManager.getInstance().startRoute(caller, params);
        Screens.settle();
        BaseFlutterActivity page = (BaseFlutterActivity) Screens.openStarted(caller);

        String route = URLDecoder.decode(initialRoute(page), "UTF-8");
        assertTrue(route, route.startsWith("wxkrouter://user/team_detail?salesTeamData={") && route.contains("\"mainTitle\":\"North Team\""));
        assertTrue(shown(page).toString(), shown(page).contains("团队详情"));
    }

    /** The authorisation page. */
    @Test
    public void authorizePageOpens() throws Exception {
        BaseFlutterActivity page = route("wxkrouter://user/authorize_page");

        assertEquals("wxkrouter://user/authorize_page", initialRoute(page));
        assertTrue(shown(page).toString(), shown(page).contains("邀请授权"));
    }

    /** The circle's content review page. */
    @Test
    public void timelinesReviewOpens() throws Exception {
        BaseFlutterActivity page = route("wxkrouter://main/timelines_review");

        assertEquals("wxkrouter://main/timelines_review", initialRoute(page));
        assertTrue(shown(page).toString(), shown(page).contains("唯享圈内容审核"));
    }
}
