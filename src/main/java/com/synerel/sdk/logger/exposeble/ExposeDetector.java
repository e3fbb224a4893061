/*
 * Tracks views as they attach to a window and, on a background handler thread, polls them every
 * 300 ms to report each one once after it has stayed visible long enough. attacheView filters a
 * view by its PageAdapter tag, caches an ExposeRecord for it in mObserveViews and starts the
 * thread. checkObserverQueue then, for each cached record, fills in data sets, updates visibility
 * and duration, and lets the record report. Reported records whose PageAdapter gives a container
 * view are dropped, and their ids are kept per container in mRecycleExposedRecord so recycled
 * items are not tracked again. An idle check stops the thread after more than 3 s with no poll
 * that found views, and activity stop or destroy drops that activity's entries.
 */
package com.synerel.sdk.logger.exposeble;

import broadcast.ResIds;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.clickevent.ClickCpManager;
import com.synerel.sdk.logger.clickevent.SetsProvider;
import com.synerel.sdk.logger.LogParams;
import com.synerel.sdk.logger.model.BaseCpSet;
import com.synerel.sdk.logger.PageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 处理组件暴露统计
 */
public class ExposeDetector implements View.OnAttachStateChangeListener, Application.ActivityLifecycleCallbacks {

	/**
	 * Lock object guarding mObserveViews and mRecycleExposedRecord in addCacheRecord,
	 * checkObserverQueue, clearPage, attacheView and stop.
	 */
	private volatile Boolean mMutex = new Boolean(true);

	private static ExposeDetector sInstance ;
	/**
	 * Created on first call; the constructor registers the instance for activity lifecycle
	 * callbacks, so each new instance registers once.
	 */
	public static ExposeDetector getInstance(){
		if (sInstance == null){
			sInstance = new ExposeDetector();
		}
		return sInstance;
	}

	static final int MSG_CHECK_IDLE_TIME = 0;
	static final int MSG_RECORD_LOG = 1;

	/**
	 * In milliseconds; used both as the delay before the first idle check and as the idle limit.
	 */
	static final long MAX_IDLE_DURATION = 3 * 1000;

	/**
	 * Set at task start and after each poll that found observed views; the idle check measures
	 * from it.
	 */
	private long mLastMsgStamp = 0;
	private Handler mTaskHandle;
	private HandlerThread mHandlerThread;
	private volatile boolean mIsRunning;


	/**
	 * Views still being watched; an entry leaves when it is reported and has a container view, or
	 * when its activity stops or is destroyed.
	 */
	private HashMap<View, ExposeRecord> mObserveViews = new HashMap<>();

	/**
	 * Keyed by the container view from PageAdapter.getView(); each list holds the getCount() ids
	 * already reported inside that container.
	 */
	private HashMap<View, ArrayList<Integer>> mRecycleExposedRecord = new HashMap<>();

	private class TaskHandle extends Handler {

