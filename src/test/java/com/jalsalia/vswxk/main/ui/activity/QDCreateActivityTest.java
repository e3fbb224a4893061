package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.main.controller.QDController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res2.ResourceIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 93: the new-list page QDController opens counts down the 15 name characters and allows saving only with a non-blank name. */
@RunWith(RobolectricTestRunner.class)
public class QDCreateActivityTest {

    @Test
    public void saveFollowsTheNameAndTheCounterCountsDown() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QDController.startQDCreateActivity(caller, false);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        QDCreateActivity create = Robolectric.buildActivity(QDCreateActivity.class, opened).setup().get();

        EditText name = create.findViewById(ResourceIds2.name_edit);
        TextView save = create.findViewById(ResourceIds2.save_btn);
        name.setText("   ");
        assertFalse(save.isEnabled());
        name.setText("Summer");
        assertTrue(save.isEnabled());
        assertEquals("9", ((TextView) create.findViewById(ResourceIds2.name_limit)).getText().toString());
    }
}
