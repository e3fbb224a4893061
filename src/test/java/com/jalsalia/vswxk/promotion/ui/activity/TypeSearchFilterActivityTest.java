package com.jalsalia.vswxk.promotion.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalsalia.vswxk.main.model.entity.ProductSelectModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.Screens;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 取消 on the category filter screen closes it and hands back the condition it was opened with; the screen asks for the
 * condition's category.
 */
@RunWith(StandInRunner.class)
public class TypeSearchFilterActivityTest {
    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void cancelClosesTheScreenWithItsCondition() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeSearchFilterActivity.class)
                .putExtra(TypeSearchFilterActivity.FILTER_CONDITION, new ProductSelectModel());
        Activity filter = Screens.open(TypeSearchFilterActivity.class, intent);
        Screens.settle();

        Screens.tap(filter.getWindow().getDecorView(), "取消");

        assertTrue(filter.isFinishing());
        assertEquals(TypeSearchFilterActivity.SEARCH_BRAND_RESULT_CODE, shadowOf(filter).getResultCode());
        assertNotNull(shadowOf(filter).getResultIntent().getSerializableExtra(TypeSearchFilterActivity.FILTER_CONDITION));
    }

    @Test
    public void requestsAskForTheConditionsCategory() throws Exception {
        ProductSelectModel condition = new ProductSelectModel();
        condition.categoryId = "200001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeSearchFilterActivity.class)
                .putExtra(TypeSearchFilterActivity.FILTER_CONDITION, condition);
        Activity filter = Screens.open(TypeSearchFilterActivity.class, intent);

        Field categoryId = TypeSearchFilterActivity.class.getDeclaredField("categoryId");
        categoryId.setAccessible(true);
        assertEquals("200001", categoryId.get(filter));
    }
}
