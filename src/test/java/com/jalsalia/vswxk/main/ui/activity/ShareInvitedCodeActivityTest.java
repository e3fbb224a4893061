package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.ui.fragment.ShareInvitedPosterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The invite-friends route opens the invite share screen on its 海报 tab, which holds a page for the poster
 * the invite code answer lists.
 */
@RunWith(StandInRunner.class)
@StandInData("invite")
public class ShareInvitedCodeActivityTest {
    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    @Test
    public void posterTabShowsAPageForThePoster() throws Exception {
        SignedIn.user();
        Activity invite = Screens.route("viprouter://host/action/share_invite_friend");
        assertEquals(ShareInvitedCodeActivity.class, invite.getClass());

        Screens.textsUntil(invite.getWindow().getDecorView(), "海报");
        ViewGroup posters = null;
        for (int i = 0; i < 20 && (posters == null || posters.getChildCount() == 0); i++) {
            Screens.settle();
            for (Fragment fragment : ((FragmentActivity) invite).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ShareInvitedPosterFragment && fragment.getView() != null) {
                    posters = fragment.getView().findViewById(R.id.viewPager);
                }
            }
        }
        assertEquals(1, posters.getChildCount());
        assertTrue("the poster page has no size", posters.getChildAt(0).getHeight() > 0);
    }
}
