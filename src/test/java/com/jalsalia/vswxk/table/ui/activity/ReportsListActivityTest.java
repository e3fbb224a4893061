package com.jalsalia.vswxk.table.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.table.ui.fragment.EffectListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res2.ResourceIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A real-time report entry (type 2) of the income categories opens the effect list under its title; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ReportsListActivityTest {

    @Test
    public void typeTwoOpensTheEffectListUnderItsTitle() {
        Activity income = Robolectric.buildActivity(Activity.class).setup().get();
        MainController.startReportsActivity(income, "Real-time", 2);
        Intent opened = shadowOf(income).getNextStartedActivity();
        assertEquals(ReportsListActivity.class.getName(), opened.getComponent().getClassName());
        ReportsListActivity reports = Robolectric.buildActivity(ReportsListActivity.class, opened).setup().get();

        assertEquals("Real-time", ((TextView) reports.findViewById(ResourceIds2.title_tv)).getText().toString());
        assertTrue(reports.getSupportFragmentManager().getFragments().get(0) instanceof EffectListFragment);
        reports.findViewById(ResourceIds2.title_left_btn).performClick();
        assertTrue(reports.isFinishing());
    }
}
