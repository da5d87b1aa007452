/*
 * Builds the object graph for the messaging and networking services. The Builder collects or
 * defaults ten module objects, the private constructor hands them to initialize, and initialize
 * wires one provider field per service, passing earlier providers into the factories of later
 * ones. Each AppGraph getter then reads its service from the matching provider. The exceptions are
 * getPreferences and getInstanceId, which call a static factory method on the stored handlerModule
 * or storeModule on every call. Construction must go through builder(), since the constructor is
 * private.
 */
package app.di;

import android.app.Application;

import messaging.CallbackHandler;
import messaging.CallbackHandlerFactory;
import messaging.DisplayManager;
import messaging.EventListener;
import messaging.EventSink;
import messaging.ImpressionTracker;
import messaging.ImpressionTrackerFactory;
import messaging.MessageQueue;
import messaging.MessageQueueFactory;
import messaging.Repository;
import messaging.RepositoryFactory;
import messaging.Settings;
import messaging.TriggerStore;
import messaging.TriggerStoreFactory;

import modules.AnalyticsModule;
import modules.ApplicationFactory;
import modules.ApiKeyFactory;
import modules.AppIdFactory;
import modules.AppModule;
import modules.AppVersionFactory;
import modules.BlockingExecutorFactory;
import modules.CacheFactory;
import modules.ClientModule;
import modules.DataModule;
import modules.DisplayManagerProviderFactory;
import modules.DisplayModule;
import modules.EventFilterFactory;
import modules.EventListenerFactory;
import modules.EventSenderFactory;
import modules.FetcherFactory;
import modules.GrpcChannelFactory;
import modules.HandlerModule;
import modules.ImageLoaderFactory;
import modules.InstanceIdFactory;
import modules.NetworkModule;
import modules.PreferencesFactory;
import modules.SchedulerExecutorFactory;
import modules.SchedulerModule;
import modules.SettingsFactory;
import modules.StoreModule;
import modules.TriggerModule;
import modules.UiExecutorFactory;
import modules.UserAgentFactory;

import scheduling.Executor;

import identity.InstanceId;

import imaging.ImageLoader;

import cache.Cache;

import source.Provider;

import inject.Provider2;

import text.model.Clock;
import text.model.ClockFactory;
import text.model.Preferences;

import com.google.firebase.inappmessaging.dagger.internal.d_2;

/**
 * Every provider field is written only inside initialize, so the getters rely on the constructor
 * having finished. The two module fields are kept because getPreferences and getInstanceId read
 * them after construction.
 */
public final class AppComponent implements AppGraph {
  private Provider2<Application> applicationProvider;

  private Provider2<String> apiKeyProvider;

  private Provider2<io.grpc.d_2> grpcChannelProvider;

  private Provider2<Executor> backgroundExecutorProvider;

  private Provider2<Executor> blockingExecutorProvider;

  private Provider2<Executor> uiExecutorProvider;

  /**
   * Built from the background, blocking and UI executor providers, and served by getMessageQueue.
   */
  private Provider2<MessageQueue> dispatcherProvider;

  private Provider2<Provider<String>> appIdProvider;

  private Provider2<Provider<String>> userAgentProvider;

  /**
   * Served by getSettings and built by SettingsFactory from the display module.
   */
  private Provider2<Settings> analyticsProvider;

  private Provider2<Cache> cacheProvider;

  private Provider2<DisplayManager> displayManagerProvider;

  private Provider2<Provider<String>> appVersionProvider;

  private Provider2<ImageLoader> imageProvider;

  private Provider2<EventSink> eventSenderProvider;

  /**
   * Unlike the other provider fields, this one is not passed through a_2.a, and getInstanceId does
   * not read it. It is only an input to the impression tracker and trigger store factories.
   */
  private Provider2<InstanceId> instanceIdProvider;

  private Provider2<ImpressionTracker> impressionProvider;

  private Provider2<EventSink> eventListenerProvider;

  private Provider2<CallbackHandler> callbackProvider;

  private Provider2<Clock> clockProvider;

  private Provider2<EventSink> fetcherProvider;

  private Provider2<TriggerStore> queueProvider;

  private Provider2<EventListener> eventFilterProvider;

  private Provider2<Repository> clientProvider;

  /**
   * Kept after construction because getInstanceId builds its value from this module on each call
   * instead of going through instanceIdProvider.
   */
  private final StoreModule storeModule;

  /**
   * Read by getPreferences on each call; no provider field holds Preferences.
   */
  private final HandlerModule handlerModule;

