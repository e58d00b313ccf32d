/*
 * Factory for Thread.UncaughtExceptionHandler that resolves a DefaultUncaughtExceptionHandler from
 * its provider on each get and returns it via ThreadModule.provideUncaughtExceptionHandler, which
 * hands back its argument unchanged.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.thread.DefaultUncaughtExceptionHandler;

import dagger.internal.Factory;

import java.lang.Thread.UncaughtExceptionHandler;

import javax.inject.Provider;

public final class ThreadModule_ProvideUncaughtExceptionHandlerFactory implements Factory<UncaughtExceptionHandler> {
    private final ThreadModule module;
    /**
     * Source of the concrete handler; this class holds no instance, so any sharing between get
     * calls is decided by this provider.
     */
    private final Provider<DefaultUncaughtExceptionHandler> uncaughtExceptionHandlerProvider;

    public ThreadModule_ProvideUncaughtExceptionHandlerFactory(ThreadModule module, Provider<DefaultUncaughtExceptionHandler> uncaughtExceptionHandlerProvider) {
        this.module = module;
        this.uncaughtExceptionHandlerProvider = uncaughtExceptionHandlerProvider;
    }

    @Override
    public UncaughtExceptionHandler get() {
        UncaughtExceptionHandler provided = module.provideUncaughtExceptionHandler(uncaughtExceptionHandlerProvider.get());
        // A null from the provider is reported as a NullPointerException with the message below
        // rather than being returned.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<UncaughtExceptionHandler> create(ThreadModule module, Provider<DefaultUncaughtExceptionHandler> uncaughtExceptionHandlerProvider) {
        return new ThreadModule_ProvideUncaughtExceptionHandlerFactory(module, uncaughtExceptionHandlerProvider);
    }
}
