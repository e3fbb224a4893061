package com.synerel.sdk.statistics;

import com.synerel.sdk.statistics.param.PageParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

/** A page entered right after origin() carries that origin in the record it sends. */
@RunWith(RobolectricTestRunner.class)
public class CpPageTest {
    @Test
    public void pageEnteredAfterOriginSendsIt() throws Exception {
        CpPage.origin(7);
        CpPage cp = new CpPage("page_test", true);
        CpPage.enter(cp);
        Method build = CpPage.class.getDeclaredMethod("build");
        build.setAccessible(true);
        assertEquals("7", ((PageParam) build.invoke(cp)).page_origin);
    }
}
