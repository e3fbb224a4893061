/*
 * Queued write command whose execute serializes object into fileName on the cache worker thread.
 */
package com.jalsalia.vswxk.base.utils.filecache;

/**
 * @ClassName CommandWrite
 *
 */
public class CommandWrite<T> extends Command<T> {

    public CommandWrite()
    {
        super(Command.CacheOperation.OP_WRITE);
    }

    @Override
    public void execute()
    {
        FileCacheManager.getInstance().serializeObjectAsync(object, fileName);
    }
}
