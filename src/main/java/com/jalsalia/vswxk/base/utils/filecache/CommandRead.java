/*
 * Queued read command whose execute deserializes fileName on the cache worker thread and passes
 * the result to callbak.
 */
package com.jalsalia.vswxk.base.utils.filecache;

/**
 * @ClassName CommandRead
 *
 */
public class CommandRead<T> extends Command<T> {

    public CommandRead()
    {
        super(Command.CacheOperation.OP_READ);
    }
    @Override
    public void execute()
    {
        FileCacheManager.getInstance().deserializeObjectAsync(type, fileName, callbak);
    }
}
