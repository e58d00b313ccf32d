/*
 * Injects DefaultHttpCommunication's four dependencies into an instance built elsewhere: it keeps
 * one Provider per dependency and, on each injectMembers call, takes a value from every provider
 * and passes it to the matching setter. The order is executor service, application information,
 * configuration, then state manager. Whoever injects still has to call init afterwards, since
 * HttpCommunication expects init only once all four setters have run.
 */
package com.lormevo.pebble.api.comms.util;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Calls the four setters in declaration order. init is not called here.
 */
public final class DefaultHttpCommunication_MembersInjector implements MembersInjector<DefaultHttpCommunication> {
  private final Provider<ExecutorService> executorServiceProvider;
  private final Provider<ApplicationInformation> applicationInformationProvider;
  private final Provider<Configuration> configurationProvider;
  private final Provider<StateManager> stateManagerProvider;

  public DefaultHttpCommunication_MembersInjector(Provider<ExecutorService> executorServiceProvider,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<Configuration> configurationProvider, Provider<StateManager> stateManagerProvider) {
    this.executorServiceProvider = executorServiceProvider;
    this.applicationInformationProvider = applicationInformationProvider;
    this.configurationProvider = configurationProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  @Override
  public void injectMembers(DefaultHttpCommunication instance) {
    // Fails before any provider is asked for a value, so a null target causes no provider calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried at injection time, so whether instances are shared between
    // injections is decided by the provider, not here.
    instance.setExecutorService(executorServiceProvider.get());
    instance.setApplicationInformation(applicationInformationProvider.get());
    instance.setConfiguration(configurationProvider.get());
    instance.setStateManager(stateManagerProvider.get());
  }

  /**
   * Equivalent to the constructor: it only stores the providers and calls none of them.
   */
  public static MembersInjector<DefaultHttpCommunication> create(
      Provider<ExecutorService> executorServiceProvider,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<Configuration> configurationProvider, Provider<StateManager> stateManagerProvider) {
    return new DefaultHttpCommunication_MembersInjector(executorServiceProvider,
        applicationInformationProvider, configurationProvider, stateManagerProvider);
  }
}
