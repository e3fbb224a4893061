/*
 * Serializes objects to and from files in the app's internal files directory on one background
 * thread. Callers enqueue CommandRead or CommandWrite through doReadCacheTask and
 * doWriteCacheTask. The worker thread started by the constructor takes commands one at a time in
 * FIFO order, and their execute methods call back into serializeObjectAsync or
 * deserializeObjectAsync. Because a single thread runs every command in queue order, a read queued
 * after a write of the same name sees that write. Read results reach the main thread through a
 * Handler, with null for a missing or unreadable file.
 */
package com.jalsalia.vswxk.base.utils.filecache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalsalia.vswxk.base.FinalApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class FileCacheManager implements Runnable {
    private static final String sTAG = "FileCacheManager";

    /**
     * Lazily created singleton; getInstance is synchronized on the class, so only one instance and
     * one worker thread are made.
     */
    private static FileCacheManager mCacheMgr = null;
    /**
     * Unbounded queue shared by the enqueue methods and the worker; put adds at the tail and take
     * removes from the head.
     */
    private BlockingQueue<Command<?>> mQueue;
    private volatile boolean mIsRunning;
    private Thread mThread;
    private Context mContext;

    private FileCacheManager() {
        mQueue = new LinkedBlockingDeque<Command<?>>();
        mIsRunning = false;
        mContext = FinalApplication.getAppContext();

        if (!mIsRunning) {
            mIsRunning = true;
            mThread = new Thread(this, sTAG);
            mThread.start();
        }
    }

    public synchronized static FileCacheManager getInstance() {
        if (mCacheMgr == null) {
            mCacheMgr = new FileCacheManager();
        }

        return mCacheMgr;
    }

    /**
     * read from file cache
     *
     * @param type
     * @param fileName
     * @param cb
     */
    public <T> void doReadCacheTask(Class<T> type, String fileName, ICacheCallback<T> cb) {
        // A null or empty file name drops the request silently, so the callback is never called.
        if (false == TextUtils.isEmpty(fileName)) {
            Command<T> c = new CommandRead<T>();
            c.type = type;
            c.callbak = cb;
            c.fileName = fileName;
            try {
                // An interrupted put is only printed, and the command is lost.
                mQueue.put(c);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * write into file
     *
     * @param object
     * @param fileName
     */
    public void doWriteCacheTask(Object object, String fileName)
    {
        // Null objects and empty names are ignored with no signal to the caller.
        if (object != null && false == TextUtils.isEmpty(fileName)) {
            CommandWrite<Void> c = new CommandWrite<Void>();
            c.object = object;
            c.fileName = fileName;
            try {
                mQueue.put(c);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // take blocks while the queue is empty, so the loop idles without spinning;
                // catching Exception keeps one failing command from ending the worker.
                Command<?> c = mQueue.take();
                if (c != null) {
                    c.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将对象转换成文件流保存到文件，序列化
     *
     * @param object 要序列换的对象
     * @param fileName 保存的文件名称
     */
    void serializeObjectAsync(Object object, String fileName) {
        // Runs synchronously on the calling thread, which is the worker thread when reached
        // through CommandWrite.
        serializeObjectToCache(object, fileName);
    }

    private void serializeObjectToCache(Object object, String fileName) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {

            if (object != null) {

                String cacheName = fileName;
                // getFilesDir is the directory openFileOutput writes into, so this File names the
                // same file; opening in MODE_PRIVATE truncates earlier content, so each write
                // replaces the whole object, and a name holding a path separator makes
                // openFileOutput throw into the generic catch.
                File file = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + cacheName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // 将对象写入文件，序列化
                fos = mContext.openFileOutput(cacheName, Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(new BufferedOutputStream(fos));

                oos.writeObject(object);
                // flush pushes the buffered bytes through to the file before the streams are
                // closed.
                oos.flush();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(oos);
            // fos is closed separately in case the ObjectOutputStream constructor failed after the
            // file was opened.
            closeStream(fos);
        }
    }

    /**
     * 将指定的文件流转定成对象
     *
     * @param type 需要返回的对象类型
     * @param fileName 文件流的来源文件名
     * @param callback 处理完成后在UI线程的回调，如果从缓存中获取不到数据，则回调null
     */
    <T> void deserializeObjectAsync(Class<T> type, String fileName, final ICacheCallback<T> callback) {
        // The file is read on the calling thread; only the callback is moved to the main thread.
        final Object object = deserializeObjectFromCache(type, fileName);

        // 回调到UI线程
        if (callback != null) {
            // Posting through a main-looper Handler makes onCacheLoaded run on the UI thread, even
            // when the result is null.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheLoaded(object == null ? null : (T)object);
                }
            });
        }
    }

    private Object deserializeObjectFromCache(Class<?> type, String fileName) {
        Object object = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            String cacheName = fileName;
            File file = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + cacheName);
            if (file.exists()) {
                fis = mContext.openFileInput(cacheName);

                // 从文件中读取对象，并反序列化
                ois = new ObjectInputStream(new BufferedInputStream(fis));
                // Corrupt data, I/O errors and unknown classes are all printed and leave object
                // null.
                object = ois.readObject();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeStream(ois);
            closeStream(fis);
        }

        return object;
    }

    private String getCacheName(Class<?> type) {
        return type.getSimpleName();
    }

    /**
     * Null-tolerant close that logs an IOException instead of throwing, so it can run inside
     * finally blocks.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("", "Could not close stream", e);
            }
        }
    }
}
