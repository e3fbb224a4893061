/*
 * Runs one background thread with its own Looper that drains a queue of JSON payloads and posts
 * each one over HTTPS. enqueue may be called from any thread. A Timer sends message 10 to the
 * thread's Handler every second, and each message takes one request off the queue and runs it on a
 * four-thread pool through HTTPSClient. Requests answered with a status of 500 or more, or failing
 * with an IOException, go back to the tail of the queue with a raised retry count.
 */
package com.synerel.security.mobile.utils.light.uploader.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synerel.security.mobile.utils.light.uploader.utils.CommonUtil;
import com.synerel.security.mobile.utils.light.uploader.utils.HTTPSClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread to manage all request
 */
public class LightRequestQueue extends Thread {

    /**
     * Up to four POSTs run at once; the looper thread only dequeues and hands off, so it never
     * blocks on the network.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Shared by callers of enqueue, the looper thread and the pool threads that re-add retries; a
     * concurrent queue lets all of them add and poll without locks.
     */
    private final ConcurrentLinkedQueue requestQueue = new ConcurrentLinkedQueue<RequestJsonInfo>();
    /**
     * Assigned in run on the queue's own thread, before schedulePolling starts the timer that
     * reads it.
     */
    private Handler handler;

    static private volatile LightRequestQueue instance;

    /**
     * start() runs run() on a new thread, so getInstance returns before the looper is ready;
     * enqueue still works at that point because it only touches requestQueue.
     */
    private LightRequestQueue() {
        start();
    }

    /**
     * The count starts at 0 and is raised before each re-add, so a request failing every time is
     * tried with counts 0, 1, 2, 3 and 4 and dropped after that fifth failure. A re-added request
     * goes behind anything enqueued meanwhile.
     */
    private void retryRequest(RequestJsonInfo jsonInfo) {
        if (jsonInfo.getRetry() > 3) {
            CommonUtil.logD(String.format(Locale.ENGLISH, "request times %d over %d,returned", jsonInfo.getRetry(), 3));
            return;
        }

        jsonInfo.incRetry();

        requestQueue.add(jsonInfo);
    }

    /**
     * Takes at most one request per timer tick, so no more than one request per second leaves the
     * queue however many are waiting.
     */
    private void processNext() {
        RequestJsonInfo jsonInfo = (RequestJsonInfo) requestQueue.poll();

        if (jsonInfo == null) {
            CommonUtil.logD("empty queue");
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                HTTPSClient httpsClient = null;
                try {
                    // A new client, and so a new connection, for every attempt, because
                    // HTTPSClient disconnects after sending one body.
                    httpsClient = new HTTPSClient();
                    // A JSONException or a TLS setup failure goes to the empty catch below and
                    // drops the request without retry; an IOException, including a timeout, is
                    // retried.
                    int responseCode = httpsClient.postEncryptAndSign(jsonInfo.getJsonObject());

                    // Only server errors (500 and above) are retried; any other code ends the
                    // request.
                    if (responseCode >= 500) {
                        retryRequest(jsonInfo);
                    }
                } catch (JSONException | KeyManagementException | NoSuchAlgorithmException ignored) {
                } catch (IOException e) {
                    // network error, retry
                    CommonUtil.logE("request error", e);
                    retryRequest(jsonInfo);
                }
            }
        });
    }

    private void schedulePolling() {
        // 10 is the only message code handleMessage acts on; the first tick fires at once, then
        // every 1000 ms.
        TimerTask task = new TimerTask() {@Override public void run() {handler.sendEmptyMessage(10);}};
        Timer timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    /**
     * instance is volatile so a thread that skips the lock sees a fully built object; the inner
     * check stops two racing threads from starting two queue threads.
     */
    static public LightRequestQueue getInstance() {
        if (instance == null) {
            synchronized (LightRequestQueue.class) {
                if (instance == null) {
                    instance = new LightRequestQueue();
                }
            }
        }

        return instance;
    }

    public void enqueue(JSONObject jsonObject) {
        this.requestQueue.add(new RequestJsonInfo(jsonObject));
    }

    /**
     * The handler must exist before schedulePolling, whose first tick fires immediately.
     * Looper.loop blocks for the life of the thread.
     */
    public void run() {
        Looper.prepare();

        handler = new Handler(Looper.myLooper()) {
            @Override public void handleMessage(Message msg) {
                if (msg.what == 10) {
                    processNext();
                }
            }
        };

        schedulePolling();

        Looper.loop();
    }
}
