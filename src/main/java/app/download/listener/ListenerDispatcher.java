/*
 * Fans okdownload callbacks out to several app listeners per task. addListener stores the listener
 * under the task id, marks the id pending, and enqueues the task with the single dispatcher field.
 * Each callback copies the current list into an array before looping, so adding or removing
 * listeners during a pass does not change that pass. After taskEnd, listeners of a pending id are
 * removed.
 */
package app.download.listener;

import android.util.SparseArray;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.assist.ListenerAssist;
import com.synerel.sdk.base.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps listener lists keyed by task.getId() and installs one shared dispatcher on each task with
 * task.enqueue. The dispatcher forwards every callback to all listeners under that key.
 */
public class ListenerDispatcher {

    /**
     * Ids enqueued through addListener. taskEnd checks this list to decide whether to clear that
     * task's listeners. int ids are boxed to Integer, so contains compares by value.
     */
    final List pendingTaskIds = new ArrayList();

    /**
     * One instance serves every task. Each callback looks up listeners by task.getId() when it
     * fires, so a listener added with putListener after enqueue still gets later callbacks.
     */
    final DownloadListener dispatcher = new DownloadListener() {// 分发器
        @Override
        public void connectEnd(DownloadTask task, int blockIndex, int responseCode,
                               Map responseHeaderFields) {
            // null stands for either no list or an empty list for this id, and the callback is
            // then dropped.
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                // Null entries are skipped because putListener does not reject a null listener.
                if (listener != null) {
                    listener.connectEnd(task, blockIndex, responseCode, responseHeaderFields);
                }
            }
        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex,
                                 Map requestHeaderFields) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.connectStart(task, blockIndex, requestHeaderFields);
                }
            }
        }

        @Override
        public void connectTrialEnd(DownloadTask task, int responseCode,
                                    Map responseHeaderFields) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.connectTrialEnd(task, responseCode, responseHeaderFields);
                }
            }
        }

        @Override
        public void connectTrialStart(DownloadTask task,
                                      Map requestHeaderFields) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.connectTrialStart(task, requestHeaderFields);
                }
            }
        }

        @Override
        public void downloadFromBeginning(DownloadTask task, BreakpointInfo info,
                                          ResumeFailedCause cause) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.downloadFromBeginning(task, info, cause);
                }
            }
        }

        @Override
        public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.downloadFromBreakpoint(task, info);
                }
            }
        }

        @Override
        public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.fetchEnd(task, blockIndex, contentLength);
                }
            }
        }

        @Override
        public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.fetchProgress(task, blockIndex, increaseBytes);
                }
            }
        }

        @Override
        public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.fetchStart(task, blockIndex, contentLength);
                }
            }
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.taskEnd(task, cause, realCause);
                }
            }
            // Cleanup runs only after every listener has received taskEnd, and only for pending
            // ids. If the list was empty, the early return above skips this and the empty entry
            // stays.
            if (pendingTaskIds.contains(task.getId())) {
                removeListeners(task.getId());
            }
        }

        @Override
        public void taskStart(DownloadTask task) {
            DownloadListener[] listeners = getListeners(task, listenersByTaskId);
            if (listeners == null) {
                return;
            }
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.taskStart(task);
                }
            }
        }
    };

    /**
     * Task id to listener list. SparseArray keys on int without boxing. The dispatcher reads it,
     * and the synchronized methods change it.
     */
    final SparseArray<ArrayList<DownloadListener>> listenersByTaskId = new SparseArray<>();

    /**
     * Returns a new array snapshot of the task's listeners, or null when none are registered.
     */
    static DownloadListener[] getListeners(DownloadTask task,
                                           SparseArray<ArrayList<DownloadListener>> listenersByTaskId) {
        return queryListeners(task, listenersByTaskId);
    }

    private static DownloadListener[] queryListeners(DownloadTask task,
                                                     SparseArray<ArrayList<DownloadListener>> listenersByTaskId) {
        final ArrayList<DownloadListener> list = listenersByTaskId.get(task.getId());
        // An empty list is treated like no list, so callers need only one null check.
        if (list == null || list.size() <= 0) {
            return null;
        }
        DownloadListener[] listeners = new DownloadListener[list.size()];
        list.toArray(listeners);
        return listeners;
    }

    /**
     * Keeps each id at most once, using a linear contains check.
     */
    public synchronized void addPendingTaskId(int id) {
        if (pendingTaskIds.contains(id)) {
            return;
        }
        pendingTaskIds.add(id);
    }

    //添加任务listener，如果任务未存在
    public synchronized void addListener(DownloadTask task, DownloadListener listener) {
        // Registers only when StatusUtil.isSameTaskPendingOrRunning(task) is false. Otherwise it
        // logs and returns without adding the listener.
        if (!hasTask(task)) {
            // The pending key and the listener are stored before task.enqueue(dispatcher) runs, so
            // the dispatcher already has them in place.
            addPendingTaskId(task.getId());
            putListener(task, listener);
            // The shared dispatcher is enqueued, not the caller's listener, so every listener
            // stored under this id is reached through it.
            task.enqueue(dispatcher);
        } else {
            String fileName = task.getFilename();
            // 任务已经存在
            AppLog.info(ListenerDispatcher.class, "任务已经存在，" + fileName);
        }
    }

    /**
     * Adds a listener without enqueuing anything, so it can attach more listeners to a task
     * already started by addListener. A listener that is equal to one already in the list is
     * ignored.
     */
    public synchronized void putListener(DownloadTask task, DownloadListener listener) {
        final int id = task.getId();
        ArrayList<DownloadListener> list = listenersByTaskId.get(id);
        //添加监听
        if (list == null) {
            list = new ArrayList<>();
            listenersByTaskId.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
            // The setAlwaysRecoverAssistModelIfNotSet flag is turned on only when the listener is
            // newly added, and only for ListenerAssist listeners.
            if (listener instanceof ListenerAssist) {
                ((ListenerAssist) listener).setAlwaysRecoverAssistModelIfNotSet(true);
            }

        }
    }

    /**
     * After this the dispatcher ignores callbacks for the id. The id itself stays in
     * pendingTaskIds.
     */
    public synchronized void removeListeners(int id) {
        listenersByTaskId.remove(id);
    }

    /**
     * Delegates to okdownload's StatusUtil, which checks whether an equal task is already queued
     * or running.
     */
    boolean hasTask(DownloadTask task) {
        return StatusUtil.isSameTaskPendingOrRunning(task);
    }
}
