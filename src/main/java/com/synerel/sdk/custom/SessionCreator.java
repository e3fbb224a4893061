package com.synerel.sdk.custom;

import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.control.flow.ISessionFlow;
import com.synerel.sdk.session.control.flow.SessionFlow;
import com.synerel.sdk.session.manager.SessionManager;

/**
 * Holds the one session manager, flow and controller of the process, created on first use.
 */
public class SessionCreator {

    private static SessionManager sessionManager;
    private static ISessionFlow sessionFlow;
    private static SessionController sessionController;

    public static synchronized SessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new SessionManager();
        }
        return sessionManager;
    }

    public static synchronized ISessionFlow getSessionFlow() {
        if (sessionFlow == null) {
            sessionFlow = new SessionFlow();
        }
        return sessionFlow;
    }

    /** The controller reads the manager and flow when built, so they are made first. */
    public static synchronized SessionController getSessionController() {
        if (sessionController == null) {
            getSessionManager();
            getSessionFlow();
            sessionController = new SessionController();
        }
        return sessionController;
    }
}
