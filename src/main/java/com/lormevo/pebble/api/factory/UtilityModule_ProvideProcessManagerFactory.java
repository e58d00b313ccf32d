/*
 * Supplies the ProcessExecutor binding: get() pulls a DefaultProcessExecutor from its provider and
 * returns what the module's provideProcessManager method makes of it.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.process.DefaultProcessExecutor;
import com.lormevo.pebble.api.process.ProcessExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideProcessManagerFactory implements Factory<ProcessExecutor> {
  private final UtilityModule module;

  private final Provider<DefaultProcessExecutor> processExecutorProvider;

  public UtilityModule_ProvideProcessManagerFactory(UtilityModule module,
      Provider<DefaultProcessExecutor> processExecutorProvider) {
    this.module = module;
    this.processExecutorProvider = processExecutorProvider;
  }

  @Override
  public ProcessExecutor get() {
    // Both steps run on every get(); nothing is cached in this factory.
    ProcessExecutor executor = module.provideProcessManager(processExecutorProvider.get());
    // A null from provideProcessManager stops here with a NullPointerException rather than
    // reaching code that injects ProcessExecutor.
    if (executor == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return executor;
  }

  public static Factory<ProcessExecutor> create(UtilityModule module,
      Provider<DefaultProcessExecutor> processExecutorProvider) {
    return new UtilityModule_ProvideProcessManagerFactory(module, processExecutorProvider);
  }
}
