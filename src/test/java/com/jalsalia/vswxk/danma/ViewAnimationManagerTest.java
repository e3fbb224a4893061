package com.jalsalia.vswxk.danma;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalsalia.vswxk.main.ui.repository.WxkBarrageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The barrage plays its items in a loop. */
@RunWith(RobolectricTestRunner.class)
public class ViewAnimationManagerTest {

    @Test
    public void aSingleItemIsShownAgainAfterItLeaves() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout parent = new FrameLayout(controller.get());
        controller.get().setContentView(parent);
        ViewAnimationManager manager = new ViewAnimationManager(parent, 800, 500, 2000);

        manager.addBarrageInfosToQueue(Collections.singletonList(
                new WxkBarrageInfo(1L, "ORDER", "nick", null, "someone just ordered", null)));
        // in 800 ms, 2 s on show, out in 500 ms: at 4 s the first pass is over and the second has begun
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, parent.getChildCount());

        manager.clearAll();
        controller.destroy();
    }
}
