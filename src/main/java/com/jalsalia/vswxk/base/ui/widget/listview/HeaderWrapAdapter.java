/*
 * Wraps a RecyclerView adapter and places header views before its items and footer views after
 * them. Adapter positions run headers first (0 to headerCount - 1), then the wrapped items, then
 * the footers. Each header or footer is stored as a (view, viewType) pair. View holders for these
 * types wrap the stored view directly, and every other type is delegated with the position shifted
 * by the header count. The registered data observer forwards the wrapped adapter's change
 * notifications with the same shift. On a GridLayoutManager, a span lookup is installed that gives
 * headers and footers the full row.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderWrapAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Shared empty sentinel; each list is replaced by its own ArrayList on first insert, so the
     * shared instance is never written to.
     */
    private static final ArrayList EMPTY_LIST = new ArrayList();
    private ArrayList headers = EMPTY_LIST;
    private ArrayList footers = EMPTY_LIST;
    private int viewTypeCounter = 0;

    /**
     * Translates the wrapped adapter's positions to wrapper positions by adding the current header
     * count, so that headers above the items are not disturbed.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerCount = getHeaderCount();
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + headerCount + i, toPosition + headerCount + i);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }
    };

    public HeaderWrapAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            wrappedAdapter = adapter;
            adapter.registerAdapterDataObserver(dataObserver);
        } else {
            throw new NullPointerException("Data adapter must not be null.");
        }
    }

    /**
     * Rejects a null view and any entry whose view or viewType already appears in the same list.
     * Headers and footers are checked separately, so a header and a footer can share a type.
     */
    private boolean isUniqueEntry(ArrayList entry, View v, int viewType) {
        if (v == null) {
            return false;
        }
        for (Object object : entry) {
            Pair pair = (Pair) object;
            if (pair.first == v || (Integer) pair.second == viewType) {
                return false;
            }
        }
        return true;
    }

    public boolean addFooterView(View v, int viewType) {
        if (!isUniqueEntry(footers, v, viewType)) {
            return false;
        }
        if (footers == EMPTY_LIST) {
            footers = new ArrayList();
        }
        footers.add(new Pair(v, viewType));
        return true;
    }

    public boolean addHeaderView(View v, int viewType) {
        return insertHeaderView(v, viewType, getHeaderCount());
    }

    /**
     * index may range from 0 to the current header count inclusive; anything outside that range,
     * or a duplicate entry, returns false and leaves the list unchanged.
     */
    public boolean insertHeaderView(View view, int viewType, int index) {
        if (index >= 0 && index <= getHeaderCount()) {
            if (!isUniqueEntry(headers, view, viewType)) {
                return false;
            }
            if (headers == EMPTY_LIST) {
                headers = new ArrayList();
            }
            headers.add(index, new Pair(view, viewType));
            return true;
        }
        return false;
    }

    /**
     * Hands out -1, -2, -3 and so on, one new negative type per call.
     */
    public int generateViewType() {
        return --viewTypeCounter;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + wrappedAdapter.getItemCount() + getFooterCount();
    }

    /**
     * Resolves the position against the headers, then the wrapped items, then the footers. For
     * example, with 2 headers and 5 items, position 8 gives 8 - 2 - 5 = 1, the second footer.
     * Positions past the footers fall back to the default type.
     */
    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return (Integer) ((Pair) headers.get(position)).second;
        } else {
            int adjPosition = position - headerCount;
            int adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return wrappedAdapter.getItemViewType(adjPosition);
            } else {
                adjPosition -= adapterCount;
                if (adjPosition < getFooterCount()) {
                    return (Integer) ((Pair) footers.get(adjPosition)).second;
                }
            }
        }
        return super.getItemViewType(position);
    }

    public int getFooterCount() {
        return this.footers.size();
    }

    public int getHeaderCount() {
        return this.headers.size();
    }

    /**
     * Notifies an insertion at positionStart offset by the current header count, the same shift
     * the data observer applies.
     */
    public void notifyHeaderRangeInserted(int positionStart, int itemCount) {
        super.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
    }

    /**
     * Wraps the grid's existing span lookup only once; the instanceof check stops repeated
     * attachments from stacking wrappers.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            if (!(spanSizeLookup instanceof HeaderSpanSizeLookup)) {
                gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(spanSizeLookup, gridLayoutManager.getSpanCount()));
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (!(holder instanceof HeaderViewHolder)) {
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Iterator it = headers.iterator();
        Pair pair;
        while (it.hasNext()) {
            pair = (Pair) it.next();
            if ((Integer) pair.second == viewType) {
                return new HeaderViewHolder((View) pair.first);
            }
        }
        it = footers.iterator();
        while (it.hasNext()) {
            pair = (Pair) it.next();
            if ((Integer) pair.second == viewType) {
                return new HeaderViewHolder((View) pair.first);
            }
        }
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (wrappedAdapter != null  && !(holder instanceof HeaderViewHolder)) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
        // In a staggered grid, any holder whose canLoadMore() returns true is made full span;
        // HeaderViewHolder always returns true, so every header and footer spans all columns.
        if (holder instanceof LoadMoreChecker && ((LoadMoreChecker) holder).canLoadMore()) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (wrappedAdapter != null  && !(holder instanceof HeaderViewHolder)) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (!(holder instanceof HeaderViewHolder)) {
            this.wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }

    /**
     * Gives headers and footers the span count captured when it was installed, and asks the
     * original lookup about the wrapped items using their own positions. For example, with span
     * count 3, 2 headers and 10 items, positions 0, 1 and 12 onward get 3, and position 5 asks the
     * original lookup about item 3.
     */
    private class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        GridLayoutManager.SpanSizeLookup wrappedLookup;
        int headerSpanSize;

        private HeaderSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup, int defaultSpanSize) {
            this.wrappedLookup = spanSizeLookup;
            this.headerSpanSize = defaultSpanSize;
        }

        @Override
        public int getSpanSize(int position) {
            int headerCount = getHeaderCount();
            return (position < headerCount || position >= HeaderWrapAdapter.this.wrappedAdapter.getItemCount() + headerCount) ? this.headerSpanSize : this.wrappedLookup.getSpanSize(position - headerCount);
        }
    }

    private static class HeaderViewHolder extends ViewHolder implements LoadMoreChecker {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean canLoadMore() {
            return true;
        }
    }
}
