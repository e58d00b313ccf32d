/*
 * Performs setter injection on a PebbleComms instance from four providers captured at
 * construction. Each injectMembers call asks every provider for a value with get and passes it to
 * the matching setter. The order is fixed: configuration, then thread group, application
 * information and finally state manager. create is a static shortcut for the constructor.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PebbleComms_MembersInjector implements MembersInjector<PebbleComms>  {
  private final Provider<Configuration> configurationProvider;

  private final Provider<ThreadGroup> threadGroupProvider;

  private final Provider<ApplicationInformation> applicationInformationProvider;

  private final Provider<StateManager> stateManagerProvider;

  public PebbleComms_MembersInjector(
      Provider<Configuration> configurationProvider,
      Provider<ThreadGroup> threadGroupProvider,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<StateManager> stateManagerProvider) {  
    this.configurationProvider = configurationProvider;
    this.threadGroupProvider = threadGroupProvider;
    this.applicationInformationProvider = applicationInformationProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  @Override
  public void injectMembers(PebbleComms instance) {  
    // A null target fails fast with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This setter order is the only ordering an implementation can rely on; one whose setters
    // depend on each other sees the configuration before the state manager.
    instance.setConfiguration(configurationProvider.get());
    instance.setThreadGroup(threadGroupProvider.get());
    instance.setApplicationInformation(applicationInformationProvider.get());
    instance.setStateManager(stateManagerProvider.get());
  }

  public static MembersInjector<PebbleComms> create(
      Provider<Configuration> configurationProvider,
      Provider<ThreadGroup> threadGroupProvider,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<StateManager> stateManagerProvider) {  
      return new PebbleComms_MembersInjector(
      configurationProvider, threadGroupProvider, applicationInformationProvider, stateManagerProvider);
  }
}
