/*
 * Assigns eight component fields of a DefaultStateManager straight from their providers. This
 * works because those fields are package-private and the injector sits in the same package. The
 * providers are kept from the constructor or the static create and are asked again on every
 * injectMembers call. A null instance throws before any provider is touched.
 */
package com.lormevo.pebble.api;

import com.lormevo.pebble.api.callback.CallbackExecutor;
import com.lormevo.pebble.api.cryptography.CryptoAgent;
import com.lormevo.pebble.api.monitor.MonitorAgent;
import com.lormevo.pebble.api.pog.PinOnGlass;
import com.lormevo.pebble.api.storage.ValueStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DefaultStateManager_MembersInjector implements MembersInjector<DefaultStateManager> {
  /**
   * Stored without null checks. A null provider fails only when injectMembers reaches it.
   */
  private final Provider<Configuration> configurationProvider;
  private final Provider<Organisation> organisationProvider;
  private final Provider<ApplicationInformation> applicationInformationProvider;
  private final Provider<MonitorAgent> monitorAgentProvider;
  private final Provider<CallbackExecutor<Object>> callbackExecutorProvider;
  private final Provider<CryptoAgent> cryptoAgentProvider;
  private final Provider<ValueStore> valueStoreProvider;
  private final Provider<PinOnGlass> pinOnGlassProvider;

  public DefaultStateManager_MembersInjector(
      Provider<Configuration> configurationProvider,
      Provider<Organisation> organisationProvider,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<MonitorAgent> monitorAgentProvider,
      Provider<CallbackExecutor<Object>> callbackExecutorProvider,
      Provider<CryptoAgent> cryptoAgentProvider,
      Provider<ValueStore> valueStoreProvider,
      Provider<PinOnGlass> pinOnGlassProvider) {
    this.configurationProvider = configurationProvider;
    this.organisationProvider = organisationProvider;
    this.applicationInformationProvider = applicationInformationProvider;
    this.monitorAgentProvider = monitorAgentProvider;
    this.callbackExecutorProvider = callbackExecutorProvider;
    this.cryptoAgentProvider = cryptoAgentProvider;
    this.valueStoreProvider = valueStoreProvider;
    this.pinOnGlassProvider = pinOnGlassProvider;
  }

  @Override
  public void injectMembers(DefaultStateManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set directly; init() must run after this.
    instance.configuration = configurationProvider.get();
    instance.organisation = organisationProvider.get();
    instance.applicationInformation = applicationInformationProvider.get();
    instance.monitorAgent = monitorAgentProvider.get();
    instance.callbackExecutor = callbackExecutorProvider.get();
    instance.cryptoAgent = cryptoAgentProvider.get();
    instance.valueStore = valueStoreProvider.get();
    // Assignments run in this order. If a provider throws, the fields above it are already set and
    // the ones below stay null.
    instance.pinOnGlass = pinOnGlassProvider.get();
  }

  /**
   * Same as the constructor, typed as the MembersInjector interface, with the arguments in the
   * same order.
   */
  public static MembersInjector<DefaultStateManager> create(
      Provider<Configuration> configurationProvider,
      Provider<Organisation> organisationProvider,
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<MonitorAgent> monitorAgentProvider,
      Provider<CallbackExecutor<Object>> callbackExecutorProvider,
      Provider<CryptoAgent> cryptoAgentProvider,
      Provider<ValueStore> valueStoreProvider,
      Provider<PinOnGlass> pinOnGlassProvider) {
    return new DefaultStateManager_MembersInjector(configurationProvider, organisationProvider, applicationInformationProvider, monitorAgentProvider, callbackExecutorProvider, cryptoAgentProvider, valueStoreProvider, pinOnGlassProvider);
  }
}
