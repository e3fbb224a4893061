package com.jalsalia.vswxk.base.ui.widget.sticklistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView whose rows are grouped under section headers (StickyListHeadersAdapter): each
 * section's first row shows its header above it, and with sticky headers on, the header of the
 * top visible section stays pinned at the top of the list.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private AdapterWrapper mWrapper;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;
    private View mStickyHeader;
    private long mStickyHeaderId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public ListView getList() {
        return mList;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mWrapper != null) {
            mWrapper.delegate.unregisterDataSetObserver(mWrapper.observer);
        }
        mAdapter = adapter;
        mWrapper = adapter == null ? null : new AdapterWrapper(adapter);
        mList.setAdapter(mWrapper);
        clearStickyHeader();
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter;
    }

    public void addHeaderView(View v) {
        mList.addHeaderView(v);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setFastScrollEnabled(boolean enabled) {
        mList.setFastScrollEnabled(enabled);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        if (!areHeadersSticky) {
            clearStickyHeader();
        } else {
            updateStickyHeader(mList.getFirstVisiblePosition());
        }
    }

    /** With false, the list starts below the pinned header instead of scrolling under it. */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
    }

    private void clearStickyHeader() {
        if (mStickyHeader != null) {
            removeView(mStickyHeader);
            mStickyHeader = null;
        }
        mStickyHeaderId = Long.MIN_VALUE;
        mList.setPadding(mList.getPaddingLeft(), 0, mList.getPaddingRight(), mList.getPaddingBottom());
    }

    private void updateStickyHeader(int firstVisibleItem) {
        if (!mAreHeadersSticky || mAdapter == null) {
            return;
        }
        int adapterPosition = firstVisibleItem - mList.getHeaderViewsCount();
        if (adapterPosition < 0 || adapterPosition >= mAdapter.getCount()) {
            clearStickyHeader();
            return;
        }
        long headerId = mAdapter.getHeaderId(adapterPosition);
        if (mStickyHeader == null || headerId != mStickyHeaderId) {
            View header = mAdapter.getHeaderView(adapterPosition, mStickyHeader, this);
            if (header != mStickyHeader) {
                if (mStickyHeader != null) {
                    removeView(mStickyHeader);
                }
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mStickyHeader = header;
            }
            mStickyHeaderId = headerId;
            if (!mDrawingListUnderStickyHeader) {
                header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mList.setPadding(mList.getPaddingLeft(), header.getMeasuredHeight(), mList.getPaddingRight(),
                        mList.getPaddingBottom());
            }
        }
    }

    /** Puts the section header above the first row of each section. */
    private class AdapterWrapper extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;
        private DataSetObserver observer;

        AdapterWrapper(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            View oldItem = null;
            View oldHeader = null;
            if (convertView instanceof SectionRow) {
                wrapper = (SectionRow) convertView;
                oldHeader = ((SectionRow) wrapper).header;
                oldItem = ((SectionRow) wrapper).item;
                wrapper.removeAllViews();
            } else {
                wrapper = new SectionRow(getContext());
            }
            SectionRow row = (SectionRow) wrapper;
            boolean showHeader = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            row.header = null;
            if (showHeader) {
                View header = delegate.getHeaderView(position, oldHeader, row);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                row.addView(header);
                row.header = header;
            }
            View item = delegate.getView(position, oldItem, row);
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            row.addView(item);
            row.item = item;
            return row;
        }
    }

    private static class SectionRow extends LinearLayout {
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }
    }
}
