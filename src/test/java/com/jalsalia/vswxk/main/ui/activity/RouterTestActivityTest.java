package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.widget.EditText;

import com.jalsalia.vswxk.main.controller.MainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res2.ResourceIds2;
import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the hidden router tool fires a typed route. */
@RunWith(RobolectricTestRunner.class)
public class RouterTestActivityTest {
    @Test
    public void typedRouteOpensItsScreen() {
        SignedIn.user();
        Activity userCenter = Robolectric.buildActivity(Activity.class).setup().get();
        RouterTestActivity tool = Robolectric.buildActivity(RouterTestActivity.class,
                MainController.getRouterTestActivityIntent(userCenter)).setup().get();

        ((EditText) tool.findViewById(ResourceIds2.inputEdit)).setText("wxkrouter://user/feedback");
        tool.findViewById(ResourceIds2.routeButton).performClick();

        assertEquals(OpinionActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
    }
}