		public TaskHandle(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RECORD_LOG:
					if (!mObserveViews.isEmpty()) {
						checkObserverQueue();
						mLastMsgStamp = System.currentTimeMillis();
					}
					// The poll reschedules itself even when there was nothing to check, until
					// stopHandle removes pending messages.
					sendEmptyMessageDelayed(MSG_RECORD_LOG, 300);
					break;

				case MSG_CHECK_IDLE_TIME:
					// Example: last useful poll at t=10000; a check at t=13500 sees 3500 > 3000
					// and stops, while a check at t=12000 reschedules itself 1500 ms later.
					if (mLastMsgStamp > 0 &&
							System.currentTimeMillis() - mLastMsgStamp > MAX_IDLE_DURATION) {
						stopHandle();
					} else {
						sendEmptyMessageDelayed(MSG_CHECK_IDLE_TIME, 1500);
					}
					break;

				default:
					break;
			}
		}
	}

	private ExposeDetector(){
		BaseApplication.getAppContext().registerActivityLifecycleCallbacks(this);
	}

	// 添加到缓存队列
	private void addCacheRecord(View view, ExposeRecord record) {
		synchronized (mMutex) {
			mObserveViews.put(view, record);
		}
	}

	/**
	 * Runs on the handler thread while holding mMutex, so attach and activity callbacks cannot
	 * change the maps mid-iteration.
	 */
	private void checkObserverQueue() {
		synchronized (mMutex) {
			if (mObserveViews.isEmpty()) {
				return;
			}

			Iterator<HashMap.Entry<View, ExposeRecord>> iterator = mObserveViews.entrySet().iterator();
			while (iterator.hasNext()) {
				HashMap.Entry<View, ExposeRecord> entry = iterator.next();
				ExposeRecord record = entry.getValue();
				View view = entry.getKey();
				// Records whose type lacks the rule never get refreshDuration, so they stay
				// unexposed and tryReport never logs them.
				if (record != null && !record.isExposed()
						&& ClickCpManager.getInstance().hasRule(record.getType(), 7)) {
					Object tag = view.getTag(ResIds.sdk_equal_split_imageview);
					List<BaseCpSet> dataSets = null;
					if (tag instanceof SetsProvider) {
						SetsProvider provider = (SetsProvider) tag;
						dataSets = ClickCpManager.getInstance()
								.getSetsForProvider(provider, view);
					} else {
						dataSets = ClickCpManager.getInstance().getSets(record.getType(),
								7, view);
					}
					if (dataSets != null) {
						LogParams logParams = new LogParams();
						for (BaseCpSet set : dataSets) {
							if (set != null) {
								logParams.putObject(set.getSetName(), set.getDataSets());
							}
						}
						record.setData(logParams);
					}
					// Uses the visibility and start time from the previous poll, because
					// updateVisibility runs after it; e.g. visible since t=0, a poll at t=450
					// marks it exposed since 450 > 400.
					record.refreshDuration();
				}

				if (record != null) {
					record.updateVisibility(view);
				}
				if (record != null && record.tryReport()) {
					// A reported record with no container view stays in mObserveViews, which is
					// what makes attacheView's containsKey check skip it later.
					View v = record.getView();

					// 如果是可滚动的View. 那么检测item的过程中进行了回收
					// 由于view被recycle => 全局缓存（mObserveViews）则对应的record被删除。
					// 即：scrollableView被回收，itemView刚被检测到并缓存上报。那么就需要去掉对呀的缓存！

					if (v != null) {
						ArrayList<Integer> recordIds = mRecycleExposedRecord.get(v);
						if (recordIds == null) {
							recordIds = new ArrayList<>();
							String className = v.getClass().getName();
							int hashcode = v.getClass().hashCode();
							AppLog.debug(ExposeDetector.class,
									"mRecycleExposedRecord put view = " + className + hashcode);
							mRecycleExposedRecord.put(v, recordIds);
						}
						recordIds.add(record.getRecordId());
						// Removing through the iterator is required to change the map while
						// iterating over it.
						iterator.remove();
					}
				}
			}
		}
	}

	public static void stopDetector() {
		getInstance().stop();
	}

	// 清除页面缓存
	private void clearPage(Activity activity) {
		synchronized (mMutex) {
			Iterator<HashMap.Entry<View, ExposeRecord>> iterator = mObserveViews.entrySet()
					.iterator();

			while (iterator.hasNext()) {
				HashMap.Entry<View, ExposeRecord> entry = iterator.next();
				View v = entry.getKey();
				if (v != null && v.getContext() == activity) {
					iterator.remove();
				}
			}

			Iterator<HashMap.Entry<View, ArrayList<Integer>>> it = mRecycleExposedRecord
					.entrySet().iterator();
			while (it.hasNext()) {
				HashMap.Entry<View, ArrayList<Integer>> entry = it.next();
				View v = entry.getKey();
				if (v != null && v.getContext() == activity) {
					// clear
					String className = v.getClass().getName();
					int hashcode = v.getClass().hashCode();
					AppLog.debug(ExposeDetector.class,
							"mRecycleExposedRecord release view = " + className + hashcode);
					it.remove();
				}
			}
		}
	}

	/**
	 * A new thread and handler are made on every start; stopHandle quits the previous thread.
	 */
	private void initTaskThread(){
		mHandlerThread = new HandlerThread("expose", Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mTaskHandle = new TaskHandle(mHandlerThread.getLooper());
	}

	/**
	 * Synchronized on this together with stopHandle, so a start and a stop cannot interleave.
	 * Resetting mLastMsgStamp keeps the first idle check from stopping at once.
	 */
	private synchronized void startTask(){
		if(!mIsRunning ) {
			AppLog.info(ExposeDetector.class," start task ");
			initTaskThread();
			mIsRunning = true;
			mLastMsgStamp = System.currentTimeMillis();
			mTaskHandle.sendEmptyMessageDelayed(MSG_CHECK_IDLE_TIME, MAX_IDLE_DURATION);
			mTaskHandle.sendEmptyMessageDelayed(MSG_RECORD_LOG, 300);
		}
	}

	/**
	 * Unlike the idle stop, this also forgets the reported ids, so recycled items may be reported
	 * again.
	 */
	private void stop() {
		AppLog.info(ExposeDetector.class, " stop task ");
		stopHandle();
		synchronized (mMutex) {
			if (mRecycleExposedRecord != null) {
				mRecycleExposedRecord.clear();
			}
		}
	}

	private synchronized void stopHandle() {
		mIsRunning = false;
		if (mTaskHandle != null) {
			mTaskHandle.removeMessages(MSG_CHECK_IDLE_TIME);
			mTaskHandle.removeMessages(MSG_RECORD_LOG);
		}
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
	}

	public void attacheView(View view) {

		// Views without this tag, or whose getItemHeight(7) is zero or below, are never tracked.
		PageAdapter info = (PageAdapter) view.getTag(ResIds.record_desc_view);
		if (info == null || info.getItemHeight(7) <= 0) {
			return;
		}

		// 对于使用了可滚动控件，且 ITEM 会被回收复用的情况，
		// 如果当前view已经检测并上报过了， 就不需要再检测了.
		View scrollableView = info.getView();
		if (scrollableView != null) {
			synchronized (mMutex) {
				List<Integer> reportedRecordIds = mRecycleExposedRecord.get(scrollableView);
				// In a recycling container, an item is identified by getCount(); once that id has
				// been reported, the view is not tracked again.
				if (reportedRecordIds != null && reportedRecordIds.contains(info.getCount())) {
					return; // exposed already
				}
			}
		} else {
			// Without a container, the view is tracked only when loading or when there is no more
			// to load, and only once while its entry stays cached.
			if (!info.isLoading() && info.hasMore()) {
				return;
			}

			synchronized (mMutex) {
				if (mObserveViews.containsKey(view)) {
					return; // only record expose log once
				}
			}
		}

		// ofView reuses the record stored on the view and rebinds it, so a re-attached view starts
		// a fresh visibility window.
		addCacheRecord(view, ExposeRecord.ofView(view));
		startTask();
	}

	/**
	 * Forgets the reported ids for a container, letting its items be tracked and reported again.
	 */
	public void clearHole(View view) {
		if (mRecycleExposedRecord != null) {
			mRecycleExposedRecord.remove(view);
		}
	}

	@Override
	public void onViewAttachedToWindow(View v) {

		attacheView(v);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	/**
	 * Both stop and destroy clear the page, so a view's entry does not outlive its visible
	 * activity.
	 */
	@Override
	public void onActivityStopped(Activity activity) {
		clearPage(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		clearPage(activity);
	}
}
