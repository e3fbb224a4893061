package com.jalsalia.vswxk.main.ui.fragment;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.manager.AppStartupManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertTrue;

/**
 * The goods detail's "more offers" sheet, opened from its tag row; the start config turns the detail's optimized
 * style on, under which the detail asks for its more offers (src/test/resources/standin-data/goods-more-offer/).
 */
@RunWith(StandInRunner.class)
@StandInData("goods-more-offer")
public class GoodsDetailMoreOfferDialogFragmentTest {

    /** The app is closed, and the start config's goods-detail switch is off again (the stored config and the switch outlast a test). */
    @After
    public void close() throws ReflectiveOperationException {
        Screens.closeAll();
        KvStore.getCrossProcess().remove("KEY_HOME_STARTUP_DATA");
        Field optimize = AppStartupManager.class.getDeclaredField("goodDetailOptimize");
        optimize.setAccessible(true);
        optimize.setBoolean(AppStartupManager.getInstance(), false);
    }

    /** A platform gift of 100 with 30 still to hand out: its ticket's "可派发" reads 30 of 100. */
    @Test
    public void giftTicketShowsTheCountStillToHandOut() throws Exception {
        Screens.startApp();
        FragmentActivity detail = (FragmentActivity) Screens.route("wxkrouter://shopping/product_detail?productId=g93&adCode=ad93");
        View page = detail.getWindow().getDecorView();
        Screens.textsUntil(page, "礼金5元");
        Screens.tap(page, "礼金5元");

        Fragment goods = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        DialogFragment sheet = (DialogFragment) goods.getChildFragmentManager().findFragmentByTag(GoodsDetailMoreOfferDialogFragment.TAG);
        List<String> shown = Screens.textsUntil(sheet.requireDialog().getWindow().getDecorView(), "可派发：30/100");
        assertTrue(shown.toString(), shown.contains("可派发：30/100"));
    }
}
