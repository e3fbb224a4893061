package com.jalsalia.vswxk.timelines;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.main.TimelinesSearchRouteAction;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import broadcast.ResIds;
import res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle search, opened by its route from the timelines tab, shows its search button only for a typed word and refuses an empty search. */
@RunWith(RobolectricTestRunner.class)
public class TimelinesSearchActivityTest {

    @Test
    public void searchButtonFollowsTheTypedWordAndEmptySearchIsRefused() {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouterManager.getInstance().registerModule("wxkrouter://main/v_search_timelines", new TimelinesSearchRouteAction());
        UrlRouterManager.getInstance().startRoute(tab, "wxkrouter://main/v_search_timelines");
        Intent opened = shadowOf(tab).getNextStartedActivity();
        TimelinesSearchActivity search = Robolectric.buildActivity(TimelinesSearchActivity.class, opened).setup().get();

        EditText edit = search.findViewById(R.id.et_home_search_edittext);
        View button = search.findViewById(R.id.bt_home_search_button);
        assertTrue(edit.getHint().length() > 0); // the empty search bar says what to type
        edit.setText("bag");
        assertEquals(View.VISIBLE, button.getVisibility());
        edit.setText("  ");
        assertEquals(View.GONE, button.getVisibility());

        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(ResIds.toastMessage);
        assertEquals("请输入帖子内容或者推手昵称", toast.getText().toString());

        search.findViewById(R.id.ivImageLeft).performClick();
        assertTrue(search.isFinishing());
    }
}
