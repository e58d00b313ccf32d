/*
 * Sets the three field-injected dependencies of DefaultProcessExecutor, after the
 * QueueRunnable<Process> injector handles inherited fields. Each provider is asked once per
 * injectMembers call; the constructor only stores them.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.thread.QueueRunnable;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class DefaultProcessExecutor_MembersInjector implements MembersInjector<DefaultProcessExecutor> {
  private final MembersInjector<QueueRunnable<Process>> supertypeInjector;
  private final Provider<ExecutorService> executorServiceProvider;
  private final Provider<Configuration> configurationProvider;
  private final Provider<StateManager> stateManagerProvider;

  public DefaultProcessExecutor_MembersInjector(
      MembersInjector<QueueRunnable<Process>> supertypeInjector,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Configuration> configurationProvider,
      Provider<StateManager> stateManagerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.executorServiceProvider = executorServiceProvider;
    this.configurationProvider = configurationProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  @Override
  public void injectMembers(DefaultProcessExecutor instance) {
    // A null instance throws before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited QueueRunnable fields are set before the executor's own fields.
    supertypeInjector.injectMembers(instance);
    // Must be set before init(), which hands the executor to this service; the fields are
    // package-private so this same-package class can assign them.
    instance.executorService = executorServiceProvider.get();
    instance.configuration = configurationProvider.get();
    instance.stateManager = stateManagerProvider.get();
  }

  /**
   * Static builder taking the supertype injector and one provider per field.
   */
  public static MembersInjector<DefaultProcessExecutor> create(
      MembersInjector<QueueRunnable<Process>> supertypeInjector,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Configuration> configurationProvider,
      Provider<StateManager> stateManagerProvider) {
    return new DefaultProcessExecutor_MembersInjector(supertypeInjector, executorServiceProvider, configurationProvider, stateManagerProvider);
  }
}
