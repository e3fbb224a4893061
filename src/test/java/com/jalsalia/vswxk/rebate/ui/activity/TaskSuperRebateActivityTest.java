package com.jalsalia.vswxk.rebate.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.receiver.IgePushReceiver;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A "bounty task" push (category 150), tapped, opens the super-rebate task list the server gives, under its banner title. */
@RunWith(StandInRunner.class)
@StandInData("rebate-tasks")
public class TaskSuperRebateActivityTest {
    private static final String LIST = "POST api.rebate-service.example /vsp/spread/getTaskSuperRebateList";

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void taskPushOpensTheRebateTasks() throws Exception {
        Activity tasks = openTasksFromPush();

        List<String> shown = Screens.textsUntil(tasks.getWindow().getDecorView(), "Cotton Brand");
        assertTrue(shown.toString(), shown.contains("Bounty Tasks"));
        assertTrue(shown.toString(), shown.contains("Silk Brand"));
        assertTrue(shown.toString(), shown.contains("Cotton Brand"));
    }

    @Test
    @StandInData("rebate-tasks-error")
    public void retryOnTheErrorViewAsksAgain() throws Exception {
        Activity tasks = openTasksFromPush();
        View root = tasks.getWindow().getDecorView();

        List<String> shown = Screens.textsUntil(root, "重新加载");
        assertTrue(shown.toString(), shown.contains("网络异常，请稍后重试"));
        assertFalse(shown.toString(), shown.contains("刷新"));
        Screens.recordRequests();
        Screens.tap(root, "重新加载");
        List<String> requests = Screens.requestsUntil(LIST);
        assertTrue(requests.toString(), requests.contains(LIST + " 200"));
    }

    /** Taps a "bounty task" push (category 150) with home open and opens the task list it leads to. */
    private Activity openTasksFromPush() throws Exception {
        KvStore.getCrossProcess().setBool("KEY_PRIVACY_POLICY_TIPS", false);
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
        Application app = RuntimeEnvironment.getApplication();
        Screens.open(MainActivity.class, new Intent());
        Screens.settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what home itself opened
        }

        Intent push = new Intent().putExtra("action", 10001)
                .putExtra("payload", "{\"type\":1,\"category\":150,\"messageId\":\"m1\"}".getBytes());
        new IgePushReceiver().onReceive(app, push);
        Intent tapped = shadowOf(app).getNextStartedActivity();
        Screens.open(Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped);
        Intent next;
        Activity tasks = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (TaskSuperRebateActivity.class.getName().equals(next.getComponent().getClassName())) {
                tasks = Screens.open(TaskSuperRebateActivity.class, next);
            }
        }

        return tasks;
    }
}
