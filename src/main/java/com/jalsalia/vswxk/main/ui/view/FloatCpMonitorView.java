/*
 * Shows a floating overlay panel that starts a log capture through LogCapture, streams the
 * incoming log lines into a scrollable, collapsible text area, and offers the exported file for
 * sharing once LogCapture reports the capture as finished. The constructor builds the whole view
 * tree in code and registers a LogCapture listener. That listener posts each line to the UI
 * thread, where appendRealtimeLog handles it. A touch listener drags the panel by rewriting the
 * WindowManager layout params passed in through setParams, so dragging does nothing until
 * setParams has been called. The listener is cleared again when the view is detached.
 */
package com.jalsalia.vswxk.main.ui.view;

import app.res2.StringRes;

import capture.LogCapture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class FloatCpMonitorView extends LinearLayout {

    /**
     * Cap on the characters kept in logBuffer. Older text is cut from the front once the cap is
     * passed.
     */
    private static final int MAX_LOG_LENGTH = 1600;

    private final WindowManager windowManager;
    /**
     * Layout params of the overlay window. They stay null until setParams is called, and
     * updateViewPosition returns early while they are null.
     */
    private WindowManager.LayoutParams mParams;

    private final Button actionBtn;
    private final TextView logTitleView;
    private final TextView expandToggleView;
    private final TextView logView;
    /**
     * Holds the text shown in logView, with entries joined by newlines and trimmed to
     * MAX_LOG_LENGTH. It is cleared when a capture starts.
     */
    private final StringBuilder logBuffer = new StringBuilder();
    /**
     * Set once the current gesture passes the drag threshold. It is reset on ACTION_UP so that the
     * next touch starts out as a possible tap.
     */
    private boolean isMoved;
    /**
     * Latest raw pointer position, with y shifted up by the status bar height.
     */
    private float xMove;
    private float yMove;
    /**
     * Pointer offset inside the view at ACTION_DOWN. It is subtracted when moving so that the
     * grabbed point stays under the finger.
     */
    private float xTouchStart;
    private float yTouchStart;
    /**
     * Adjusted raw position at ACTION_DOWN, used only to test the 8-pixel drag threshold.
     */
    private float xDownRaw;
    private float yDownRaw;
    /**
     * The log area starts expanded. The toggle flips this flag and refreshLogExpandState applies
     * it.
     */
    private boolean logExpanded = true;

    public FloatCpMonitorView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int p = dip2px(context, 10);
        setPadding(p, p, p, p);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC1F2937"));
        bg.setCornerRadius(dip2px(context, 10));
        setBackground(bg);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        TextView titleView = new TextView(context);
        titleView.setText(StringRes.monitorTitle);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(titleView, new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        actionBtn = new Button(context);
        actionBtn.setAllCaps(false);
        actionBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams btnLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(context, 34));
        btnLp.topMargin = dip2px(context, 8);
        addView(actionBtn, btnLp);

        LinearLayout logHeader = new LinearLayout(context);
        logHeader.setOrientation(HORIZONTAL);
        logHeader.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams headerLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLp.topMargin = dip2px(context, 8);
        addView(logHeader, headerLp);

        logTitleView = new TextView(context);
        logTitleView.setText(StringRes.realtimeLogTitle);
        logTitleView.setTextColor(Color.parseColor("#FFE5E7EB"));
        logTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // A width of 0 with weight 1 makes the title take the rest of the row, which pushes the
        // toggle to the right end.
        logHeader.addView(logTitleView, new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f));

        expandToggleView = new TextView(context);
        expandToggleView.setTextColor(Color.parseColor("#FF93C5FD"));
        expandToggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        expandToggleView.setPadding(dip2px(context, 6), dip2px(context, 2), dip2px(context, 6), dip2px(context, 2));
        logHeader.addView(expandToggleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        logView = new TextView(context);
        logView.setTextColor(Color.parseColor("#FFF9FAFB"));
        logView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        logView.setMinWidth(dip2px(context, 210));
        logView.setMaxWidth(dip2px(context, 240));
        logView.setMinHeight(dip2px(context, 120));
        logView.setMaxHeight(dip2px(context, 140));
        logView.setVerticalScrollBarEnabled(true);
        // ScrollingMovementMethod lets the text scroll by touch. Together with the max height,
        // longer logs scroll inside a fixed-size box.
        logView.setMovementMethod(new ScrollingMovementMethod());
        logView.setText("");
        GradientDrawable logBg = new GradientDrawable();
        logBg.setColor(Color.parseColor("#66222733"));
        logBg.setCornerRadius(dip2px(context, 8));
        logView.setBackground(logBg);
        int logPadding = dip2px(context, 6);
        logView.setPadding(logPadding, logPadding, logPadding, logPadding);
        LayoutParams logLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logLp.topMargin = dip2px(context, 6);
        addView(logView, logLp);
        expandToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logExpanded = !logExpanded;
                refreshLogExpandState();
            }
        });
        // Applies the initial expanded state so the toggle has its label before the first draw.
        refreshLogExpandState();

        actionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleActionClick();
            }
        });
        // Log lines may arrive off the main thread, so they are posted to the view.
        LogCapture.setListener(new LogCapture.LogListener() {
            @Override
            public void onLog(final String log) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        appendRealtimeLog(log);
                    }
                });
            }
        });
        // The initial button look is taken from LogCapture.isFinished(). Later clicks update it
        // through handleActionClick.
        refreshActionButton(LogCapture.isFinished());

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                xMove = event.getRawX();
                // Y is measured from below the status bar before it is compared with the down
                // position or written into mParams.y.
                yMove = event.getRawY() - getStatusBarHeight();
                int nCurAction = event.getAction();
                if (nCurAction == MotionEvent.ACTION_DOWN) {
                    xTouchStart = event.getX();
                    yTouchStart = event.getY();
                    xDownRaw = xMove;
                    yDownRaw = yMove;
                    // Consuming ACTION_DOWN is what lets this listener receive the MOVE and UP
                    // events of the same gesture.
                    return true;
                } else if (nCurAction == MotionEvent.ACTION_MOVE) {
                    // Only treat the gesture as a drag once it leaves a small threshold.
                    if (isMoved || Math.abs(xMove - xDownRaw) > 8 || Math.abs(yMove - yDownRaw) > 8) {
                        isMoved = true;
                        updateViewPosition();
                        return true;
                    }
                } else if (nCurAction == MotionEvent.ACTION_UP) {
                    if (isMoved) {
                        isMoved = false;
                        return true;
                    }
                }
                // Events not consumed here, such as a tap's ACTION_UP, fall through to the view's
                // own touch handling.
                return false;
            }
        });
    }

    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }

    private void updateViewPosition() {
        if (mParams == null) {
            return;
        }
        // Example: a pointer at raw (300, 500) with a 60 px status bar, grabbed at (40, 20) inside
        // the view, gives x = 260 and y = 500 - 60 - 20 = 420.
        mParams.x = (int) (xMove - xTouchStart);
        mParams.y = (int) (yMove - yTouchStart);
        windowManager.updateViewLayout(this, mParams);
    }

    private int getStatusBarHeight() {
        // Looks up the platform status bar dimension by name. An id of 0 means it was not found,
        // and the height is then taken as 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void handleActionClick() {
        if (LogCapture.isFinished()) {
            File exportFile = LogCapture.getExportFile();
            // The button returns to its start look before sharing, whether or not the file exists.
            refreshActionButton(false);
            if (exportFile != null && exportFile.exists()) {
                shareFile(exportFile);
            } else {
                Toast.makeText(getContext(), StringRes.exportFileMissing, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A null session from LogCapture counts as a failed start. The button is set to its start
        // look and the log is kept.
        if (LogCapture.getSession() == null) {
            Toast.makeText(getContext(), StringRes.captureStartFailed, Toast.LENGTH_SHORT).show();
            refreshActionButton(false);
            return;
        }

        Toast.makeText(getContext(), StringRes.captureStarted, Toast.LENGTH_SHORT).show();
        // Drops the previous capture's text so the new capture begins with an empty log area.
        logBuffer.setLength(0);
        logView.setText("");
        refreshActionButton(true);
    }

    private void refreshActionButton(boolean isRecording) {
        actionBtn.setText(isRecording ? StringRes.stopCapture : StringRes.startCapture);
        // A new rounded background is built on every call. The label and colour depend only on
        // isRecording.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dip2px(getContext(), 8));
        bg.setColor(Color.parseColor(isRecording ? "#FFE11D48" : "#FF2563EB"));
        actionBtn.setTextColor(Color.WHITE);
        actionBtn.setBackground(bg);
    }

    private void refreshLogExpandState() {
        // Collapsing hides both the log title and the log text. The toggle stays visible so the
        // area can be expanded again.
        logTitleView.setVisibility(logExpanded ? View.VISIBLE : View.GONE);
        logView.setVisibility(logExpanded ? View.VISIBLE : View.GONE);
        expandToggleView.setText(logExpanded ? StringRes.collapseLog : StringRes.expandLog);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the listener so LogCapture no longer posts lines to a detached view.
        LogCapture.setListener(null);
    }

    private void appendRealtimeLog(String log) {
        // Null or empty lines are dropped, so no blank entries are added.
        if (log == null || log.length() == 0) {
            return;
        }
        // The newline goes only between entries, so the buffer never begins with one.
        if (logBuffer.length() > 0) {
            logBuffer.append('\n');
        }
        logBuffer.append(log);
        // Keep only the most recent characters.
        if (logBuffer.length() > MAX_LOG_LENGTH) {
            // Example: a 1590-character buffer plus "\n" and a 20-character line reaches 1611, so
            // the first 11 characters are removed, leaving 1600. The cut can fall in the middle of
            // the oldest line.
            int removeLength = logBuffer.length() - MAX_LOG_LENGTH;
            logBuffer.delete(0, removeLength);
        }
        logView.setText(logBuffer.toString());

        // Pixel height of all laid-out lines. It is 0 while the TextView has no layout yet.
        int totalHeight = logView.getLayout() == null ? 0 : logView.getLayout().getLineTop(logView.getLineCount());
        // Scrolls so that the last line sits at the bottom of the box. When the text fits, the
        // view is reset to the top.
        int maxScroll = totalHeight - logView.getHeight();
        if (maxScroll > 0) {
            logView.scrollTo(0, maxScroll);
        } else {
            logView.scrollTo(0, 0);
        }
    }

    private void shareFile(File file) {
        try {
            // FileProvider turns the file into a content URI. The authority has to match a
            // provider declared by the app, or this call throws.
            Uri uri = FileProvider.getUriForFile(getContext(), "jalsalia.vswxk.fileprovider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the URI. NEW_TASK allows the start from a
            // context that is not an Activity.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(StringRes.shareChooserTitle))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable e) {
            Toast.makeText(getContext(), StringRes.shareFailed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts dp to pixels with the display density, and the cast truncates. For example, 10 dp
     * at density 2.75 gives 27.5, which becomes 27.
     */
    private int dip2px(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
