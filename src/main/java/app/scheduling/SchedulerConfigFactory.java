/*
 * Injection factory for SchedulerConfig: get reads the config source from its provider and passes
 * it to SchedulerConfigModule.provideSchedulerConfig, so each call produces a fresh result.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import app.inject.Provider2;

import app.config.SchedulerConfigSource;

public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {
    private final Provider2<SchedulerConfigSource> configProvider;

    public SchedulerConfigFactory(Provider2<SchedulerConfigSource> configProvider) {
        this.configProvider = configProvider;
    }

    public static SchedulerConfig provideSchedulerConfig(SchedulerConfigSource config) {
        // checkNotNull turns a null from the module into a NullPointerException with this message,
        // because the provision is declared non-null.
        return Preconditions.checkNotNull(SchedulerConfigModule.provideSchedulerConfig(config), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SchedulerConfigFactory create(Provider2<SchedulerConfigSource> configProvider) {
        return new SchedulerConfigFactory(configProvider);
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulerConfig(this.configProvider.get());
    }
}
