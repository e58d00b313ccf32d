/*
 * Injects the members of DefaultServerCommsUtils. It holds one provider per collaborator, and on
 * injectMembers it asks each provider for a value and passes it to the matching setter. The
 * providers are queried again on every injection, so whether two instances share collaborators
 * depends on how each provider is scoped.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets Configuration, StateManager and ApplicationInformation, in that order.
 */
public final class DefaultServerCommsUtils_MembersInjector implements MembersInjector<DefaultServerCommsUtils> {
  private final Provider<Configuration> configurationProvider;
  private final Provider<StateManager> stateManagerProvider;
  private final Provider<ApplicationInformation> applicationInformationProvider;

  public DefaultServerCommsUtils_MembersInjector(Provider<Configuration> configurationProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<ApplicationInformation> applicationInformationProvider) {
    this.configurationProvider = configurationProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.applicationInformationProvider = applicationInformationProvider;
  }

  @Override
  public void injectMembers(DefaultServerCommsUtils instance) {
    // A null instance fails at once with NullPointerException, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setConfiguration(configurationProvider.get());
    instance.setStateManager(stateManagerProvider.get());
    instance.setApplicationInformation(applicationInformationProvider.get());
  }

  /**
   * Builds a new injector from the three providers, given in the same order as the constructor's
   * parameters.
   */
  public static MembersInjector<DefaultServerCommsUtils> create(
      Provider<Configuration> configurationProvider, Provider<StateManager> stateManagerProvider,
      Provider<ApplicationInformation> applicationInformationProvider) {
    return new DefaultServerCommsUtils_MembersInjector(configurationProvider, stateManagerProvider,
        applicationInformationProvider);
  }
}
