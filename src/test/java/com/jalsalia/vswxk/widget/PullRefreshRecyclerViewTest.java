package com.jalsalia.vswxk.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** A change the wrapped adapter reports reaches the list at the rows it names (no header is set). */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshRecyclerViewTest {

    @Test
    public void aMovedRowIsReportedAtItsOwnPositions() {
        PullRefreshRecyclerView list = new PullRefreshRecyclerView(RuntimeEnvironment.getApplication());
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        list.setAdapter(rows);
        // every move the list's adapter reports
        final Set<String> moves = new HashSet<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                moves.add(fromPosition + " -> " + toPosition);
            }
        });

        rows.notifyItemMoved(0, 2);
        assertEquals(Collections.singleton("0 -> 2"), moves);
    }
}
