package com.synerel.sdk.logger.clickevent;

import com.synerel.sdk.logger.model.CommonSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A rule's "common_set" entries are built as CommonSet sets. */
@RunWith(RobolectricTestRunner.class)
public class ClickCpManagerTest {
    @Test
    public void commonSetNameFindsItsClass() {
        assertEquals(CommonSet.class, ClickCpManager.getInstance().findClass(new CommonSet().getSetName()));
    }
}
