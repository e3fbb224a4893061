package app.jump.actions;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalsalia.vswxk.smartmate.app.ActivityStayTracker;
import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

import app.broadcast.BroadcastActions;
import app.session.SessionActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viprouter callbacks an H5 page calls (login challenge results, go_preage, activity stay),
 * registered under the keys UrlRouteRegistry gives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ViprouterCallbacksTest {
    private Application app;
    private Activity page;

    @Before
    public void register() {
        app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager router = UrlRouterManager.getInstance();
        router.registerModule("viprouter://host/action/challenge_sys_callback", new ProtectLoginChallengeUriAction());
        router.registerModule("viprouter://host/action/new_challenge_sys_callback", new NewChallengeSysCallbackAction());
        router.registerModule("viprouter://host/action/go_preage", new SessionResetUriAction());
        router.registerModule("viprouter://host/action/register_activity_stay", new StartActivityAction());
        router.registerModule("viprouter://host/action/unregister_activity_stay", new SmartMateStartUriAction());
    }

    private Object call(String action, Intent intent) {
        return UrlRouterManager.getInstance().callAction(page, "viprouter://host/action/" + action, intent);
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void challengeResultPassesTheTokenToLoginAndClosesThePage() {
        Intent intent = new Intent().putExtra("params", "[{\"challengeId\":\"c-1\",\"challengeToken\":\"t%2B1\",\"state\":\"ok\"}]");

        CordovaResult result = (CordovaResult) call("challenge_sys_callback", intent);

        assertTrue(result.isSuccess);
        Intent sent = broadcasts().get(0);
        assertEquals(SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN, sent.getAction());
        assertEquals("t+1", sent.getStringExtra("KEY_CHALLENGE_SUCESS_TOKEN"));
        assertEquals("c-1", sent.getStringExtra("KEY_CHALLENGE_SUCESS_CHALLENGED_ID"));
        assertEquals(app.getPackageName(), sent.getPackage());
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedOrTokenlessChallengeSendsNothingButStillClosesThePage() {
        CordovaResult failed = (CordovaResult) call("challenge_sys_callback",
                new Intent().putExtra("params", "[{\"challengeToken\":\"t\",\"state\":\"fail\"}]"));
        CordovaResult noToken = (CordovaResult) call("challenge_sys_callback", new Intent().putExtra("params", "not json"));

        assertFalse(failed.isSuccess);
        assertFalse(noToken.isSuccess);
        assertTrue(broadcasts().isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void newChallengeResultBroadcastsStatusPidAndMessage() {
        Intent intent = new Intent().putExtra("params", "[{\"status\":\"1\",\"pid\":\"p-9\",\"msg\":\"passed\"}]");

        CordovaResult result = (CordovaResult) call("new_challenge_sys_callback", intent);

        assertTrue(result.isSuccess);
        Intent sent = broadcasts().get(0);
        assertEquals(SessionActions.ACTION_CHALLENGE_RESULT, sent.getAction());
        assertEquals("1", sent.getStringExtra("KEY_CHALLENGE_RESULT_STATUS"));
        assertEquals("p-9", sent.getStringExtra("KEY_CHALLENGE_RESULT_PID"));
        assertEquals("passed", sent.getStringExtra("KEY_CHALLENGE_RESULT_MSG"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void goPreageTellsThePayPagesTheRealNameStepIsDone() {
        CordovaResult result = (CordovaResult) call("go_preage", new Intent());

        assertTrue(result.isSuccess);
        assertEquals(2, broadcasts().size());
        assertEquals(SessionActions.ACTION_PAY_AUTH_NAME_SUCCESS, broadcasts().get(0).getAction());
        assertEquals(SessionActions.ACTION_FINISH_REALNAME_FROM_H5, broadcasts().get(1).getAction());
    }

    @Test
    public void registeredStayIsReportedOnceWithItsBrowseTime() throws Exception {
        Intent intent = new Intent().putExtra("activityName", "spring_sale").putExtra("data", "{\"page\":\"list\"}");

        CordovaResult result = (CordovaResult) call("register_activity_stay", intent);
        Thread.sleep(5);
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        ActivityStayTracker.flushStay(page);
        ActivityStayTracker.flushStay(page);

        assertTrue(result.isSuccess);
        assertEquals(1, broadcasts().size());
        Intent sent = broadcasts().get(0);
        assertEquals(BroadcastActions.sendCpEventAction, sent.getAction());
        assertEquals("spring_sale", sent.getStringExtra("activityName"));
        JSONObject data = new JSONObject(sent.getStringExtra("data"));
        assertEquals("list", data.getString("page"));
        assertTrue(data.getLong("browse_time") > 0);
    }

    @Test
    public void unregisteredOrUnnamedStayReportsNothing() {
        CordovaResult unnamed = (CordovaResult) call("register_activity_stay", new Intent());
        call("register_activity_stay", new Intent().putExtra("activityName", "spring_sale"));
        CordovaResult unregistered = (CordovaResult) call("unregister_activity_stay", new Intent());
        ActivityStayTracker.flushStay(page);

        assertFalse(unnamed.isSuccess);
        assertEquals("activityName is empty", unnamed.msg);
        assertTrue(unregistered.isSuccess);
        assertTrue(broadcasts().isEmpty());
    }
}
