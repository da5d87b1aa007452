/*
 * Declares the services the dependency graph exposes, one getter each. AppComponent implements
 * them, mostly by reading a provider field filled during its construction.
 */
package app.di;

import android.app.Application;

import messaging.CallbackHandler;
import messaging.DisplayManager;
import messaging.EventListener;
import messaging.ImpressionTracker;
import messaging.MessageQueue;
import messaging.Repository;
import messaging.Settings;
import messaging.TriggerStore;

import identity.InstanceId;

import imaging.ImageLoader;

import cache.Cache;

import source.Provider;

import text.model.Preferences;

public interface AppGraph {
  public Application getApplication();

  public Settings getSettings();

  public Preferences getPreferences();

  public Repository getRepository();

  public DisplayManager getDisplayManager();

  public ImageLoader getImageLoader();

  public EventListener getEventListener();

  public CallbackHandler getCallbackHandler();

  public MessageQueue getMessageQueue();

  public ImpressionTracker getImpressionTracker();

  public TriggerStore getTriggerStore();

  /**
   * Returns a Provider wrapper rather than the String itself, as getAppVersion also does.
   */
  public Provider<String> getProjectId();

  public InstanceId getInstanceId();

  public Provider<String> getAppVersion();

  public io.grpc.d_2 getGrpcChannel();

  public Cache getCache();

}
