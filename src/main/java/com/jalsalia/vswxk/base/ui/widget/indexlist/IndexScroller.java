/*
 * Draws a section index strip along the right edge of an expandable list, with a centred bubble
 * showing the section under the finger, and turns touches on the strip into group selections.
 * onSizeChanged must run before draw or touch handling, because it builds the strip rectangle that
 * hit testing and layout both read. Touch handling and show() move a four-state machine (hidden,
 * showing, visible, fading). A main-looper handler then steps animProgress about every 10 ms, and
 * the list is redrawn so that draw() picks up the new alpha. The section labels and the group
 * positions they map to come from the adapter, when it implements SectionIndexer.
 */
package com.jalsalia.vswxk.base.ui.widget.indexlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

public class IndexScroller {

	private float density;
	private float scaledDensity;
	private float indexWidth;
	private float rightMargin;
	private float verticalPadding;
	private float bubblePadding;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Animation state read by the handler on every tick; only setState changes it, and setState
	 * ignores any value outside 0..3.
	 */
	private int state = STATE_HIDDEN;
	private static final int STATE_HIDDEN = 0;
	private static final int STATE_SHOWING = 1;
	private static final int STATE_VISIBLE = 2;
	private static final int STATE_FADING = 3;

	/**
	 * Fade factor in 0..1 that scales the bubble's alpha; 0 is invisible and 1 is fully opaque.
	 */
	private float animProgress;
	/**
	 * Index into sections of the highlighted entry; -1 means no bubble is drawn, and entering the
	 * hidden state resets it to -1.
	 */
	private int selectedIndex = -1;

	private boolean touched;
	private boolean dragging = false;

	private ExpandableListView listView = null;
	private Paint indexPaint;
	private Paint textPaint;
	private Paint bubblePaint;
	private Paint bubbleTextPaint;

	private RectF indexRect;
	private SectionIndexer sectionIndexer = null;
	private String[] sections = null;
	private Context context;

