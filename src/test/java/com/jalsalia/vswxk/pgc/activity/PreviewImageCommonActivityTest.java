package com.jalsalia.vswxk.pgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.AdpShareContentVO;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel.ShareTargetMaterialVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.poster.ShareMaterialManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 49: a material card's image opens the full-screen preview on that image, with the share text. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageCommonActivityTest {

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
