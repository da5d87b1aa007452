/*
 * Builds Campaign objects from six providers of header, body, footer, settings, storage and
 * scheduler. get() asks each provider for a value and passes the six results to newCampaign, which
 * only calls the Campaign constructor. create is a static shorthand for the constructor. Code that
 * already holds the six parts can call newCampaign directly and skip the providers.
 */
package app.inappmessage;

import com.google.firebase.inappmessaging.dagger.internal.b_2;

import messaging.Body;
import messaging.Footer;
import messaging.Header;
import messaging.Scheduler;
import messaging.Storage;

import inject.Provider2;

import config.Settings;

public final class CampaignFactory implements b_2<Campaign> {
  private final Provider2<Header> headerProvider;

  private final Provider2<Body> bodyProvider;

  private final Provider2<Footer> footerProvider;

  private final Provider2<Settings> settingsProvider;

  private final Provider2<Storage> storageProvider;

  private final Provider2<Scheduler> schedulerProvider;

  public CampaignFactory(Provider2<Header> headerProvider, Provider2<Body> bodyProvider,
      Provider2<Footer> footerProvider, Provider2<Settings> settingsProvider,
      Provider2<Storage> storageProvider, Provider2<Scheduler> schedulerProvider) {
    this.headerProvider = headerProvider;
    this.bodyProvider = bodyProvider;
    this.footerProvider = footerProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public Campaign get() {
    // Every call asks all six providers again, in the order of the constructor parameters, so this
    // factory caches nothing between calls.
    return newCampaign(headerProvider.get(), bodyProvider.get(), footerProvider.get(), settingsProvider.get(), storageProvider.get(), schedulerProvider.get());
  }

  public static CampaignFactory create(Provider2<Header> headerProvider,
      Provider2<Body> bodyProvider, Provider2<Footer> footerProvider,
      Provider2<Settings> settingsProvider, Provider2<Storage> storageProvider,
      Provider2<Scheduler> schedulerProvider) {
    return new CampaignFactory(headerProvider, bodyProvider, footerProvider, settingsProvider, storageProvider, schedulerProvider);
  }

  public static Campaign newCampaign(Header header, Body body, Footer footer, Settings settings,
      Storage storage, Scheduler scheduler) {
    return new Campaign(header, body, footer, settings, storage, scheduler);
  }
}
