package com.jalsalia.vswxk.main.ui.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.synerel.sdk.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide overlay shows its images one tap at a time and closes after the last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GuideFlipperActivityTest {
    /** What the app's FinalApplication does first: it registers itself with AppContext. */
    @Before
    public void registerApplication() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    private GuideFlipperActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideFlipperActivity.class).putExtra("key_guider_show_type", type);
        return Robolectric.buildActivity(GuideFlipperActivity.class, intent).setup().get();
    }

    @Test
    public void homeGuideStepsThroughItsImagesThenCloses() {
        GuideFlipperActivity activity = start(GuideFlipperActivity.GUIDE_HOME);
        ImageView content = activity.findViewById(R.id.iv_item_guide_content);
        assertEquals(R.drawable.ic_guide_home_1, shadowOf(content.getDrawable()).getCreatedFromResId());

        ImageView next = activity.findViewById(R.id.iv_item_guide_next);
        next.performClick();
        assertEquals(R.drawable.ic_guide_home_2, shadowOf(content.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertFalse(activity.isFinishing());
        next.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownGuideTypeClosesAtOnce() {
        assertTrue(start(9).isFinishing());
    }
}
