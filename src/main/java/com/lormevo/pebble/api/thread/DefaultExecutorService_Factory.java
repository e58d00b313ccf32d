/*
 * Builds a new DefaultExecutorService on each get, taking the Configuration and ThreadGroup from
 * their providers, then hands the built pool to the members injector to fill any injected members.
 * create is a static equivalent of the constructor.
 */
package com.lormevo.pebble.api.thread;

import com.lormevo.pebble.api.Configuration;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultExecutorService_Factory
        implements Factory<DefaultExecutorService> {
    /**
     * Runs after construction, so it always receives a fully built pool.
     */
    private final MembersInjector<DefaultExecutorService>
            defaultExecutorServiceMembersInjector;

    private final Provider<Configuration> configurationProvider;

    private final Provider<ThreadGroup> threadGroupProvider;

    public DefaultExecutorService_Factory(
            MembersInjector<DefaultExecutorService>
                    defaultExecutorServiceMembersInjector,
            Provider<Configuration> configurationProvider,
            Provider<ThreadGroup> threadGroupProvider) {
        this.defaultExecutorServiceMembersInjector =
                defaultExecutorServiceMembersInjector;
        this.configurationProvider = configurationProvider;
        this.threadGroupProvider = threadGroupProvider;
    }

    @Override
    public DefaultExecutorService get() {
        // Both providers are queried on every call, so separate pools get whatever each provider
        // returns at that time.
        DefaultExecutorService instance = new DefaultExecutorService(
                configurationProvider.get(), threadGroupProvider.get());
        // Injection finishes before the instance is returned, so callers never receive it
        // un-injected.
        defaultExecutorServiceMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<DefaultExecutorService> create(
            MembersInjector<DefaultExecutorService>
                    defaultExecutorServiceMembersInjector,
            Provider<Configuration> configurationProvider,
            Provider<ThreadGroup> threadGroupProvider) {
        return new DefaultExecutorService_Factory(
                defaultExecutorServiceMembersInjector,
                configurationProvider,
                threadGroupProvider);
    }
}
