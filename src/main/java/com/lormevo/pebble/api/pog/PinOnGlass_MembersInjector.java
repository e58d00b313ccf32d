/*
 * Injects a StateManager into any PinOnGlass through the interface's setStateManager, so the value
 * goes to whichever implementation the instance is; the Provider is asked once per injectMembers
 * call.
 */
package com.lormevo.pebble.api.pog;

import com.lormevo.pebble.api.StateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinOnGlass_MembersInjector implements MembersInjector<PinOnGlass> {
  private final Provider<StateManager> stateManagerProvider;

  public PinOnGlass_MembersInjector(Provider<StateManager> stateManagerProvider) {
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<PinOnGlass> create(Provider<StateManager> stateManagerProvider) {
    return new PinOnGlass_MembersInjector(stateManagerProvider);
  }

  @Override
  public void injectMembers(PinOnGlass instance) {
    // A null target throws NullPointerException before the Provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setStateManager(stateManagerProvider.get());
  }
}
