/*
 * Tracks whether logging is active and delegates the actual start and stop to a SessionHandler,
 * changing the flag only when the handler reports success.
 */
package com.sysazo.libra.core;

import com.sysazo.components.common.location.NTDatum;

/**
 * PositioningのSessionを操作するクラス
 *
 */
class PositioningSession {

    interface SessionCallback {
    }

    /**
     * Back end for a session: subclasses perform the logging start and stop and keep the datum and
     * callback handed to them.
     */
    abstract static class SessionHandler {

        final NTDatum datum;
        SessionCallback callback;

        SessionHandler(final NTDatum datum) {
            this.datum = datum;
        }

        void setCallback(final SessionCallback callback) {
            this.callback = callback;
        }

        abstract boolean startLog(LibraSelroRixOption option);

        abstract boolean stopLog();
    }

    private final SessionHandler handler;

    private boolean active;

    PositioningSession(final SessionHandler handler) {
        this.handler = handler;
    }

    boolean isActive() {
        return active;
    }

    void setCallback(final SessionCallback callback) {
        handler.setCallback(callback);
    }

    boolean start(final LibraSelroRixOption option) {
        // Starting while active returns false without calling the handler; a handler failure
        // leaves the session inactive.
        if (active || !handler.startLog(option)) {
            return false;
        }

        active = true;
        return true;
    }

    boolean stop() {
        // Stopping while inactive returns false; if the handler fails, the session stays active.
        if (!active || !handler.stopLog()) {
            return false;
        }

        active = false;
        return true;
    }
}
