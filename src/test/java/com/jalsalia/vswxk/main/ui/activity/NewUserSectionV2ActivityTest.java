package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-user route asks the server which zone is on; version 3 opens the second zone's Flutter page on its
 * route (its content is Dart, not here). An ended campaign says so and opens nothing.
 */
@RunWith(StandInRunner.class)
public class NewUserSectionV2ActivityTest {
    @Before
    public void signedIn() {
        SignedIn.user();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("new-user-v2")
    public void versionThreeOpensTheSecondZonesPage() throws Exception {
        Activity page = Screens.route("wxkrouter://user/new_user_section");

        assertEquals(NewUserSectionV2Activity.class, page.getClass());
        Fragment flutter = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("NewUserSectionV2Fragment");
        assertEquals("wxkrouter://user/new_user_v2_section", flutter.getArguments().getString("initial_route"));
    }

    @Test
    @StandInData("new-user-expired")
    public void anEndedCampaignSaysSoAndOpensNothing() throws Exception {
        Activity from = Screens.startRoute("wxkrouter://user/new_user_section");
        Screens.settle();

        assertEquals("该活动已过期", Screens.toastText());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
