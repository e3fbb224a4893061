package com.jalsalia.vswxk.base.ui.widget.expandable.expand_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.synerel.sdk.logger.EventTracker;

/**
 * A text that shows its first lines and a toggle to expand it to the whole text and collapse it
 * again. In lists, the collapsed state of each row is kept in the adapter's SparseBooleanArray
 * (true or absent = collapsed). The toggle's clicks are logged with the events setActionParams
 * gives.
 */
public class ExpandableTextViewV2 extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mTextView;
    private TextView mToggleView;
    private boolean mCollapsed = true;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;
    private String mExpandEvent;
    private String mShrinkEvent;
    private JsonObject mEventParams;
    private View.OnLongClickListener mOnLongClickListener;

    public ExpandableTextViewV2(Context context) {
        this(context, null);
    }

    public ExpandableTextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mToggleView = new TextView(context);
        mToggleView.setOnClickListener(this);
        addView(mToggleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnLongClickListener != null && mOnLongClickListener.onLongClick(v);
            }
        });
        mToggleView.setVisibility(View.GONE);
    }

    public void setText(CharSequence text) {
        mCollapsedStatus = null;
        mCollapsed = true;
        bindText(text);
    }

    /** Sets the text of a list row, restoring the row's collapsed state. */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        bindText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    /** The events logged when the toggle expands or collapses the text, with their parameters. */
    public void setActionParams(String expandEvent, String shrinkEvent, JsonObject params) {
        mExpandEvent = expandEvent;
        mShrinkEvent = shrinkEvent;
        mEventParams = params;
    }

    /** A long press on the text. */
    public void setOnLongClick(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    private void bindText(CharSequence text) {
        mTextView.setText(text);
        mToggleView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The toggle shows only once layout tells whether the full text needs more lines.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                if (mTextView.getLineCount() > MAX_COLLAPSED_LINES) {
                    mToggleView.setVisibility(View.VISIBLE);
                    applyState();
                }
            }
        });
    }

    private void applyState() {
        mTextView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        mTextView.setEllipsize(mCollapsed ? TextUtils.TruncateAt.END : null);
        mToggleView.setText(mCollapsed ? "展开" : "收起");
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        applyState();
        String event = mCollapsed ? mShrinkEvent : mExpandEvent;
        if (!TextUtils.isEmpty(event)) {
            EventTracker.logActivityWithParam(event, mEventParams == null ? null : mEventParams.toString());
        }
    }
}
