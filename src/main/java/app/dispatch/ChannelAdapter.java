package app.dispatch;

public abstract class ChannelAdapter {

    /**
     * Forwards to {@link #onPrimary}; the trailing strings are ignored by this base implementation.
     */
    public void dispatchPrimary(Object readyCheck, String opcode, Object args, String label, String note) {
        this.onPrimary(readyCheck, opcode, args);
    }

    /**
     * Forwards to {@link #onSecondary}; the trailing strings are ignored by this base implementation.
     */
    public void dispatchSecondary(Object readyCheck, String opcode, Object args, String label, String note) {
        this.onSecondary(readyCheck, opcode, args);
    }

    /**
     * Receives the first three arguments of dispatchPrimary unchanged.
     */
    public abstract void onPrimary(Object readyCheck, String opcode, Object args);

    public abstract void onSecondary(Object readyCheck, String opcode, Object args);

    /**
     * Default in this base class is false.
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Default in this base class is false.
     */
    public boolean needsRetry() {
        return false;
    }
}
