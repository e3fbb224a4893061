package app.observer;

/**
 * Observer a callback registers through Listener.addObserver; only used as a type.
 */
public interface Observer {
}
