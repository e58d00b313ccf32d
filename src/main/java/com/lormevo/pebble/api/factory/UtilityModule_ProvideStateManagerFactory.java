/*
 * Supplies the StateManager binding: get() obtains a DefaultStateManager from the provider, passes
 * it to the module's provideStateManager method and returns the result. It throws
 * NullPointerException if that method returns null.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.DefaultStateManager;
import com.lormevo.pebble.api.StateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideStateManagerFactory implements Factory<StateManager> {
  private final UtilityModule module;

  private final Provider<DefaultStateManager> stateManagerProvider;

  public UtilityModule_ProvideStateManagerFactory(UtilityModule module,
      Provider<DefaultStateManager> stateManagerProvider) {
    this.module = module;
    this.stateManagerProvider = stateManagerProvider;
  }

  @Override
  public StateManager get() {
    // Whether repeated get() calls return the same manager depends on the provider and the module
    // method, since this factory stores no instance.
    StateManager manager = module.provideStateManager(stateManagerProvider.get());
    if (manager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return manager;
  }

  public static Factory<StateManager> create(UtilityModule module,
      Provider<DefaultStateManager> stateManagerProvider) {
    return new UtilityModule_ProvideStateManagerFactory(module, stateManagerProvider);
  }
}
