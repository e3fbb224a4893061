/*
 * A LogOption subclass that adds nothing; its constructor passes all three arguments through.
 */
package com.synerel.sdk.logger;

public class ExtendedEventOption extends LogOption{


    public ExtendedEventOption(int log_id, boolean logTrace, boolean broadcast) {
        super(log_id, logTrace, broadcast);
    }
}
