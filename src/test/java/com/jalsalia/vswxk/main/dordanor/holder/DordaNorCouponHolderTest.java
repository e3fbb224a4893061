package com.jalsalia.vswxk.main.dordanor.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.DordaNorCouponItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.res3.SessionUtils;
import app.session.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The brand day's coupon module: its more button opens the surprise coupon page. */
@RunWith(RobolectricTestRunner.class)
public class DordaNorCouponHolderTest {
    @After
    public void signOut() {
        SessionUtils.setRemembered(false);
    }

    @Test
    public void moreButtonOpensTheSurpriseCouponPage() {
        MainController.setAgreedPrivacy(true);
        SignedIn.user();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DordaNorCouponHolder holder = new DordaNorCouponHolder(page, new FrameLayout(page), LayoutInflater.from(page));
        DordaNorCouponItem coupons = new DordaNorCouponItem();
        coupons.couponItem = new ArrayList<>();
        holder.onBindView(coupons, 0, holder.itemView);

        holder.itemView.findViewById(R.id.btn_more).performClick();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.jalsalia.vswxk.main.ui.activity.SurprisedCouponActivity",
                started == null ? null : started.getComponent().getClassName());
    }
}
