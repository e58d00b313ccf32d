/*
 * Supplies KeepAliveProcess through the module's provideKeepAliveProcess method, feeding it the
 * DefaultKeepAliveProcess taken from the provider given at construction or through create().
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.process.DefaultKeepAliveProcess;
import com.lormevo.pebble.api.process.KeepAliveProcess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideKeepAliveProcessFactory implements Factory<KeepAliveProcess> {
  private final UtilityModule module;

  private final Provider<DefaultKeepAliveProcess> keepAliveProcessProvider;

  public UtilityModule_ProvideKeepAliveProcessFactory(UtilityModule module,
      Provider<DefaultKeepAliveProcess> keepAliveProcessProvider) {
    this.module = module;
    this.keepAliveProcessProvider = keepAliveProcessProvider;
  }

  @Override
  public KeepAliveProcess get() {
    KeepAliveProcess process = module.provideKeepAliveProcess(keepAliveProcessProvider.get());
    // A null result is turned into an immediate NullPointerException.
    if (process == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return process;
  }

  /**
   * Static entry point equivalent to the constructor. It keeps no cache, so each call yields a
   * separate factory around the same module and provider.
   */
  public static Factory<KeepAliveProcess> create(UtilityModule module,
      Provider<DefaultKeepAliveProcess> keepAliveProcessProvider) {
    return new UtilityModule_ProvideKeepAliveProcessFactory(module, keepAliveProcessProvider);
  }
}
