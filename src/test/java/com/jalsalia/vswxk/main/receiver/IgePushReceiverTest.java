package com.jalsalia.vswxk.main.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.getui_push.activity.GT_NotificationActionActivity;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.activity.OpinionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pass-through push message goes through the jump trampoline, which opens the page its category
 * names over home and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class IgePushReceiverTest {

    @Test
    public void feedbackPushWhileHomeIsOpenOpensFeedbackOverHome() {
        Application app = RuntimeEnvironment.getApplication();
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", false);
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home itself opened
        }

        Intent broadcast = new Intent().putExtra("action", 10001)
                .putExtra("payload", "{\"type\":1,\"category\":780,\"messageId\":\"m1\"}".getBytes());
        new IgePushReceiver().onReceive(app, broadcast);
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(GT_NotificationActionActivity.class.getName(), trampoline.getComponent().getClassName());

        assertTrue(Robolectric.buildActivity(GT_NotificationActionActivity.class, trampoline).setup().get().isFinishing());
        assertEquals(OpinionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
    }
}
