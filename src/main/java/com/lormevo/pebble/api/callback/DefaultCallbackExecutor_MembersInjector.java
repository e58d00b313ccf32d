/*
 * Fills the injectable fields of a DefaultCallbackExecutor, with the QueueRunnable supertype
 * injector going first and then executorService being set from its provider. create builds an
 * injector from those two collaborators.
 */
package com.lormevo.pebble.api.callback;

import com.lormevo.pebble.api.thread.QueueRunnable;

import dagger.MembersInjector;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class DefaultCallbackExecutor_MembersInjector<CL> implements MembersInjector<DefaultCallbackExecutor<CL>> {
  private final MembersInjector<QueueRunnable<CallbackRunnable>> supertypeInjector;
  private final Provider<ExecutorService> executorServiceProvider;
  
  public DefaultCallbackExecutor_MembersInjector(
      MembersInjector<QueueRunnable<CallbackRunnable>> supertypeInjector,
      Provider<ExecutorService> executorServiceProvider) {  
    this.supertypeInjector = supertypeInjector;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public void injectMembers(DefaultCallbackExecutor<CL> instance) {  
    // A null instance fails at once with NullPointerException, before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are injected first, so the inherited queue state is in place before this
    // class's own field is set.
    supertypeInjector.injectMembers(instance);
    // Each call takes a fresh value from the provider; whether that value is shared depends on the
    // provider.
    instance.executorService = executorServiceProvider.get();
  }

  public static <CL> MembersInjector<DefaultCallbackExecutor<CL>> create(      MembersInjector<QueueRunnable<CallbackRunnable>> supertypeInjector, Provider<ExecutorService> executorServiceProvider) {    
    return new DefaultCallbackExecutor_MembersInjector<CL>(supertypeInjector, executorServiceProvider);
  }
}
