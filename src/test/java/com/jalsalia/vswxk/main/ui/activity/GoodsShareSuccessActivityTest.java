package com.jalsalia.vswxk.main.ui.activity;

import app.session.SignedIn;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.GoodsShareSuccessEntity;
import com.jalsalia.vswxk.main.ui.util.GoodsShareSuccessShareData;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The share-success sheet, opened through its route with the extras GoodsShareSuccessUtils passes. */
@RunWith(RobolectricTestRunner.class)
public class GoodsShareSuccessActivityTest {

    @Test
    public void routeOpensTheSheetWithTheGradeAndModules() {
        // The route opens its page for a signed-in user.
        SignedIn.user();
        Application app = RuntimeEnvironment.getApplication();
        GoodsShareSuccessShareData shareData = new GoodsShareSuccessShareData();
        shareData.setShareCode("sc-1");
        shareData.setAdCode("ad-1");
        GoodsShareSuccessEntity entity = new GoodsShareSuccessEntity();
        entity.emotion = new GoodsShareSuccessEntity.Emotion();
        entity.emotion.finishMsg = "Shared";
        entity.shareRank = "Top 10";
        entity.gradeInfo = new GoodsShareSuccessEntity.GradeInfo();
        entity.gradeInfo.shareScore = "5";
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/goods_share_success";
        params.getParamMap().put("share_goods_extra", shareData);
        params.getParamMap().put("share_goods_success_data", entity);
        UrlRouterManager.getInstance().startRoute(app, params);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsShareSuccessActivity.class.getName(), started.getComponent().getClassName());
        GoodsShareSuccessActivity sheet = Robolectric.buildActivity(GoodsShareSuccessActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        TextView grade = sheet.findViewById(R.id.shareGradeTextId);
        assertEquals(View.VISIBLE, grade.getVisibility());
        assertEquals("+5", grade.getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.shareGradeTipsId).getVisibility());
        RecyclerView list = sheet.findViewById(R.id.recyclerViewId);
        // emotion, share rank and share score modules
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
    }
}