  /**
   * The returned Builder leaves network, display and trigger modules to the caller, since those
   * are the only ones build does not replace with a new instance when unset.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires providers in dependency order. Each factory receives the provider fields it needs by
   * value at the moment it is created, so reading a field before its own assignment would hand the
   * factory null. For example, grpcChannelProvider must follow apiKeyProvider, and
   * dispatcherProvider must follow the three executor providers. appVersionProvider must follow
   * displayManagerProvider, which itself follows cacheProvider, and queueProvider must follow both
   * fetcherProvider and instanceIdProvider.
   */
  private void initialize(
      final AppModule appModuleParam,
      final DataModule dataModuleParam,
      final NetworkModule networkModuleParam,
      final ClientModule clientModuleParam,
      final DisplayModule displayModuleParam,
      final AnalyticsModule analyticsModuleParam,
      final SchedulerModule schedulerModuleParam,
      final StoreModule storeModuleParam,
      final HandlerModule handlerModuleParam,
      final TriggerModule triggerModuleParam) {
    // Set first because six later factories take this provider: app id, event sender, impression
    // tracker, event listener, fetcher and repository.
    this.applicationProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(ApplicationFactory.create(networkModuleParam));
    this.apiKeyProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            ApiKeyFactory.create(appModuleParam));
    this.grpcChannelProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(GrpcChannelFactory.create(appModuleParam, apiKeyProvider));
    this.backgroundExecutorProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(SchedulerExecutorFactory.create(dataModuleParam));
    this.blockingExecutorProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(BlockingExecutorFactory.create(dataModuleParam));
    this.uiExecutorProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(UiExecutorFactory.create(dataModuleParam));
    this.dispatcherProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(
                MessageQueueFactory.create(
                    backgroundExecutorProvider, blockingExecutorProvider, uiExecutorProvider));
    this.appIdProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(AppIdFactory.create(clientModuleParam, applicationProvider));
    this.userAgentProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            UserAgentFactory.create(displayModuleParam));
    this.analyticsProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            SettingsFactory.create(displayModuleParam));
    this.cacheProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            CacheFactory.create(triggerModuleParam));
    this.displayManagerProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(DisplayManagerProviderFactory.create(analyticsModuleParam, cacheProvider));
    this.appVersionProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(AppVersionFactory.create(analyticsModuleParam, displayManagerProvider));
    this.imageProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            ImageLoaderFactory.create(triggerModuleParam));
    this.eventSenderProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            EventSenderFactory.create(schedulerModuleParam, applicationProvider));
    // Assigned without the a_2.a wrapper used for the other fields, so the raw factory object
    // stays available for the cast below.
    this.instanceIdProvider = InstanceIdFactory.create(storeModuleParam);
    // The cast requires instanceIdProvider to still hold an InstanceIdFactory. Any change to how
    // that field is assigned must keep it one, or this line throws ClassCastException while the
    // graph is built.
    this.impressionProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2
            .a(
                ImpressionTrackerFactory.create(
                    eventSenderProvider, applicationProvider, (InstanceIdFactory) instanceIdProvider));
    this.eventListenerProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            EventListenerFactory.create(schedulerModuleParam, applicationProvider));
    this.callbackProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            CallbackHandlerFactory.create(eventListenerProvider));
    this.clockProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            ClockFactory.create());
    this.fetcherProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            FetcherFactory.create(schedulerModuleParam, applicationProvider));
    this.queueProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            TriggerStoreFactory.create(fetcherProvider, instanceIdProvider));
    this.eventFilterProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            EventFilterFactory.create(networkModuleParam));
    this.clientProvider =
        com.google.firebase.inappmessaging.dagger.internal.a_2.a(
            RepositoryFactory.create(applicationProvider));
  }

  @Override
  public Application getApplication() {
    return applicationProvider.get();
  }

  @Override
  public Settings getSettings() {
    return analyticsProvider.get();
  }

  @Override
  public Preferences getPreferences() {
    // The component keeps no Preferences between calls; each call asks PreferencesFactory for a
    // value built from handlerModule.
    return PreferencesFactory.providePreferences(handlerModule);
  }

  @Override
  public Repository getRepository() {
    return clientProvider.get();
  }

  @Override
  public DisplayManager getDisplayManager() {
    return displayManagerProvider.get();
  }

  @Override
  public ImageLoader getImageLoader() {
    return imageProvider.get();
  }

  @Override
  public EventListener getEventListener() {
    return eventFilterProvider.get();
  }

  @Override
  public CallbackHandler getCallbackHandler() {
    return callbackProvider.get();
  }

  @Override
  public MessageQueue getMessageQueue() {
    return dispatcherProvider.get();
  }

  @Override
  public ImpressionTracker getImpressionTracker() {
    return impressionProvider.get();
  }

  @Override
  public TriggerStore getTriggerStore() {
    return queueProvider.get();
  }

  @Override
  public Provider<String> getProjectId() {
    // Returns the provider built by AppIdFactory from the client module and the Application, not a
    // String; callers call get on it for the value.
    return appIdProvider.get();
  }

  @Override
  public InstanceId getInstanceId() {
    // Built from storeModule directly on each call rather than read from instanceIdProvider. This
    // getter and the provider handed to the impression tracker and trigger store are therefore
    // separate paths.
    return InstanceIdFactory.provideInstanceId(storeModule);
  }

  /**
   * This is served from appVersionProvider, which is built from analyticsModule and the display
   * manager provider.
   */
  @Override
  public Provider<String> getAppVersion() {
    return appVersionProvider.get();
  }

  @Override
  public io.grpc.d_2 getGrpcChannel() {
    return grpcChannelProvider.get();
  }

  @Override
  public Cache getCache() {
    return cacheProvider.get();
  }

  /**
   * The two final module fields must be assigned here, because Java lets final fields be set only
   * in a constructor or initializer. The other eight modules are used only inside initialize and
   * are not kept.
   */
  private AppComponent(
      AppModule appModuleParam,
      DataModule dataModuleParam,
      NetworkModule networkModuleParam,
      ClientModule clientModuleParam,
      DisplayModule displayModuleParam,
      AnalyticsModule analyticsModuleParam,
      SchedulerModule schedulerModuleParam,
      StoreModule storeModuleParam,
      HandlerModule handlerModuleParam,
      TriggerModule triggerModuleParam) {
    this.storeModule = storeModuleParam;
    this.handlerModule = handlerModuleParam;

    initialize(
        appModuleParam,
        dataModuleParam,
        networkModuleParam,
        clientModuleParam,
        displayModuleParam,
        analyticsModuleParam,
        schedulerModuleParam,
        storeModuleParam,
        handlerModuleParam,
          triggerModuleParam);
  }

  /**
   * Only the analytics, trigger, network and display modules have setters, so build always creates
   * the other six.
   */
  public static final class Builder {
    private AppModule appModule;

    private DataModule dataModule;

    private NetworkModule networkModule;

    private ClientModule clientModule;

    private DisplayModule displayModule;

    private AnalyticsModule analyticsModule;

    private SchedulerModule schedulerModule;

    private StoreModule storeModule;

    private HandlerModule handlerModule;

    private TriggerModule triggerModule;

private Builder() {}

        /**
         * Each setter stores the value d_2.b returns for its argument and returns this, so calls
         * can be chained before build.
         */
        public Builder setAnalyticsModule(final AnalyticsModule analyticsModule) {
            this.analyticsModule = d_2.b(analyticsModule);

      return this;
    }
        public Builder setTriggerModule(final TriggerModule triggerModule) {
            this.triggerModule = d_2.b(triggerModule);

      return this;
    }

        public Builder setNetworkModule(final NetworkModule networkModule) {
            this.networkModule = d_2.b(networkModule);

      return this;
    }

    /**
     * Fills every unset module that has a no-argument default with a new instance. networkModule,
     * displayModule and triggerModule are instead passed with their class to d_2.a and handed on
     * unchanged. The defaults are written back into the Builder, so calling build twice reuses the
     * same default module instances in both graphs.
     */
    public AppGraph build() {

      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
        d_2.a(networkModule, NetworkModule.class);
      if (clientModule == null) {
        this.clientModule = new ClientModule();
      }
        d_2.a(displayModule, DisplayModule.class);
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (schedulerModule == null) {
        this.schedulerModule = new SchedulerModule();
      }
      if (storeModule == null) {
        this.storeModule = new StoreModule();
      }
      if (handlerModule == null) {
        this.handlerModule = new HandlerModule();
      }
        d_2.a(triggerModule, TriggerModule.class);
      return new AppComponent(
          appModule,
          dataModule,
          networkModule,
          clientModule,
          displayModule,
          analyticsModule,
          schedulerModule,
          storeModule,
          handlerModule,
          triggerModule
          );
    }

        public Builder setDisplayModule(final DisplayModule displayModule) {
            this.displayModule = d_2.b(displayModule);

      return this;
    }
  }
}
