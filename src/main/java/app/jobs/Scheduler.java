package app.jobs;

import app.transport.EventContext;

/**
 * Schedules the upload of the events stored for a context; attemptNumber counts the tries so far.
 */
public interface Scheduler {
    void schedule(EventContext context, int attemptNumber);
}
