/*
 * Contract for objects that are bound to a DialogCallback by attach and released by detach.
 */
package controller;

import callback.DialogCallback;

public interface ViewAttachable {
    void attach(DialogCallback callback);

    void detach();
}