	/**
	 * Each tick acts on the current state. While showing, progress closes 20% of its gap to 1 per
	 * tick: 0, 0.2, 0.36, 0.488 and so on, so it passes 0.9 on the eleventh tick. The tick posted
	 * after that switch lands in the visible state, which starts the delayed fade. While fading,
	 * progress shrinks by 20% per tick (1, 0.8, 0.64 and so on) and drops below 0.1 after eleven
	 * ticks.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (state) {
			case STATE_SHOWING:
				animProgress += (1.0f - animProgress) * 0.2;

				if (animProgress > 0.9) {
					animProgress = 1;
					setState(STATE_VISIBLE);
				}

				listView.invalidate();
				postDelayedMessage(10);
				break;

			case STATE_FADING:
				animProgress -= animProgress * 0.2;

				if (animProgress < 0.1) {
					animProgress = 0;
					setState(STATE_HIDDEN);
				}

				listView.invalidate();
				postDelayedMessage(10);
				break;

			case STATE_VISIBLE:
				setState(STATE_FADING);
				break;
			}
		}
	};

	public IndexScroller(Context context, ExpandableListView listView) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listView;
		setAdapter(listView.getExpandableListAdapter());

		indexWidth = 31 * density;
		rightMargin = 0 * density;
		verticalPadding = 5 * density;
		bubblePadding = 5 * density;
		indexPaint = new Paint();
		textPaint = new Paint();
		bubblePaint = new Paint();
		bubbleTextPaint = new Paint();
	}

	/**
	 * Only one tick message (what = 0) is ever pending, because any queued one is removed before
	 * the next is scheduled.
	 */
	private void postDelayedMessage(long delay) {
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0,  SystemClock.uptimeMillis() + delay);
	}

	/**
	 * Maps a y coordinate to a section by splitting the strip, less verticalPadding at each end,
	 * into equal slots. For example, with 4 sections, a top of 5, a height of 410 and padding 5,
	 * each slot is 100 px, so y = 160 gives (160 - 5 - 5) / 100 = 1. Points above or below the
	 * slots clamp to the first or last section.
	 */
	private int getSectionAtY(float y) {
		if (sections == null || sections.length == 0)
			return 0;

		if (y < indexRect.top + verticalPadding)
			return 0;
		if (y >= indexRect.top + indexRect.height() - verticalPadding)
			return sections.length - 1;
		return (int) ((y - indexRect.top - verticalPadding) / ((indexRect.height() - 2 * verticalPadding) / sections.length));
	}

	/**
	 * Applies the entry action of each state. Hidden cancels ticks and clears the selection.
	 * Showing restarts progress at 0 and ticks at once. Fading sets progress to 1 and waits 1000
	 * ms before the first tick, which keeps the bubble up for a second. Visible cancels ticks, so
	 * the bubble stays until the touch ends.
	 */
	private void setState(int state) {
		if (state < STATE_HIDDEN || state > STATE_FADING)
			return;

		this.state = state;

		switch (state) {
		case STATE_HIDDEN:
			handler.removeMessages(0);
			selectedIndex = -1;
			break;

		case STATE_SHOWING:
			animProgress = 0;
			postDelayedMessage(0);
			break;

		case STATE_FADING:
			animProgress = 1;
			postDelayedMessage(1000);
			break;

		case STATE_VISIBLE:
			handler.removeMessages(0);
			break;
		}
	}

	/**
	 * Hit test against the left, top and bottom edges of the strip; it reads indexRect, so it
	 * needs onSizeChanged to have run.
	 */
	boolean isInsideIndex(float x, float y) {
		return (x >= indexRect.left) && (y >= indexRect.top)
				&& (y <= (indexRect.top + indexRect.height()));
	}

	public void draw(Canvas canvas) {
		if (touched) {
			indexPaint.setColor(0x671c1c1c);
		} else {
			indexPaint.setColor(0x67101010);
		}
		indexPaint.setAntiAlias(true);

		if (sections != null && sections.length > 0) {
			if (selectedIndex >= 0) {
				// Centered bubble showing the selected section
				bubblePaint.setColor(0xff000000);
				bubblePaint.setAlpha((int) (64 * animProgress));
				bubblePaint.setAntiAlias(true);
				bubblePaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
				bubbleTextPaint.setColor(0xFFFFFFFF);
				bubbleTextPaint.setAlpha((int) (255 * animProgress));
				bubbleTextPaint.setAntiAlias(true);
				bubbleTextPaint.setTextSize(40 * this.scaledDensity);

				float TextLength = bubbleTextPaint.measureText(sections[selectedIndex]);
				float fontLength = bubblePadding * 2 + bubbleTextPaint.descent()
						- bubbleTextPaint.ascent();
				RectF r = new RectF((viewWidth - fontLength) / 2,
				(viewHeight - fontLength) / 2,
				(viewWidth - fontLength) / 2 + fontLength,
				(viewHeight - fontLength) / 2  + fontLength);
				canvas.drawRoundRect(r, density * 5, density * 5, bubblePaint);
                canvas.drawText(sections[selectedIndex], r.left + (fontLength - TextLength) / 2 - 1,
                        r.top + bubblePadding - bubbleTextPaint.ascent() + 1, bubbleTextPaint);
			}
			textPaint.setColor(0xff222222);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(12 * this.scaledDensity);
			// Labels are laid out in the same equal slots that getSectionAtY uses, so each drawn
			// label lines up with the area that selects it; each label is centred vertically in
			// its slot.
			float sectionHeight = (indexRect.height() - 2 * verticalPadding)
					/ sections.length;
			float paddingTop = (sectionHeight - (textPaint.descent() - textPaint
					.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {
				// Centres the label horizontally within indexWidth, then shifts it 20 px to the
				// right.
				float paddingLeft = (indexWidth - textPaint
						.measureText(sections[i])) / 2 + 20;
				canvas.drawText(sections[i], indexRect.left + paddingLeft,
						indexRect.top + verticalPadding + i * sectionHeight
								+ paddingTop - textPaint.ascent(), textPaint);
			}
		}
	}

	public void resumeFadeOut() {
		if (state == STATE_VISIBLE)
			setState(STATE_FADING);
	}

	/**
	 * A positive paddingTop replaces the default vertical padding. The strip is indexWidth wide,
	 * sits rightMargin from the right edge and is inset by verticalPadding at the top and bottom.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh, int paddingTop) {
		if (paddingTop > 0) {
			verticalPadding = paddingTop;
		}
		viewWidth = w;
		viewHeight = h;
		indexRect = new RectF(w - rightMargin - indexWidth, verticalPadding,
				w - rightMargin, h - this.verticalPadding);
	}

	/**
	 * Returns true only while a drag on the strip is being handled, which consumes the event; all
	 * other events return false so the caller can still process them.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isInsideIndex(ev.getX(), ev.getY())) {
				touched = true;

				setState(STATE_VISIBLE);
				dragging = true;

				selectedIndex = getSectionAtY(ev.getY());
				// Scrolls the list to the group that the section indexer maps the touched section
				// to, and forces full opacity at once instead of animating in.
				listView.setSelectedGroup(sectionIndexer
						.getPositionForSection(selectedIndex));
				animProgress = 1;

				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				if (isInsideIndex(ev.getX(), ev.getY())) {
					int i = getSectionAtY(ev.getY());
					// The list is moved only when the finger crosses into a different section, not
					// on every move event.
					if (i != selectedIndex) {
						selectedIndex = i;
						listView.setSelectedGroup(sectionIndexer
								.getPositionForSection(i));
					}
				} else {
					// Leaving the strip during a drag clears only the touched flag; dragging stays
					// on, so moves are still consumed.
					touched = false;
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = false;
			if (dragging) {
				dragging = false;
			}
			// Ending the touch starts the fade, which waits one second before the bubble begins to
			// disappear.
			if (state == STATE_VISIBLE)
				setState(STATE_FADING);
			break;
		}

		return false;
	}

	/**
	 * Only adapters that also implement SectionIndexer are adopted, and getSections() must return
	 * a String array for the cast to succeed. With any other adapter, the previous indexer and
	 * sections are kept.
	 */
	public void setAdapter(ExpandableListAdapter adapter) {
		if (adapter instanceof SectionIndexer) {
			this.sectionIndexer = ((SectionIndexer) adapter);
			sections = (String[]) sectionIndexer.getSections();
		}
	}

	/**
	 * From hidden this animates in. From fading it re-enters fading, which resets progress to 1
	 * and restarts the one-second delay. In the visible and showing states it does nothing.
	 */
	public void show() {
		if (state == STATE_HIDDEN)
			setState(STATE_SHOWING);
		else if (state == STATE_FADING)
			setState(STATE_FADING);
	}
}
