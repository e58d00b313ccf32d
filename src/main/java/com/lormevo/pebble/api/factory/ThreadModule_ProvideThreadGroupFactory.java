/*
 * Factory for ThreadGroup: each get takes a DefaultThreadGroup from the provider and returns it
 * through ThreadModule.provideThreadGroup, which adds no behaviour.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.thread.DefaultThreadGroup;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThreadModule_ProvideThreadGroupFactory implements Factory<ThreadGroup> {
    private final ThreadModule module;
    private final Provider<DefaultThreadGroup> threadGroupProvider;

    public ThreadModule_ProvideThreadGroupFactory(ThreadModule module, Provider<DefaultThreadGroup> threadGroupProvider) {
        this.module = module;
        this.threadGroupProvider = threadGroupProvider;
    }

    @Override
    public ThreadGroup get() {
        ThreadGroup provided = module.provideThreadGroup(threadGroupProvider.get());
        // Enforces the non-nullable contract; since the module method passes its argument back, a
        // null can only come from the provider.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ThreadGroup> create(ThreadModule module, Provider<DefaultThreadGroup> threadGroupProvider) {
        return new ThreadModule_ProvideThreadGroupFactory(module, threadGroupProvider);
    }
}
