/*
 * Injection factory that builds a DefaultEventDispatcher from five providers. The providers are
 * stored at construction and read only in get, which takes one value from each and passes them to
 * newInstance in constructor order. Each call to get therefore builds a new dispatcher from
 * whatever the providers return at that moment. create wraps a set of providers, and newInstance
 * builds directly from ready values.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import java.util.concurrent.Executor;

import app.inject.Provider2;

import app.backend.BackendRegistry;

import app.jobs.Scheduler;

import app.persistence.EventStore;

import app.tasks.TaskRunner;

public final class DefaultEventDispatcher_Factory implements Factory<DefaultEventDispatcher> {
    private final Provider2<Executor> executorProvider;

    private final Provider2<BackendRegistry> backendRegistryProvider;

    private final Provider2<Scheduler> schedulerProvider;

    private final Provider2<EventStore> eventStoreProvider;

    private final Provider2<TaskRunner> runnerProvider;

    public DefaultEventDispatcher_Factory(Provider2<Executor> executorProvider,
                                          Provider2<BackendRegistry> backendRegistryProvider, Provider2<Scheduler> schedulerProvider, Provider2<EventStore> eventStoreProvider, Provider2<TaskRunner> runnerProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.schedulerProvider = schedulerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.runnerProvider = runnerProvider;
    }

    public static DefaultEventDispatcher_Factory create(
            Provider2<Executor> executorProvider,
            Provider2<BackendRegistry> backendRegistryProvider,
            Provider2<Scheduler> schedulerProvider,
            Provider2<EventStore> eventStoreProvider,
            Provider2<TaskRunner> runnerProvider) {
        return new DefaultEventDispatcher_Factory(
                executorProvider,
                backendRegistryProvider,
                schedulerProvider,
                eventStoreProvider,
                runnerProvider);
    }

    /**
     * Bypasses the providers entirely; the argument order matches DefaultEventDispatcher's
     * constructor.
     */
    public static DefaultEventDispatcher newInstance(Executor executor, BackendRegistry backendRegistry, Scheduler scheduler, EventStore eventStore, TaskRunner runner) {
        return new DefaultEventDispatcher(executor, backendRegistry, scheduler, eventStore,
                runner);
    }

    @Override
    public DefaultEventDispatcher get() {
        // Each provider is queried anew on every call, so no dispatcher or dependency is cached by
        // this factory.
        return newInstance(
                executorProvider.get(),
                backendRegistryProvider.get(),
                schedulerProvider.get(),
                eventStoreProvider.get(),
                runnerProvider.get());
    }
}
