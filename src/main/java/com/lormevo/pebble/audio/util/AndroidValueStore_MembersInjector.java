/*
 * A Dagger members injector for AndroidValueStore: injectMembers takes an ApplicationInformation
 * from the provider and passes it to setApplicationInformation.
 */
package com.lormevo.pebble.audio.util;

import com.lormevo.pebble.api.ApplicationInformation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AndroidValueStore_MembersInjector implements MembersInjector<AndroidValueStore> {
  private final Provider<ApplicationInformation> applicationInformationProvider;

  public AndroidValueStore_MembersInjector(Provider<ApplicationInformation> applicationInformationProvider) {
    this.applicationInformationProvider = applicationInformationProvider;
  }

  @Override
  public void injectMembers(AndroidValueStore instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether instances share one
    // ApplicationInformation depends on the provider.
    instance.setApplicationInformation(applicationInformationProvider.get());
  }

  public static MembersInjector<AndroidValueStore> create(Provider<ApplicationInformation> applicationInformationProvider) {
    // A static factory that does the same as the constructor.
    return new AndroidValueStore_MembersInjector(applicationInformationProvider);
  }
}
