/*
 * Injects a StateManager into a NoPinOnGlass by passing whatever the held Provider returns at each
 * injectMembers call to setStateManager; create does the same as the constructor.
 */
package com.lormevo.pebble.api.pog;

import com.lormevo.pebble.api.StateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoPinOnGlass_MembersInjector implements MembersInjector<NoPinOnGlass> {
  private final Provider<StateManager> stateManagerProvider;

  public NoPinOnGlass_MembersInjector(Provider<StateManager> stateManagerProvider) {
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<NoPinOnGlass> create(Provider<StateManager> stateManagerProvider) {
    return new NoPinOnGlass_MembersInjector(stateManagerProvider);
  }

  @Override
  public void injectMembers(NoPinOnGlass instance) {
    // A null target fails here with NullPointerException before the Provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setStateManager(stateManagerProvider.get());
  }
}
