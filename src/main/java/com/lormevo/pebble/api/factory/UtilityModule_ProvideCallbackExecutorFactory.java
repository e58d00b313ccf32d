/*
 * Supplies a CallbackExecutor<Object> by taking a DefaultCallbackExecutor<Object> from the given
 * provider, passing it through the module's provideCallbackExecutor method and returning the
 * result. It fails fast if that result is null.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.callback.CallbackExecutor;
import com.lormevo.pebble.api.callback.DefaultCallbackExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideCallbackExecutorFactory implements Factory<CallbackExecutor<Object>> {
  private final UtilityModule module;

  private final Provider<DefaultCallbackExecutor<Object>> callbackExecutorProvider;

  public UtilityModule_ProvideCallbackExecutorFactory(UtilityModule module,
      Provider<DefaultCallbackExecutor<Object>> callbackExecutorProvider) {
    this.module = module;
    this.callbackExecutorProvider = callbackExecutorProvider;
  }

  @Override
  public CallbackExecutor<Object> get() {
    // The provider is asked on every call. Whether callers share one executor therefore depends on
    // the provider given to the constructor, since this factory stores no instance.
    CallbackExecutor<Object> executor = module.provideCallbackExecutor(callbackExecutorProvider.get());
    if (executor == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return executor;
  }

  public static Factory<CallbackExecutor<Object>> create(UtilityModule module,
      Provider<DefaultCallbackExecutor<Object>> callbackExecutorProvider) {
    return new UtilityModule_ProvideCallbackExecutorFactory(module, callbackExecutorProvider);
  }
}
