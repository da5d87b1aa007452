/*
 * Schedules events without blocking the caller: send hands the work to the executor, which looks
 * up the named transport backend, lets it prepare the payload, and queues persisting plus
 * scheduling on the task runner. The callback receives null once that work has been handed to the
 * runner. It receives the exception instead when the backend is missing or any step throws.
 */
package app.scheduling;

import app.transport.EventContext;
import app.transport.EventPayload;
import app.transport.TransportRuntime;

import app.callback.TransportCallback;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.backend.BackendRegistry;
import app.backend.TransportBackend;

import app.jobs.Scheduler;

import app.persistence.EventStore;

import app.tasks.TaskRunner;

public class DefaultEventDispatcher implements EventDispatcher {
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final Scheduler scheduler;
    private final EventStore eventStore;
    private final TaskRunner runner;

    public DefaultEventDispatcher(
            Executor executor,
            BackendRegistry backendRegistry,
            Scheduler scheduler,
            EventStore eventStore,
            TaskRunner runner) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.scheduler = scheduler;
        this.eventStore = eventStore;
        this.runner = runner;
    }

    /**
     * Persisting comes before scheduling; the null return is the value the lambda passed to
     * runner.execute yields.
     */
    private Object persistAndSchedule(EventContext c, EventPayload payload) {
        this.eventStore.persist(c, payload);
        this.scheduler.schedule(c, 1);
        return null;
    }

    private void scheduleEvent(EventContext c, TransportCallback callback, EventPayload payload) {
        try {
            TransportBackend backend = backendRegistry.get(c.getBackendName());
            // An unknown backend name goes to the callback as an IllegalArgumentException instead
            // of being thrown, so the catch below is not reached.
            if (backend == null) {
                String msg =
                        String.format("Transport backend '%s' is not registered", c.getBackendName());
                LOGGER.warning(msg);
                callback.onResult(new IllegalArgumentException(msg));
                return;
            }
            final EventPayload payload2 = backend.prepare(payload);
            this.runner.execute(() -> this.persistAndSchedule(c, payload2));
            // Success is signalled as soon as runner.execute returns without throwing.
            callback.onResult(null);
        } catch (Exception e) {
            LOGGER.warning("Error scheduling event " + e.getMessage());
            callback.onResult(e);
        }
    }

    @Override
    public void send(EventContext c, EventPayload payload, TransportCallback callback) {
        // send returns at once; lookup, preparation and all callback calls happen inside the
        // executor's task.
        this.executor.execute(() -> this.scheduleEvent(c, callback, payload));
    }
}
