/*
 * Fills the two setter-injected dependencies of a CryptoAgent from Dagger providers. The
 * constructor or create keeps one Provider each for ApplicationInformation and ValueStore, and
 * each injectMembers call takes a value from both and hands it to the matching setter.
 */
package com.lormevo.pebble.api.cryptography;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.storage.ValueStore;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class CryptoAgent_MembersInjector implements MembersInjector<CryptoAgent> {
  private final Provider<ApplicationInformation> applicationInformationProvider;

  private final Provider<ValueStore> valueStoreProvider;

  public CryptoAgent_MembersInjector(Provider<ApplicationInformation> applicationInformationProvider,
      Provider<ValueStore> valueStoreProvider) {
    this.applicationInformationProvider = applicationInformationProvider;
    this.valueStoreProvider = valueStoreProvider;
  }

  @Override
  public void injectMembers(CryptoAgent instance) {
    // A null target fails with NullPointerException before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The CryptoAgent contract says init is called only after these setters have run.
    instance.setApplicationInformation(applicationInformationProvider.get());
    instance.setValueStore(valueStoreProvider.get());
  }

  /**
   * Static factory with the same effect as the constructor; each call returns a new injector.
   */
  public static MembersInjector<CryptoAgent> create(
      Provider<ApplicationInformation> applicationInformationProvider,
      Provider<ValueStore> valueStoreProvider) {
    return new CryptoAgent_MembersInjector(applicationInformationProvider, valueStoreProvider);
  }
}
