/*
 * Fills a DefaultPebbleApi with its eleven components by calling one setter per component, each
 * given the value its Provider returns at that moment. The providers are fixed when the injector
 * is built, through the constructor or the static create, and are only read inside injectMembers.
 * Each injectMembers call therefore asks every provider again, and whether that yields a new or a
 * shared object is up to the provider. Implements Dagger's MembersInjector, so the container can
 * hand it an already constructed instance to complete.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.ServerComms;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.process.KeepAliveProcess;
import com.lormevo.pebble.api.process.ProcessExecutor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DefaultPebbleApi_MembersInjector implements MembersInjector<DefaultPebbleApi> {
  /**
   * One provider per setter on DefaultPebbleApi. They are stored without a null check, so a null
   * provider only fails, with a NullPointerException, when injectMembers calls get on it.
   */
  private final Provider<ProcessExecutor> processExecutorProvider;
  private final Provider<CommandProcessor> commandProcessorProvider;
  private final Provider<StateManager> stateManagerProvider;
  private final Provider<UserInformation> userInformationProvider;
  private final Provider<PebbleComms> pebbleCommsProvider;
  private final Provider<ServerComms> serverCommsProvider;
  private final Provider<ServerAuthentication> serverAuthenticationProvider;
  private final Provider<Organisation> organisationProvider;
  private final Provider<KeepAliveProcess> keepAliveProcessProvider;
  private final Provider<CryptoAgent> cryptoAgentProvider;
  private final Provider<MonitorAgent> monitorAgentProvider;

  public DefaultPebbleApi_MembersInjector(
      Provider<ProcessExecutor> processExecutorProvider,
      Provider<CommandProcessor> commandProcessorProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<UserInformation> userInformationProvider,
      Provider<PebbleComms> pebbleCommsProvider,
      Provider<ServerComms> serverCommsProvider,
      Provider<ServerAuthentication> serverAuthenticationProvider,
      Provider<Organisation> organisationProvider,
      Provider<KeepAliveProcess> keepAliveProcessProvider,
      Provider<CryptoAgent> cryptoAgentProvider,
      Provider<MonitorAgent> monitorAgentProvider) {
    this.processExecutorProvider = processExecutorProvider;
    this.commandProcessorProvider = commandProcessorProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.userInformationProvider = userInformationProvider;
    this.pebbleCommsProvider = pebbleCommsProvider;
    this.serverCommsProvider = serverCommsProvider;
    this.serverAuthenticationProvider = serverAuthenticationProvider;
    this.organisationProvider = organisationProvider;
    this.keepAliveProcessProvider = keepAliveProcessProvider;
    this.cryptoAgentProvider = cryptoAgentProvider;
    this.monitorAgentProvider = monitorAgentProvider;
  }

  @Override
  public void injectMembers(DefaultPebbleApi instance) {
    // Checked before any provider is asked for a value, so a null target fails without creating or
    // fetching any component.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The setters run in the order of the @Inject methods; init() comes after, from the module.
    instance.setProcessExecutor(processExecutorProvider.get());
    instance.setCommandProcessor(commandProcessorProvider.get());
    instance.setStateManager(stateManagerProvider.get());
    instance.setUserInformation(userInformationProvider.get());
    instance.setPebbleComms(pebbleCommsProvider.get());
    instance.setServerComms(serverCommsProvider.get());
    instance.setServerAuthentication(serverAuthenticationProvider.get());
    instance.setOrganisation(organisationProvider.get());
    instance.setKeepAliveProcess(keepAliveProcessProvider.get());
    instance.setCryptoAgent(cryptoAgentProvider.get());
    // Each get runs just before its setter. If a provider or setter throws partway, the setters
    // above it have already run and the instance is left partly filled.
    instance.setMonitorAgent(monitorAgentProvider.get());
  }

  /**
   * Static entry point doing the same as the constructor, but typed as the MembersInjector
   * interface. The arguments are passed through unchanged and in the same order as the
   * constructor's.
   */
  public static MembersInjector<DefaultPebbleApi> create(
      Provider<ProcessExecutor> processExecutorProvider,
      Provider<CommandProcessor> commandProcessorProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<UserInformation> userInformationProvider,
      Provider<PebbleComms> pebbleCommsProvider,
      Provider<ServerComms> serverCommsProvider,
      Provider<ServerAuthentication> serverAuthenticationProvider,
      Provider<Organisation> organisationProvider,
      Provider<KeepAliveProcess> keepAliveProcessProvider,
      Provider<CryptoAgent> cryptoAgentProvider,
      Provider<MonitorAgent> monitorAgentProvider) {
    return new DefaultPebbleApi_MembersInjector(processExecutorProvider, commandProcessorProvider, stateManagerProvider, userInformationProvider, pebbleCommsProvider, serverCommsProvider, serverAuthenticationProvider, organisationProvider, keepAliveProcessProvider, cryptoAgentProvider, monitorAgentProvider);
  }
}
