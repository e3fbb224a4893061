package com.jalsalia.vswxk.base.ui.widget.indexlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with an index strip (IndexScroller) along its right edge when fast scroll
 * is on; touching a section in the strip selects its group, which is reported to the
 * IndexClickListener.
 */
public class IndexableListView extends ExpandableListView {

    public interface IndexClickListener {
        void clickIndexScroll(int groupPosition);

        void onClickSrcoll(int groupPosition);
    }

    private boolean mIsFastScrollEnabled;
    private IndexScroller mScroller;
    private IndexClickListener mIndexClickListener;
    private int mHeaderHeight = 0;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Height of the list header; the index strip starts below it. */
    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
        if (mScroller != null && getWidth() > 0) {
            mScroller.onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight(), mHeaderHeight);
        }
    }

    public void setOnClickSrcollListener(IndexClickListener listener) {
        mIndexClickListener = listener;
    }

    @Override
    public boolean isFastScrollEnabled() {
        return mIsFastScrollEnabled;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIsFastScrollEnabled = enabled;
        if (enabled) {
            if (mScroller == null) {
                mScroller = new IndexScroller(getContext(), this);
                if (getWidth() > 0) {
                    mScroller.onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight(), mHeaderHeight);
                }
            }
        } else {
            mScroller = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mScroller != null) {
            mScroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScroller != null && mScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (mScroller != null) {
            mScroller.setAdapter(adapter);
        }
    }

    /** The index strip selects groups through here. */
    @Override
    public void setSelectedGroup(int groupPosition) {
        super.setSelectedGroup(groupPosition);
        if (mIndexClickListener != null) {
            mIndexClickListener.clickIndexScroll(groupPosition);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScroller != null) {
            mScroller.onSizeChanged(w, h, oldw, oldh, mHeaderHeight);
        }
    }
}
