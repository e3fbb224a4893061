package com.jalsalia.vswxk.utils;

import androidx.annotation.NonNull;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Extends Throwable, not Exception, so catch (Exception) blocks do not catch it.
 */
public class LessStackException extends Throwable{
    /**
     * Shared by all instances; a zero-length array has no contents to change.
     */
    private static final StackTraceElement[] stack = new StackTraceElement[0];

    public LessStackException(String s) {
        super(s);
    }

    @NonNull
    @Override // abandon all the non-sense stack frames
    public synchronized Throwable fillInStackTrace() {
        // Returning this without capturing frames keeps construction cheap; getStackTrace is
        // always empty.
        return this;
    }

    @NonNull
    @Override  // empty stack trace, without original stack frames.
    public StackTraceElement[] getStackTrace() {
        return stack;
    }

    @Override  // no message dump
    public void printStackTrace(@NonNull PrintStream s) {
    }

    @Override  // no message dump
    public void printStackTrace(@NonNull PrintWriter s) {
    }

    @Override  // no message dump
    public void printStackTrace() {
    }

    @Override  // stack trace is never replaced
    public void setStackTrace(@NonNull StackTraceElement[] stackTrace) {
    }

    @NonNull
    @Override  // message only
    public String toString() {
        // Gives class name and message; with printStackTrace silenced, this is the only readable
        // form.
        return super.toString();
    }

}
