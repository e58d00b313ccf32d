/*
 * Factory for ExecutorService that takes a DefaultExecutorService from the injected provider and
 * passes it through ThreadModule.provideExecutorService, which returns it unchanged, so the result
 * is that same DefaultExecutorService object.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.thread.DefaultExecutorService;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ThreadModule_ProvideExecutorServiceFactory implements Factory<ExecutorService> {
    private final ThreadModule module;
    private final Provider<DefaultExecutorService> executorServiceProvider;

    public ThreadModule_ProvideExecutorServiceFactory(ThreadModule module, Provider<DefaultExecutorService> executorServiceProvider) {
        this.module = module;
        this.executorServiceProvider = executorServiceProvider;
    }

    @Override
    public ExecutorService get() {
        // Nothing is cached here: each get asks the provider again, and whether that yields a new
        // executor depends on how the provider is scoped.
        ExecutorService provided = module.provideExecutorService(executorServiceProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ExecutorService> create(ThreadModule module, Provider<DefaultExecutorService> executorServiceProvider) {
        return new ThreadModule_ProvideExecutorServiceFactory(module, executorServiceProvider);
    }
}
