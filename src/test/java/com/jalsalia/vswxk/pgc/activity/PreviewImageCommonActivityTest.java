package com.jalsalia.vswxk.pgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.AdpShareContentVO;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.ShareTargetMaterialVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.poster.ShareMaterialManager;
import app.res2.ResourceIds2;
import res.IdRes;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The material tab lists the server's content, also content without labels (stand-in data:
 * standin-data/material); a material card's image opens the full-screen preview on that image, with the share text.
 */
@RunWith(StandInRunner.class)
public class PreviewImageCommonActivityTest {

    /** The material data's start config names two tabs: the app is closed and goes back to its five built-in tabs. */
    @After
    public void close() {
        Screens.closeAll();
        KvStore.getCrossProcess().remove("KEY_HOME_STARTUP_DATA");
        AppStartupManager.getInstance().initDefaultHomeTabs();
    }

    @Test
    @StandInData("material")
    public void materialTabListsContentWithoutLabels() throws InterruptedException {
        MainActivity home = Screens.startApp();
        home.getTabLayout().getTabAt(1).performClick();
        // the list comes with the tab list's answer, its goods with the contents' answer
        Screens.textsUntil(home.getWindow().getDecorView(), "Blue Linen Shirt");

        RecyclerView list = home.findViewById(IdRes.pgcListView);
        List<String> shown = Screens.textsUntil(list, "Blue Linen Shirt");
        assertTrue(shown.toString(), shown.contains("Blue Linen Shirt"));
        assertEquals(View.GONE, list.findViewById(ResourceIds2.tagFlow).getVisibility());
    }

    @Test
    public void previewOpensOnTheTappedImageWithTheShareText() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        AdpShareContentVO content = new AdpShareContentVO();
        content.shareText = "New season picks";
        content._isFromShareMaterialTab = true;
        content.targetMaterialItems = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ShareTargetMaterialVO image = new ShareTargetMaterialVO();
            image.targetId = "g" + i;
            image.mvalue = "https://img.example/" + i + ".jpg";
            content.targetMaterialItems.add(image);
        }
        // as MaterialPGCMultiGoodsViewHolder does for the second image
        ShareMaterialManager.getInstance().previewImage(feed, content, 1, 1, "material");

        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(PreviewImageCommonActivity.class.getName(), started.getComponent().getClassName());
        PreviewImageCommonActivity preview = Robolectric.buildActivity(PreviewImageCommonActivity.class, started).setup().get();

        assertFalse(preview.isFinishing());
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.indicator)).getText().toString());
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ExpandableTextViewV2 text = preview.findViewById(R.id.edit_text2);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("New season picks", text.getText().toString());
    }
}
