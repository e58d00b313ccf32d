/*
 * Builds a new DefaultThreadGroup on each get from the provided Configuration, then runs the
 * members injector so the exception handler field is filled before the group is returned. create
 * is a static equivalent of the constructor.
 */
package com.lormevo.pebble.api.thread;

import com.lormevo.pebble.api.Configuration;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultThreadGroup_Factory
        implements Factory<DefaultThreadGroup> {
    private final MembersInjector<DefaultThreadGroup>
            defaultThreadGroupMembersInjector;

    private final Provider<Configuration> configurationProvider;

    public DefaultThreadGroup_Factory(
            MembersInjector<DefaultThreadGroup>
                    defaultThreadGroupMembersInjector,
            Provider<Configuration> configurationProvider) {
        this.defaultThreadGroupMembersInjector =
                defaultThreadGroupMembersInjector;
        this.configurationProvider = configurationProvider;
    }

    @Override
    public DefaultThreadGroup get() {
        DefaultThreadGroup instance =
                new DefaultThreadGroup(configurationProvider.get());
        // Without this step the group's handler stays null, and the group falls back to
        // ThreadGroup's own uncaught-exception handling.
        defaultThreadGroupMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<DefaultThreadGroup> create(
            MembersInjector<DefaultThreadGroup>
                    defaultThreadGroupMembersInjector,
            Provider<Configuration> configurationProvider) {
        return new DefaultThreadGroup_Factory(
                defaultThreadGroupMembersInjector, configurationProvider);
    }
}
