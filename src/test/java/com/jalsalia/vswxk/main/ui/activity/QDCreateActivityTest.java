package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.main.controller.QDController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import app.res2.ResourceIds2;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-list page QDController opens counts down the 15 name characters and allows saving only with a
 * non-blank name; on the newer create page, 导入清单 opens the import page with the room the list has left
 * (standin-data/qd-import/: a list of at most 2 goods, 3 goods to import).
 */
@RunWith(StandInRunner.class)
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

    @Test
    @StandInData("qd-import")
    public void selectAllOnTheImportPageSelectsNoMoreThanTheListHasRoomFor() throws Exception {
        Activity caller = Screens.open(Activity.class, new Intent());
        QDController.startQDCreateActivityV2(caller, "", "", "SOURCE_DEFAULT");
        Activity create = Screens.openStarted(caller);
        View page = create.getWindow().getDecorView();
        Screens.textsUntil(page, "夏日好物");
        Screens.tap(page, "导入清单");
        View importPage = Screens.openStarted(create).getWindow().getDecorView();
        Screens.textsUntil(importPage, "已选0个");

        Screens.tap(importPage, "已选0个");
        List<String> shown = Screens.texts(importPage);
        assertTrue(shown.toString(), shown.contains("已选2个"));
    }

    @After
    public void close() {
        Screens.closeAll();
    }
}
