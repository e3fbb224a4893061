package com.jalsalia.vswxk.main.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalsalia.vswxk.base.ui.widget.hometab.HomeTabLayout;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/** From the app's start, a signed-in user's centre tab shows the profile header from the server: WeChat name and the signed-in user's id. */
@RunWith(StandInRunner.class)
public class UserFragmentTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("personal-info")
    public void userCentreTabShowsTheProfile() throws Exception {
        List<String> shown = Screens.textsUntil(openUserCentre(), "Lin Shop");

        assertTrue(shown.toString(), shown.containsAll(List.of("Lin Shop", "ID：u-1")));
    }

    /**
     * A user shown by the 4.0 header whose 4.0 grade info gives grade 0 (new on the 4.0 scale, grade 1 on the old
     * one, which picks the header's grade row): the level bar is filled from the 4.0 info, and drawing the tab draws
     * the bar's track without a grade colour, the profile still shown.
     */
    @Test
    @StandInData("personal-info-grade-zero")
    public void userCentreTabDrawsTheHeaderOfAUserAtGradeZero() throws Exception {
        View root = openUserCentre();
        Screens.textsUntil(root, "Lin Shop");

        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));

        List<String> shown = Screens.texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("Lin Shop", "ID：u-1", "V1")));
    }

    private static View openUserCentre() throws Exception {
        SignedIn.user();
        MainActivity home = Screens.startApp();
        HomeTabLayout tabs = home.getTabLayout();
        tabs.getTabAt(tabs.getTabViewAdapter().getUserCenterPosition()).performClick();
        return home.getWindow().getDecorView();
    }
}
