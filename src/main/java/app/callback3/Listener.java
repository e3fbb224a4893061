/*
 * Contract for registering an observer and being told of cancellation.
 */
package app.callback3;

import app.observer.Observer;

public interface Listener {
    void addObserver(Observer observer);

    void onCancel();
}
