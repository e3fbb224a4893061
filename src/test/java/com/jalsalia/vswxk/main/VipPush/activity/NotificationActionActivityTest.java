package com.jalsalia.vswxk.main.VipPush.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.VipPush.manager.NotificationManage;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.GoodsDetailActivity;
import com.jalsalia.vswxk.main.ui.activity.LauncherActivity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.promotion.model.entity.FindProductModel;
import com.jalsalia.vswxk.promotion.ui.activity.ProductFilterListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
 * A push message shows a notification; tapping it opens the page its category names, at once while home is
 * open, else once the launcher has brought home up.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionActivityTest {
    private Application app;
    private ActivityController<MainActivity> main;

    /** A signed-in user who agreed to the privacy policy earlier. */
    @Before
    public void agreedAndSignedIn() {
        app = RuntimeEnvironment.getApplication();
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_dis_agree", false);
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
    }

    @After
    public void closeHome() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** The message as the push connection hands it over; returns what a tap on its notification starts. */
    private Intent arrive(int category, Object data) throws Exception {
        JSONObject custom = new JSONObject().put("type", 1).put("category", category).put("data", data.toString());
        JSONObject message = new JSONObject().put("push_id", "42").put("group_id", "7").put("title", "Sale")
                .put("content", "Dresses").put("cssType", 1).put("custom_property", custom.toString());
        NotificationManage.messageArrived(app, new JSONArray().put(message).toString(), "vip");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private NotificationActionActivity tap(Intent tap) {
        return Robolectric.buildActivity(NotificationActionActivity.class, tap).setup().get();
    }

    @Test
    public void searchPushWhileHomeIsOpenOpensTheSearchForItsKeyword() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home itself opened
        }
        Intent notification = arrive(760, new JSONObject().put("keyword", "dress"));

        assertTrue(tap(notification).isFinishing());

        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductFilterListActivity.class.getName(), search.getComponent().getClassName());
        FindProductModel model = (FindProductModel) search.getSerializableExtra(ProductFilterListActivity.TAG);
        assertEquals("dress", model.keyWord);
        assertEquals("6upyjx51", model.adCode);
    }

    @Test
    public void goodsPushWhileTheAppIsClosedOpensTheGoodsOnceHomeIsUp() throws Exception {
        Intent notification = arrive(610, new JSONObject().put("productId", "p-1").put("adCode", "ad-9"));

        assertTrue(tap(notification).isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        MainJumpEntity jump = (MainJumpEntity) detail.getSerializableExtra("jump_params");
        assertEquals("p-1", jump.productId);
        assertEquals("ad-9", jump.adCode);
        assertEquals("35", jump.originid);
    }

    /** Guards that a goods push whose data is the JSON literal null finishes quietly instead of crashing. */
    @Test
    public void goodsPushWithNullDataWhileHomeIsOpenJustCloses() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent notification = arrive(610, JSONObject.NULL);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home itself opened
        }

        assertTrue(tap(notification).isFinishing());
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
