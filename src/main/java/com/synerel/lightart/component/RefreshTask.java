/*
 * Posted to the list's view so that finishRequest runs on that view's thread with the callback's
 * request type.
 */
package com.synerel.lightart.component;

class RefreshTask implements Runnable {
    final RequestCallback parent;

    RefreshTask(RequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        RequestCallback requestCallback = this.parent;
        requestCallback.owner.finishRequest(requestCallback.requestType);
    }
}
