/*
 * Abstract cache request carrying a read or write operation, target type, callback, payload object
 * and file name; subclasses implement execute.
 */
package com.jalsalia.vswxk.base.utils.filecache;

public abstract class Command<T> {
    public enum CacheOperation {
        OP_WRITE, OP_READ
    }

    private CacheOperation operation;

    public Class<T> type;

    public ICacheCallback<T> callbak;

    public Object object;

    public String fileName;


    public Command(CacheOperation operation) {
        this.operation = operation;
    }


    public abstract void execute();
}
