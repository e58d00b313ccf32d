/*
 * Sets the dependencies of a DefaultCommandProcessor through its setters, taking each one from its
 * own Provider. The constructor and create only store the seven providers, and nothing is fetched
 * until injectMembers runs. Each injection therefore receives whatever instance each provider
 * yields at that moment, which depends on how the provider is bound.
 */
package com.lormevo.pebble.api.command;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.Organisation;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class DefaultCommandProcessor_MembersInjector implements MembersInjector<DefaultCommandProcessor> {
  /**
   * Providers are held rather than their values, so fetching a dependency is put off until an
   * instance is injected.
   */
  private final Provider<ExecutorService> executorServiceProvider;
  private final Provider<Configuration> configurationProvider;
  private final Provider<StateManager> stateManagerProvider;
  private final Provider<Organisation> organisationProvider;
  private final Provider<PebbleComms> pebbleCommsProvider;
  private final Provider<ServerComms> serverCommsProvider;
  private final Provider<ServerAuthentication> serverAuthenticationProvider;

  public DefaultCommandProcessor_MembersInjector(
      Provider<ExecutorService> executorServiceProvider,
      Provider<Configuration> configurationProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<Organisation> organisationProvider,
      Provider<PebbleComms> pebbleCommsProvider,
      Provider<ServerComms> serverCommsProvider,
      Provider<ServerAuthentication> serverAuthenticationProvider) {
    this.executorServiceProvider = executorServiceProvider;
    this.configurationProvider = configurationProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.organisationProvider = organisationProvider;
    this.pebbleCommsProvider = pebbleCommsProvider;
    this.serverCommsProvider = serverCommsProvider;
    this.serverAuthenticationProvider = serverAuthenticationProvider;
  }

  @Override
  public void injectMembers(DefaultCommandProcessor instance) {
    // A null instance is rejected before any provider is called, so no dependency is fetched for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The setters run in this fixed order. If a provider throws, injection stops there: the
    // earlier setters have already been applied and the later ones are never called.
    instance.setExecutorService(executorServiceProvider.get());
    instance.setConfiguration(configurationProvider.get());
    instance.setStateManager(stateManagerProvider.get());
    instance.setOrganisation(organisationProvider.get());
    instance.setPebbleComms(pebbleCommsProvider.get());
    instance.setServerComms(serverCommsProvider.get());
    instance.setServerAuthentication(serverAuthenticationProvider.get());
  }

  public static MembersInjector<DefaultCommandProcessor> create(
      Provider<ExecutorService> executorServiceProvider,
      Provider<Configuration> configurationProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<Organisation> organisationProvider,
      Provider<PebbleComms> pebbleCommsProvider,
      Provider<ServerComms> serverCommsProvider,
      Provider<ServerAuthentication> serverAuthenticationProvider) {
    // The arguments go to the constructor in the same order they were received, and each becomes
    // the provider for its matching setter.
    return new DefaultCommandProcessor_MembersInjector(executorServiceProvider, configurationProvider, stateManagerProvider, organisationProvider, pebbleCommsProvider, serverCommsProvider, serverAuthenticationProvider);
  }
}
