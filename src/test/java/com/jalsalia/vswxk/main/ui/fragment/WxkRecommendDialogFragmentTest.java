package com.jalsalia.vswxk.main.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.main.model.entity.RecommendOperationMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The ranking pop a recommend message shows over the page. */
@RunWith(RobolectricTestRunner.class)
public class WxkRecommendDialogFragmentTest {
    private static final String TAG = WxkRecommendDialogFragment.class.getCanonicalName();

    /** A rotation while the pop is shown recreates the page; the pop, whose message is not kept, closes. */
    @Test
    public void rotatingThePageWhileThePopIsShownClosesThePop() {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecommendOperationMsg message = new RecommendOperationMsg();
        message.type = 1;
        message.title = "Sales ranking";
        WxkRecommendDialogFragment pop = new WxkRecommendDialogFragment(message, new ArrayList<>());
        pop.setFragmentManager(page.get().getSupportFragmentManager());
        pop.show();
        ShadowLooper.idleMainLooper();
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag(TAG));

        page.recreate();
        ShadowLooper.idleMainLooper();

        assertNull(page.get().getSupportFragmentManager().findFragmentByTag(TAG));
    }
}
