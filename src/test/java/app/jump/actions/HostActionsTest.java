package app.jump.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvevo.jalsalia.commons.cordova.base.CordovaResult;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.sdk.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.broadcast.BroadcastActions;
import broadcast.ResIds;
import app.session.SessionActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native actions an H5 page calls through viprouter URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HostActionsTest {
    private Context context;

    @Before
    public void register() {
        context = RuntimeEnvironment.getApplication();
        UrlRouterManager router = UrlRouterManager.getInstance();
        router.registerModule("viprouter://host/action/show_toast", new ToastUriAction());
        router.registerModule("viprouter://host/action/send_activity_cp", new BroadcastForwardAction());
        router.registerModule("viprouter://host/action/emit_event", new EmitEventUriAction());
    }

    @Test
    public void showToastShowsTheMessageForItsDuration() {
        // the intent base.showToast (ShowToastAction) builds: its duration is a long
        Intent intent = new Intent().putExtra("msg", "Saved").putExtra("duration", 5000L);
        Object result = UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/show_toast", intent);
        ShadowLooper.idleMainLooper();

        assertTrue(((CordovaResult) result).isSuccess);
        TextView shown = ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage);
        assertEquals("Saved", shown.getText().toString());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void sendActivityCpForwardsTheEventWithItsExtras() {
        Intent intent = new Intent().putExtra("activityName", "spring_sale").putExtra("page", "list");

        CordovaResult result = (CordovaResult) UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/send_activity_cp", intent);

        assertTrue(result.isSuccess);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(BroadcastActions.sendCpEventAction, sent.getAction());
        assertEquals("spring_sale", sent.getStringExtra("activityName"));
        assertEquals("list", sent.getStringExtra("page"));
    }

    @Test
    public void sendActivityCpWithoutActivityNameFailsAndSendsNothing() {
        CordovaResult result = (CordovaResult) UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/send_activity_cp", new Intent());

        assertFalse(result.isSuccess);
        assertEquals("activityName is empty", result.msg);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void emitEventSendsTheLocalEvent() {
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(SessionActions.ACTION_GO_BANK_TIXIAN));

        UrlRouterManager.getInstance().callAction(context, "viprouter://host/action/emit_event", new Intent());
        ShadowLooper.idleMainLooper();

        assertEquals(1, received.size());
    }
}
