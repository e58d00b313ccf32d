/*
 * Supplies a NoCryptoAgent with its ApplicationInformation and ValueStore from Dagger providers
 * held since construction; each injectMembers call takes a value from both. Injection only assigns
 * fields: it neither opens the key store nor changes availability, so init must still be called
 * afterwards.
 */
package com.lormevo.pebble.api.cryptography;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.storage.ValueStore;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class NoCryptoAgent_MembersInjector implements MembersInjector<NoCryptoAgent> {
  private final Provider<ApplicationInformation> applicationInformationProvider;

  private final Provider<ValueStore> valueStoreProvider;

  public NoCryptoAgent_MembersInjector(Provider<ApplicationInformation> applicationInformationProvider,
      Provider<ValueStore> valueStoreProvider) {
    this.applicationInformationProvider = applicationInformationProvider;
    this.valueStoreProvider = valueStoreProvider;
  }

  @Override
  public void injectMembers(NoCryptoAgent instance) {
    // A null target is rejected before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // setApplicationInformation is final in NoCryptoAgent, so this always just assigns its
    // protected field, whereas setValueStore may be overridden by a subclass.
    instance.setApplicationInformation(applicationInformationProvider.get());
    instance.setValueStore(valueStoreProvider.get());
  }

  public static MembersInjector<NoCryptoAgent> create(
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<ValueStore> valueStoreProvider) {
    return new NoCryptoAgent_MembersInjector(applicationInformationProvider, valueStoreProvider);
  }
}
