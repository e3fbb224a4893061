/*
 * Holds the exposure state of one view: whether it is visible, since when, whether it has stayed
 * visible past 400 ms, and whether it was already reported. ofView keeps one record per view in
 * the view's tag and bind resets it. The detector then calls updateVisibility, refreshDuration and
 * tryReport on each poll, and tryReport logs through ComponentExposeLogger once per bind.
 */
package com.synerel.sdk.logger.exposeble;

import broadcast.ResIds;

import android.graphics.Rect;
import android.view.View;

import com.synerel.sdk.logger.ComponentExposeLogger;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogExtras;
import com.synerel.sdk.logger.LogOption;
import com.synerel.sdk.logger.PageAdapter;
import com.jalsalia.vswxk.commons.utils.AppContext;

public class ExposeRecord {
	public Object data;
	/**
	 * In milliseconds; exposure needs strictly more than this.
	 */
	private long durationThreshold = 400; // less than threshold, not recorded
	private int type;
	private boolean exposed;
	private boolean visible;
	private long startTime;
	private boolean reported;
	private PageAdapter tagInfo;
	private String pageName;

	public ExposeRecord() {

	}

	public static ExposeRecord ofView(View view) {
		// Stored on the view itself, so attaching again reuses the same object.
		ExposeRecord record = (ExposeRecord) view.getTag(ResIds.component_log_record_id);
		if (record == null) {
			record = new ExposeRecord();
			view.setTag(ResIds.component_log_record_id, record);
		}
		record.bind(view);

		return record;
	}

	public void refreshDuration() {
		if (visible && startTime > 0) {
			// Exposed stays true once set even if the view later hides, because startTime then
			// drops to 0 and this branch is skipped.
			exposed = System.currentTimeMillis() - startTime > durationThreshold;
		}
	}

	public int getRecordId() {
		return tagInfo.getCount();
	}

	public View getView() {
		return tagInfo.getView();
	}

	public int getType() {
		return type;
	}

	/**
	 * tagInfo is dereferenced at once, so the view must carry a PageAdapter tag; attacheView
	 * checks this before calling ofView.
	 */
	public void bind(View view) {
		tagInfo = (PageAdapter) view.getTag(ResIds.record_desc_view);
		type = tagInfo.getItemHeight(7);
		visible = isViewVisible(view);
		startTime = visible ? System.currentTimeMillis() : 0;
		exposed = false;
		reported = false;
		data = null;
		pageName = (String) LogExtras.of(view.getContext()).getSerializable(ResIds.load_failed_retry_tips);
	}

	public boolean isExposed() {
		return exposed;
	}

	public boolean isViewVisible(View view) {
		if (view != null) {
			try {
				boolean shown = view.isShown();
				Rect rect = new Rect(); // todo, do not new
				// Visible only when the view and its ancestors are shown and some part lies on
				// screen; any exception counts as not visible.
				return shown && view.getGlobalVisibleRect(rect);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void updateVisibility(View view) {
		boolean visible = isViewVisible(view);

		// The start time resets only on a change, so a view that stays visible keeps its first
		// start time across polls.
		if (visible != this.visible) {
			this.visible = visible;

			if (visible) {
				// refresh start time
				startTime = System.currentTimeMillis();
			} else {
				startTime = 0;
			}
		}
	}

	/**
	 * 如果满足上报条件就上报，只上报一次
	 *
	 * @return 是否上报（可能有其他的记录）
	 */
	public boolean tryReport() {
		// Setting reported first ensures the log is sent at most once until bind resets it.
		if (!reported && exposed) {
			reported = true;
			// actually echoed. regard as exposed
			EventTracker tracker = new EventTracker(type + "");
			if(data != null){
				EventTracker.setExtraParams(tracker,data);
			}
			boolean slowImageEnabled = AppContext.getInstance().isSlowImageEnabled();
			ComponentExposeLogger.exposeComponent(type + "", data, pageName,
					new LogOption(1, slowImageEnabled, !slowImageEnabled));
			return true;
		}

		return false;
	}

}
