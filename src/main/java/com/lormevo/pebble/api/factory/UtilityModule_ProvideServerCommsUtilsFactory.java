/*
 * Supplies ServerCommsUtils by handing the DefaultServerCommsUtils from its provider to the
 * module's provideServerCommsUtils method. The result is returned once it has been checked for
 * null.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.comms.DefaultServerCommsUtils;
import com.lormevo.pebble.api.comms.ServerCommsUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideServerCommsUtilsFactory implements Factory<ServerCommsUtils> {
  private final UtilityModule module;

  /**
   * Provider of the concrete object. It is invoked lazily, only when get() runs, not at
   * construction.
   */
  private final Provider<DefaultServerCommsUtils> serverCommsUtilsProvider;

  public UtilityModule_ProvideServerCommsUtilsFactory(UtilityModule module,
      Provider<DefaultServerCommsUtils> serverCommsUtilsProvider) {
    this.module = module;
    this.serverCommsUtilsProvider = serverCommsUtilsProvider;
  }

  @Override
  public ServerCommsUtils get() {
    ServerCommsUtils utils = module.provideServerCommsUtils(serverCommsUtilsProvider.get());
    // Rejects a null result so callers never receive a missing ServerCommsUtils.
    if (utils == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return utils;
  }

  public static Factory<ServerCommsUtils> create(UtilityModule module,
      Provider<DefaultServerCommsUtils> serverCommsUtilsProvider) {
    return new UtilityModule_ProvideServerCommsUtilsFactory(module, serverCommsUtilsProvider);
  }
}
