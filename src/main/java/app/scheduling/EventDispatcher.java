/*
 * Sends an event payload under a context, reporting the outcome through a callback.
 */
package app.scheduling;

import app.transport.EventContext;
import app.transport.EventPayload;

import app.callback.TransportCallback;

public interface EventDispatcher {
    void send(EventContext context, EventPayload payload, TransportCallback transportCallback);
}
