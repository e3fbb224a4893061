package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.res2.ResourceIds2;
import app.res2.StringRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The nickname editor as the personal-info screen opens it: the current name, a counter of what is left, a 20-character cap, back closes. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void editsTheNicknameWithinTwentyCharacters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra(EditActivity.REQUEST_CONTENT_KEY, "abc");
        intent.putExtra(EditActivity.REQUEST_TITLE_KEY, "Nick");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        EditText content = activity.findViewById(ResourceIds2.et_content);
        TextView counter = activity.findViewById(ResourceIds2.tv_content_length);
        assertEquals("abc", content.getText().toString());
        assertEquals(activity.getString(StringRes.msg_count_content, 17), counter.getText().toString());

        // typed one character at a time at the cursor, 25 times: the 18th and later are taken back
        for (int i = 0; i < 25; i++) {
            content.getText().insert(content.getSelectionStart(), "x");
        }
        assertEquals(20, content.length());
        assertEquals(activity.getString(StringRes.msg_count_content, 0), counter.getText().toString());

        activity.findViewById(ResourceIds2.title_left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
