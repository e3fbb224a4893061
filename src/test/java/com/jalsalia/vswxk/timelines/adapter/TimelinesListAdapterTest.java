package com.jalsalia.vswxk.timelines.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.TimelinesItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The timelines feed: a post of each style, as the list API returns it, shows its author, text and tags. */
@RunWith(RobolectricTestRunner.class)
public class TimelinesListAdapterTest {

    private static View bind(FragmentActivity host, int groupType, String groupId) {
        String json = "{\"shareContentInfo\":{\"id\":\"c1\",\"groupType\":" + groupType + ",\"groupId\":\"" + groupId + "\","
                + "\"shareText\":\"今天的选品心得\",\"displayTime\":\"刚刚\"},"
                + "\"publisherInfo\":{\"userId\":\"u1\",\"nickname\":\"小王\"},"
                + "\"shareContentStats\":{\"likeCount\":3,\"commentCount\":2,\"viewCount\":10},"
                + "\"tagList\":[{\"tagNameWxk\":\"选品\"}]}";
        TimelinesItemModel post = new Gson().fromJson(json, TimelinesItemModel.class);
        TimelinesListAdapter adapter = new TimelinesListAdapter();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(host);
        root.addView(list, new FrameLayout.LayoutParams(1080, 4000));
        host.setContentView(root);
        adapter.setData(Collections.singletonList(post));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStyleShowsAuthorTextAndTags() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Object[][] styles = {{1, "1001000"}, {1, "1002000"}, {2, "1003000"}, {3, "1005000"}, {3, "1006000"}};
        for (Object[] style : styles) {
            int groupType = (Integer) style[0];
            View item = bind(host, groupType, (String) style[1]);
            assertEquals("小王", text(item, R.id.timelines_top_nickname));
            assertEquals("刚刚", text(item, R.id.timelines_top_time));
            int textId = groupType == 2 ? R.id.speechText : R.id.share_content_text;
            assertTrue(text(item, textId).contains("今天的选品心得"));
            ViewGroup tags = item.findViewById(R.id.layout_tags);
            assertEquals(1, tags.getChildCount());
            assertEquals("选品", ((TextView) tags.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void officialPostShowsItsLabelBesideTheShareButton() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View item = bind(host, 0, "0");
        assertEquals("小王", text(item, R.id.timelines_top_nickname));
        assertTrue(text(item, R.id.share_content_text).contains("今天的选品心得"));
        assertEquals(View.VISIBLE, item.findViewById(R.id.label_container).getVisibility());
    }
}
