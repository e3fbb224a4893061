package com.jalsalia.vswxk.timelines.influence;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.utils.AppContext;
import com.jalsalia.vswxk.timelines.TimelinesUpdateFragment;
import com.jalsalia.vswxk.timelines.influence.model.InfluenceRankItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The feed's influence-rank entry puts the top entries on the podium and hides empty slots. */
@RunWith(RobolectricTestRunner.class)
public class InfluenceRankEntryBinderTest {
    @Before
    public void registerApplication() {
        AppContext.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    private static InfluenceRankItemModel entry(int rank, String ucode, String nickname, long score) {
        return new InfluenceRankItemModel(rank, (long) rank, ucode, 0, null, nickname, false, score, 0L, 0L, 0L, null);
    }

    private static String text(View slot, int id) {
        return ((TextView) slot.findViewById(id)).getText().toString();
    }

    @Test
    public void podiumShowsTheRankedUsersAndHidesTheEmptySlot() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimelinesUpdateFragment feed = new TimelinesUpdateFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        View root = feed.getView();
        View row = root.findViewById(R.id.timelines_update_fragment_influence_rank_row);
        View card = root.findViewById(R.id.timelines_update_fragment_influence_rank_card);

        // The same binder the feed builds in initView, fed what the rank request returns.
        InfluenceRankEntryBinder binder = new InfluenceRankEntryBinder(row, card, feed);
        binder.bind(Arrays.asList(entry(1, "u1", "First", 120L), entry(2, "u2", "Second", 80L)));

        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
        View first = row.findViewById(R.id.podium_first);
        assertEquals("First", text(first, R.id.nickname));
        assertEquals("影响力 120", text(first, R.id.influence_score));
        assertEquals("关注", text(first, R.id.follow_button));
        assertEquals("Second", text(row.findViewById(R.id.podium_second), R.id.nickname));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.podium_third).getVisibility());

        binder.reset();
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.GONE, card.getVisibility());
    }
}
