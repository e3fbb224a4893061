package com.synerel.lightart.view;

import android.view.View.MeasureSpec;

import com.synerel.sdk.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The light-art views take the width their parent offers on each measure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ViewMeasureTest {
    @Test
    public void lineIndicatorMeasuresToTheOfferedWidth() {
        MarqueeLineIndicator indicator = new MarqueeLineIndicator(RuntimeEnvironment.getApplication());
        indicator.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, indicator.getMeasuredWidthAndState());
    }

    @Test
    public void layoutWithoutMaxSizeFollowsANewParentWidth() {
        MaxSizeLinearLayout layout = new MaxSizeLinearLayout(RuntimeEnvironment.getApplication());
        int height = MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY);
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), height);
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), height);
        assertEquals(200, layout.getMeasuredWidth());
    }
}
