/*
 * Injection factory that builds the Scheduler from a Context, an EventStore, a SchedulerConfig and
 * a SchedulerConfigSource, each taken from its own provider. The providers are read only when get
 * runs, in constructor order. Their values go to SchedulerModule.provideScheduler through the
 * static provideScheduler, which rejects a null result. create mirrors the constructor, so the
 * factory can be made from providers alone.
 */
package app.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import app.inject.Provider2;

import app.jobs.Scheduler;

import app.persistence.EventStore;

import app.config.SchedulerConfigSource;

public final class SchedulerFactory implements Factory<Scheduler> {
    private final Provider2<Context> contextProvider;

    private final Provider2<EventStore> eventStoreProvider;

    private final Provider2<SchedulerConfig> configProvider;

    private final Provider2<SchedulerConfigSource> configSourceProvider;

    public SchedulerFactory(Provider2<Context> contextProvider, Provider2<EventStore> eventStoreProvider,
                            Provider2<SchedulerConfig> configProvider, Provider2<SchedulerConfigSource> configSourceProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configProvider = configProvider;
        this.configSourceProvider = configSourceProvider;
    }

    public static SchedulerFactory create(Provider2<Context> contextProvider,
                                          Provider2<EventStore> eventStoreProvider, Provider2<SchedulerConfig> configProvider, Provider2<SchedulerConfigSource> configSourceProvider) {
        return new SchedulerFactory(contextProvider, eventStoreProvider, configProvider,
                configSourceProvider);
    }

    public static Scheduler provideScheduler(Context context, EventStore eventStore, SchedulerConfig config, SchedulerConfigSource configSource) {
        // A null from the module throws a NullPointerException with this message instead of being
        // injected.
        return Preconditions.checkNotNull(
                SchedulerModule.provideScheduler(
                        context,
                        eventStore,
                        config,
                        configSource),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Scheduler get() {
        // Every call reads all four providers again and builds a new Scheduler from their current
        // values.
        return provideScheduler(
                this.contextProvider.get(), this.eventStoreProvider.get(),
                this.configProvider.get(),
                this.configSourceProvider.get());
    }
}
