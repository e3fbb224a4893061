/*
 * Lazily creates one shared ListenerDispatcher, using double-checked locking on the class with a
 * volatile field so that concurrent first calls to getInstance construct only one.
 */
package com.ralvevo.jalsalia.commons.okdownload;

import app.download.listener.ListenerDispatcher;

public abstract class DownloadManagerHolder {

    static volatile ListenerDispatcher instance;
    public static ListenerDispatcher getInstance() {
        if(instance == null){
            synchronized (DownloadManagerHolder.class){
                if(instance == null){
                    instance = new ListenerDispatcher();
                }
            }
        }
        return instance;
    }
}
