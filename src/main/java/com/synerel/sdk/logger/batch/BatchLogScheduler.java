/*
 * Drains the log database to the server in batches, driven by a 10-second Timer or by direct calls
 * to sendPendingLogs. Each pass fetches up to LogConfig.maxPending rows and splits them into sync
 * and normal groups by their option JSON. Each group goes to sendBatch, which marks the rows in
 * the queue before and after calling the LogSender. The sending flag, failure count and next
 * allowed send time are static, so all instances share them. After more than 10 consecutive
 * failures, sending pauses for 30 seconds of uptime.
 */
package com.synerel.sdk.logger.batch;

import android.os.SystemClock;
import android.text.TextUtils;

import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.logger.LogConfig;
import com.synerel.sdk.logger.LogStatistics;
import com.synerel.sdk.logger.TeLogger;

import device.DeviceInfo2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BatchLogScheduler {

    private static boolean sending = false;
    private static long nextSendTime = 0L;
    private static int failureCount = 0;
    private Timer timer = null;
    private SendTimerTask sendTask = null;

    private long countEntries(LogQueue queue) {
        return queue.getCount();
    }

    /**
     * Mode 1 needs both the backoff time reached and at least one stored row; modes 2 and 3 need
     * only the time; any other mode returns false.
     */
    private boolean shouldSend(LogQueue queue, int times) {
        boolean result = false;

        boolean tryTime = SystemClock.uptimeMillis() >= nextSendTime;
        TeLogger.logSendTime(tryTime);
        switch (times) {
            case 1:
                if (tryTime && countEntries(queue) > 0L) {
                    result = true;
                }
                break;

            case 2:
            case 3:
                result = tryTime;
                break;

            default:
                break;
        }

        return result;
    }

    protected void sendPendingLogs() {
        // Only one drain runs at a time across all instances. A second caller returns at once
        // while the flag is set, and the finally block clears the flag even when the loop throws.
        synchronized (BatchLogScheduler.class) {
            if (sending) {
                return;
            }

            sending = true;
        }
        try {
            LogQueue queue = BatchLogManager.getInstance().dbQueue;

            while (true) {
                if (!shouldSend(queue, 1)) {
                    break;
                }

                if (!DeviceInfo2.isNetworkConnected()) {
                    TeLogger.logOffline();
                    AppLog.info(BatchLogScheduler.class, "Network not connected, don't need to send logs.");
                    break;
                }

                List batch = new ArrayList();
                List syncBatch = new ArrayList();
                List results = queue.getBatch(LogConfig.getInstance().maxPending);
                if (results != null && !results.isEmpty()) {
                    for(int i=0; i<results.size(); i++){
                        BatchLogEntry entry = (BatchLogEntry)results.get(i);
                        // Null entries and entries without sync option text go into the normal
                        // batch.
                        if(entry != null && !TextUtils.isEmpty(entry.extra) &&
                                LogStatistics.isJsonFlagged(entry.extra)){
                            syncBatch.add(entry);
                        } else {
                            batch.add(entry);
                        }
                    }
                    boolean sendResult = true;
                    if(!batch.isEmpty()){
                        sendResult = sendBatch(batch,false);
                    }
                    boolean sendAsyncResult = true;
                    if(!syncBatch.isEmpty()){
                        sendAsyncResult = sendBatch(syncBatch,true);
                    }
                    // failureCount grows only through failed sendBatch calls, so the 11th
                    // consecutive failure sets nextSendTime 30000 ms ahead and ends the pass;
                    // shouldSend then holds off until that time.
                    if (failureCount > 10) {
                        nextSendTime = SystemClock.uptimeMillis() + 30000L;
                        AppLog.info(BatchLogScheduler.class, "send log failed " + failureCount + " times, next send time point at " + new Date(nextSendTime));
                        break;
                    }

                    // A full batch means more rows may remain, so the loop fetches again; a failed
                    // send with 10 or fewer failures also loops and retries at once. Example:
                    // maxPending 100 and 40 rows returned, with both sends succeeding, ends the
                    // pass.
                    if (sendResult && sendAsyncResult) {
                        if (results.size() < LogConfig.getInstance().maxPending) {
                            break;
                        }
                    }
                }else {
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.info(BatchLogScheduler.class, "fuck, I am dead.");
        } finally {
            synchronized (BatchLogScheduler.class) {
                sending = false;
            }
        }
    }

    public boolean sendBatch(List batch, boolean isSync) {
        boolean sendResult = false;
        LogQueue queue = BatchLogManager.getInstance().dbQueue;
        LogSender sender = BatchLogManager.getInstance().sender;
        try {
            // Rows are flagged as sending before the network call. Afterwards they are either
            // marked failed or deleted. The sender removes type-2 entries from batch, so the final
            // mark covers only what is left.
            queue.markBatch(batch, 1);

            if (sender.send(batch, false, isSync) == 1) {
                sendResult = true;
            }
        } catch (Exception e) {
            AppLog.info(BatchLogScheduler.class, "failed to send logs. ");
        }

        if (!sendResult) {
            AppLog.info(BatchLogScheduler.class, "send log failed.");
            queue.markBatch(batch, 2);
            // 发送失败的重试次数计数
            TeLogger.logRetry(++failureCount);
        } else {
            queue.markBatch(batch, 3);
            AppLog.info(BatchLogScheduler.class, "send log successfully");
            failureCount = 0;
            nextSendTime = 0L;
        }
        return sendResult;
    }


    /**
     * 启动定时发送日志的任务
     */
    public void startBatchTimer() {
        AppLog.info(BatchLogScheduler.class, "startBatchTimer" + sending);
        if (timer == null) {
            timer = new Timer();
        }
        // A non-null task means the timer is already scheduled, so later calls return without
        // scheduling it twice.
        if (sendTask == null) {
            sendTask = new SendTimerTask();
        } else {
            return;
        }
        if (timer != null) {
            // 立即执行sendTask任务；每10秒执行一次
            timer.schedule(sendTask, 0, 10 * 1000L);
        }
    }

    public class SendTimerTask extends TimerTask {
        @Override
        public void run() {
            sendPendingLogs();
        }
    }
}
